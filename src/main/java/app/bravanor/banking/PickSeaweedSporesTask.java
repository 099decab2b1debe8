/*
 * Picks up one kind of ground item when underwater spores are enabled in the config, with the
 * highest int priority and blocking other tasks. It looks up the nearest tile item of the single
 * id held in intConstants. It acts only if that item lies in the region of
 * PatchLocation.FOSSIL_ISLAND_UNDERWATER, and it uses the action name held in stringConstants.
 */
package app.bravanor.banking;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.TileItem;
import net.unethicalite.api.entities.TileItems;

@TaskDescriptor(
	name = "Picking up seaweed spores",
	priority = Integer.MAX_VALUE,
	blocking = true
)
public class PickSeaweedSporesTask extends Task
{
	private final SquireFarmerConfig farmerConfig;

	private static int[] intConstants;

	private static String[] stringConstants;

	static
	{
		// initStringConstants reads intConstants both directly and through decryptXor, so the int
		// table must be filled first.
		initIntConstants();
		initStringConstants();
	}

	@Inject
	public PickSeaweedSporesTask(final SquireFarmerConfig farmerConfig)
	{
		this.farmerConfig = farmerConfig;
	}

	@Override
	public boolean run()
	{
		// The config flag picks one of two table entries, and the task returns at once when that
		// entry is zero, before any ground lookup.
		if (isZero(this.farmerConfig.fossil_island_underwaterSpores() ? intConstants[1] : intConstants[0]))
		{
			return intConstants[0] != 0;
		}
		final int[] itemIds = new int[intConstants[1]];
		itemIds[intConstants[0]] = intConstants[2];
		// This is null when no such item is found.
		final TileItem nearest = TileItems.getNearest(itemIds);
		// An item outside the underwater region is left alone, even when it is the nearest.
		if (isNotNull(nearest) && !isNotEqual(nearest.getWorldLocation().getRegionID(), PatchLocation.FOSSIL_ISLAND_UNDERWATER.getRegionId()))
		{
			nearest.interact(stringConstants[intConstants[0]]);
			return intConstants[1] != 0;
		}
		return intConstants[0] != 0;
	}

	// Decodes a Base64 string XOR-ed with the given key
	private static String decryptXor(String encoded, String key)
	{
		// The Base64 layer is removed first, and the XOR then works on the UTF-8 characters it
		// yields.
		encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		final StringBuilder result = new StringBuilder();
		final char[] keyChars = key.toCharArray();
		int keyIndex = intConstants[0];
		final char[] chars = encoded.toCharArray();
		final int length = chars.length;
		int index = intConstants[0];
		while (isLessThan(index, length))
		{
			final char c = chars[index];
			// The key repeats: with a three-character key, the fourth character is XOR-ed with the
			// first key character again.
			result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
			"".length();
			++keyIndex;
			++index;
			"".length();
			if ((0x44 ^ 0x40) == "  ".length())
			{
				return null;
			}
		}
		return String.valueOf(result);
	}

	private static boolean isLessThan(int n, int n2)
	{
		return n < n2;
	}

	private static boolean isZero(int value)
	{
		return value == 0;
	}

	private static boolean isNotEqual(int first, int second)
	{
		return first != second;
	}

	private static boolean isNotNull(Object value)
	{
		return value != null;
	}

	private static void initIntConstants()
	{
		intConstants = new int[3];
		intConstants[0] = (0x0 ^ 0x4C ^ (0xA3 ^ 0xB5)) & ("  ".length() ^ (0xF2 ^ 0xAA) ^ -" ".length());
		intConstants[1] = " ".length();
		intConstants[2] = ~0xC05 & 0x5FF7;
	}

	private static void initStringConstants()
	{
		stringConstants = new String[intConstants[1]];
		stringConstants[intConstants[0]] = decryptXor("", "");
	}
}
