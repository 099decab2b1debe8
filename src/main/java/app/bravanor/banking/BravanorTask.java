package app.bravanor.banking;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.farmer.SquireFarmer;
import gg.normetro.farmer.SquireFarmerConfig;

public abstract class BravanorTask extends Task {

    private final SquireFarmer farmer;
    protected final SquireFarmerConfig config;
    private static int[] intConstants;
    protected final BravanorTracker context;
    private final BravanorState[] stages;

    static {
        initIntConstants();
    }

    private static boolean isNotSame(Object o1, Object o2) {
        return o1 != o2;
    }

    private static boolean isNull(Object o1) {
        return o1 == null;
    }

    public abstract boolean checkPatch(BravanorSpot spot);


    private static boolean isZero(int i) {
        return i == 0;
    }

    private static boolean isSame(Object o1, Object o2) {
        return o1 == o2;
    }

    private static void initIntConstants() {
        intConstants = new int[2];
        intConstants[0] = 0;
        intConstants[1] = 1;
    }

    protected BravanorTask(SquireFarmer farmer, SquireFarmerConfig config, BravanorTracker context, BravanorState... stages) {
        this.farmer = farmer;
        this.config = config;
        this.context = context;
        this.stages = stages;
    }

    public boolean run() {
        if (isNotSame(farmer.getCurrentStage(), FarmStage.BIRD_HOUSE)) {
            return false;
        }
        if (isZero(config.birdhouses_enabled() ? 1 : 0)) {
            return false;
        }

        BravanorSpot spot = context.selectNearestSpot();
        if (isNull(spot)) {
            return false;
        }

        int stageExists = intConstants[0];
        for (BravanorState stage : stages) {
            if (isSame(context.getSpotStatus(spot), stage)) {
                stageExists = intConstants[1];
            }
        }
        if (isZero(stageExists)) {
            return false;
        }

        return checkPatch(spot);
    }

}
