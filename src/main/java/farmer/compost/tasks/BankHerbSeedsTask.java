/*
 * Banks during herb runs for the seeds that PatchPlanner reports as required, plus one item (id
 * 7409) that must be held either in the inventory or as equipment. It acts only while the player
 * is logged in and not animating. With the bank open, it withdraws that item first, then all of
 * the first required seed, and stops the farmer if the bank holds too few of it. With the bank
 * closed, it opens one or walks to the nearest common bank, but only when some required seed is a
 * herb seed or the giant seaweed seed. Each call performs at most one of these steps.
 */
package farmer.compost.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmer;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.GameState;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.pathfinder.model.BankLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TaskDescriptor(
		name = "Banking for herb run seeds",
		priority = 1000,
		blocking = true
)
public class BankHerbSeedsTask extends Task
{
	private final SquireFarmerConfig config;

	private final SquireFarmer farmer;

	/**
	 * Map from required seed item id to needed quantity, as read through getRequiredSeeds().
	 */
	private final PatchPlanner seedTracker;

	private static final Logger log;

	private static String[] strings;

	private static int[] numbers;

	/**
	 * numbers is filled first because decrypt reads numbers[3] for the cipher mode.
	 */
	static
	{
		initNumbers();
		initStrings();
		log = LoggerFactory.getLogger(BankHerbSeedsTask.class);
	}

	private static boolean isNonZero(final int value)
	{
		return value != 0;
	}

	@Inject
	public BankHerbSeedsTask(final SquireFarmerConfig config, final SquireFarmer farmer, final PatchPlanner seedTracker)
	{
		this.config = config;
		this.farmer = farmer;
		this.seedTracker = seedTracker;
	}

	private static boolean isZero(final int value)
	{
		return value == 0;
	}

	private static void initNumbers()
	{
		BankHerbSeedsTask.numbers = new int[4];
		BankHerbSeedsTask.numbers[0] = 0;
		BankHerbSeedsTask.numbers[1] = 1;
		// item id withdrawn when neither the inventory nor the equipment holds it
		BankHerbSeedsTask.numbers[2] = 7409;
		// Cipher.DECRYPT_MODE
		BankHerbSeedsTask.numbers[3] = 2;
	}

	private static boolean isLess(final int value, final int other)
	{
		return value < other;
	}

