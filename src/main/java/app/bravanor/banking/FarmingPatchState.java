/*
 * Builds an immutable snapshot of one profile's farming patch settings by reading eight config
 * entries through the RuneLite ConfigManager. It then answers per-patch questions by mapping a
 * FarmingPatch's type, and for allotments its name, to the matching stored state. Config keys, the
 * config group and the allotment name markers come from a static string table decoded once at
 * class load. A static int table supplies array indices and hash constants. equals and hashCode
 * cover the same eight fields, so equal snapshots hash alike.
 */
package app.bravanor.banking;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.client.config.ConfigManager;

/**
 * Snapshot of the configured farming patch states: herbs, allotments, flowers,
 * bushes and seaweed.
 */
public final class FarmingPatchState
{
	/**
	 * Shared by every instance and filled only in the static block. Entry 8 is the config group,
	 * entries 9 and 10 are allotment name markers, and the other entries are config keys.
	 */
	private static String[] strings;
	/**
	 * Entries 0 to 10 equal their own index and serve as table indices, entries 11 to 14 are hash
	 * constants, and entry 15 is the string table length.
	 */
	private static int[] ints;

	static
	{
		// initInts must run first, because initStrings sizes its array with ints[15] and writes
		// through ints indices. Reversing these two calls would read a null array.
		initInts();
		initStrings();
	}

	private final boolean active;
	private final HerbPatchState herbPatch;
	private final AllotmentPatchState allotmentPatch;
	private final AllotmentPatchState altAllotmentPatch;
	private final FlowerPatchState flowerPatch;
	private final BushPatchState bushPatch;
	private final SeaweedPatchState seaweedPatch;
	/**
	 * Boxed so that an unset config entry stays null and can be told apart from false, whereas
	 * load collapses an unset active flag to false.
	 */
	private final Boolean cleared;

	public FarmingPatchState(
		boolean active,
		HerbPatchState herbPatch,
		AllotmentPatchState allotmentPatch,
		AllotmentPatchState altAllotmentPatch,
		FlowerPatchState flowerPatch,
		BushPatchState bushPatch,
		SeaweedPatchState seaweedPatch,
		Boolean cleared)
	{
		this.active = active;
		this.herbPatch = herbPatch;
		this.allotmentPatch = allotmentPatch;
		this.altAllotmentPatch = altAllotmentPatch;
		this.flowerPatch = flowerPatch;
		this.bushPatch = bushPatch;
		this.seaweedPatch = seaweedPatch;
		this.cleared = cleared;
	}

	/**
	 * Whether farming patch tracking is enabled for this config profile.
	 */
	public boolean isActive()
	{
		return active;
	}

	/**
	 * State of the herb patch, or {@code null}.
	 */
	public HerbPatchState getHerbPatch()
	{
		return herbPatch;
	}

	/**
	 * State of the primary allotment patch, or {@code null}.
	 */
	public AllotmentPatchState getAllotmentPatch()
	{
		return allotmentPatch;
	}

	/**
	 * State of the secondary allotment patch, or {@code null}.
	 */
	public AllotmentPatchState getAltAllotmentPatch()
	{
		return altAllotmentPatch;
	}

	/**
	 * State of the flower patch, or {@code null}.
	 */
	public FlowerPatchState getFlowerPatch()
	{
		return flowerPatch;
	}

	/**
	 * State of the bush patch, or {@code null}.
	 */
	public BushPatchState getBushPatch()
	{
		return bushPatch;
	}

	/**
	 * State of the seaweed patch, or {@code null}.
	 */
	public SeaweedPatchState getSeaweedPatch()
	{
		return seaweedPatch;
	}

	/**
	 * The configured cleared flag, or {@code null} when unset.
	 */
	public Boolean getCleared()
	{
		return cleared;
	}

	/**
	 * Whether the cleared flag is set and true.
	 */
	public boolean isCleared()
	{
		// A null flag counts as not cleared, and the null check also keeps booleanValue from
		// unboxing null.
		return isNotNull(cleared) && cleared.booleanValue();
	}

