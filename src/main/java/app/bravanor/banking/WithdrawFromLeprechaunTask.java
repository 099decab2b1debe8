/*
 * Works through an exchange with an NPC while the NPC is present. It first passes surplus compost,
 * then a spare held bucket, and then withdraws every missing item reported by
 * patchLookup.getMissingTools(). Each run call performs one stage and returns true while work
 * remains. It returns false when the NPC is absent or nothing is owed or held. When the NPC
 * interface is closed, it opens it by using compost on the NPC or talking to it, but only when
 * walking is allowed.
 */
package app.bravanor.banking;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmerConfig;

import java.util.Iterator;
import java.util.Map;

import net.runelite.api.Client;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDescriptor(name = "Withdrawing from leprechaun", priority = 10, blocking = true)
public class WithdrawFromLeprechaunTask extends PatchTask {

	private final NpcWidgetActions depositor;

	@Inject
	public WithdrawFromLeprechaunTask(PatchLookup patchLookup, SquireFarmerConfig config, Client client, NpcWidgetActions depositor) {
		super(patchLookup, config, client);
		this.depositor = depositor;
	}

	@Override
	public boolean run() {
		if (isZero(depositor.isNpcPresent() ? 1 : 0)) {
			return intConstants[0] != 0;
		}

		Map<CompostItem, Integer> withdrawals = patchLookup.getMissingTools();

		// True when the three listed item ids together count more than 4; exactly 4 counts as not
		// holding compost.
		boolean holdsCompost =
				Inventory.getCount(intConstants[2], intConstants[4], intConstants[6])
						>
						intConstants[7];

		if (isNonZero(withdrawals.isEmpty() ? 1 : 0) && isZero(holdsCompost ? 1 : 0)) {
			return intConstants[0] != 0;
		}

		// If Movement.shouldWalk() is false, the call returns true without acting, so the task
		// tries again on its next run.
		if (isZero(depositor.isWidgetVisible() ? 1 : 0)) {
			if (isZero(Movement.shouldWalk() ? 1 : 0)) {
				return intConstants[3] != 0;
			}

			if (isNonZero(Inventory.contains(item -> PatchConstants.compostTypes.contains(item.getId())) ? 1 : 0)) {
				depositor.useMatchingItemsOnNpc();
			} else {
				depositor.talkToNearestNpc();
			}

			return intConstants[3] != 0;
		}

		if (isNonZero(holdsCompost ? 1 : 0)) {
			depositor.interactWithInventoryItem(CompostItem.ULTRA_COMPOST, intConstants[8]);
			depositor.interactWithInventoryItem(CompostItem.COMPOST, intConstants[8]);
			depositor.interactWithInventoryItem(CompostItem.SUPER_COMPOST, intConstants[8]);

			return intConstants[3] != 0;
		}

		// A held 1925 item is handed over only when no empty bucket is owed; otherwise it stays
		// and the withdrawal loop runs.
		if (isNonZero(Inventory.contains(intConstants[9]) ? 1 : 0) && isZero(
				withdrawals.containsKey(CompostItem.EMPTY_BUCKET) ? 1 : 0)) {
			depositor.interactWithInventoryItem(CompostItem.EMPTY_BUCKET, intConstants[8]);
			return intConstants[3] != 0;
		}

		// Every missing item is requested in a single pass, each with the amount mapped to it.
		Iterator<CompostItem> iterator = withdrawals.keySet().iterator();

		while (isNonZero(iterator.hasNext() ? 1 : 0)) {
			CompostItem item = iterator.next();
			depositor.interactWithWidget(item, withdrawals.get(item));
		}

		return intConstants[3] != 0;
	}

	private static boolean isZero(int v) {
		return v == 0;
	}

	private static boolean isNonZero(int v) {
		return v != 0;
	}

	/**
	 * [0] = 0, [2] = 29675 with the 8192 bit cleared = 21483, [7] = 2334 >> 9 = 4, and [8] =
	 * Integer.MAX_VALUE.
	 */
	private static int[] intConstants;

	static {
		intConstants = new int[10];
		intConstants[0] = ((325 >>> 10) & (25194 >>> 12)) & ~(194 ^ 230);
		intConstants[1] = 3;
		intConstants[2] = ~020000 & 29675;
		intConstants[3] = 1;
		intConstants[4] = 6034;
		intConstants[5] = 2;
		intConstants[6] = 6032;
		intConstants[7] = (-1 >>> 1 & 2334) >> 9;
		intConstants[8] = -1 >>> 1 & 2147483647;
		intConstants[9] = 1925;
	}
}
