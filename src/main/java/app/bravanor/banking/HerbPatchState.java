/*
 * Maps each herb choice to the PatchSeed it plants through PatchProvider; NOTHING carries a null
 * seed and DEFAULT the configured one.
 */
package app.bravanor.banking;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * What a herb patch is planted with; NOTHING leaves it alone, DEFAULT takes the configured default.
 */
@Getter
@AllArgsConstructor
public enum HerbPatchState implements PatchProvider
{
	NOTHING(null),
	DEFAULT(PatchSeed.DEFAULT),
	GUAM(PatchSeed.GUAM_SEED),
	RANARR(PatchSeed.RANARR_SEED),
	SNAPDRAGON(PatchSeed.SNAPDRAGON_SEED),
	TORSTOL(PatchSeed.TORSTOL_SEED);

	private final PatchSeed seed;
}
