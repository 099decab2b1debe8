/*
 * Makes sure the inventory holds the selected bank loadout while the farmer is paused, doing one
 * banking step per run() call. run() compares the loadout's inventory setup with the current
 * inventory through isMissingLoadoutItems. It then opens a bank or walks to one, and starts or
 * polls an asynchronous loadout withdrawal. The pending future and its start tick persist between
 * calls, so a withdrawal is requested again only after it completes or after 60 ticks. run()
 * returns true while banking work remains and false when there is nothing for it to do.
 */
package farmer.compost.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmer;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CompletableFuture;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.client.plugins.squire.BankLoadouts;
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.runelite.client.plugins.squire.inventory.InventorySetup;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.pathfinder.model.BankLocation;

/**
 * Blocking task with priority 10000, a higher number than the 1000 used by the herb seed banking
 * task.
 */
@TaskDescriptor(
		name = "Banking before doing a run",
		priority = 10000,
		blocking = true
)
public class BankBeforeRunTask extends Task
{
	private final SquireFarmerConfig config;

	private final SquireFarmer farmer;

	private final Client client;

	/**
	 * Withdrawal started by BankLoadouts.withdraw. It is null when none is pending, and is cleared
	 * once it completes or goes stale.
	 */
	private CompletableFuture<Boolean> loadoutFuture;


	/**
	 * Constant table filled by initNumbers. Entries 0 and 1 become false and true through the != 0
	 * comparisons in run() and isMissingLoadoutItems.
	 */
	private static int[] numbers;

	/**
	 * Chosen only once, the first time Bank.open fails, and reused for every later walk even if
	 * the player has moved elsewhere.
	 */
	private BankLocation bankLocation;

	private static String[] strings;

	/**
	 * Game tick at which the current withdrawal was requested; compared with client.getTickCount()
	 * to detect a stale request.
	 */
	private int withdrawTick;

	/**
	 * numbers must be filled before initStrings runs, because initStrings and decrypt both index
	 * into it.
	 */
	static
	{
		initNumbers();
		initStrings();
	}

	private static boolean isNonZero(final int value)
	{
		return value != 0;
	}

	private static boolean isGreater(final int value, final int other)
	{
		return value > other;
	}

	private static boolean isNotNull(final Object object)
	{
		return object != null;
	}

	private static boolean isEqual(final int value, final int other)
	{
		return value == other;
	}

	private static boolean isNull(final Object object)
	{
		return object == null;
	}

	private static void initNumbers()
	{
		BankBeforeRunTask.numbers = new int[6];
		BankBeforeRunTask.numbers[0] = 0;
		BankBeforeRunTask.numbers[1] = 1;
		// ticks after which a pending loadout withdrawal is started again
		BankBeforeRunTask.numbers[2] = 60;
		// item id skipped when counting the loadout's items
		BankBeforeRunTask.numbers[3] = -1;
		// DES key length in bytes
		BankBeforeRunTask.numbers[4] = 8;
		// Cipher.DECRYPT_MODE
		BankBeforeRunTask.numbers[5] = 2;
	}

