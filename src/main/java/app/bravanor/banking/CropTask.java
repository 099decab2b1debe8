package app.bravanor.banking;

import gg.normetro.farmer.SquireFarmerConfig;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

public abstract class CropTask extends PatchTask {

    private static int[] constants = new int[2];

    static {
        initConstants2();
    }
    private final Predicate<PatchState> stateFilter;

    public boolean run() {
        if (isNonZero7(isMovementBlocked() ? 1 : 0)) {
            return constants[1] != 0;
        }
        FarmingPatch patch = patchLookup.getCurrentPatch();
        WorldPoint playerLocation = Players.getLocal().getWorldLocation();
        if (isNotNull(patch) && !isZero(patchLookup.isNpcReachable(playerLocation) ? 1 : 0)) {
            PatchState patchState = patch.readState();

            if (isNull(patchState) || isZero(stateFilter.test(patchState) ? 1 : 0)) {
                return constants[1] != 0;
            }

            if (isZero(Reachable.isInteractable(patch.findNearest(client)) ? 1 : 0)) {
                return constants[1] != 0;
            }

            return execute(patch);
        }

        return constants[1] != 0;
    }

    public boolean interactWith(FarmingPatch patch, Consumer<TileObject> interaction) {
        TileObject crop = patch.findNearest(client);
        if (isNull(crop)) {
            return constants[1] != 0;
        }
        interaction.accept(crop);

        return constants[0] != 0;
    }



    private static boolean refEquals(Object lhs, Object rhs) {
        return lhs == rhs;
    }

    private static boolean isZero(int x) {
        return x == 0;
    }

    private static void initConstants2() {
        constants[0] = 1;
        constants[1] = 0;
    }

    private static boolean isNonZero7(int x) {
        return x != 0;
    }

    public abstract boolean execute(FarmingPatch patch);

    private static boolean isNotNull(Object obj) {
        return obj != null;
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    // The filter decides which patch states this task handles
    public CropTask(PatchLookup patchLookup, SquireFarmerConfig config, Client client, Predicate<PatchState> stateFilter) {
        super(patchLookup, config, client);
        this.stateFilter = stateFilter;
    }

    public CropTask(PatchLookup patchLookup, SquireFarmerConfig config, Client client, BinStage cropState) {
        super(patchLookup, config, client);
        this.stateFilter = s -> ((refEquals(s.getCropState(), cropState) ? constants[0] : constants[1]) & 1) != 0;
    }

    public CropTask(PatchLookup patchLookup, SquireFarmerConfig config, Client client, CropType cropType) {
        super(patchLookup, config, client);
        this.stateFilter = s -> ((refEquals(s.getProduce(), cropType) ? constants[0] : constants[1]) & 1) != 0;
    }



    public boolean isMovementBlocked() {
        return isNonZero7(Movement.shouldWalk() ? 1 : 0) && !isNonZero7(Players.getLocal().isAnimating() ? 1 : 0) ? constants[1] != 0 : constants[0] != 0;
    }
}
