/*
 * Fetches buckets from an NPC when the configured compost bin is ready to harvest. appliesTo
 * accepts only a harvestable bin whose produce maps to the configured compost type. applyToObject
 * then advances one step per call and stops once the chosen bucket is in the inventory or no NPC
 * is near.
 */
package app.bravanor.banking;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmerConfig;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(name = "Getting more buckets", priority = 35, blocking = true)
public class GetBucketsTask extends ObjectApplyTask {
	private final NpcWidgetActions depositor;

	/**
	 * Growth stage seen on the last check of a harvestable matching bin, reset to 0 in the other
	 * matching case.
	 */
	private int storedStage;

	@Inject
	public GetBucketsTask(PatchLookup patchLookup, SquireFarmerConfig config, Client client, NpcWidgetActions depositor) {
		super(patchLookup, config, client);
		this.depositor = depositor;
	}

	@Override
	public boolean appliesTo(FarmingPatch patch) {
		PatchState patchState = patch.readState();

		if ((isNull(patchState))) {
			return intConstants[0] != 0;
		}

		CompostType compost = CompostType.forCrop(patchState.getProduce());

		// Reference comparison against config.compostType(); a null mapping never matches.
		if (isNotNull(compost) && (isSameRef(compost, config.compostType()))) {
			if (isSameRef(patchState.getCropState(), BinStage.HARVESTABLE)) {
				storedStage = patchState.getStage();
				return intConstants[1] != 0;
			} else {
				storedStage = intConstants[0];
				return intConstants[0] != 0;
			}
		} else {
			return intConstants[0] != 0;
		}
	}

	@Override
	public boolean applyToObject(TileObject object) {
		int[] bucketIds = new int[intConstants[1]];
		// The bucket id follows the bottomless setting: 22997 when set, 1925 otherwise. Already
		// holding it ends the task with false.
		bucketIds[intConstants[0]] = config.bottomless() ? intConstants[2] : intConstants[3];

		if (isNonZero(Inventory.contains(bucketIds) ? 1 : 0)) {
			return intConstants[0] != 0;
		}

		if (isNull(depositor.getNearestNpc())) {
			return intConstants[0] != 0;
		}

		// With the NPC's interface open, both compost kinds are passed with the largest int as the
		// amount, and then the matching bucket widget is used with that same amount.
		if (isNonZero(depositor.isWidgetVisible() ? 1 : 0)) {
			depositor.interactWithInventoryItem(CompostItem.ULTRA_COMPOST, intConstants[4]);
			depositor.interactWithInventoryItem(CompostItem.SUPER_COMPOST, intConstants[4]);

			depositor.interactWithWidget(
					config.bottomless() ? CompostItem.BOTTOMLESS_BUCKET : CompostItem.EMPTY_BUCKET,
					intConstants[4]);

			return intConstants[1] != 0;
		} else if (isNonZero(Inventory.contains(item -> PatchConstants.compostTypes.contains(item.getId())) ? 1 : 0)) {
			depositor.useMatchingItemsOnNpc();
		} else {
			depositor.talkToNearestNpc();
		}

		return intConstants[1] != 0;
	}

	private static boolean isNotNull(Object o) {
		return o != null;
	}

	private static boolean isSameRef(Object o, Object o1) {
		return o == o1;
	}

	private static boolean isNull(Object o) {
		return o == null;
	}

	private static boolean isNonZero(int v) {
		return v != 0;
	}

	/**
	 * [0] = 20 & 9 = 0, [1] = 66 >>> 6 = 1, and [4] = Integer.MAX_VALUE.
	 */
	private static int[] intConstants;

	static {
		intConstants = new int[5];
		intConstants[0] = (136 ^ 156) & (~(209 ^ 197) & 9);
		intConstants[1] = -~0101 >>> 6;
		intConstants[2] = 22997;
		intConstants[3] = 1925;
		intConstants[4] = -1 >>> 1 & 2147483647;
	}
}
