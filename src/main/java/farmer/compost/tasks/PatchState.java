/*
 * Immutable snapshot of a patch's crop, crop state and stage. From these it works out how many
 * stages there are, which stage is the target, and whether the patch can be planted.
 */
package farmer.compost.tasks;

import lombok.Value;

@Value
public class PatchState {
    CropType produce;
    CropStage cropState;
    int stage;

    public PatchState(CropType produce, CropStage cropState, int stage) {
        this.produce = produce;
        this.cropState = cropState;
        this.stage = stage;
    }

    public int getAvailableStages() {
        // Harvestable and filling states count harvest stages. Every other state counts growth
        // stages.
        return cropState != CropStage.HARVESTABLE && cropState != CropStage.FILLING ? produce.getGrowthStageCount() : produce.getHarvestStageCount();
    }

    public int getTargetStage() {
        return switch (cropState) {
            case HARVESTABLE -> produce.getHarvestTargetStage();
            case GROWING -> produce.getGrowthTargetStage();
            // Any state other than harvestable or growing has target stage 0.
            default -> 0;
        };
    }

    public boolean canPlant() {
        // An empty patch can be planted, and so can a weeds patch at stage 0.
        return cropState == CropStage.EMPTY || (stage == 0 && produce == CropType.WEEDS);
    }
}
