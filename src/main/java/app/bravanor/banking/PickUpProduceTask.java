/*
 * Picks up limpwurt lying on the ground, one item per call, while the inventory has room. It
 * returns early when the inventory is full or when TileItems.getAll finds nothing. Otherwise it
 * interacts with the first item of the list, which need not be the nearest. The action name comes
 * from stringConstants, filled once at class load after the int table it indexes into.
 */
package app.bravanor.banking;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.TileItem;
import net.unethicalite.api.entities.TileItems;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(
	name = "Picking up produce",
	priority = 6,
	blocking = true
)
public class PickUpProduceTask extends PatchTask
{
	private static String[] stringConstants;

	private static int[] intConstants18;

	static
	{
		initIntConstants();
		initStringConstants();
	}

	@Inject
	public PickUpProduceTask(PatchLookup patchLookup, SquireFarmerConfig config, Client client)
	{
		super(patchLookup, config, client);
	}

	@Override
	public boolean run()
	{
		// A full inventory could not take the item, so no ground lookup is made.
		if (isNonZero13(Inventory.isFull() ? intConstants18[1] : intConstants18[0]))
		{
			return intConstants18[0] != 0;
		}
		final int[] itemIds = new int[intConstants18[1]];
		// Only the item id of CropType.LIMPWURT is searched for.
		itemIds[intConstants18[0]] = CropType.LIMPWURT.getItemId();
		final List<TileItem> groundItems = TileItems.getAll(itemIds);
		if (isNonZero13(groundItems.isEmpty() ? intConstants18[1] : intConstants18[0]))
		{
			return intConstants18[0] != 0;
		}
		// This takes the list's first element and leaves any further items for later calls.
		groundItems.get(intConstants18[0]).interact(stringConstants[intConstants18[0]]);
		return intConstants18[1] != 0;
	}

	private static void initIntConstants()
	{
		intConstants18 = new int[4];
		intConstants18[0] = (0x35 ^ 0x06) & ~(0x0 ^ 0x33);
		intConstants18[1] = " ".length();
		intConstants18[2] = 0x40 >>> "   ".length();
		intConstants18[3] = "  ".length();
	}

	private static boolean isNonZero13(int value)
	{
		return value != 0;
	}

	// Decodes an encrypted string constant
	private static String decryptDes(String encrypted, String key)
	{
		try
		{
			// The key is a digest of the key string, cut by Arrays.copyOf to intConstants18[2]
			// bytes to fit a DES key. A shorter digest would be padded with zero bytes.
			final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants18[2]), "DES");
			final Cipher cipher = Cipher.getInstance("DES");
			// The cipher mode also comes from the table, since Cipher.init takes an int mode
			// constant.
			cipher.init(intConstants18[3], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			// Any failure, from the digest lookup through decryption, is printed and turned into a
			// null result rather than thrown.
			e.printStackTrace();
			return null;
		}
	}

	private static void initStringConstants()
	{
		stringConstants = new String[intConstants18[1]];
		stringConstants[intConstants18[0]] = decryptDes("", "");
	}
}
