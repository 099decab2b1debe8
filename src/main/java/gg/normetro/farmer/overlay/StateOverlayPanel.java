/*
 * Draws a low-priority top-left overlay with a title and four label/value lines: current task,
 * farmer stage, active region and current patch. The labels come from the static table `_main`,
 * and the slots and sizes come from the index table `_main2`. At class load, `decrypt` fills
 * `_main2` and then `decr` fills `_main`. Each `render` call sets the border, adds the components
 * and hands off to `OverlayPanel.render`.
 */
package gg.normetro.farmer.overlay;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskManager;
import gg.normetro.farmer.SquireFarmer;
import gg.normetro.farmer.SquireFarmerConfig;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.client.ui.ColorScheme;
import net.runelite.client.ui.overlay.OverlayPanel;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;
import net.runelite.client.ui.overlay.components.LineComponent;
import net.runelite.client.ui.overlay.components.TitleComponent;

import app.bravanor.banking.HarvestHandler;
import app.bravanor.banking.PatchLookup;

public class StateOverlayPanel extends OverlayPanel
{
	private final HarvestHandler harvestHandler;
	private final SquireFarmer farmer;

	private final SquireFarmerConfig config;
	private final PatchLookup farmingState;
	private final TaskManager taskManager;

	private static String[] _main;

	private static int[] _main2;

	@Inject
	public StateOverlayPanel(PatchLookup farmingState, HarvestHandler harvestHandler, SquireFarmerConfig config, SquireFarmer farmer)
	{

		this.farmingState = farmingState;
		this.harvestHandler = harvestHandler;
		this.config = config;
		this.farmer = farmer;
		// The task manager is fetched once here, so `render` keeps using that same reference.
		this.taskManager = farmer.getManager();

		setPosition(OverlayPosition.TOP_LEFT);
		setPriority(OverlayPriority.LOW);
	}

	@Override
	public Dimension render(Graphics2D graphics)
	{
		// Sets a 10-pixel border on all four sides (`_main2[0]`).
		panelComponent.setBorder(new Rectangle(_main2[0], _main2[0], _main2[0], _main2[0]));

		final var title = _main[_main2[1]];

		panelComponent.getChildren().add(TitleComponent.builder()
			.color(ColorScheme.BRAND_ORANGE)
			.text(title)
			.build());

		panelComponent.getChildren().add(LineComponent.builder()
			.left(_main[_main2[2]])
			.right(String.valueOf(taskManager.getCurrentTask()))
			.build());

		panelComponent.getChildren().add(LineComponent.builder()
			.left(_main[_main2[3]])
			.right(String.valueOf(farmer.getCurrentStage()))
			.build());

		panelComponent.getChildren().add(LineComponent.builder()
			.left(_main[_main2[4]])
			.right(String.valueOf(farmingState.getActiveRegion()))
			.build());

		panelComponent.getChildren().add(LineComponent.builder()
			.left(_main[_main2[5]])
			.right(String.valueOf(farmingState.getCurrentPatch()))
			.build());

		return super.render(graphics);
	}

	private static void decrypt()
	{
		// Slot 6 (5) sizes `_main`. Slot 7 (8) is the DES key length in bytes.
		_main2 = new int[8];
		_main2[0] = 10;
		_main2[1] = 0;
		_main2[2] = 1;
		_main2[3] = 2;
		_main2[4] = 3;
		_main2[5] = 4;
		_main2[6] = 5;
		_main2[7] = 8;
	}

	private static String decryptDes(String encryptedText, String key)
	{

		try
		{
			final byte[] digestOfPassword = MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8));

			// The digest is cut to its first 8 bytes to fit DES.
			final var desKey = Arrays.copyOf(digestOfPassword, _main2[7]);

			final SecretKeySpec keySpec = new SecretKeySpec(desKey, "DES");

			final Cipher cipher = Cipher.getInstance("DES");

			// The cipher mode is `_main2[3]`, the value 2.
			cipher.init(_main2[3], keySpec);

			byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8)));

			return new String(decryptedBytes, StandardCharsets.UTF_8);
		}
		catch (final Exception e)
		{
			// A failure is printed and null is returned, so that label slot holds null.
			e.printStackTrace();
		}

		return null;
	}

	private static String decryptWithKey(String encryptedText, String key)
	{

		try
		{
			// Unlike `decryptDes`, this uses the whole digest as the key.
			final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");

			final Cipher cipher = Cipher.getInstance("");

			cipher.init(_main2[3], keySpec);

			byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8)));

			return new String(decryptedBytes, StandardCharsets.UTF_8);
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	private static void decr()
	{
		// Five slots, from `_main2[6]`.
		_main = new String[_main2[6]];
		_main[_main2[1]] = decryptDes("", "");
		_main[_main2[2]] = decryptWithKey("", "");
		_main[_main2[3]] = decryptWithKey("", "");
		_main[_main2[4]] = decryptDes("", "");
		_main[_main2[5]] = decryptDes("", "");
	}

	static
	{
		// `decrypt` must run first, because `decr` sizes and indexes `_main` from `_main2`.
		decrypt();
		decr();
	}
}
