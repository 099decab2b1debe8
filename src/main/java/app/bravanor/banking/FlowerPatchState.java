/*
 * Maps each flower choice to the PatchSeed it plants through PatchProvider; NOTHING carries a null
 * seed.
 */
package app.bravanor.banking;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * What a flower patch is planted with; NOTHING leaves it alone, DEFAULT takes the configured default.
 */
@Getter
@AllArgsConstructor
public enum FlowerPatchState implements PatchProvider
{
	NOTHING(null),
	DEFAULT(PatchSeed.DEFAULT),
	MARIGOLD(PatchSeed.MARIGOLD_SEED),
	LIMPWURT(PatchSeed.LIMPWURT_SEED);

	private final PatchSeed seed;
}
