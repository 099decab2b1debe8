/*
 * Clicks an action on inventory items whenever the player is idle. run waits while the player
 * animates and stops if no item offers one checked action. Otherwise it passes a second action to
 * interactAllMatching, which clicks through the matching items. Every literal is read from two
 * static tables, one of ints and one of strings, filled once in the static block. The string table
 * takes its size and slots from the int table, so the ints must be filled first.
 */
package app.bravanor.banking;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Iterator;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(
	name = "Cleaning produce",
	priority = 21
)
public class CleanProduceTask extends PatchTask
{
	private static String[] stringConstants;

	private static int[] intConstants16;

	static
	{
		initIntConstants();
		initStringConstants();
	}

	@Inject
	public CleanProduceTask(PatchLookup patchLookup, SquireFarmerConfig config, Client client)
	{
		super(patchLookup, config, client);
	}

	public static boolean interactAllMatching(Predicate<Item> predicate)
	{
		// The cap comes from slot 3, which is 0x40 >>> 3 = 8; the check reads the value before it
		// is decremented, so the loop returns after the ninth item at most.
		int remaining = intConstants16[3];
		final Iterator<Item> iterator = Inventory.getAll(predicate).iterator();
		while (isNonZero11(iterator.hasNext() ? 1 : 0))
		{
			final Item item = iterator.next();
			item.interact(stringConstants[intConstants16[1]]);
			if (isNonPositive(remaining--))
			{
				return intConstants16[2] != 0;
			}
			"".length();
			if ("  ".length() != "  ".length())
			{
				return ((0x1F ^ 0x4) & ~(0x5A ^ 0x3B) & " ".length()) < 0;
			}
		}
		// remaining drops only when an item was clicked, so this gives true when at least one
		// matching item was used and false when none matched.
		int n = isLessThan(remaining, intConstants16[3]) ? intConstants16[2] : intConstants16[1];
		"".length();
		if ("  ".length() < ((0x3B ^ 0x15) & ~(0x16 ^ 0x38)))
		{
			return ((0x49 ^ 0x4D) & ~(0x9F ^ 0x95) & " ".length()) < 0;
		}
		return (n & " ".length()) != 0;
	}

	@Override
	public boolean run()
	{
		// While the local player animates, it sleeps with argument 2 and returns false, so no item
		// is clicked in the middle of an action.
		if (isNonZero11(Players.getLocal().isAnimating() ? intConstants16[2] : intConstants16[1]))
		{
			sleep(intConstants16[0]);
			return intConstants16[1] != 0;
		}
		// Nothing is done unless some item offers the action held in string slot 2; that case also
		// returns false.
		if (isNull(Inventory.getFirst(item -> item.hasAction(action -> stringConstants[intConstants16[0]].equals(action)))))
		{
			return intConstants16[1] != 0;
		}
		// The items are filtered on string slot 1, while interactAllMatching clicks with slot 0,
		// so three table strings take part; run returns true whatever this call returns.
		interactAllMatching(item -> item.hasAction(action -> stringConstants[intConstants16[2]].equals(action)));
		"".length();
		return intConstants16[2] != 0;
	}

	/**
	 * The slots work out to 2, 0, 1, 8 and 3. Slot 1 is (0x3E ^ 0xFE) & ~(0x84 ^ 0x44), that is
	 * 0xC0 & ~0xC0 = 0. run's false results read slot 1 and its true results read slot 2.
	 */
	private static void initIntConstants()
	{
		intConstants16 = new int[5];
		intConstants16[0] = "  ".length();
		intConstants16[1] = (0x3E ^ 0xFE) & ~(0x84 ^ 0x44);
		intConstants16[2] = " ".length();
		intConstants16[3] = 0x40 >>> "   ".length();
		intConstants16[4] = "   ".length();
	}

	private static boolean isNull(Object value)
	{
		return value == null;
	}

	private static boolean isNonZero11(int value)
	{
		return value != 0;
	}

	private static boolean isLessThan(int n, int n2)
	{
		return n < n2;
	}

	private static void initStringConstants()
	{
		// The array has three entries, sized from int slot 4; string slots 0, 1 and 2 are reached
		// through int slots 1, 2 and 0.
		stringConstants = new String[intConstants16[4]];
		stringConstants[intConstants16[1]] = decrypt("", "");
		stringConstants[intConstants16[2]] = decrypt("", "");
		stringConstants[intConstants16[0]] = decrypt("", "");
	}

	private static boolean isNonPositive(int value)
	{
		return value <= 0;
	}

	// Decodes an encrypted string constant
	private static String decrypt(String encrypted, String key)
	{
		try
		{
			// Uses the key's digest as the secret, Base64-decodes the input and decrypts in mode
			// 2, Cipher.DECRYPT_MODE. Any exception is printed and gives null, so class
			// initialisation does not fail.
			final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
			final Cipher cipher = Cipher.getInstance("");
			cipher.init(intConstants16[0], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
