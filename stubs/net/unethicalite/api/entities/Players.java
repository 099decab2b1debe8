// Stand-in for the host client's API: only the members this plug-in calls.
package net.unethicalite.api.entities;

import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.game.Game;

public final class Players
{
	private Players()
	{
	}

	public static Player getLocal()
	{
		return Game.getClient().getLocalPlayer();
	}

	/** The matching entity nearest to the local player (tiles apart), or null. */
	static <T> T nearest(List<T> entities, Predicate<T> filter, Function<T, WorldPoint> location)
	{
		Player local = getLocal();
		WorldPoint from = local == null ? null : local.getWorldLocation();
		T best = null;
		int bestDistance = Integer.MAX_VALUE;
		for (T entity : List.copyOf(entities))
		{
			if (!filter.test(entity))
			{
				continue;
			}
			int distance = from == null ? 0 : from.distanceTo(location.apply(entity));
			if (best == null || distance < bestDistance)
			{
				best = entity;
				bestDistance = distance;
			}
		}
		return best;
	}
}
