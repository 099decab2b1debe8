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
	DEFAULT(BravanorItem2.DEFAULT),
	GUAM(BravanorItem2.GUAM_SEED),
	RANARR(BravanorItem2.RANARR_SEED),
	SNAPDRAGON(BravanorItem2.SNAPDRAGON_SEED),
	TORSTOL(BravanorItem2.TORSTOL_SEED);

	private final BravanorItem2 patch;
}
