package farmer.compost.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.TileObject;

@TaskDescriptor(name = "Opening the compost bin", priority = 35, blocking = true)
public class OpenCompostBinTask extends BinTreatmentTask
{
	// Action name is kept encrypted and decrypted when the class loads
	private static final String[] ACTIONS = {
		decryptDes("Vt8Ft5YpXK4=", "eLMBR")
	};
	
	@Inject
	public OpenCompostBinTask(
		PatchLookup patchLookup,
		SquireFarmerConfig config,
		Client client
	)
	{
		super(patchLookup, config, client);
	}
	
	@Override
	public boolean shouldSkip(FarmingPatch patch)
	{
		PatchState state = patch.getState();
		CropType cropType = state.getProduce();
		if (state.getCropState() == CropHealth.GROWING && state.getStage() == cropType.getAvailableStages() - 1)
		{
			return true;
		}
		return false;
	}
	
	@Override
	public boolean applyToObject(TileObject object)
	{
		object.interact(ACTIONS[0]);
		return true;
	}

	private static String decryptDes(String data, String key)
	{
		try
		{
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5")
				.digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return new String(cipher.doFinal(Base64.getDecoder()
				.decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
}
