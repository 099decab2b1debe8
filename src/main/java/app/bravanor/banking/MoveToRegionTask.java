/*
 * Moves the player toward the active location that patchLookup supplies, but only while the player
 * is idle and isNpcReachable is false for the player's tile. When Movement says no step is due, it
 * uses an action on one fixed inventory item instead. It returns true whenever it walked or tried
 * the item, and false when it left the player alone. Every literal is read from static tables
 * filled in the static block, ints before strings.
 */
package app.bravanor.banking;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDescriptor(name = "Moving to next region", priority = 25, blocking = true)
public class MoveToRegionTask extends PatchTask
{
	private static String[] stringConstants;

	private static int[] intConstants15;

	static
	{
		initIntConstants();
		initStringConstants();
	}

	@Inject
	public MoveToRegionTask(PatchLookup patchLookup, SquireFarmerConfig config, Client client)
	{
		super(patchLookup, config, client);
	}
	
	@Override
	public boolean run()
	{
		final Player localPlayer = Players.getLocal();
		// Goes on only with a local player that is not animating; a null player or an animation
		// leads to the final false.
		if (isNotNull(localPlayer) && !isNonZero10(localPlayer.isAnimating() ? intConstants15[1] : intConstants15[0]))
		{
			final WorldPoint regionPoint = this.patchLookup.getActiveLocation();
			final WorldPoint worldLocation = localPlayer.getWorldLocation();
			// With no active location, or an NPC already reachable from the player's tile, there
			// is nothing to walk to, so it returns false.
			if (isNotNull(regionPoint) && !isNonZero10(this.patchLookup.isNpcReachable(worldLocation) ? intConstants15[1] : intConstants15[0]))
			{
				// isZero is true when shouldWalk is false, so the item branch runs between walk
				// steps and walkTo runs when a new step is due.
				if (isZero(Movement.shouldWalk() ? intConstants15[1] : intConstants15[0]))
				{
					// Builds a one-element id array from slot 2 for Inventory.getFirst; if that
					// item is missing, nothing is used and true is still returned.
					final int[] itemIds = new int[intConstants15[1]];
					itemIds[intConstants15[0]] = intConstants15[2];
					final Item item = Inventory.getFirst(itemIds);
					if (isNotNull(item))
					{
						item.interact(stringConstants[intConstants15[0]]);
					}

					return intConstants15[1] != 0;
				}
				else
				{
					Movement.walkTo(regionPoint);
					"".length();

					return intConstants15[1] != 0;
				}
			}
			else
			{
				return intConstants15[0] != 0;
			}
		}
		else
		{
			return intConstants15[0] != 0;
		}
	}

	// Decodes an encrypted string constant
	private static String decryptBlowfish(String encrypted, String key)
	{
		try
		{
			final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			final Cipher cipher = Cipher.getInstance("Blowfish");
			// The mode comes from slot 3, which is 2, Cipher.DECRYPT_MODE; any failure is printed
			// and gives null.
			cipher.init(intConstants15[3], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private static boolean isZero(int value)
	{
		return value == 0;
	}

	private static void initIntConstants()
	{
		intConstants15 = new int[4];
		// This is 0: 0x64 ^ 0x42 and 0x69 ^ 0x4F are both 0x26, so they cancel, and 0 masked with
		// anything stays 0. Slots 1 and 3 hold 1 and 2.
		intConstants15[0] = (0x64 ^ 0x42 ^ (0x69 ^ 0x4F)) & (25 + 205 - 216 + 186 ^ 118 + 186 - 292 + 196 ^ -" ".length());
		intConstants15[1] = " ".length();
		intConstants15[2] = 0x3C4 ^ 0x441;
		intConstants15[3] = "  ".length();
	}

	private static boolean isNotNull(Object value)
	{
		return value != null;
	}

	private static void initStringConstants()
	{
		// A single string, with the array sized by slot 1 and the value stored at slot 0.
		stringConstants = new String[intConstants15[1]];
		stringConstants[intConstants15[0]] = decryptBlowfish("", "");
	}

	private static boolean isNonZero10(int value)
	{
		return value != 0;
	}
}
