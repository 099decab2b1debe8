/*
 * Harvests the configured compost bin by using a bucket on it. appliesTo returns true only for a
 * harvestable bin whose produce maps to the configured compost type. applyToObject then picks the
 * bucket by the bottomless setting and uses it on the object.
 */
package app.bravanor.banking;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmerConfig;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(name = "Harvesting the compost bin", priority = 30, blocking = true)
public class HarvestCompostBinTask extends ObjectApplyTask {
	@Inject
	public HarvestCompostBinTask(PatchLookup patchLookup, SquireFarmerConfig config, Client client) {
		super(patchLookup, config, client);
	}

	@Override
	public boolean appliesTo(FarmingPatch patch) {
		PatchState patchState = patch.readState();
		if (isNull(patchState)) {
			return intConstants[0] != 0;
		}
		CompostType compost = CompostType.forCrop(patchState.getProduce());
		// flag is 1 for a harvestable bin and 0 otherwise, and its low bit gives the result.
		if (isNotNull(compost) && isSameRef(compost, config.compostType())) {
			int flag;
			if (isSameRef(patchState.getCropState(), BinStage.HARVESTABLE)) {
				flag = intConstants[1];
			} else {
				flag = intConstants[0];
			}
			return (flag & 1) != 0;
		} else {
			return intConstants[0] != 0;
		}
	}

	@Override
	public boolean applyToObject(TileObject object) {
		Item bucket;
		if (isNonZero(config.bottomless() ? 1 : 0)) {
			// Uses 22997 when bottomless is set and 1925 otherwise; with no such item in the
			// inventory the call returns false without acting.
			bucket = Inventory.getFirst(intConstants[2]);
		} else {
			bucket = Inventory.getFirst(intConstants[3]);
		}

		if (isNull(bucket)) {
			return intConstants[0] != 0;
		}

		bucket.useOn(object);
		return intConstants[1] != 0;
	}

	private static boolean isSameRef(Object o, Object o1) {
		return o == o1;
	}

	private static boolean isNull(Object o) {
		return o == null;
	}

	private static boolean isNotNull(Object o) {
		return o != null;
	}

	private static boolean isNonZero(int v) {
		return v != 0;
	}

	/**
	 * [0] = 80 & ~80 = 0 and [1] = 66 >>> 6 = 1.
	 */
	private static int[] intConstants;

	static {
		intConstants = new int[4];
		intConstants[0] = (77 ^ 29) & ~(234 ^ 186);
		intConstants[1] = -~0101 >>> 6;
		intConstants[2] = 22997;
		intConstants[3] = 1925;
	}
}
