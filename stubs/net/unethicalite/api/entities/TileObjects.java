// Stand-in for the host client's API: only the members this plug-in calls.
package net.unethicalite.api.entities;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.game.Game;

/** Reads the client's object list (Client.getTileObjects()). */
public final class TileObjects
{
	private TileObjects()
	{
	}

	public static TileObject getNearest(Predicate<TileObject> filter)
	{
		return Players.nearest(Game.getClient().getTileObjects(), filter, TileObject::getWorldLocation);
	}

	/** The nearest object named exactly one of the names. */
	public static TileObject getNearest(String... names)
	{
		return getNearest(object -> Arrays.asList(names).contains(object.getName()));
	}

	/** The first object (in list order) on that tile that matches. */
	public static TileObject getFirstAt(WorldPoint point, Predicate<TileObject> filter)
	{
		return List.copyOf(Game.getClient().getTileObjects()).stream()
			.filter(o -> point.equals(o.getWorldLocation()) && filter.test(o))
			.findFirst().orElse(null);
	}
}
