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
	DEFAULT(BravanorItem2.DEFAULT),
	POTATO(BravanorItem2.POTATO_SEED),
	ONION(BravanorItem2.ONION_SEED),
	CABBAGE(BravanorItem2.CABBAGE_SEED);

	private final BravanorItem2 patch;
}
