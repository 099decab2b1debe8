/*
 * Loads compost produce into a bin object, as one of several prioritised tasks built on
 * ObjectApplyTask. appliesTo gates it per patch and clears the pending flag while the bin is
 * growing or harvestable. applyToObject then takes one step per call: it uses the object's decoded
 * action when present, otherwise it passes other compost to the NPC helper and uses the produce on
 * the bin. The depositPending field carries state from one call to the next. The action strings
 * are built in static blocks that must run after the integer table they index.
 */
package app.bravanor.banking;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(name = "Filling compost bin", priority = 30, blocking = true)
public class FillCompostBinTask extends ObjectApplyTask {
	private final NpcWidgetActions depositor;
	/**
	 * Set once the inventory is full and holds produce, and kept across calls until the produce
	 * runs out or appliesTo sees a growing or harvestable bin; while false, applyToObject skips
	 * filling and returns false.
	 */
	private boolean depositPending;

	@Override
	public boolean appliesTo(FarmingPatch patch) {
		if (isNull(patch.readState())) {
			// intConstants[0] is 0 and intConstants[1] is 1, so these returns read as false and
			// true.
			return intConstants[0] != 0;
		}
		// A bin that is already growing or harvestable is not filled, and any pending deposit is
		// dropped.
		if (isSameRef(patch.readState().getCropState(), BinStage.GROWING) || isSameRef(patch.readState().getCropState(), BinStage.HARVESTABLE)) {
			depositPending = intConstants[0] != 0;

			return intConstants[0] != 0;
		}

		return intConstants[1] != 0;
	}

	@Override
	public boolean applyToObject(TileObject object) {
		// One-element array holding the action name checked by hasAction; when the object offers
		// it, the other decoded action is sent and the call reports success.
		String[] actions = new String[intConstants[1]];
		actions[intConstants[0]] = stringConstants[intConstants[0]];

		if (isNonZero(object.hasAction(actions) ? 1 : 0)) {
			object.interact(stringConstants[intConstants[1]]);
			return intConstants[1] != 0;
		}

		Item produce = getCompostProduce();

		// Example: a full inventory holding produce turns filling on; once no produce is left,
		// filling stops and the call returns false.
		if (isNonZero(Inventory.isFull() ? 1 : 0) && isNotNull(produce)) {
			depositPending = intConstants[1] != 0;
		} else if (isNull(produce)) {
			depositPending = intConstants[0] != 0;
			return intConstants[0] != 0;
		}

		if (isZero(depositPending ? 1 : 0)) {
			return intConstants[0] != 0;
		} else {
			// Compost items whose id differs from the produce being loaded go to the NPC first,
			// which frees inventory space.
			Item otherProduce = Inventory.getFirst(item ->
					isNonZero(PatchConstants.compostTypes.contains(item.getId()) ? intConstants[1] : intConstants[0]) && notEqualInts(item.getId(), produce.getId()));

			if (isNotNull(otherProduce)) {
				depositor.useItemOnNpc(otherProduce);
				return intConstants[1] != 0;
			} else if (isZero(Players.getLocal().isMoving() ? 1 : 0) && !isNonZero(Players.getLocal().isAnimating() ? 1 : 0)) {
				produce.useOn(object);
				return intConstants[1] != 0;
			} else {
				return intConstants[1] != 0;
			}
		}
	}

	@Inject
	public FillCompostBinTask(PatchLookup patchLookup, SquireFarmerConfig config, Client client, NpcWidgetActions depositor) {
		super(patchLookup, config, client);
		this.depositor = depositor;
	}

	private static boolean isSameRef(Object o, Object o1) {
		return o == o1;
	}

	private static boolean isNonZero(int v) {
		return v != 0;
	}

	private static boolean isNull(Object o) {
		return o == null;
	}

	private static boolean isNotNull(Object o) {
		return o != null;
	}

	private static boolean notEqualInts(int a, int b) {
		return a != b;
	}

	private static boolean isZero(int v) {
		return v == 0;
	}

	/**
	 * Values: [0] = 64 & 9 = 0, [1] = 131111 >>> 17 = 1, and [2] = 2, which is Cipher.DECRYPT_MODE
	 * where cipherDecode uses it.
	 */
	private static int[] intConstants;

	static {
		intConstants = new int[3];
		intConstants[0] = (116 ^ 52) & (~(253 ^ 187) & 9);
		intConstants[1] = (-1 >>> 1 & 131111) >>> 17;
		intConstants[2] = 2;
	}

	// Base64-decodes the text and xors it with the repeated key.
	private static String xorDecode(String s, String k) {
		s = new String(java.util.Base64.getDecoder().decode(s.getBytes(java.nio.charset.StandardCharsets.UTF_8)), java.nio.charset.StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		char[] strArr = s.toCharArray(), keyArr = k.toCharArray();
		// Reads intConstants, so the static block that fills that table must run before any call.
		int j = intConstants[0];
		for (char c : strArr) {
			sb.append((char) (c ^ keyArr[j++ % keyArr.length]));
		}
		return String.valueOf(sb);
	}

	// Decrypts the Base64 text with a key derived from the digest of the given key text.
	private static String cipherDecode(String s, String k) {
		// Any exception from the digest, the cipher setup or the decoding prints a stack trace and
		// yields null instead of propagating.
		try {
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
					.digest(k.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(intConstants[2], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder()
					.decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String[] stringConstants;

	static {
		// Sized 2 by intConstants[2]; slot 0 holds the action checked by hasAction and slot 1
		// holds the action sent when it is present.
		stringConstants = new String[intConstants[2]];
		stringConstants[intConstants[0]] = xorDecode("", "");
		stringConstants[intConstants[1]] = cipherDecode("", "");
	}
}
