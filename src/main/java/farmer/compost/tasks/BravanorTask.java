/*
 * Base for tasks that act on one bravanor location. run() checks several gates in order, and only
 * when all of them pass does it hand the location to the subclass's performAction. The gates are:
 * the farmer's state is ObjectType.BIRD_HOUSE, birdhouses are enabled in config, the player state
 * has a current bravanor, and that location's patch flag is identical to one of the constructor's
 * flags. Each failing gate returns constants[0] != 0 without acting. Subclasses choose their
 * accepted flags through the constructor and read farmerState and config directly.
 */
package farmer.compost.tasks;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.farmer.SquireFarmer;
import gg.normetro.farmer.SquireFarmerConfig;

public abstract class BravanorTask
        extends Task
{

    private final SquireFarmer farmer;
    protected final PlayerState farmerState;
    /**
     * Flags that the current location's patch flag is compared against by reference; a match with
     * any one of them is enough.
     */
    private final PatchFlag[] flags;
    protected final SquireFarmerConfig config;
    /**
     * Filled once by the static block before any instance can call run().
     */
    private static int[] constants;

    static {
        initConstants();
    }

    private static boolean isNotSame(Object o, Object o2) {
        return o != o2;
    }

    private static boolean isLess(int n, int n2) {
        return n < n2;
    }

    private static boolean isSame(Object o, Object o2) {
        return o == o2;
    }

    protected BravanorTask(final SquireFarmer squireFarmer, final SquireFarmerConfig squireFarmerConfig, final PlayerState playerState, final PatchFlag... flags) {
        this.farmer = squireFarmer;
        this.config = squireFarmerConfig;
        this.farmerState = playerState;
        this.flags = flags;
    }

    public abstract boolean performAction(final BravanorLocation bravanorLocation);

    public boolean run() {
        if (isNotSame(farmer.getState(), ObjectType.BIRD_HOUSE)) {
            return constants[0] != 0;
        }
        if (isZero(config.birdhouses_enabled() ? 1 : 0)) {
            return constants[0] != 0;
        }
        final BravanorLocation bravanorLocation = farmerState.getCurrentBravanor();
        if (isNull(bravanorLocation)) {
            return constants[0] != 0;
        }
        // matched starts at constants[0] and is set to constants[1] on each hit. The loop does not
        // stop at a hit, and the check after it only asks whether matched is still zero.
        int matched = constants[0];
        final PatchFlag[] flags = this.flags;
        int length = flags.length;
        int index = constants[0];
        while (isLess(index, length)) {
            final PatchFlag patchFlag = flags[index];
            // getPatchFlag is called again for the same location on each pass, once per
            // constructor flag.
            if (isSame(farmerState.getPatchFlag(bravanorLocation), patchFlag)) {
                matched = constants[1];
            }
            index++;
            "".length();
            if ("   ".length() <= -" ".length()) {
                return ((0x4f ^ 0x72) & ~(5 ^ 0x38)) != 0;
            }
        }
        if (isZero(matched)) {
            return constants[0] != 0;
        }
        // Once every gate has passed, run() returns whatever the subclass's action reports.
        return performAction(bravanorLocation);
    }

    // Index constants used throughout the class
    private static void initConstants() {
        constants = new int[2];
        constants[0] = (152 + 167 - 291 + 162 ^ 3 + 139 - -2 + 10) & (0x74 ^ 0x29 ^ (0xbf ^ 0xc6) ^ -" ".length());
        constants[1] = " ".length();
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }
}
