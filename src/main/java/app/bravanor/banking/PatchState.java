/*
 * Immutable snapshot of a patch's produce, bin stage and stage number, with helpers that decide
 * plantability and choose stage counts and durations by state.
 */
package app.bravanor.banking;

import lombok.Value;
import net.unethicalite.api.game.Vars;

@Value
public class PatchState {
	CropType produce;

	BinStage cropState;

	int stage;

	public boolean isPlantable() {
		// weeds also count as plantable while this varbit is set
		int weedsPlantable = Vars.getBit(5557) > 0 ? 1 : 0;
		// Plantable when empty, when weeds are at stage 0, or when weeds are at any stage while
		// varbit 5557 is set.
		return ((cropState == BinStage.EMPTY ||
				stage == 0 &&
						produce == CropType.WEEDS)
				|| produce == CropType.WEEDS &&
				weedsPlantable
				!= 0);
	}

	public int getTotalStages() {
		// FILLING and HARVESTABLE count harvest stages; every other state counts growth stages.
		return cropState == BinStage.HARVESTABLE || cropState == BinStage.FILLING
				? produce.getHarvestStages()
				: produce.getGrowthStages();
	}

	public int getStageMinutes() {
		switch (cropState) {
			case HARVESTABLE:
				return produce.getHarvestStageMinutes();
			case GROWING:
				return produce.getGrowthStageMinutes();
		}
		// Any other state has no timed stage, so it yields 0.
		return 0;
	}
}
