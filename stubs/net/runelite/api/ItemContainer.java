// Stand-in for the host client's API: only the members this plug-in calls.
package net.runelite.api;

import java.util.ArrayList;
import java.util.List;

/** Items held in the inventory, equipment or bank: one entry per occupied slot. */
public class ItemContainer
{
	private final InventoryID id;
	private final List<Item> items;

	public ItemContainer(InventoryID id, Item... items)
	{
		this.id = id;
		this.items = new ArrayList<>(List.of(items));
	}

	public InventoryID getId()
	{
		return id;
	}

	/** The mutable list of items. */
	public List<Item> getItems()
	{
		return items;
	}
}
