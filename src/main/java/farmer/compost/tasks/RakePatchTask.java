package farmer.compost.tasks;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.inject.Inject;

import net.runelite.api.Client;

@TaskDescriptor(name = "Raking the current patch", priority = 10)
public class RakePatchTask extends CropTask
{
	private static String[] stringConstants;
	private static int[] intConstants5;

	static {
		initIntConstants5();
		initStringConstants();
	}

	private static void initStringConstants() {
		stringConstants = new String[intConstants5[2]];
		stringConstants[intConstants5[1]] = decodeString("", "");
	}

	private static boolean isLessThan(final int n, final int n2) {
		return n < n2;
	}

	private static String decodeString(String s, final String s2) {
		s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		final StringBuilder sb = new StringBuilder();
		final char[] charArray = s2.toCharArray();
		int i = intConstants5[1];
		for (final char c : s.toCharArray()) {
			sb.append((char)(c ^ charArray[i % charArray.length]));
			"".length();
			++i;
			if (((0x49 ^ 0x58 ^ (0x47 ^ 0)) & (0x61 ^ 0x56 ^ (0x52 ^ 0x33) ^ -" ".length())) > ((0x1e ^ 0x6e ^ (0x7b ^ 0x13)) & (0x5c ^ 0x6e ^ (0x64 ^ 0x4e) ^ -" ".length()))) {
				return null;
			}
		}
		return String.valueOf(sb);
	}

	@Inject
	public RakePatchTask(final PatchLookup patchLookup, final SquireFarmerConfig squireFarmerConfig, final Client client) {
		super(patchLookup, squireFarmerConfig, client, CropType.WEEDS);
	}

	private static void initIntConstants5() {
		(intConstants5 = new int[3])[0] = (0x1C ^ 0x18);
		intConstants5[1] = ((0x7B ^ 0x23 ^ (0x7B ^ 0x26)) & (0x67 ^ 0x59 ^ (0x74 ^ 0x4F) ^ -" ".length()));
		intConstants5[2] = " ".length();
	}

	@Override
	public boolean interactWithTarget(final Crop crop) {
		sleep(intConstants5[0]);
		return this.interactTarget(crop, tileObject -> {
			final String action = RakePatchTask.stringConstants[RakePatchTask.intConstants5[1]];
			tileObject.interact(given -> action.equals(given));
		});
	}
}
