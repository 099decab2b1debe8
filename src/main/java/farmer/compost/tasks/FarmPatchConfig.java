/*
 * Holds one farm patch's settings read from the RuneLite ConfigManager and answers, per crop,
 * which stored state applies. load builds an immutable instance by reading eight keys, each the
 * lowercased patch key joined to a name from the static string table, under a group name also
 * taken from that table. selectPatch maps a crop's patch type to one state field, and isDue and
 * getRequiredState build on that choice, while isPatchAvailable repeats the same type tests. The
 * static initializer fills both tables before any other method can run.
 */
package farmer.compost.tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.client.config.ConfigManager;

/**
 * Lombok's Value makes the fields private final and adds getters; it skips generating the
 * constructor, equals, hashCode and toString because this class declares its own.
 */
@lombok.Value
public class FarmPatchConfig {
	boolean enabled;
	HerbState herbState;
	AllotmentState allotmentPrimary;
	AllotmentState allotmentSecondary;
	CompostTreatment flowerState;
	BushState bushState;
	SeaweedState seaweedState;

	/**
	 * Boxed so that a key with no stored value stays null, which is kept apart from false; isReady
	 * treats null as not ready.
	 */
	Boolean ready;

	/**
	 * Filled once by initStrings: indices 0 to 7 name the per-patch keys, 8 is the config group,
	 * and 9 and 10 are texts matched against allotment crop names. An entry whose decoding fails
	 * stays null.
	 */
	private static String[] strings;

	/**
	 * Small ints used as array indices and as flags; return statements compare 1 or 0 against zero
	 * to produce true or false.
	 */
	private static int[] constants;

	// Constants first, since the string table is sized and indexed by them.
	static {
		initConstants();
		initStrings();
	}

	/**
	 * Compares references, which is enough for PatchType because its values appear as switch
	 * labels and so are enum constants.
	 */
	private static boolean isSame(Object first, Object second) {
		return first == second;
	}

	/**
	 * Allotments are split by name: a crop whose name contains strings[10] checks the primary
	 * slot, any other checks the secondary one. Other supported types need only their field set,
	 * and any unlisted type falls through to false.
	 */
	public boolean isPatchAvailable(Crop crop) {
		PatchType patchType = crop.getImplementation();
		if (isSame(patchType, PatchType.ALLOTMENT)) {
			if (isTrue(crop.getName().contains(strings[10]) ? 1 : 0)) {
				return isNotNull(allotmentPrimary);
			} else {
				return isNotNull(allotmentSecondary);
			}
		} else if (isSame(patchType, PatchType.HERB) && !isNull(herbState)
				|| isSame(patchType, PatchType.FLOWER) && !isNull(flowerState)
				|| isSame(patchType, PatchType.BUSH) && !isNull(bushState)
				|| isSame(patchType, PatchType.SEAWEED) && isNotNull(seaweedState)) {
			return constants[1] != 0;

		}
		return constants[0] != 0;
	}

	/**
	 * True only when the config is enabled, a state field exists for the crop, and that state's
	 * getPatchInfo is non-null.
	 */
	public boolean isDue(Crop crop) {
		PatchProvider provider = selectPatch(crop);

		return isTrue(enabled ? 1 : 0) && isNotNull(provider) && isNotNull(provider.getPatchInfo());
	}

	public boolean isReady() {
		return isNotNull(ready) && isTrue(ready.booleanValue() ? 1 : 0);
	}

