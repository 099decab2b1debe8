// Stand-in for the host client's API: only the members this plug-in calls.
package net.unethicalite.api.movement.pathfinder.model;

import java.util.Comparator;
import java.util.stream.Stream;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.game.Game;

/** A few banks; walking targets their area. */
public enum BankLocation
{
	DRAYNOR_BANK(new WorldArea(3092, 3240, 6, 7, 0)),
	VARROCK_WEST_BANK(new WorldArea(3180, 3433, 6, 14, 0)),
	FALADOR_EAST_BANK(new WorldArea(3009, 3353, 13, 6, 0));

	private final WorldArea area;

	BankLocation(WorldArea area)
	{
		this.area = area;
	}

	public WorldArea getArea()
	{
		return area;
	}

	/** The bank whose area centre is nearest the local player (the first one if there is none). */
	public static BankLocation getNearestCommon()
	{
		Player local = Game.getClient().getLocalPlayer();
		if (local == null || local.getWorldLocation() == null)
		{
			return values()[0];
		}
		WorldPoint from = local.getWorldLocation();
		return Stream.of(values())
			.min(Comparator.comparingInt(b -> b.area.getCenter().distanceTo(from)))
			.orElseThrow();
	}
}
