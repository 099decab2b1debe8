/*
 * Holds the item ids of the seeds a spot can be baited with, running from 5305 to 5311.
 */
package app.bravanor.banking;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The seeds a bird house is baited with.
 */
@Getter
@AllArgsConstructor
public enum BravanorItem
{
	BARLEY_SEED(5305),
	JUTE_SEED(5306),
	HAMMERSTONE_SEED(5307),
	ASGARNIAN_SEED(5308),
	YANILLIAN_SEED(5309),
	KRANDORIAN_SEED(5310),
	WILDBLOOD_SEED(5311);

	private final int itemId;
}
