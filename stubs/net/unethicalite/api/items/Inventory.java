// Stand-in for the host client's API: only the members this plug-in calls.
package net.unethicalite.api.items;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.ItemContainer;
import net.unethicalite.api.game.Game;

/** Reads the client's INVENTORY container; each Item is one used slot, 28 slots in all. */
public final class Inventory
{
	private Inventory()
	{
	}

	/** The container's items (empty if the client has no such container). */
	static List<Item> items(InventoryID id)
	{
		ItemContainer container = Game.getClient().getItemContainer(id);
		return container == null ? List.of() : container.getItems();
	}

	/** The container's mutable item list, creating the container if the client has none. */
	static List<Item> writable(InventoryID id)
	{
		if (Game.getClient().getItemContainer(id) == null)
		{
			Game.getClient().setItemContainer(new ItemContainer(id));
		}
		return Game.getClient().getItemContainer(id).getItems();
	}

	static Predicate<Item> ids(int... ids)
	{
		return item -> Arrays.stream(ids).anyMatch(id -> id == item.getId());
	}

	static Predicate<Item> names(String... names)
	{
		return item -> Arrays.asList(names).contains(item.getName());
	}

	public static List<Item> getAll()
	{
		return List.copyOf(items(InventoryID.INVENTORY));
	}

	public static List<Item> getAll(Predicate<Item> filter)
	{
		return getAll().stream().filter(filter).collect(Collectors.toList());
	}

	public static Item getFirst(Predicate<Item> filter)
	{
		return getAll().stream().filter(filter).findFirst().orElse(null);
	}

	public static Item getFirst(int... ids)
	{
		return getFirst(ids(ids));
	}

	public static boolean contains(Predicate<Item> filter)
	{
		return getFirst(filter) != null;
	}

	public static boolean contains(int... ids)
	{
		return contains(ids(ids));
	}

	/** True if an item is named exactly one of the names. */
	public static boolean contains(String... names)
	{
		return contains(names(names));
	}

	/** How many items (slots) have one of the ids; quantities are not added up. */
	public static int getCount(int... ids)
	{
		return getAll(ids(ids)).size();
	}

	public static boolean isFull()
	{
		return items(InventoryID.INVENTORY).size() >= 28;
	}
}
