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
import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(name = "Filling compost bin", priority = 30, blocking = true)
public class FillCompostBinTask extends BinTreatmentTask
{
	// Action names are kept encrypted and decrypted when the class loads
	private static final String[] ACTIONS = {
		decryptBlowfish("SypDYopiBto=", "AyFeQ"),
		decryptDes("yL4G8th++RU=", "dDlPE")
	};

	@Inject
	public FillCompostBinTask(
		PatchLookup patchLookup,
		SquireFarmerConfig config,
		Client client,
		BucketFiller compostBin
	)
	{
		super(patchLookup, config, client);
		this.compostBin = compostBin;
	}
	
	private boolean waitingForItem;
	private final BucketFiller compostBin;
	
	@Override
	public boolean shouldSkip(FarmingPatch patch)
	{
		if (patch.getState().getCropState() != CropHealth.GROWING && patch.getState().getCropState() != CropHealth.HARVESTABLE)
		{
			return true;
		}
		waitingForItem = false;
		return false;
	}
	
	@Override
	public boolean applyToObject(TileObject object)
	{
		if (object.hasAction(ACTIONS[0]))
		{
			object.interact(ACTIONS[1]);
			return true;
		}
		Item compostItem = getCompostItem();
		if (Inventory.isFull() && compostItem != null)
		{
			waitingForItem = true;
		}
		else if (compostItem == null)
		{
			waitingForItem = false;
			return false;
		}
		if (!waitingForItem)
		{
			return false;
		}
		Item inventoryValue = Inventory.getFirst(i -> FarmingPatches.patchIds.contains(i.getId()) && i.getId() != compostItem.getId());
		if (inventoryValue != null)
		{
			compostBin.useItemOnNearestNpc(inventoryValue);
			return true;
		}
		if (!Players.getLocal().isMoving() && !Players.getLocal().isAnimating())
		{
			compostItem.useOn(object);
			return true;
		}
		return true;
	}

	private static String decryptBlowfish(String data, String key)
	{
		try
		{
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5")
				.digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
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
