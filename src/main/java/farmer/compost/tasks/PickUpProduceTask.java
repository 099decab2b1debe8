package farmer.compost.tasks;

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

@TaskDescriptor(name = "Picking up produce", priority = 6, blocking = true)
public class PickUpProduceTask extends PatchTask
{
	private static String[] stringConstants;
	private static int[] intConstants;

	public boolean run() {
		if (isNonZero6(Inventory.isFull() ? 1 : 0)) {
			return PickUpProduceTask.intConstants[0] != 0;
		}
		final List<TileItem> all = TileItems.getAll(CropType.LIMPWURT.getItemId());
		if (isNonZero6(all.isEmpty() ? 1 : 0)) {
			return PickUpProduceTask.intConstants[0] != 0;
		}
		all.get(PickUpProduceTask.intConstants[0]).interact(PickUpProduceTask.stringConstants[PickUpProduceTask.intConstants[0]]);
		return PickUpProduceTask.intConstants[1] != 0;
	}

	private static String decryptDes(final String s, final String s2) {
		try {
			final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), PickUpProduceTask.intConstants[2]), "DES");
			final Cipher cipher = Cipher.getInstance("DES");
			cipher.init(PickUpProduceTask.intConstants[3], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	@Inject
	public PickUpProduceTask(final PatchLookup patchLookup, final SquireFarmerConfig squireFarmerConfig, final Client client) {
		super(patchLookup, squireFarmerConfig, client);
	}

	static {
		initIntConstants();
		initStringConstants();
	}

	private static void initStringConstants() {
		PickUpProduceTask.stringConstants = new String[PickUpProduceTask.intConstants[1]];
		PickUpProduceTask.stringConstants[PickUpProduceTask.intConstants[0]] = decryptDes("", "");
	}

	private static void initIntConstants() {
		(PickUpProduceTask.intConstants = new int[4])[0] = (0xE4 ^ 0xA1) & ~(0x7D ^ 0x38);
		PickUpProduceTask.intConstants[1] = " ".length();
		PickUpProduceTask.intConstants[2] = (0x69 ^ 0x61);
		PickUpProduceTask.intConstants[3] = "  ".length();
	}

	private static boolean isNonZero6(final int n) {
		return n != 0;
	}
}
