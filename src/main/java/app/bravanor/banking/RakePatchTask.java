/*
 * Rakes patches whose crop is WEEDS, since CropTask is given CropType.WEEDS, at priority 10 and
 * without blocking. Each execute pauses for intConstants14[0] and then interacts with the patch
 * through the tile action whose name equals the one in stringConstants.
 */
package app.bravanor.banking;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;

@TaskDescriptor(
	name = "Raking the current patch",
	priority = 10
)
public class RakePatchTask extends CropTask
{
	private static String[] stringConstants;

	private static int[] intConstants14;

	static
	{
		// The string table is decrypted with a key length and a cipher mode read from
		// intConstants14, so that table must exist first.
		initIntConstants();
		initStringConstants();
	}

	@Override
	public boolean execute(FarmingPatch patch)
	{
		sleep(intConstants14[0]);
		// The filter accepts only that one action name, so no other action on the tile is chosen.
		return interactWith(patch, tile -> tile.interact(action -> stringConstants[intConstants14[1]].equals(action)));
	}

	// Decodes an encrypted string constant
	private static String decryptDes(String encrypted, String key)
	{
		try
		{
			// The digest is trimmed by Arrays.copyOf to intConstants14[3] bytes to form the DES
			// key.
			final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants14[3]), "DES");
			final Cipher cipher = Cipher.getInstance("DES");
			cipher.init(intConstants14[4], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private static void initIntConstants()
	{
		intConstants14 = new int[5];
		intConstants14[0] = "    ".length();
		intConstants14[1] = (0x39 ^ 0x2F) & ~(0x3A ^ 0x24);
		intConstants14[2] = " ".length();
		intConstants14[3] = 0x5 ^ 0xD;
		intConstants14[4] = "  ".length();
	}

	private static void initStringConstants()
	{
		stringConstants = new String[intConstants14[2]];
		stringConstants[intConstants14[1]] = decryptDes("", "");
	}

	@Inject
	public RakePatchTask(PatchLookup patchLookup, SquireFarmerConfig config, Client client)
	{
		super(patchLookup, config, client, CropType.WEEDS);
	}
}
