/*
 * Maps each allotment choice to the PatchSeed it plants through the PatchProvider getter, so
 * callers must allow for the null seed of NOTHING.
 */
package app.bravanor.banking;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * What an allotment is planted with; NOTHING leaves it alone, DEFAULT takes the configured default.
 */
@Getter
@AllArgsConstructor
public enum AllotmentPatchState implements PatchProvider
{
	NOTHING(null),
	DEFAULT(PatchSeed.DEFAULT),
	POTATO(PatchSeed.POTATO_SEED),
	ONION(PatchSeed.ONION_SEED),
	CABBAGE(PatchSeed.CABBAGE_SEED);

	private final PatchSeed seed;
}