	/**
	 * Example: a patch key whose toString is "FALADOR" gives the prefix "falador", which every key
	 * read below starts with.
	 */
	public static FarmPatchConfig load(ConfigManager manager, PatchKey patchKey) {
		String prefix = patchKey.toString().toLowerCase();
		// Boolean.TRUE.equals turns a missing or null value into false without unboxing.
		boolean enabled = Boolean.TRUE.equals(getConfigValue(manager, prefix, strings[constants[0]], Boolean.class));
		HerbState herbState = getConfigValue(manager, prefix, strings[constants[1]], HerbState.class);
		CompostTreatment flowerState = getConfigValue(manager, prefix, strings[constants[2]], CompostTreatment.class);
		AllotmentState allotmentPrimary = getConfigValue(manager, prefix, strings[constants[3]], AllotmentState.class);
		AllotmentState allotmentSecondary = getConfigValue(manager, prefix, strings[constants[4]], AllotmentState.class);
		BushState bushState = getConfigValue(manager, prefix, strings[constants[5]], BushState.class);
		SeaweedState seaweedState = getConfigValue(manager, prefix, strings[constants[6]], SeaweedState.class);
		Boolean ready = getConfigValue(manager, prefix, strings[constants[7]], Boolean.class);

		return new FarmPatchConfig(enabled, herbState, allotmentPrimary, allotmentSecondary, flowerState, bushState,
				seaweedState, ready);
	}

	private static boolean isLess(int left, int right) {
		return left < right;
	}

	private static <T> T getConfigValue(ConfigManager manager, String prefix, String name,
			Class<T> type) {
		// The key is the prefix and the name joined with no separator, and the group name is
		// strings[8].
		return manager.getConfiguration(strings[constants[8]], prefix + "" + name, type);
	}