	/**
	 * Loads all farming patch configs for the given profile.
	 */
	public static FarmingPatchState load(ConfigManager configManager, PatchLocation location)
	{
		// Every key is prefixed with this lowercased profile name, so different locations read
		// separate entries.
		String profile = location.toString().toLowerCase();

		// Boolean.TRUE.equals turns a missing or false entry into false without unboxing null.
		boolean active = Boolean.TRUE.equals(getConfigValue(configManager, profile, strings[ints[0]], Boolean.class));
		HerbPatchState herbPatch = getConfigValue(configManager, profile, strings[ints[1]], HerbPatchState.class);
		FlowerPatchState flowerPatch = getConfigValue(configManager, profile, strings[ints[2]], FlowerPatchState.class);
		AllotmentPatchState allotmentPatch = getConfigValue(configManager, profile, strings[ints[3]], AllotmentPatchState.class);
		AllotmentPatchState altAllotmentPatch = getConfigValue(configManager, profile, strings[ints[4]], AllotmentPatchState.class);
		BushPatchState bushPatch = getConfigValue(configManager, profile, strings[ints[5]], BushPatchState.class);
		SeaweedPatchState seaweedPatch = getConfigValue(configManager, profile, strings[ints[6]], SeaweedPatchState.class);
		Boolean cleared = getConfigValue(configManager, profile, strings[ints[7]], Boolean.class);

		return new FarmingPatchState(
			active,
			herbPatch,
			allotmentPatch,
			altAllotmentPatch,
			flowerPatch,
			bushPatch,
			seaweedPatch,
			cleared);
	}

	/**
	 * Checks whether a patch is available (active and non-null).
	 */
	public boolean isAvailable(FarmingPatch farmingPatch)
	{
		PatchProvider provider = getPatchFor(farmingPatch);
		// Besides needing stored state, the patch also needs a seed, so an active snapshot whose
		// herb state has no seed reports a herb patch as unavailable.
		return active && isNotNull(provider) && isNotNull(provider.getSeed());
	}

	/**
	 * Checks whether a state is configured for the given farming patch.
	 */
	public boolean hasEmptyPatch(FarmingPatch farmingPatch)
	{
		PatchType patchType = farmingPatch.getType();

		// Allotments choose between the primary and alternate state by checking whether the patch
		// name contains the string entry at index 10.
		if (patchType == PatchType.ALLOTMENT)
		{
			if (farmingPatch.getName().contains(strings[ints[10]]))
			{
				return isNotNull(allotmentPatch);
			}
			return isNotNull(altAllotmentPatch);
		}

		// Every other listed type returns true only when its own state is stored, and any type not
		// listed falls through to false.
		if (patchType == PatchType.HERB && !isNull(herbPatch))
		{
			return true;
		}
		if (patchType == PatchType.FLOWER && !isNull(flowerPatch))
		{
			return true;
		}
		if (patchType == PatchType.BUSH && !isNull(bushPatch))
		{
			return true;
		}
		if (patchType == PatchType.SEAWEED && isNotNull(seaweedPatch))
		{
			return true;
		}

		return false;
	}

	/**
	 * Returns the seed configured for a given patch.
	 */
	public PatchSeed getSeedFor(FarmingPatch farmingPatch)
	{
		// Returns null when the type has no stored state, when an allotment name is null, or when
		// the stored state has no seed.
		return resolveSeed(getPatchFor(farmingPatch));
	}

	// ── Internal accessors ───────────────────────────────────────────────────

	private PatchProvider getPatchFor(FarmingPatch farmingPatch)
	{
		// For allotments, this checks for a null name first and matches against the entry at index
		// 9; hasEmptyPatch does neither.
		switch (farmingPatch.getType())
		{
			case HERB:
				return herbPatch;
			case ALLOTMENT:
				if (isNull(farmingPatch.getName()))
				{
					return null;
				}
				if (farmingPatch.getName().contains(strings[ints[9]]))
				{
					return allotmentPatch;
				}
				return altAllotmentPatch;
			case FLOWER:
				return flowerPatch;
			case BUSH:
				return bushPatch;
			case SEAWEED:
				return seaweedPatch;
			default:
				return null;
		}
	}

	private PatchSeed resolveSeed(PatchProvider patchProvider)
	{
		if (isNull(patchProvider))
		{
			return null;
		}
		return patchProvider.getSeed();
	}

	// ── Object overrides ─────────────────────────────────────────────────────

	/**
	 * Returns a string representation of the farming patch state.
	 */
	@Override
	public String toString()
	{
		// Values are joined with no separators, and null fields print as the text null.
		return "" +
		       isActive() + "" +
		       getHerbPatch() + "" +
		       getAllotmentPatch() + "" +
		       getAltAllotmentPatch() + "" +
		       getFlowerPatch() + "" +
		       getBushPatch() + "" +
		       getSeaweedPatch() + "" +
		       getCleared() + "";
	}

