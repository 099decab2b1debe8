// Stand-in for the host client's API: only the members this plug-in calls.
package net.runelite.client.plugins.squire;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;

public final class BankLoadouts
{
	private BankLoadouts()
	{
	}

	/**
	 * Records "withdraw loadout NAME", then withdraws (through Bank.withdraw) what the inventory
	 * lacks of each slot id. The future is already complete: true when the inventory then holds
	 * every slot's item. The boolean option is not used by this stand-in.
	 */
	public static CompletableFuture<Boolean> withdraw(BankLoadout loadout, boolean option)
	{
		Game.record("withdraw loadout " + loadout);
		Map<Integer, Integer> needed = new HashMap<>();
		for (int id : loadout.getInventorySetup().getIds())
		{
			if (id != -1)
			{
				needed.merge(id, 1, Integer::sum);
			}
		}
		needed.forEach((id, count) ->
		{
			int missing = count - Inventory.getCount(id);
			if (missing > 0)
			{
				Bank.withdraw(id, missing, Bank.WithdrawMode.ITEM);
			}
		});
		boolean complete = needed.entrySet().stream().allMatch(e -> Inventory.getCount(e.getKey()) >= e.getValue());
		return CompletableFuture.completedFuture(complete);
	}
}
