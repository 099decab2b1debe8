package farmer.compost.tasks;

import gg.normetro.farmer.SquireFarmerConfig;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

public abstract class CropTask
    extends PatchTask {
    private static int[] intConstants;
    private final Predicate<PatchState> cropCheck;

    public CropTask(final PatchPlanner patchManager, final SquireFarmerConfig config, final Client client, final Predicate<PatchState> cropCheck) {
        super(patchManager, config, client);
        this.cropCheck = cropCheck;
    }

    private static void initIntConstants() {
        (CropTask.intConstants = new int[2])[0] = " ".length();
        CropTask.intConstants[1] = (("".length() & " ".length()) & (0x29 ^ 0x76 ^ (0x58 ^ 0x2C) ^ -" ".length()));
    }

    public boolean shouldWalkNow() {
        if (toBool(Movement.shouldWalk() ? 1 : 0) && !toBool(Players.getLocal().isAnimating() ? 1 : 0)) {
            return CropTask.intConstants[1] != 0;
        }
        return CropTask.intConstants[0] != 0;
    }

    public boolean run() {
        if (toBool(this.shouldWalkNow() ? 1 : 0)) {
            return CropTask.intConstants[1] != 0;
        }
        final FarmingPatch currentTarget = this.patchManager.getCurrentTarget();
        final WorldPoint worldLocation = Players.getLocal().getWorldLocation();
        if (!isNotNull(currentTarget) || isZero(this.patchManager.isPatchReachable(worldLocation) ? 1 : 0)) {
            return CropTask.intConstants[1] != 0;
        }
        final PatchState state = currentTarget.getState();
        if (isZero(this.cropCheck.test(state) ? 1 : 0)) {
            return CropTask.intConstants[1] != 0;
        }
        final TileObject nearest = currentTarget.findNearest(this.client);
        if (isZero(Reachable.isInteractable(nearest) ? 1 : 0)) {
            return CropTask.intConstants[1] != 0;
        }
        return this.interactWithTarget(currentTarget);
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    public CropTask(final PatchPlanner patchManager, final SquireFarmerConfig config, final Client client, final CropStage cropStage) {
        super(patchManager, config, client);
        this.cropCheck = cropState -> isSameRef(cropState.getCropState(), cropStage) ? (CropTask.intConstants[0] != 0) : (CropTask.intConstants[1] != 0);
    }

    public abstract boolean interactWithTarget(final FarmingPatch p0);

    public CropTask(final PatchPlanner patchManager, final SquireFarmerConfig config, final Client client, final CropType target) {
        super(patchManager, config, client);
        this.cropCheck = cropState -> isSameRef(cropState.getProduce(), target) ? (CropTask.intConstants[0] != 0) : (CropTask.intConstants[1] != 0);
    }

    private static boolean toBool(final int n) {
        return n != 0;
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    static {
        initIntConstants();
    }

    public boolean interactTarget(final FarmingPatch patch, final Consumer<TileObject> consumer) {
        final TileObject nearest = patch.findNearest(this.client);
        if (isNull(nearest)) {
            return CropTask.intConstants[1] != 0;
        }
        consumer.accept(nearest);
        return CropTask.intConstants[0] != 0;
    }

    private static boolean isSameRef(final Object left, final Object o) {
        return left == o;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }
}
