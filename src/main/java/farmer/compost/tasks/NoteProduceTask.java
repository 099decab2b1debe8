package farmer.compost.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmerConfig;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(name = "Noting produce", priority = 20, blocking = true)
public class NoteProduceTask extends PatchTask
{
	private static int[] intConstants;
	private boolean pendingNote;
	private final BucketFiller patchState;

	public boolean run() {
		final WorldPoint targetPoint = CompostCounts.getTargetPoint();
		if (isZero(Inventory.contains(item -> FarmingPatches.patchIds.contains(item.getId())) ? 1 : 0)) {
			this.pendingNote = NoteProduceTask.intConstants[0] != 0;
			"".length();
			if (-" ".length() > 0) {
				return ((180 + 159 - 290 + 137 ^ 51 + 88 - 46 + 38) & (251 + 237 - 318 + 85 ^ 116 + 181 - 144 + 45 ^ -" ".length()) & " ".length()) != 0x0;
			}
		}
		else if (!isZero(Inventory.isFull() ? 1 : 0) || !isNotNull(targetPoint) || isZero(targetPoint.isInScene(this.client) ? 1 : 0)) {
			this.pendingNote = (NoteProduceTask.intConstants[1] != 0);
		}
		if (isZero(this.patchState.isNpcNearby() ? 1 : 0)) {
			return NoteProduceTask.intConstants[0] != 0;
		}
		int n;
		if (isNonZero5(this.pendingNote ? 1 : 0) && isNonZero5(this.patchState.useFillItemsOnNearbyNpc() ? 1 : 0)) {
			n = NoteProduceTask.intConstants[1];
			"".length();
			if ((0x91 ^ 0x94) <= 0) {
				return ((0x6A ^ 0x4D) & ~(0x16 ^ 0x31) & " ".length()) != 0x0;
			}
		}
		else {
			n = NoteProduceTask.intConstants[0];
		}
		return (n & " ".length()) != 0x0;
	}

	private static void initIntConstants() {
		(NoteProduceTask.intConstants = new int[2])[0] = ((55 + 44 - 78 + 122 ^ 86 + 43 - 111 + 111) & (116 + 155 - 262 + 148 ^ 27 + 85 - -34 + 1 ^ -" ".length()));
		NoteProduceTask.intConstants[1] = " ".length();
	}

	@Inject
	public NoteProduceTask(final PatchLookup patchLookup, final SquireFarmerConfig squireFarmerConfig, final Client client, final BucketFiller patchState) {
		super(patchLookup, squireFarmerConfig, client);
		this.patchState = patchState;
	}

	private static boolean isNotNull(final Object o) {
		return o != null;
	}

	static {
		initIntConstants();
	}

	private static boolean isZero(final int n) {
		return n == 0;
	}

	private static boolean isNonZero5(final int n) {
		return n != 0;
	}
}
