/*
 * Opens a compost bin at the end of its growth. appliesTo matches a growing bin whose stage equals
 * the crop's growth-stage count minus one. applyToObject sends the single decoded action string to
 * the object and reports success.
 */
package app.bravanor.banking;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmerConfig;

import net.runelite.api.Client;
import net.runelite.api.TileObject;

@TaskDescriptor(name = "Opening the compost bin", priority = 35, blocking = true)
public class OpenCompostBinTask extends ObjectApplyTask {
	@Inject
	public OpenCompostBinTask(PatchLookup patchLookup, SquireFarmerConfig config, Client client) {
		super(patchLookup, config, client);
	}

	@Override
	public boolean appliesTo(FarmingPatch patch) {
		PatchState patchState = patch.readState();
		if (patchState == null) {
			return intConstants[1] != 0;
		}
		CropType cropType = patchState.getProduce();

		int flag;

		// Example: a crop with 3 growth stages matches only at stage 2; other stages or states
		// give flag 0 and false.
		if (isSameRef(patchState.getCropState(), BinStage.GROWING) && intEquals(patchState.getStage(), cropType.getGrowthStages() - intConstants[0])) {
			flag = intConstants[0];
		} else {
			flag = intConstants[1];
		}

		return (flag & 1) != 0;
	}

	@Override
	public boolean applyToObject(TileObject object) {
		// stringConstants[0] is filled by the static block placed after intConstants, which
		// xorDecode also reads for its start index.
		object.interact(stringConstants[intConstants[1]]);

		return intConstants[0] != 0;
	}

	private static boolean isSameRef(Object o, Object o1) {
		return o == o1;
	}

	private static boolean intEquals(int a, int b) {
		return a == b;
	}

	/**
	 * [0] = 1 and [1] = 0; they serve both as boolean results and as array indexes.
	 */
	private static int[] intConstants;

	static {
		intConstants = new int[2];
		intConstants[0] = 1;
		intConstants[1] = 0;
	}

	// Base64-decodes the text and xors it with the repeated key.
	private static String xorDecode(String s, String k) {
		s = new String(java.util.Base64.getDecoder().decode(s.getBytes(java.nio.charset.StandardCharsets.UTF_8)), java.nio.charset.StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		char[] strArr = s.toCharArray(), keyArr = k.toCharArray();
		int j = intConstants[1];
		for (char c : strArr) {
			sb.append((char) (c ^ keyArr[j++ % keyArr.length]));
		}
		return String.valueOf(sb);
	}

	private static String[] stringConstants;

	static {
		// The array length is 1, so index 0 is the only valid slot.
		stringConstants = new String[intConstants[0]];
		stringConstants[intConstants[1]] = xorDecode("", "");
	}
}
