/*
 * Draws an outline and three text labels over the game objects of the current patch and the active
 * region's compost bin. On each game tick it refreshes a cache mapping each patch of the active
 * region to its nearest tile object, and render reads only that cache. A patch therefore appears
 * only after some tick has located its object. The outline and text colours come from the patch's
 * crop state, while the label templates and pixel offsets come from static tables filled once at
 * class load.
 */
package app.bravanor.banking;

import gg.normetro.farmer.SquireFarmer;
import gg.normetro.farmer.SquireFarmerConfig;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Point;
import net.runelite.api.TileObject;
import net.runelite.api.events.GameTick;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayUtil;
import net.runelite.client.ui.overlay.outline.ModelOutlineRenderer;

public class PatchOverlay extends Overlay {
	/**
	 * Label templates for the crop state name, produce and stage, read through ints[0], ints[1]
	 * and ints[5]; filled once by the static block.
	 */
	private static final String[] messages = new String[3];
	/**
	 * Shared constants: indices 2 to 4 are pixel offsets of 20, 30 and 40, index 1 is the outline
	 * width and feather, index 5 is also the Cipher mode given to init (2 is DECRYPT_MODE), and
	 * index 7 is the 8-byte DES key length.
	 */
	private static final int[] ints = new int[8];

	static {
		int i = 0;
		ints[i++] = 0;
		ints[i++] = 1;
		ints[i++] = 0x14;
		ints[i++] = 0x1e;
		ints[i++] = 0x28;
		ints[i++] = 2;
		ints[i++] = 3;
		ints[i++] = 8;

		// ints must be fully filled before these calls, since both decoders read it for the key
		// length, cipher mode and start index.
		i = 0;
		messages[i++] = decryptDes("", "");
		messages[i++] = decryptDes("", "");
		messages[i++] = decodeXorBase64("", "");
	}


	/**
	 * Set on each tick, but render asks the lookup for the region again instead of reading this
	 * field.
	 */
	private FarmCycle currentRegion;


	private final SquireFarmerConfig config;

	private final SquireFarmer farmer;

	private final PatchLookup context;

	private final Client client;

	private final ModelOutlineRenderer outlineRenderer;

	/**
	 * Cache written by onGameTick and read by drawPatch; a patch with no entry is skipped when
	 * drawing.
	 */
	private final Map<FarmingPatch, TileObject> tileObjects = new HashMap<>();

	@Subscribe
	public void onGameTick(GameTick tick) {
		currentRegion = context.getActiveRegion();

		if(nil(currentRegion)) {
			return;
		}

		for (FarmingPatch patch : currentRegion.getPatches()) {
			if (nil(patch)) {
				continue;
			}
			TileObject tileObject = patch.findNearest(client);

			// Removing the entry stops drawPatch from outlining an object that was found on an
			// earlier tick but is no longer found.
			if (nil(tileObject)) {
				tileObjects.remove(patch);
				continue;
			}

			tileObjects.put(patch, tileObject);
		}
	}

	@Inject
	public PatchOverlay(SquireFarmer farmer, SquireFarmerConfig config, PatchLookup context, ModelOutlineRenderer outlineRenderer, Client client) {
		// A dynamic position above the scene lets render draw at any canvas point over world
		// objects; it returns null because it reserves no fixed box.
		setLayer(OverlayLayer.ABOVE_SCENE);
		setPosition(OverlayPosition.DYNAMIC);
		this.farmer = farmer;
		this.config = config;
		this.context = context;
		this.outlineRenderer = outlineRenderer;
		this.client = client;
	}

	private void drawPatch(Graphics2D graphics, FarmingPatch patch) {
		if (nil(patch)) {
			return;
		}

		final PatchState state = patch.readState();

		// This draws only patches already located by a tick, and it also guards the
		// tileObjects.get calls below against null.
		if(eq(tileObjects.containsKey(patch), false)) {
			return;
		}

		Point canvasLocation = tileObjects.get(patch).getCanvasLocation();

		// The canvas location can be null when the object cannot be projected onto the screen, so
		// nothing is drawn then.
		if(nil(canvasLocation)) {
			return;
		}

		final Point nameLocation = canvasLocation.offset(ints[2], ints[2]);
		final Point produceLocation = canvasLocation.offset(ints[2], ints[3]);
		final Point stageLocation = canvasLocation.offset(ints[2], ints[4]);

		outlineRenderer.drawOutline(tileObjects.get(patch), ints[1], state.getCropState().getColor(), ints[1]);

		OverlayUtil.renderTextLocation(graphics, nameLocation, String.format(messages[ints[0]], state.getCropState().name()), state.getCropState().getColor());
		OverlayUtil.renderTextLocation(graphics, produceLocation, String.format(messages[ints[1]], state.getProduce()), state.getCropState().getColor());
		OverlayUtil.renderTextLocation(graphics, stageLocation, String.format(messages[ints[5]], state.getStage()), state.getCropState().getColor());
	}

	@Override
	public Dimension render(Graphics2D graphics) {
		FarmCycle region = context.getActiveRegion();
		if(nil(region)) {
			return null;
		}

		// Either argument may be null; drawPatch returns early on a null patch.
		drawPatch(graphics, context.getCurrentPatch());
		drawPatch(graphics, region.getCompostBin());

		return null;
	}

	/**
	 * Base64-decodes cipherText and DES-decrypts it with a key made from the first 8 bytes of a
	 * digest of s. Any exception prints its stack trace and returns null, which leaves that
	 * messages slot null.
	 */
	private static String decryptDes(final String cipherText, final String s) {
		try {
			final MessageDigest instance = MessageDigest.getInstance("");
			final byte[] digest = instance.digest(s.getBytes(StandardCharsets.UTF_8));
			final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(digest, ints[7]), "DES");
			final Cipher instance2 = Cipher.getInstance("DES");
			instance2.init(ints[5], secretKeySpec);
			final byte[] doFinal = instance2.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8)));
			return new String(doFinal, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static boolean eq(final boolean a, final boolean b) {
		return a == b;
	}

	/**
	 * Base64-decodes s to UTF-8, then XORs each character with the key character at its position
	 * modulo the key length. For example, with a 2-character key, the fourth character (j = 3)
	 * uses key index 1.
	 */
	private static String decodeXorBase64(String s, final String anObject) {
		s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		final StringBuilder sb = new StringBuilder();
		int j = ints[0];
		for (final char c : s.toCharArray()) {
			sb.append((char) (c ^ anObject.toCharArray()[j % anObject.toCharArray().length]));
			++j;
		}
		return String.valueOf(sb);
	}

	private static boolean nil(final Object o) {
		return o == null;
	}
}
