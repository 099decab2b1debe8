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
	DEFAULT(BravanorItem2.DEFAULT),
	MARIGOLD(BravanorItem2.MARIGOLD_SEED),
	LIMPWURT(BravanorItem2.LIMPWURT_SEED);

	private final BravanorItem2 patch;
}
