/*
 * Pairs each seed with its item id and the count that one planting uses, read through getters
 * generated by Lombok.
 */
package app.bravanor.banking;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * What a patch is planted with: the seed's item id and how many a patch takes. DEFAULT stands for the
 * configured default of the patch's type.
 */
@Getter
@AllArgsConstructor
public enum PatchSeed
{
	DEFAULT(-1, 0),
	GUAM_SEED(5291, 1),
	RANARR_SEED(5295, 1),
	SNAPDRAGON_SEED(5300, 1),
	TORSTOL_SEED(5304, 1),
	/**
	 * Allotment seeds take three per patch. Every other listed seed takes one.
	 */
	POTATO_SEED(5318, 3),
	ONION_SEED(5319, 3),
	CABBAGE_SEED(5324, 3),
	MARIGOLD_SEED(5096, 1),
	LIMPWURT_SEED(5100, 1),
	REDBERRY_SEED(5101, 1),
	SEAWEED_SPORE(21490, 1);

	private final int itemId;
	private final int requiredQuantity;
}
