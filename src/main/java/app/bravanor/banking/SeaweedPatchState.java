/*
 * Lists the choices for a seaweed patch, each one supplying the PatchSeed it is planted with.
 */
package app.bravanor.banking;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * What a seaweed patch is planted with; NOTHING leaves it alone.
 */
@Getter
@AllArgsConstructor
public enum SeaweedPatchState implements PatchProvider
{
	NOTHING(null),
	GIANT_SEAWEED(PatchSeed.SEAWEED_SPORE);

	private final PatchSeed seed;
}
