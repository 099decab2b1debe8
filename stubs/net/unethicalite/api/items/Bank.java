// Stand-in for the host client's API: only the members this plug-in calls.
package net.unethicalite.api.items;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import net.runelite.api.Client;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.unethicalite.api.game.Game;

/**
 * Reads the client's BANK container. Withdrawing and depositing need the bank open (else they
 * do nothing); they record "withdraw ID xAMOUNT" (AMOUNT "all" for withdrawAll) or
 * "deposit all ID" and really move the items between BANK and INVENTORY.
 */
public final class Bank
{
	public enum WithdrawMode
	{
		ITEM
	}

	private Bank()
	{
	}

	public static boolean isOpen()
	{
		return Game.getClient().isBankOpen();
	}

	/** Records "open bank"; the bank opens when Client.isBankNearby(). Returns whether it is open. */
	public static boolean open()
	{
		Client client = Game.getClient();
		Game.record("open bank");
		if (client.isBankNearby())
		{
			client.setBankOpen(true);
		}
		return client.isBankOpen();
	}

	public static boolean contains(int... ids)
	{
		return Inventory.items(InventoryID.BANK).stream().anyMatch(Inventory.ids(ids));
	}

	/** With stacks, the quantities added up; without, the number of bank slots. */
	public static int getCount(boolean stacks, int... ids)
	{
		return Inventory.items(InventoryID.BANK).stream().filter(Inventory.ids(ids))
			.mapToInt(item -> stacks ? item.getQuantity() : 1).sum();
	}

	public static void withdraw(int id, int amount, WithdrawMode mode)
	{
		withdraw(Inventory.ids(id), amount, mode);
	}

	public static void withdrawAll(int id, WithdrawMode mode)
	{
		withdraw(Inventory.ids(id), Integer.MAX_VALUE, mode);
	}

	public static void withdrawAll(Predicate<Item> filter, WithdrawMode mode)
	{
		withdraw(filter, Integer.MAX_VALUE, mode);
	}

	/** Withdraws from the first matching bank item; non-stackable items take a slot each. */
	public static void withdraw(Predicate<Item> filter, int amount, WithdrawMode mode)
	{
		List<Item> bank = Inventory.items(InventoryID.BANK);
		Item source = bank.stream().filter(filter).findFirst().orElse(null);
		if (!isOpen() || source == null)
		{
			return;
		}
		// The mode argument is never read, so withdrawn items always arrive unnoted. The items
		// also move between the containers at once. In the real client, the bank and inventory
		// change only when the server sends the update.
		Game.record("withdraw " + source.getId() + " x" + (amount == Integer.MAX_VALUE ? "all" : amount));
		List<Item> inventory = Inventory.writable(InventoryID.INVENTORY);
		int moved = Math.min(amount, source.getQuantity());
		Item stack = Inventory.getFirst(source.getId());
		if (source.isStackable() && stack != null)
		{
			stack.setQuantity(stack.getQuantity() + moved);
		}
		else if (source.isStackable())
		{
			moved = inventory.size() < 28 ? moved : 0;
			if (moved > 0)
			{
				inventory.add(source.withQuantity(moved));
			}
		}
		else
		{
			moved = Math.min(moved, 28 - inventory.size());
			for (int i = 0; i < moved; i++)
			{
				inventory.add(source.withQuantity(1));
			}
		}
		source.setQuantity(source.getQuantity() - moved);
		if (source.getQuantity() <= 0)
		{
			bank.remove(source);
		}
	}

	public static void depositAll(int... ids)
	{
		depositAll(Inventory.ids(ids));
	}

	/** Deposits the items named exactly one of the names. */
	public static void depositAll(String... names)
	{
		depositAll(Inventory.names(names));
	}

	/** Deposits every matching inventory item, one recorded action per item id. */
	public static void depositAll(Predicate<Item> filter)
	{
		if (!isOpen())
		{
			return;
		}
		List<Item> inventory = Inventory.writable(InventoryID.INVENTORY);
		List<Item> bank = Inventory.writable(InventoryID.BANK);
		Set<Integer> ids = new LinkedHashSet<>();
		Inventory.getAll(filter).forEach(item -> ids.add(item.getId()));
		for (int id : ids)
		{
			Game.record("deposit all " + id);
			List<Item> moving = Inventory.getAll(Inventory.ids(id));
			int total = moving.stream().mapToInt(Item::getQuantity).sum();
			inventory.removeAll(moving);
			Item banked = bank.stream().filter(Inventory.ids(id)).findFirst().orElse(null);
			if (banked != null)
			{
				banked.setQuantity(banked.getQuantity() + total);
			}
			else
			{
				bank.add(moving.get(0).withQuantity(total));
			}
		}
	}
}
