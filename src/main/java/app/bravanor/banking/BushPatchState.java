/*
 * Maps each bush choice to the PatchSeed it plants through PatchProvider; redberry is the only
 * crop offered besides NOTHING and DEFAULT.
 */
package app.bravanor.banking;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * What a bush patch is planted with; NOTHING leaves it alone, DEFAULT takes the configured default.
 */
@Getter
@AllArgsConstructor
public enum BushPatchState implements PatchProvider
{
	NOTHING(null),
	DEFAULT(PatchSeed.DEFAULT),
	REDBERRY(PatchSeed.REDBERRY_SEED);

	private final PatchSeed seed;
}