	// Decodes an encrypted string constant
	private static String decrypt(final String encoded, final String password)
	{
		try
		{
			// Unlike a DES key, the full 16-byte MD5 digest is used as the Blowfish key, without
			// truncation.
			final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			final Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(BankHerbSeedsTask.numbers[3], key);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}

	private static boolean isEqual(final int value, final int other)
	{
		return value == other;
	}

	@Override
	public boolean run()
	{
		// Any location type other than HERBS makes this task a no-op.
		if (isNotSame(this.farmer.getLocationType(), FarmLocationType.HERBS))
		{
			return BankHerbSeedsTask.numbers["".length()] != 0;
		}
		// When logged out or animating, control falls to the final return false.
		if (isSame(Game.getState(), GameState.LOGGED_IN) && !isNonZero(Players.getLocal().isAnimating() ? 1 : 0))
		{
			final Map seeds = this.seedTracker.getRequiredSeeds();
			// An empty map means there is no seed to bank for.
			if (isNonZero(seeds.isEmpty() ? 1 : 0))
			{
				return BankHerbSeedsTask.numbers["".length()] != 0;
			}
			if (isNonZero(Bank.isOpen() ? 1 : 0))
			{
				final boolean missingItem = isZero(isNonZero(Inventory.contains(BankHerbSeedsTask.numbers[2]) ? 1 : 0) ? 1 : 0) && !isNonZero(Equipment.contains(BankHerbSeedsTask.numbers[2]) ? 1 : 0);
				if (isNonZero(missingItem ? 1 : 0))
				{
					// If the bank also lacks this item, banking continues with the seeds instead
					// of stopping.
					if (isNonZero(Bank.contains(BankHerbSeedsTask.numbers[2]) ? 1 : 0))
					{
						Bank.withdraw(BankHerbSeedsTask.numbers[2], BankHerbSeedsTask.numbers[" ".length()], Bank.WithdrawMode.ITEM);
						return BankHerbSeedsTask.numbers[" ".length()] != 0;
					}
				}
				final Iterator iterator = seeds.keySet().iterator();
				// Only the first key the map's iterator yields is handled in a call.
				if (isNonZero(iterator.hasNext() ? 1 : 0))
				{
					final Integer seedId = (Integer)iterator.next();
					// When the bank holds at least the needed count, every copy is withdrawn; for
					// example, 5 banked against 3 needed withdraws all 5.
					if (!isLess(Bank.getCount(" ".length() != 0, seedId), (Integer)seeds.get(seedId)))
					{
						Bank.withdrawAll(seedId, Bank.WithdrawMode.ITEM);
						return BankHerbSeedsTask.numbers[" ".length()] != 0;
					}
					// With too few banked, the seed id is logged and the whole farmer is stopped.
					BankHerbSeedsTask.log.info(BankHerbSeedsTask.strings[BankHerbSeedsTask.numbers["".length()]], seedId);
					this.farmer.forceStop();
					return BankHerbSeedsTask.numbers[" ".length()] != 0;
				}
			}
			// Reached with the bank closed. It returns false unless some required id matches the
			// seed of a HerbState other than NOTHING and DEFAULT, or the giant seaweed seed.
			if (isNonZero(seeds.keySet().stream().noneMatch(integer ->
			{
				final HerbState[] values = HerbState.values();
				for (int length = values.length, i = BankHerbSeedsTask.numbers["".length()]; isLess(i, length); ++i)
				{
					final HerbState herbState = values[i];
					if (isNotSame(herbState, HerbState.NOTHING) && !isSame(herbState, HerbState.DEFAULT) && herbState.getSeed().getItemId() == (Integer)integer)
					{
						return BankHerbSeedsTask.numbers[" ".length()] != 0;
					}
				}
				// 0x5C ^ 0x18 = 0x44, which is nonzero, so the giant seaweed seed id yields true
				// and any other id yields 0, which is false.
				return (isEqual((Integer)integer, SeaweedState.GIANT_SEAWEED.getSeed().getItemId()) ? (BankHerbSeedsTask.numbers["".length()] | (0x5C ^ 0x18)) : BankHerbSeedsTask.numbers["".length()]) != 0;
			}) ? 1 : 0))
			{
				return BankHerbSeedsTask.numbers["".length()] != 0;
			}
			// A successful open returns at once; otherwise the nearest common bank is looked up
			// again on every call and walked to.
			if (isNonZero(Bank.open() ? 1 : 0))
			{
				return BankHerbSeedsTask.numbers[" ".length()] != 0;
			}
			Movement.walkTo(BankLocation.getNearestCommon());
			return BankHerbSeedsTask.numbers[" ".length()] != 0;
		}
		return BankHerbSeedsTask.numbers["".length()] != 0;
	}

	private static void initStrings()
	{
		BankHerbSeedsTask.strings = new String[BankHerbSeedsTask.numbers[" ".length()]];
		BankHerbSeedsTask.strings[BankHerbSeedsTask.numbers["".length()]] = decrypt("s3VVdBAyIXb7ev3aTJccoyeekDv2gtPY5KfPVt90c9pOAAd3kuGBPexxk9PeStZLozwMbvmbnN0=", "wbWlh");
	}

	private static boolean isNotSame(final Object object, final Object other)
	{
		return object != other;
	}

	/**
	 * Reference equality, which is enough for the enum constants compared through it.
	 */
	private static boolean isSame(final Object object, final Object other)
	{
		return object == other;
	}
}