	/**
	 * Hashes the key's UTF-8 bytes and uses the digest as the cipher key, Base64-decodes the
	 * input, and decrypts in mode constants[2], which is 2, Cipher.DECRYPT_MODE. Any exception is
	 * printed and null is returned.
	 */
	private static String decryptWithDigestKey(String encoded, String key) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
					.digest(key.getBytes(StandardCharsets.UTF_8)), "");

			Cipher cipher = Cipher.getInstance("");
			cipher.init(constants[2], keySpec);

			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(
					StandardCharsets.UTF_8))), StandardCharsets.UTF_8);

		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	/**
	 * Base64-decodes the input, then XORs each char with the key's chars in rotation. For example,
	 * with a 3-char key, input index 4 uses keyChars[1]. keyIndex and index both start at 0 and
	 * advance together.
	 */
	private static String decryptXor(String encoded, String key) {
		encoded = new String(
				Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
				StandardCharsets.UTF_8);
		StringBuilder builder = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = constants[0];
		char[] encodedChars = encoded.toCharArray();
		int length = encodedChars.length;
		int index = constants[0];
		while (isLess(index, length)) {
			char current = encodedChars[index];
			builder.append((char) (current ^ keyChars[keyIndex % keyChars.length]));

			keyIndex++;
			index++;
		}

		return String.valueOf(builder);
	}

	/**
	 * Same steps as decryptWithDigestKey but with DES. The digest is cut by Arrays.copyOf to
	 * constants[8], which is 8 bytes, the DES key length.
	 */
	private static String decryptDes(String encoded, String key) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
					.digest(key.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");

			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(constants[2], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(
					StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;

	}

	/**
	 * Returns null when the crop's type has no state field or that field is unset.
	 */
	public BankDepositItem getRequiredState(Crop crop) {
		return resolveState(selectPatch(crop));
	}

	private BankDepositItem resolveState(PatchProvider provider) {
		return isNull(provider) ? null : provider.getPatchInfo();
	}

	/**
	 * For allotments, a null name gives null, a name containing strings[9] picks the primary slot,
	 * and any other name picks the secondary one.
	 */
	private PatchProvider selectPatch(Crop crop) {
		PatchType patchType = crop.getImplementation();
		switch (patchType) {
		case FLOWER:
			return flowerState;
		case HERB:
			return herbState;
		case ALLOTMENT:
			return (isNull(crop.getName())) ? null : (isTrue(crop.getName().contains(strings[9]) ? 1 : 0)) ? allotmentPrimary
					: allotmentSecondary;
		case BUSH:
			return bushState;
		case SEAWEED:
			return seaweedState;
		default:
			return null;
		}
	}

	/**
	 * Entries 0 to 10 hold their own index. Entries 11, 12, 13 and 14 are the hashCode multiplier,
	 * the enabled term, the disabled term and the null term, and entry 15 sizes the string table.
	 */
	private static void initConstants() {
		constants = new int[16];
		constants[0] = 0;
		constants[1] = " ".length();
		constants[2] = "  ".length();
		constants[3] = "   ".length();
		constants[4] = 4;
		constants[5] = 0xD ^ 0x8;
		constants[6] = 6;
		constants[7] = 7;
		// 0x9D ^ 0x97 is 0x0A, 10, and 2 ^ 10 gives 8.
		constants[8] = "  ".length() ^ (0x9D ^ 0x97);
		constants[9] = 9;
		constants[10] = 10;
		constants[11] = 59;
		constants[12] = 79;
		// + and - bind tighter than ^, so this is 165 ^ 196, which is 97.
		constants[13] = 30 + 101 - 115 + 149 ^ 41 + 68 - -61 + 26;
		constants[14] = 43;
		constants[15] = 11;
	}

	/**
	 * Builds all eleven entries, each from one of the three decoders. It must run after
	 * initConstants because both the size and the indices come from the constants table.
	 */
	private static void initStrings() {
		strings = new String[constants[15]];
		strings[constants[0]] = decryptWithDigestKey("", "");
		strings[constants[1]] = decryptXor("", "");
		strings[constants[2]] = decryptWithDigestKey("", "");
		strings[constants[3]] = decryptXor("", "");
		strings[constants[4]] = decryptXor("", "");
		strings[constants[5]] = decryptXor("", "");
		strings[constants[6]] = decryptDes("", "");
		strings[constants[7]] = decryptWithDigestKey("", "");
		strings[constants[8]] = decryptDes("", "");
		strings[constants[9]] = decryptWithDigestKey("", "");
		strings[constants[10]] = decryptDes("", "");

	}

	private static boolean isTrue(int value) {
		return value != 0;
	}

	private static boolean isNull(Object value) {
		return value == null;
	}

	private static boolean isFalse(int value) {
		return value == 0;
	}

	private static boolean isNotNull(Object value) {
		return value != null;
	}

	private static boolean differs(int left, int right) {
		return left != right;
	}

	/**
	 * Joins the values in field order with no separators, so adjacent values run together.
	 */
	@Override
	public String toString() {
		return "" + isEnabled() + "" + getHerbState() + "" +
				getAllotmentPrimary() + "" +
				getAllotmentSecondary() + "" +
				getFlowerState() + "" +
				getBushState() + "" +
				getSeaweedState() + "" +
				getReady() + "";
	}

	/**
	 * Stores each argument as given, with no null checks; load passes the arguments in field
	 * order.
	 */
	public FarmPatchConfig(boolean enabled, HerbState herbState, AllotmentState allotmentPrimary,
			AllotmentState allotmentSecondary, CompostTreatment flowerState, BushState bushState,
			SeaweedState seaweedState, Boolean ready) {
		this.enabled = enabled;
		this.herbState = herbState;
		this.allotmentPrimary = allotmentPrimary;
		this.allotmentSecondary = allotmentSecondary;
		this.flowerState = flowerState;
		this.bushState = bushState;
		this.seaweedState = seaweedState;
		this.ready = ready;
	}

	@Override
	public int hashCode() {
		// Starts at 59 * 1 plus 79 when enabled or 97 when not. Each later field multiplies by 59
		// and adds its hash, or 43 when null. For example, an enabled config with every other
		// field null begins 59 + 79 = 138, then 138 * 59 + 43 = 8185 after ready.
		int result = constants[11] * constants[1] + (isTrue(isEnabled() ? 1 : 0) ? constants[12] : constants[13]);
		Boolean readyValue = getReady();
		result = result * constants[11] + (isNull(readyValue) ? constants[14] : readyValue.hashCode());
		HerbState herbValue = getHerbState();
		result = result * constants[11] + (isNull(herbValue) ? constants[14] : herbValue.hashCode());
		AllotmentState primaryValue = getAllotmentPrimary();
		result = result * constants[11] + (isNull(primaryValue) ? constants[14] : primaryValue.hashCode());
		AllotmentState secondaryValue = getAllotmentSecondary();
		result = result * constants[11] + (isNull(secondaryValue) ? constants[14] : secondaryValue.hashCode());
		CompostTreatment flowerValue = getFlowerState();
		result = result * constants[11] + (isNull(flowerValue) ? constants[14] : flowerValue.hashCode());
		BushState bushValue = getBushState();
		result = result * constants[11] + (isNull(bushValue) ? constants[14] : bushValue.hashCode());
		SeaweedState seaweedValue = getSeaweedState();
		result = result * constants[11] + (isNull(seaweedValue) ? constants[14] : seaweedValue.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object other) {
		if (isSame(other, this)) {
			return constants[1] != 0;
		}
		if (isFalse(other instanceof FarmPatchConfig ? 1 : 0)) {
			return constants[0] != 0;
		}
		FarmPatchConfig that = (FarmPatchConfig) other;
		if (differs(isEnabled() ? 1 : 0, that.isEnabled() ? 1 : 0)) {
			return constants[0] != 0;
		}
		Boolean thisReady = getReady();
		Boolean thatReady = that.getReady();
		if (isNull(thisReady)) {
			if (isNotNull(thatReady)) {
				return constants[0] != 0;
			}
		} else if (isFalse(thisReady.equals(thatReady) ? 1 : 0)) {
			return constants[0] != 0;
		}
		HerbState thisHerb = getHerbState();
		HerbState thatHerb = that.getHerbState();
		if (isNull(thisHerb)) {
			if (isNotNull(thatHerb)) {
				return constants[0] != 0;
			}
		} else if (isFalse(thisHerb.equals(thatHerb) ? 1 : 0)) {
			return constants[0] != 0;
		}
		AllotmentState thisPrimary = getAllotmentPrimary();
		AllotmentState thatPrimary = that.getAllotmentPrimary();
		if (isNull(thisPrimary)) {
			if (isNotNull(thatPrimary)) {
				return constants[0] != 0;
			}
		} else if (isFalse(thisPrimary.equals(thatPrimary) ? 1 : 0)) {
			return constants[0] != 0;
		}
		AllotmentState thisSecondary = getAllotmentSecondary();
		AllotmentState thatSecondary = that.getAllotmentSecondary();
		if (isNull(thisSecondary)) {
			if (isNotNull(thatSecondary)) {
				return constants[0] != 0;
			}
		} else if (isFalse(thisSecondary.equals(thatSecondary) ? 1 : 0)) {
			return constants[0] != 0;
		}
		CompostTreatment thisFlower = getFlowerState();
		CompostTreatment thatFlower = that.getFlowerState();
		if (isNull(thisFlower)) {
			if (isNotNull(thatFlower)) {
				return constants[0] != 0;
			}
		} else if (isFalse(thisFlower.equals(thatFlower) ? 1 : 0)) {
			return constants[0] != 0;
		}
		BushState thisBush = getBushState();
		BushState thatBush = that.getBushState();
		if (isNull(thisBush)) {
			if (isNotNull(thatBush)) {
				return constants[0] != 0;
			}
		} else if (isFalse(thisBush.equals(thatBush) ? 1 : 0)) {
			return constants[0] != 0;
		}
		SeaweedState thisSeaweed = getSeaweedState();
		SeaweedState thatSeaweed = that.getSeaweedState();
		if (isNull(thisSeaweed)) {
			if (isNotNull(thatSeaweed)) {
				return constants[0] != 0;
			}
		} else if (isFalse(thisSeaweed.equals(thatSeaweed) ? 1 : 0)) {
			return constants[0] != 0;
		}
		return constants[1] != 0;
	}
}