	/**
	 * Compares this farming patch state with another object for equality.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (isSameRef(obj, this))
		{
			return true;
		}
		// ints[1] is 1 and ints[0] is 0, so this returns false for null and for any object that is
		// not a FarmingPatchState, which also guards the cast below.
		if (isZero(obj instanceof FarmingPatchState ? ints[1] : ints[0]))
		{
			return false;
		}
		FarmingPatchState that = (FarmingPatchState) obj;
		// Each flag maps to 1 or 0, so this is a plain boolean comparison.
		if (isNotEqual(isActive() ? ints[1] : ints[0], that.isActive() ? ints[1] : ints[0]))
		{
			return false;
		}

		Boolean cleared = getCleared();
		Boolean otherCleared = that.getCleared();
		// Each field is compared null-safely: two nulls match, a single null fails, and otherwise
		// the field's own equals decides.
		if (isNull(cleared))
		{
			if (isNotNull(otherCleared))
			{
				return false;
			}
		}
		else if (isZero(cleared.equals(otherCleared) ? ints[1] : ints[0]))
		{
			return false;
		}

		HerbPatchState herbPatch = getHerbPatch();
		HerbPatchState thatHerbPatch = that.getHerbPatch();
		if (isNull(herbPatch))
		{
			if (isNotNull(thatHerbPatch))
			{
				return false;
			}
		}
		else if (isZero(herbPatch.equals(thatHerbPatch) ? ints[1] : ints[0]))
		{
			return false;
		}

		AllotmentPatchState allotmentPatch = getAllotmentPatch();
		AllotmentPatchState thatAllotmentPatch = that.getAllotmentPatch();
		if (isNull(allotmentPatch))
		{
			if (isNotNull(thatAllotmentPatch))
			{
				return false;
			}
		}
		else if (isZero(allotmentPatch.equals(thatAllotmentPatch) ? ints[1] : ints[0]))
		{
			return false;
		}

		AllotmentPatchState altAllotmentPatch = getAltAllotmentPatch();
		AllotmentPatchState thatAltAllotmentPatch = that.getAltAllotmentPatch();
		if (isNull(altAllotmentPatch))
		{
			if (isNotNull(thatAltAllotmentPatch))
			{
				return false;
			}
		}
		else if (isZero(altAllotmentPatch.equals(thatAltAllotmentPatch) ? ints[1] : ints[0]))
		{
			return false;
		}

		FlowerPatchState flowerPatch = getFlowerPatch();
		FlowerPatchState thatFlowerPatch = that.getFlowerPatch();
		if (isNull(flowerPatch))
		{
			if (isNotNull(thatFlowerPatch))
			{
				return false;
			}
		}
		else if (isZero(flowerPatch.equals(thatFlowerPatch) ? ints[1] : ints[0]))
		{
			return false;
		}

		BushPatchState bushPatch = getBushPatch();
		BushPatchState thatBushPatch = that.getBushPatch();
		if (isNull(bushPatch))
		{
			if (isNotNull(thatBushPatch))
			{
				return false;
			}
		}
		else if (isZero(bushPatch.equals(thatBushPatch) ? ints[1] : ints[0]))
		{
			return false;
		}

		SeaweedPatchState seaweedPatch = getSeaweedPatch();
		SeaweedPatchState thatSeaweedPatch = that.getSeaweedPatch();
		if (isNull(seaweedPatch))
		{
			if (isNotNull(thatSeaweedPatch))
			{
				return false;
			}
		}
		else if (isZero(seaweedPatch.equals(thatSeaweedPatch) ? ints[1] : ints[0]))
		{
			return false;
		}

		return true;
	}

	/**
	 * Returns the hash code computed from farming patch fields.
	 */
	@Override
	public int hashCode()
	{
		// With prime 59 and a start of 1, an inactive snapshot with all fields null goes
		// 1*59+97=156, then 156*59+43=9247 for the null cleared flag, and so on through the
		// remaining six fields.
		final int prime = ints[11];
		int result = ints[1];
		// Active and inactive snapshots add the distinct values 79 and 97.
		result = result * prime + (isActive() ? ints[12] : ints[13]);

		Boolean cleared = getCleared();
		// Any null field contributes 43, so snapshots that equals accepts, with nulls in the same
		// places, produce the same hash.
		result = result * prime + (isNull(cleared) ? ints[14] : cleared.hashCode());

		HerbPatchState herbPatch = getHerbPatch();
		result = result * prime + (isNull(herbPatch) ? ints[14] : herbPatch.hashCode());

		AllotmentPatchState allotmentPatch = getAllotmentPatch();
		result = result * prime + (isNull(allotmentPatch) ? ints[14] : allotmentPatch.hashCode());

		AllotmentPatchState altAllotmentPatch = getAltAllotmentPatch();
		result = result * prime + (isNull(altAllotmentPatch) ? ints[14] : altAllotmentPatch.hashCode());

		FlowerPatchState flowerPatch = getFlowerPatch();
		result = result * prime + (isNull(flowerPatch) ? ints[14] : flowerPatch.hashCode());

		BushPatchState bushPatch = getBushPatch();
		result = result * prime + (isNull(bushPatch) ? ints[14] : bushPatch.hashCode());

		SeaweedPatchState seaweedPatch = getSeaweedPatch();
		result = result * prime + (isNull(seaweedPatch) ? ints[14] : seaweedPatch.hashCode());

		return result;
	}

