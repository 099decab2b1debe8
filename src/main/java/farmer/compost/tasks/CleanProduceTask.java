package farmer.compost.tasks;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(name = "Cleaning produce", priority = 21)
public class CleanProduceTask extends PatchTask
{
	private static String[] stringConstants;
	private static int[] intConstants;

	public boolean run() {
		if (isNonZero4(Players.getLocal().isAnimating() ? 1 : 0)) {
			sleep(CleanProduceTask.intConstants[0]);
			return CleanProduceTask.intConstants[1] != 0;
		}
		if (isNull(Inventory.getFirst(item -> {
			final String action = CleanProduceTask.stringConstants[CleanProduceTask.intConstants[0]];
			return item.hasAction(given -> action.equals(given));
		}))) {
			return CleanProduceTask.intConstants[1] != 0;
		}
		interactAll(item -> {
			final String action = CleanProduceTask.stringConstants[CleanProduceTask.intConstants[2]];
			return item.hasAction(given -> action.equals(given));
		});
		"".length();
		return CleanProduceTask.intConstants[2] != 0;
	}

	private static String decryptWithDigestKey(final String s, final String s2) {
		try {
			final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
			final Cipher cipher = Cipher.getInstance("");
			cipher.init(CleanProduceTask.intConstants[0], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	private static String decodeString(String s, final String s2) {
		s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		final StringBuilder sb = new StringBuilder();
		final char[] charArray = s2.toCharArray();
		int i = CleanProduceTask.intConstants[1];
		for (final char c : s.toCharArray()) {
			sb.append((char)(c ^ charArray[i % charArray.length]));
			"".length();
			++i;
			if ("   ".length() != "   ".length()) {
				return null;
			}
		}
		return String.valueOf(sb);
	}

	@Inject
	public CleanProduceTask(final PatchLookup patchLookup, final SquireFarmerConfig squireFarmerConfig, final Client client) {
		super(patchLookup, squireFarmerConfig, client);
	}

	private static void initIntConstants() {
		(CleanProduceTask.intConstants = new int[5])[0] = "  ".length();
		CleanProduceTask.intConstants[1] = ("  ".length() & ~"  ".length());
		CleanProduceTask.intConstants[2] = " ".length();
		CleanProduceTask.intConstants[3] = (177 + 119 - 116 + 3 ^ 0 + 38 - -72 + 81);
		CleanProduceTask.intConstants[4] = "   ".length();
	}

	private static boolean isLessThan(final int n, final int n2) {
		return n < n2;
	}

	private static boolean isNonZero4(final int n) {
		return n != 0;
	}

	private static boolean isNonPositive(final int n) {
		return n <= 0;
	}

	private static void initStringConstants() {
		CleanProduceTask.stringConstants = new String[CleanProduceTask.intConstants[4]];
		CleanProduceTask.stringConstants[CleanProduceTask.intConstants[1]] = decodeString("", "");
		CleanProduceTask.stringConstants[CleanProduceTask.intConstants[2]] = decryptWithDigestKey("", "");
		CleanProduceTask.stringConstants[CleanProduceTask.intConstants[0]] = decryptDes("", "");
	}

	static {
		initIntConstants();
		initStringConstants();
	}

	private static boolean isNull(final Object o) {
		return o == null;
	}

	private static String decryptDes(final String s, final String s2) {
		try {
			final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), CleanProduceTask.intConstants[3]), "DES");
			final Cipher cipher = Cipher.getInstance("DES");
			cipher.init(CleanProduceTask.intConstants[0], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public static boolean interactAll(final Predicate<Item> predicate) {
		int n = CleanProduceTask.intConstants[3];
		final Iterator<Item> iterator = Inventory.getAll((Predicate<Item>)predicate).iterator();
		while (isNonZero4(iterator.hasNext() ? 1 : 0)) {
			iterator.next().interact(CleanProduceTask.stringConstants[CleanProduceTask.intConstants[1]]);
			if (isNonPositive(n--)) {
				return CleanProduceTask.intConstants[2] != 0;
			}
			"".length();
			if ("   ".length() >= (9 ^ 0x7c ^ (0x68 ^ 0x19))) {
				return ((0x56 ^ 0x59 ^ (0x9D ^ 0xA6)) & (123 + 108 - 128 + 55 ^ 136 + 42 - 82 + 74 ^ -" ".length()) & " ".length()) != 0x0;
			}
		}
		int n2;
		if (isLessThan(n, CleanProduceTask.intConstants[3])) {
			n2 = CleanProduceTask.intConstants[2];
			"".length();
			if (((0x76 ^ 0x5F) & ~(0x4E ^ 0x67)) != 0x0) {
				return ((0x14 ^ 0x24) & ~(0x67 ^ 0x57) & " ".length()) != 0x0;
			}
		}
		else {
			n2 = CleanProduceTask.intConstants[1];
		}
		return (n2 & " ".length()) != 0x0;
	}
}
