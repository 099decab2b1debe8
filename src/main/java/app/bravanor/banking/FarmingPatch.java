/*
 * Describes one farming patch by name, varbit and patch type, reads its current state from that
 * varbit, and finds its nearest game object. A static initializer first fills the index table
 * `constants` and then the label table `_main`. That order is required because `_main`'s size and
 * slots are read from `constants`. `patchNameFilter` and `findNearest` both index into these two
 * tables. `setContext` must be called before `getRegion` or `getKey`, because both read the region
 * id from the context.
 */
package app.bravanor.banking;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.Getter;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Vars;

@Getter
public class FarmingPatch
{
	/**
	 * Accepts non-null strings equal to the labels in `_main` slots 1, 2 or 3 (`constants[0]`,
	 * `[3]` and `[4]` hold 1, 2 and 3). Slot 0 holds the action label used by `findNearest`. A
	 * null input yields false.
	 */
	public static final Predicate<String> patchNameFilter = (str) ->
		str != null && (
			str.equals(FarmingPatch._main[FarmingPatch.constants[0]])
				|| str.equals(FarmingPatch._main[FarmingPatch.constants[3]])
				|| str.equals(FarmingPatch._main[FarmingPatch.constants[4]]));


	/**
	 * Index table filled by `initConstants`. Its values serve as array slots, the label-table
	 * size, the default farmer id and a cipher mode.
	 */
	private static int[] constants;

	private final String name;
	private final int varbitId;
	private final PatchType type;
	/**
	 * Stays null until `setContext` is called, so `getRegion` and `getKey` throw a
	 * NullPointerException before then.
	 */
	private FarmCycle context;
	/**
	 * Defaults to -1 (`constants[2]`). The static initializer has already run before any instance
	 * exists, so `constants` is filled when this line executes.
	 */
	private int farmerId = constants[2];

	private static String[] _main;

	/**
	 * Reads the patch's varbit and maps it to a state of its patch type.
	 */
	public PatchState readState()
	{
		return type.getState(Vars.getBit(varbitId));
	}

	public PatchLocation getRegion()
	{
		// Maps the context's region id to a `PatchLocation`.
		return PatchLocation.fromRegion(context.getRegionId());
	}

	/**
	 * Finds the nearest game object for this patch.
	 */
	public TileObject findNearest(final Client client)
	{

		// compost bins are looked up by name, other patches by action and varbit
		if (type == PatchType.COMPOST || type == PatchType.GIANT_COMPOST)
		{
			// Compost bins are matched by the patch type's name alone.
			return TileObjects.getNearest(type.getName());
		}

		return TileObjects.getNearest(tileObject -> {

			final var patchAction = _main[constants[1]];
			// A match needs both the action and an object definition whose varbit equals this
			// patch's. Objects offering the same action are therefore told apart by varbit.
			return tileObject.hasAction(action -> patchAction.equals(action))
				&& client.getObjectDefinition(tileObject.getId()).getVarbitId() == varbitId;
		});
	}

	private static void initConstants()
	{
		// Must run before `decryptLabels`, which reads `constants[5]` (4) as the size of `_main`.
		constants = new int[6];
		constants[0] = 1;
		constants[1] = 0;
		constants[2] = -1;
		constants[3] = 2;
		constants[4] = 3;
		constants[5] = 4;
	}

	private static void decryptLabels()
	{
		_main = new String[constants[5]];
		_main[constants[1]] = decryptXor("", "");
		_main[constants[0]] = decryptBlowfish("", "");
		_main[constants[3]] = decryptXor("", "");
		_main[constants[4]] = decryptBlowfish("", "");
	}

	private static String decryptXor(String data, String key)
	{
		// Base64-decodes the input and reads the bytes as UTF-8 text before XORing.
		data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		final var buf = new StringBuilder();
		final var key_chars = key.toCharArray();
		var j = constants[1];
		for (final var data_ch : data.toCharArray())
		{
			// Each character is XORed with the key character at `j` modulo the key length, so the
			// key repeats. With a three-character key, characters 0, 1, 2 and 3 use key characters
			// 0, 1, 2 and 0. `j` starts at `constants[1]`, which is 0.
			buf.append((char) (data_ch ^ key_chars[j % key_chars.length]));
			++j;
		}
		return String.valueOf(buf);
	}

	private static String decryptBlowfish(String data, String key)
	{
		try
		{
			// The key string is hashed, and the whole digest is used as the Blowfish key.
			final byte[] digestOfPassword = MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8));
			final SecretKeySpec desKey = new SecretKeySpec(digestOfPassword, "Blowfish");
			final Cipher cipher = Cipher.getInstance("Blowfish");
			// The cipher mode is `constants[3]`, the value 2.
			cipher.init(constants[3], desKey);
			var decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)));
			return new String(decryptedBytes, StandardCharsets.UTF_8);
		}
		catch (final Exception e)
		{
			// Any failure is printed and null is returned, so that label slot holds null.
			e.printStackTrace();
		}
		return null;
	}

	static
	{
		// `initConstants` must run first, because `decryptLabels` sizes and indexes `_main` from
		// `constants`.
		initConstants();
		decryptLabels();
	}

	public FarmingPatch(final String name, final int varbitId, final PatchType type)
	{
		this.name = name;
		this.varbitId = varbitId;
		this.type = type;
	}

	public FarmingPatch(final String name, final int varbitId, final PatchType type, final int farmerId)
	{
		this(name, varbitId, type);
		// Replaces the -1 default set by the field initializer.
		this.farmerId = farmerId;
	}

	public void setContext(FarmCycle context)
	{
		this.context = context;
	}

	@Override
	public String toString()
	{
		return "FarmingPatch(name=" + this.getName() + ", implementation=" + this.getType() + ", region=" + this.getContext() + "";
	}

	public String getKey()
	{
		// Concatenates the region id and varbit as decimal text. For example, region 12851 and
		// varbit 4771 give "128514771".
		return context.getRegionId() + "" + varbitId;
	}

}
