/*
 * Pairs each spot's world tile with the id of the varp that holds its state; the tile is where
 * MoveToBravanorTask walks to.
 */
package app.bravanor.banking;

import lombok.AllArgsConstructor;
import lombok.Getter;

import net.runelite.api.coords.WorldPoint;

/**
 * The bird-house spots on Fossil Island, with the varp that holds each one's state.
 */
@Getter
@AllArgsConstructor
public enum BravanorSpot
{
	MEADOW_NORTH(new WorldPoint(3677, 3882, 0), 1626),
	MEADOW_SOUTH(new WorldPoint(3679, 3815, 0), 1627),
	VALLEY_SOUTH(new WorldPoint(3763, 3755, 0), 1629),
	VALLEY_NORTH(new WorldPoint(3768, 3761, 0), 1628);

	private final WorldPoint location;
	private final int varpId;
}