	// ── String table ─────────────────────────────────────────────────────────

	private static void initStrings()
	{
		// Sized from ints[15], which is 11, to hold indices 0 through 10. Each entry is decoded
		// once here and is not reassigned afterwards.
		strings = new String[ints[15]];
		strings[ints[0]] = decryptDes("", "");
		strings[ints[1]] = decodeXor("", "");
		strings[ints[2]] = decryptDes("", "");
		strings[ints[3]] = decryptDes("", "");
		strings[ints[4]] = decryptDes("", "");
		strings[ints[5]] = decryptDes("", "");
		strings[ints[6]] = decodeXor("", "");
		strings[ints[7]] = decryptDes("", "");
		strings[ints[8]] = decryptDigestKeyed("", "");
		strings[ints[9]] = decryptDes("", "");
		strings[ints[10]] = decryptDes("", "");
	}

	// Decrypts a Base64 DES payload, keyed by the truncated digest of the key.
	private static String decryptDes(String data, String key)
	{
		// Any exception inside is printed and turned into a null result, so the matching table
		// entry becomes null instead of stopping class loading.
		try
		{
			MessageDigest digest = MessageDigest.getInstance("");
			byte[] hash = digest.digest(key.getBytes(StandardCharsets.UTF_8));
			// Only the first 8 digest bytes are kept, which is the key length DES takes. copyOf
			// would pad a shorter digest with zeros.
			byte[] keyBytes = Arrays.copyOf(hash, ints[8]);
			SecretKeySpec desKey = new SecretKeySpec(keyBytes, "DES");
			Cipher cipher = Cipher.getInstance("DES");
			// Mode value 2 is Cipher.DECRYPT_MODE.
			cipher.init(ints[2], desKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))),
				StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	// Decodes Base64 text and XORs it with the key characters in turn.
	private static String decodeXor(String encoded, String key)
	{
		// Unlike the two cipher helpers, this method catches nothing, so malformed Base64 would
		// make the static initializer fail.
		byte[] decoded = Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8));
		String decodedStr = new String(decoded, StandardCharsets.UTF_8);
		StringBuilder result = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int index = ints[0];
		for (char c : decodedStr.toCharArray())
		{
			// The key repeats by position, so with a three-character key the fifth character uses
			// keyChars[4 % 3], the second key character. XOR works on UTF-16 chars of the decoded
			// text, not on raw bytes.
			result.append((char) (c ^ keyChars[index % keyChars.length]));
			index++;
		}
		return result.toString();
	}

	// Decrypts a Base64 payload, keyed by the full digest of the key.
	private static String decryptDigestKeyed(String data, String key)
	{
		try
		{
			MessageDigest digest = MessageDigest.getInstance("");
			// The whole digest becomes the key, so its length must suit the cipher algorithm named
			// below.
			byte[] keyBytes = digest.digest(key.getBytes(StandardCharsets.UTF_8));
			SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "");
			Cipher cipher = Cipher.getInstance("");
			// Uses the same decrypt mode and null-on-failure handling as decryptDes.
			cipher.init(ints[2], secretKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))),
				StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private static <T> T getConfigValue(ConfigManager configManager, String profile, String key, Class<T> type)
	{
		String keyString = profile + "" + key;
		// The group name comes from table entry 8, and the result is whatever ConfigManager
		// converts to the requested type.
		return configManager.getConfiguration(strings[ints[8]], keyString, type);
	}

	// ── Helpers ──────────────────────────────────────────────────────────────

	private static boolean isNull(Object obj)
	{
		return obj == null;
	}

	private static boolean isNotNull(Object obj)
	{
		return obj != null;
	}

	private static boolean isZero(int n)
	{
		// Used together with the 1-or-0 mapping of booleans from the int table, so isZero(x ?
		// ints[1] : ints[0]) reads as !x.
		return n == 0;
	}

	private static boolean isNotEqual(int a, int b)
	{
		return a != b;
	}

	private static boolean isSameRef(Object a, Object b)
	{
		return a == b;
	}

	// ── Integer constant table ───────────────────────────────────────────────

	private static void initInts()
	{
		ints = new int[16];
		ints[0] = 0;
		ints[1] = 1;
		ints[2] = 2;
		ints[3] = 3;
		ints[4] = 4;
		ints[5] = 5;
		ints[6] = 6;
		ints[7] = 7;
		ints[8] = 8;
		ints[9] = 9;
		ints[10] = 10;
		// The multiplier that hashCode uses at each step.
		ints[11] = 59;
		ints[12] = 79;
		ints[13] = 97;
		ints[14] = 43;
		ints[15] = 11;
	}
}
