package farmer.compost.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDescriptor(name = "Moving to next region", priority = 25, blocking = true)
public class MoveToRegionTask extends PatchTask
{
	private static String[] stringConstants;
	private static int[] intConstants;

	public boolean run() {
		final Player localPlayer = Players.getLocal();
		if (isNotNull(localPlayer) && !isNonZero3(localPlayer.isAnimating() ? 1 : 0)) {
			final WorldPoint targetPoint = CompostCounts.getTargetPoint();
			final WorldPoint worldLocation = localPlayer.getWorldLocation();
			if (isNotNull(targetPoint) && !isNonZero3(CompostCounts.isAtTarget(worldLocation) ? 1 : 0)) {
				if (isZero(Movement.shouldWalk() ? 1 : 0)) {
					final Item first = Inventory.getFirst(MoveToRegionTask.intConstants[2]);
					if (isNotNull(first)) {
						first.interact(MoveToRegionTask.stringConstants[MoveToRegionTask.intConstants[0]]);
					}
					return MoveToRegionTask.intConstants[1] != 0;
				}
				Movement.walkTo(targetPoint);
				"".length();
				return MoveToRegionTask.intConstants[1] != 0;
			}
			else {
				return MoveToRegionTask.intConstants[0] != 0;
			}
		}
		return MoveToRegionTask.intConstants[0] != 0;
	}

	private static boolean isNotNull(final Object o) {
		return o != null;
	}

	private static void initIntConstants() {
		(intConstants = new int[3])[0] = (0x1D ^ 0x1A) & ~(0xC1 ^ 0xC6);
		intConstants[1] = " ".length();
		intConstants[2] = (-(~0xD70 & 0x5D7B) & (~0x70 & 0x57FF));
	}

	private static boolean isLessThan(final int n, final int n2) {
		return n < n2;
	}

	private static String decodeString(String s, final String s2) {
		s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		final StringBuilder sb = new StringBuilder();
		final char[] charArray = s2.toCharArray();
		int i = MoveToRegionTask.intConstants[0];
		for (final char c : s.toCharArray()) {
			sb.append((char)(c ^ charArray[i % charArray.length]));
			"".length();
			++i;
			if ("  ".length() < "  ".length()) {
				return null;
			}
		}
		return String.valueOf(sb);
	}

	private static void initStringConstants() {
		MoveToRegionTask.stringConstants = new String[MoveToRegionTask.intConstants[1]];
		MoveToRegionTask.stringConstants[MoveToRegionTask.intConstants[0]] = decodeString("", "");
	}

	@Inject
	public MoveToRegionTask(final PatchLookup patchLookup, final SquireFarmerConfig squireFarmerConfig, final Client client) {
		super(patchLookup, squireFarmerConfig, client);
	}

	static {
		initIntConstants();
		initStringConstants();
	}

	private static boolean isZero(final int n) {
		return n == 0;
	}

	private static boolean isNonZero3(final int n) {
		return n != 0;
	}
}
