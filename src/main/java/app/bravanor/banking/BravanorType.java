/*
 * Holds, for each tier, the two item ids that can restock a spot: the logs first, then the
 * finished bird house.
 */
package app.bravanor.banking;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The kind of bird house to set up: the logs it is made of and the bird house item, either of which
 * restocks a spot.
 */
@Getter
@AllArgsConstructor
public enum BravanorType
{
	OAK(1521, 21515),
	TEAK(6333, 21521),
	MAHOGANY(6332, 22195),
	MAGIC(1513, 22201),
	REDWOOD(19669, 22204);

	private final int firstItemId;
	private final int secondItemId;
}
