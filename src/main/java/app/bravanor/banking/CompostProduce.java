/*
 * Each entry holds a fixed PatchState of its crop at HARVESTABLE, built once with 0 as its last
 * argument.
 */
package app.bravanor.banking;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * What the compost bins are filled with: the crop whose produce goes in.
 */
@Getter
@AllArgsConstructor
public enum CompostProduce
{
	WEEDS(new PatchState(CropType.WEEDS, BinStage.HARVESTABLE, 0)),
	POTATO(new PatchState(CropType.POTATO, BinStage.HARVESTABLE, 0)),
	CABBAGE(new PatchState(CropType.CABBAGE, BinStage.HARVESTABLE, 0));

	private final PatchState state;
}
