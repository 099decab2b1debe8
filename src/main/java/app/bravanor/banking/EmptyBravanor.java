package app.bravanor.banking;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmer;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.widgets.Dialog;

@TaskDescriptor(name = "Emptying bravanor", priority = 5)
public class EmptyBravanor extends BravanorTask {

    private static String[] stringTable;
    private static int[] intConstants2;

    static {
        initIntConstants2();
        initStringTable();
    }

    // Decrypts a Base64 string table entry with a key derived from a digest of the second argument
    private static String decryptAes(String p1, String p2)
    {
        try
        {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(p2.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants2[3], secretKey);

            return new String(cipher.doFinal(Base64.getDecoder().decode(p1.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        return null;
    }

    private static boolean isGreater(int i, int i1) {
        return i > i1;
    }

    // Base64-decodes the string and XORs it with the repeating key
    private static String decodeXor(String s, String p2)
    {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChar = p2.toCharArray();
        int j = intConstants2[2];
        for (char c : s.toCharArray()) {
            sb.append((char) (c ^ keyChar[j % keyChar.length]));
            j++;
        }
        return String.valueOf(sb);
    }

    private static boolean isTrue(int i) {
        return i != 0;
    }

    @Inject
    protected EmptyBravanor(SquireFarmer farmer, SquireFarmerConfig config, BravanorTracker context) {
        super(farmer, config, context, seededStages());
    }

    private static BravanorState[] seededStages() {
        BravanorState[] stages = new BravanorState[intConstants2[0]];
        stages[intConstants2[2]] = BravanorState.SEEDED;
        return stages;
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    private static boolean isFalse(int i) {
        return i == 0;
    }

    private static void initStringTable() {
        stringTable = new String[(intConstants2[3])];
        stringTable[intConstants2[2]] = decodeXor("","");
        stringTable[intConstants2[0]] = decryptAes("", "");
    }

    private static void initIntConstants2() {
        intConstants2 = new int[4];
        intConstants2[0] = 1;
        intConstants2[2] = 0;
        intConstants2[1] = 16;
        intConstants2[3] = 2;
    }

    @Override
    public boolean checkPatch(BravanorSpot spot) {

        if (isFalse(context.isSpotDue(spot) ? 1 : 0)) {
            return false;
        }

        TileObject spotObject = context.findSpotObject(spot);

        if (isNotNull(spotObject) && !isGreater(spotObject.distanceTo(Players.getLocal()), intConstants2[1])) {

            if (isTrue(Dialog.isViewingOptions() ? 1 : 0) && isTrue(Dialog.hasOption(option -> option.contains(stringTable[intConstants2[0]]))?1:0)) {
                context.getIgnoredSpots().add(spot);

                PatchSnapshot snapshot = context.getSpotEntries().get(spot);
                context.getSpotEntries().replace(spot, new PatchSnapshot(spot, snapshot.getVarp(),
                        snapshot.getTimestamp() + Duration.ofMinutes(5).toSeconds()));
                return true;
            }

            spotObject.interact(stringTable[intConstants2[2]]);
            return true;

        } else {
            return false;
        }
    }
}
