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
	DEFAULT(BravanorItem2.DEFAULT),
	REDBERRY(BravanorItem2.REDBERRY_SEED);

	private final BravanorItem2 patch;
}
