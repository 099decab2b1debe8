// Stand-in for the host client's API: only the members this plug-in calls.
package net.unethicalite.api.items;

import java.util.List;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;

/** Reads the client's EQUIPMENT container. */
public final class Equipment
{
	private Equipment()
	{
	}

	public static List<Item> getAll()
	{
		return List.copyOf(Inventory.items(InventoryID.EQUIPMENT));
	}

	public static boolean contains(int... ids)
	{
		return getAll().stream().anyMatch(Inventory.ids(ids));
	}
}
