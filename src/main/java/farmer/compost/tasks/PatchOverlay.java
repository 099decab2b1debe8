/*
 * Draws the patches the planner is working on over the game scene. On each game tick it takes the
 * planner's current patch area and stores the nearest scene object for each non-null patch in the
 * area. It drops the stored object for a patch when none is found. When rendering, it outlines the
 * planner's current target and the area's active patch, using the crop state's colour, and writes
 * three text lines under each. Only patches stored on an earlier tick are drawn. The three text
 * formats live in a static array that is filled once when the class loads.
 */
package farmer.compost.tasks;

import gg.normetro.farmer.SquireFarmer;
import gg.normetro.farmer.SquireFarmerConfig;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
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
    private final SquireFarmerConfig config;
    /**
     * Written by onGameTick and read by drawPatch, so a patch is drawn only if a tick has already
     * found an object for it.
     */
    private final Map<FarmingPatch, TileObject> tileObjects = new HashMap<>();
    private final PatchPlanner patchManager;
    private final ModelOutlineRenderer outlineRenderer;
    private final Client client;
    private final SquireFarmer farmer;

    /**
     * Updated on every tick, but render asks the planner directly instead of reading this field.
     */
    private PatchArea currentGroup;

    @Subscribe
    public void onGameTick(GameTick e) {
        currentGroup = patchManager.getCurrentPatch();

        if (currentGroup == null) {
            return;
        }

        for (FarmingPatch patch : currentGroup.getPatches()) {
            if (patch == null) {
                continue;
            }

            TileObject object = patch.findNearest(client);
            if (object == null) {
                // Removing the entry stops render from outlining an object that was found on an
                // earlier tick but is gone now.
                tileObjects.remove(patch);
                continue;
            }

            tileObjects.put(patch, object);
        }
    }

    private void drawPatch(Graphics2D graphics2D, FarmingPatch patch) {
        if (patch == null) {
            return;
        }

        PatchState state = patch.getState();
        if (!tileObjects.containsKey(patch)) {
            return;
        }

        Point location = tileObjects.get(patch).getCanvasLocation();
        // If there is no canvas point, nothing is drawn for this patch, not even the outline.
        if (location == null) {
            return;
        }

        outlineRenderer.drawOutline(tileObjects.get(patch), 1, state.getCropState().getColor(), 1);

        // The text lines start 20 pixels right of and below the object's point, one line every 10
        // pixels. A point at (100, 50) puts the lines at y 70, 80 and 90.
        final Point nodeText = location.offset(20, 20);
        OverlayUtil.renderTextLocation(graphics2D, nodeText, String.format(strings[0], state.getCropState().name()), state.getCropState().getColor());

        final Point typeText = location.offset(20, 30);
        OverlayUtil.renderTextLocation(graphics2D, typeText, String.format(strings[1], state.getProduce()), state.getCropState().getColor());

        final Point fakeText = location.offset(20, 40);
        OverlayUtil.renderTextLocation(graphics2D, fakeText, String.format(strings[2], state.getStage()), state.getCropState().getColor());
    }

    @Override
    public Dimension render(Graphics2D graphics2D) {
        PatchArea patchArea = patchManager.getCurrentPatch();
        if (patchArea == null) {
            // Both returns give null, so the overlay reports no size of its own.
            return null;
        }

        // The target is drawn before the active patch. If both are the same patch, it is drawn
        // twice.
        drawPatch(graphics2D, patchManager.getCurrentTarget());
        drawPatch(graphics2D, patchArea.getActivePatch());

        return null;
    }

    @Inject
    public PatchOverlay(SquireFarmer farmer, SquireFarmerConfig config, PatchPlanner patchManager, ModelOutlineRenderer outlineRenderer, Client client) {
        // Drawing above the scene with a dynamic position lets the text and outlines sit at the
        // canvas points of scene objects.
        setLayer(OverlayLayer.ABOVE_SCENE);
        setPosition(OverlayPosition.DYNAMIC);
        this.farmer = farmer;
        this.config = config;
        this.patchManager = patchManager;
        this.outlineRenderer = outlineRenderer;
        this.client = client;
    }

    /**
     * Each slot is later used as a String.format pattern with one argument. Slot 0 comes from the
     * XOR routine and slots 1 and 2 from the cipher routine.
     */
    private static void initStrings() {
        strings = new String[3];
        strings[0] = decodeString("", "");
        strings[1] = decryptString("", "");
        strings[2] = decryptString("", "");
    }

    // Decrypts a Base64 cipher text with a key derived from the digest of the given key string
    private static String decryptString(String encoded, String key) {
        try {
            // The key bytes are the digest of the key string's UTF-8 bytes, so the key length
            // equals the digest length.
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // On any failure this prints the stack trace and returns null, which leaves that
            // format slot null.
            e.printStackTrace();
            return null;
        }
    }

    // XORs a Base64-decoded string with the repeating key
    private static String decodeString(String encoded, String key) {
        final StringBuilder sb = new StringBuilder();

        final char[] k = key.toCharArray();
        int i = 0;
        // The Base64 bytes are turned back into UTF-8 text before the XOR, so each character is
        // XORed, not each byte.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        for (char c : encoded.toCharArray()) {
            // The key index wraps around. With a three-character key, the fourth character uses
            // k[0] again.
            sb.append((char) (c ^ k[i % k.length]));
            i++;
        }
        return String.valueOf(sb);
    }

    private static String[] strings;

    static {
        // Runs once when the class is initialized, before any render call can use the formats.
        initStrings();
    }
}
