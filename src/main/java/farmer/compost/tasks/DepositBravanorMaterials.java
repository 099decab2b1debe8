/*
 * Blocking task that moves bravanor materials and some looked-up item names from the inventory
 * into the bank. run() declines when birdhouses are disabled, when a current bravanor is being
 * worked in BIRD_HOUSE state, when the bank is closed outside BIRD_HOUSE state, or when neither
 * the looked-up names nor any BravanorMaterial item are in the inventory. With the bank open, it
 * deposits at most one group per call, checking materials first and then three named items in
 * order. With the bank closed, it tries to open the bank, and if that fails it walks toward the
 * nearest common bank. Item names come from the strings table built in the static block.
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
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.pathfinder.model.BankLocation;

@TaskDescriptor(priority = 1001, blocking = true, name = "Depositing bravanor materials")
public class DepositBravanorMaterials
        extends Task
{
	/**
	 * Index table read by run() and by initStrings. It must be filled before initStrings runs,
	 * which is why the static block calls initConstants first.
	 */
	private static int[] constants;
	/**
	 * Sized by constants[10]; run() reads its entries as item names for inventory checks and
	 * deposits.
	 */
	private static String[] strings;
	private final SquireFarmer farmer;
	private final PlayerState farmerState;
	private final SquireFarmerConfig config;

	static {
		initConstants();
		initStrings();
	}

	public boolean run() {
		if (isZero(config.birdhouses_enabled() ? 1 : 0)) {
			return constants[0] != 0;
		}
		if (isSame(farmer.getState(), ObjectType.BIRD_HOUSE) && isNotNull(farmerState.getCurrentBravanor())) {
			return constants[0] != 0;
		}
		if (isZero(Bank.isOpen() ? 1 : 0) && isNotSame(farmer.getState(), ObjectType.BIRD_HOUSE)) {
			return constants[0] != 0;
		}
		// hasMaterials is 1 when any inventory item's id equals the item id of some
		// BravanorMaterial value, else 0. This check is by id, while the requiredNames check below
		// is by name.
		int hasMaterials = Inventory.contains(item -> Stream.of(BravanorMaterial.values()).anyMatch(material -> {
			int matches;
			if (isEqual(material.getItemId(), item.getId())) {
				matches = constants[2];
				"".length();
				if (((0x21 ^ 3) & ~(0x17 ^ 0x35)) != 0) {
					return ((0x7d ^ 0x59) & ~(0xf ^ 0x2b) & 1) != 0;
				}
			} else {
				matches = constants[0];
			}
			return (matches & 1) != 0;
		})) ? 1 : 0;
		// Three looked-up names; the task declines only when this name check and hasMaterials both
		// come back false.
		String[] requiredNames = new String[constants[1]];
		requiredNames[constants[0]] = strings[constants[0]];
		requiredNames[constants[2]] = strings[constants[2]];
		requiredNames[constants[3]] = strings[constants[3]];
		if (isZero(Inventory.contains(requiredNames) ? 1 : 0) && isZero(hasMaterials)) {
			return constants[0] != 0;
		}
		// With the bank open, each branch deposits one group and returns, so any remaining groups
		// are handled on later calls of run().
		if (isNonZero(Bank.isOpen() ? 1 : 0)) {
			// Materials are deposited before any named item. depositAll uses the same id
			// predicate, so only material items are moved by it.
			if (isNonZero(Inventory.contains(item -> Stream.of(BravanorMaterial.values()).anyMatch(material -> {
				int matches;
				if (isEqual(material.getItemId(), item.getId())) {
					matches = constants[2];
					"".length();
					if (null != null) {
						return ((0x9b ^ 0xb1) & ~(0x35 ^ 0x1f) & 1) != 0;
					}
				} else {
					matches = constants[0];
				}
				return (matches & 1) != 0;
			})) ? 1 : 0)) {
				Bank.depositAll(item -> Stream.of(BravanorMaterial.values()).anyMatch(material -> {
					int matches;
					if (isEqual(material.getItemId(), item.getId())) {
						matches = constants[2];
						"".length();
						if (((0x81 ^ 0xbb) & ~(0xa9 ^ 0x93)) > "  ".length()) {
							return ((0xc0 ^ 0xc4) & ~(0x15 ^ 0x11) & 1) != 0;
						}
					} else {
						matches = constants[0];
					}
					return (matches & 1) != 0;
				}));
				return constants[2] != 0;
			}
			// Each single-name probe deposits by a different strings entry than the one it checks.
			// The third probe deposits two names in one call.
			String[] firstItem = new String[constants[2]];
			firstItem[constants[0]] = strings[constants[1]];
			if (isNonZero(Inventory.contains(firstItem) ? 1 : 0)) {
				String[] depositNames = new String[constants[2]];
				depositNames[constants[0]] = strings[constants[4]];
				Bank.depositAll(depositNames);
				return constants[2] != 0;
			}
			String[] secondItem = new String[constants[2]];
			secondItem[constants[0]] = strings[constants[5]];
			if (isNonZero(Inventory.contains(secondItem) ? 1 : 0)) {
				String[] depositNames = new String[constants[2]];
				depositNames[constants[0]] = strings[constants[6]];
				Bank.depositAll(depositNames);
				return constants[2] != 0;
			}
			String[] thirdItem = new String[constants[2]];
			thirdItem[constants[0]] = strings[constants[7]];
			if (isNonZero(Inventory.contains(thirdItem) ? 1 : 0)) {
				String[] depositNames = new String[constants[3]];
				depositNames[constants[0]] = strings[constants[8]];
				depositNames[constants[2]] = strings[constants[9]];
				Bank.depositAll(depositNames);
				return constants[2] != 0;
			}
			// The bank is open but nothing matched, so this returns the same value as the
			// declining gates.
			return constants[0] != 0;
		}
		// Bank closed: a successful Bank.open() ends this call. Otherwise the walk toward the
		// nearest common bank starts, and both paths return constants[2] != 0.
		if (isNonZero(Bank.open() ? 1 : 0)) {
			return constants[2] != 0;
		}
		Movement.walkTo(BankLocation.getNearestCommon());
		"".length();
		return constants[2] != 0;
	}

	@Inject
	public DepositBravanorMaterials(SquireFarmer farmer, SquireFarmerConfig config, PlayerState farmerState) {
		this.farmer = farmer;
		this.config = config;
		this.farmerState = farmerState;
	}

	private static boolean isNotSame(Object o, Object o2) {
		return o != o2;
	}

	// Index constants used throughout the class
	private static void initConstants() {
		// Besides indexing strings, constants[8] is the key length passed to Arrays.copyOf in
		// decryptDes, and constants[3] is the mode given to Cipher.init by both cipher helpers.
		constants = new int[11];
		constants[0] = (0xf5 ^ 0xbd ^ (0xc1 ^ 0xc7)) & (58 + 104 - 55 + 29 ^ 135 + 57 - 47 + 53 ^ -" ".length());
		constants[1] = "   ".length();
		constants[2] = " ".length();
		constants[3] = "  ".length();
		constants[4] = 0xd ^ 9;
		constants[5] = 0x6a ^ 0x6f;
		constants[6] = 0x6e ^ 0x68;
		constants[7] = 0x68 ^ 0x6f;
		constants[8] = 111 + 75 - 135 + 94 ^ 5 + 74 - 1 + 75;
		constants[9] = 5 ^ 0x4d ^ (0x52 ^ 0x13);
		constants[10] = 0x9b ^ 0x91;
	}

	private static boolean isZero(int n) {
		return n == 0;
	}

	private static boolean isNonZero(int n) {
		return n != 0;
	}

	// Decodes a DES-encrypted string whose key is derived from a digest of the given key
	private static String decryptDes(final String data, final String key) {
		try {
			// Arrays.copyOf cuts the digest, or pads it with zero bytes, to constants[8] bytes
			// before it becomes the DES key.
			final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
					.digest(key.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
			final Cipher cipher = Cipher.getInstance("DES");
			cipher.init(constants[3], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Any failure is printed and yields null, so the strings entry filled from this call
			// becomes null.
			e.printStackTrace();
			return null;
		}
	}

	// Decodes an encrypted string whose key is a digest of the given key
	private static String decryptCipher(final String data, final String key) {
		try {
			// Unlike decryptDes, the whole digest is used as the key with no length cut.
			final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
					.digest(key.getBytes(StandardCharsets.UTF_8)), "");
			final Cipher cipher = Cipher.getInstance("");
			cipher.init(constants[3], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static boolean isLess(final int n, final int n2) {
		return n < n2;
	}

	private static boolean isEqual(final int n, final int n2) {
		return n == n2;
	}

	private static boolean isSame(final Object o, final Object o2) {
		return o == o2;
	}

	private static boolean isNotNull(final Object o) {
		return o != null;
	}

	private static void initStrings() {
		// Entries come from three different decoders, and each slot is chosen by a constants index
		// rather than by its array position.
		strings = new String[constants[10]];
		strings[constants[0]] = decryptDes("", "");
		strings[constants[2]] = decryptXor("", "");
		strings[constants[3]] = decryptXor("", "");
		strings[constants[1]] = decryptCipher("", "");
		strings[constants[4]] = decryptDes("", "");
		strings[constants[5]] = decryptCipher("", "");
		strings[constants[6]] = decryptXor("", "");
		strings[constants[7]] = decryptXor("", "");
		strings[constants[8]] = decryptXor("", "");
		strings[constants[9]] = decryptXor("", "");
	}

	// Decodes a Base64 string XOR-ed with the characters of the key
	private static String decryptXor(String data, final String key) {
		// The XOR works on the characters of the Base64-decoded text, not on the raw input.
		data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		final StringBuilder result = new StringBuilder();
		final char[] keyChars = key.toCharArray();
		int keyIndex = constants[0];
		final char[] dataChars = data.toCharArray();
		int length = dataChars.length;
		int i = constants[0];
		while (isLess(i, length)) {
			final char c = dataChars[i];
			// The key index wraps by modulo over the key length, so the key repeats. For example,
			// five data characters with a two-character key use key characters 0, 1, 0, 1, 0.
			result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
			"".length();
			keyIndex++;
			i++;
			"".length();
			if (((0x6f ^ 0xd) & ~(7 ^ 0x65)) < 0) {
				return null;
			}
		}
		return String.valueOf(result);
	}
}