	// Decodes an encrypted string constant
	private static String decrypt(final String encoded, final String password)
	{
		try
		{
			// The 16-byte MD5 digest of the password is cut to its first numbers[4] = 8 bytes, the
			// DES key length.
			final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8)), BankBeforeRunTask.numbers[4]), "DES");
			final Cipher cipher = Cipher.getInstance("DES");
			cipher.init(BankBeforeRunTask.numbers[5], key);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception ex)
		{
			// On any failure the result is null, so the strings entry it fills is null.
			ex.printStackTrace();
			return null;
		}
	}

	private static void initStrings()
	{
		// The array length is numbers[1] = 1; "".length() on the next line gives index 0.
		BankBeforeRunTask.strings = new String[BankBeforeRunTask.numbers[" ".length()]];
		BankBeforeRunTask.strings[BankBeforeRunTask.numbers["".length()]] = decrypt("pRJNmqNOcLs=", "plegW");
	}

	private static boolean isLess(final int value, final int other)
	{
		return value < other;
	}

	/**
	 * Counts how many slots of the setup hold each id; for example, ids [5, 5, -1] give {5=2,
	 * -1=1}. Returns true at the first id the inventory holds fewer of than that count, and false
	 * otherwise.
	 */
	protected boolean isMissingLoadoutItems()
	{
		// The selected loadout is dereferenced without a null check, so run() calls this only
		// after confirming a selection exists.
		final InventorySetup inventorySetup = this.config.bankLoadout().selected(BankLoadout.class).getInventorySetup();
		final HashMap<Integer, Integer> counts = new HashMap<Integer, Integer>();
		final int[] ids = inventorySetup.getIds();
		for (int length = ids.length, i = BankBeforeRunTask.numbers["".length()]; isLess(i, length); ++i)
		{
			final int inventoryEntry = ids[i];
			counts.put(inventoryEntry, counts.getOrDefault(inventoryEntry, BankBeforeRunTask.numbers["".length()]) + BankBeforeRunTask.numbers[" ".length()]);
		}
		final Iterator<Integer> iterator = counts.keySet().iterator();
		while (isNonZero(iterator.hasNext() ? 1 : 0))
		{
			final int itemId = iterator.next();
			if (isEqual(itemId, BankBeforeRunTask.numbers[3]))
			{
				continue;
			}
			if (isLess(Inventory.getCount(itemId), counts.get(itemId)))
			{
				return BankBeforeRunTask.numbers[" ".length()] != 0;
			}
		}
		return BankBeforeRunTask.numbers["".length()] != 0;
	}

	@Override
	public boolean run()
	{
		// When the farmer is not paused the task does nothing and returns false.
		if (isZero(this.farmer.getPaused() ? 1 : 0))
		{
			return BankBeforeRunTask.numbers["".length()] != 0;
		}
		final String selected = this.config.bankLoadout().getSelected();
		// Continues only when a loadout is selected and its name differs from strings[0].
		if (isNotNull(selected) && !isNonZero(selected.equals(BankBeforeRunTask.strings[BankBeforeRunTask.numbers["".length()]]) ? 1 : 0))
		{
			final BankLoadout loadout = this.config.bankLoadout().selected(BankLoadout.class);
			// With every item present, the pause flag is cleared and the task yields.
			if (isZero(this.isMissingLoadoutItems() ? 1 : 0))
			{
				this.farmer.setPaused(BankBeforeRunTask.numbers["".length()] != 0);
				return BankBeforeRunTask.numbers["".length()] != 0;
			}
			if (isZero(Bank.isOpen() ? 1 : 0))
			{
				// If the bank cannot be opened here, walk toward the chosen bank. Either way true
				// is returned, so the next call tries again.
				if (isZero(Bank.open() ? 1 : 0))
				{
					if (isNull(this.bankLocation))
					{
						this.bankLocation = BankLocation.getNearestCommon();
					}
					Movement.walkTo(this.bankLocation.getArea());
				}
				return BankBeforeRunTask.numbers[" ".length()] != 0;
			}
			// 0x0 ^ 0x2 = 2 selects numbers[2] = 60. For example, withdrawTick 100 and current
			// tick 161 give 61 > 60, so the pending future is dropped and a new withdrawal is
			// issued.
			if (isGreater(this.client.getTickCount() - this.withdrawTick, BankBeforeRunTask.numbers[0x0 ^ 0x2]))
			{
				this.loadoutFuture = null;
			}
			if (isNull(this.loadoutFuture))
			{
				this.loadoutFuture = BankLoadouts.withdraw(loadout, BankBeforeRunTask.numbers[" ".length()] != 0);
				this.withdrawTick = this.client.getTickCount();
			}
			if (isNonZero(this.loadoutFuture.isDone() ? 1 : 0))
			{
				// join on a completed future does not block. The result is not used; the next
				// call's isMissingLoadoutItems check decides whether another withdrawal is needed.
				this.loadoutFuture.join().booleanValue();
				this.loadoutFuture = null;
			}
			return BankBeforeRunTask.numbers[" ".length()] != 0;
		}
		return BankBeforeRunTask.numbers["".length()] != 0;
	}

	private static boolean isZero(final int value)
	{
		return value == 0;
	}

	@Inject
	public BankBeforeRunTask(final SquireFarmer farmer, final SquireFarmerConfig config, final Client client)
	{
		this.farmer = farmer;
		this.config = config;
		this.client = client;
	}
}
