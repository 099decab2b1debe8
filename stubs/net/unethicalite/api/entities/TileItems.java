// Stand-in for the host client's API: only the members this plug-in calls.
package net.unethicalite.api.entities;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import net.runelite.api.TileItem;
import net.unethicalite.api.game.Game;

/** Reads the client's ground item list (Client.getTileItems()). */
public final class TileItems
{
	private TileItems()
	{
	}

	/** The nearest ground item with one of the ids. */
	public static TileItem getNearest(int... ids)
	{
		return Players.nearest(Game.getClient().getTileItems(), i -> has(ids, i.getId()), TileItem::getWorldLocation);
	}

	/** The ground items with one of the ids, in list order. */
	public static List<TileItem> getAll(int... ids)
	{
		return List.copyOf(Game.getClient().getTileItems()).stream()
			.filter(i -> has(ids, i.getId()))
			.collect(Collectors.toList());
	}

	private static boolean has(int[] ids, int id)
	{
		return Arrays.stream(ids).anyMatch(x -> x == id);
	}
}
