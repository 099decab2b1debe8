package app.bravanor.banking;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.Client;

@TaskDescriptor(
        name = "Clearing dead crop",
        priority = 5,
        blocking = true
)
public class ClearDeadCropTask extends CropTask {

    private static String[] stringConstants = new String[1];
    private static int[] intConstants13 = new int[4];

    static {
        initIntConstants();
        initStringConstants();
    }

    @Override
    public boolean execute(FarmingPatch patch) {
        sleep(intConstants13[3]);
        return interactWith(patch, tile -> tile.interact(action -> stringConstants[intConstants13[2]].equals(action)));
    }

    private static String xorDecode(String input, String key) {
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder output = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyLen = keyChars.length;
        int keyIndex = intConstants13[2];

        for (char c : input.toCharArray()) {
            output.append((char) (c ^ keyChars[keyIndex % keyLen]));
            keyIndex++;
        }

        return output.toString();
    }
    private static boolean isNonZero8(int x) {
        return x != 0;
    }

    private static boolean refEquals(Object lhs, Object rhs) {
        return lhs == rhs;
    }

    private static void initStringConstants() {
        stringConstants[intConstants13[2]] = xorDecode("", "");
    }

    private static void initIntConstants() {
        intConstants13[0] = 4;
        intConstants13[1] = 1;
        intConstants13[2] = 87 & 40;
        intConstants13[3] = 3;
    }

    @Inject
    public ClearDeadCropTask(PatchLookup patchLookup, SquireFarmerConfig config, Client client) {
        super(patchLookup, config, client, s -> ((refEquals(s.getCropState(), BinStage.DEAD) ? intConstants13[1] : intConstants13[2]) & 1) != 0);
    }

    @Override
    public boolean isMovementBlocked() {
        if (isNonZero8(super.isMovementBlocked() ? 1 : 0)) {
            sleep((intConstants13[0]));
            return intConstants13[1] != 0;
        }
        return intConstants13[2] != 0;
    }
}
