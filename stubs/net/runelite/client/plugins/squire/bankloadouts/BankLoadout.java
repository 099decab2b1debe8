// Stand-in for the host client's API: only the members this plug-in calls.
package net.runelite.client.plugins.squire.bankloadouts;

import net.runelite.client.plugins.squire.inventory.InventorySetup;

public class BankLoadout
{
	private final String name;
	private final InventorySetup inventorySetup;

	public BankLoadout(String name, InventorySetup inventorySetup)
	{
		this.name = name;
		this.inventorySetup = inventorySetup;
	}

	public InventorySetup getInventorySetup()
	{
		return inventorySetup;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
