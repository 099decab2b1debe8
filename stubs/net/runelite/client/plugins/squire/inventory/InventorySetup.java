// Stand-in for the host client's API: only the members this plug-in calls.
package net.runelite.client.plugins.squire.inventory;

/** The item id of each inventory slot; -1 marks an empty slot. */
public class InventorySetup
{
	private final int[] ids;

	public InventorySetup(int... ids)
	{
		this.ids = ids.clone();
	}

	public int[] getIds()
	{
		return ids.clone();
	}
}
