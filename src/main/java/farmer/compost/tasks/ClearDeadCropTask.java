package farmer.compost.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.Client;

@TaskDescriptor(name = "Clearing dead crop", priority = 5, blocking = true)
public class ClearDeadCropTask
    extends CropTask {
    private static String[] stringConstants;
    private static int[] intConstants3;

    private static void initStringConstants() {
        ClearDeadCropTask.stringConstants = new String[ClearDeadCropTask.intConstants3[1]];
        ClearDeadCropTask.stringConstants[ClearDeadCropTask.intConstants3[2]] = decodeXor("", "");
    }

    private static void initIntConstants3() {
        (ClearDeadCropTask.intConstants3 = new int[4])[0] = 4;
        ClearDeadCropTask.intConstants3[1] = " ".length();
        ClearDeadCropTask.intConstants3[2] = (("".length() & " ".length()) & (5 ^ 119 ^ (0x98 ^ 0xF8) ^ -" ".length()));
        ClearDeadCropTask.intConstants3[3] = "   ".length();
    }

    @Override
    public boolean shouldWalkNow() {
        if (toBool2(super.shouldWalkNow() ? 1 : 0)) {
            sleep(ClearDeadCropTask.intConstants3[0]);
            return ClearDeadCropTask.intConstants3[1] != 0;
        }
        return ClearDeadCropTask.intConstants3[2] != 0;
    }

    @Inject
    public ClearDeadCropTask(final PatchPlanner patchManager, final SquireFarmerConfig config, final Client client) {
        super(patchManager, config, client, cropState -> isSameRef2(cropState.getCropState(), CropStage.DEAD) ? (ClearDeadCropTask.intConstants3[1] != 0) : (ClearDeadCropTask.intConstants3[2] != 0));
    }

    @Override
    public boolean interactWithTarget(final FarmingPatch target) {
        sleep(ClearDeadCropTask.intConstants3[3]);
        return this.interactTarget(target, object -> object.interact(ClearDeadCropTask.stringConstants[ClearDeadCropTask.intConstants3[2]]::equals));
    }

    private static boolean isSameRef2(final Object left, final Object o) {
        return left == o;
    }

    static {
        initIntConstants3();
        initStringConstants();
    }

    private static String decodeXor(final String string, final String s) {
        String text = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s.toCharArray();
        int n = ClearDeadCropTask.intConstants3[2];
        final char[] charArray2 = text.toCharArray();
        for (int length = charArray2.length, i = ClearDeadCropTask.intConstants3[2]; isGreater3(i, length); ++i, "".length()) {
            final char c = charArray2[i];
            sb.append((char)(c ^ charArray[n % charArray.length]));
            ++n;
            "".length();
        }
        text = String.valueOf(sb);
        return text;
    }

    private static boolean toBool2(final int n) {
        return n != 0;
    }

    private static boolean isGreater3(final int n, final int n2) {
        return n < n2;
    }
}
