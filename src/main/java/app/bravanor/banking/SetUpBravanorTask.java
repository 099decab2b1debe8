package app.bravanor.banking;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmer;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

/**
 * Handles EMPTY spots only. Each call does at most one action and returns true only when it sent
 * one.
 */
@TaskDescriptor(name = "Setting up bravanor", priority = 5)
public class SetUpBravanorTask extends BravanorTask {
    @Inject
    protected SetUpBravanorTask(SquireFarmer farmer, SquireFarmerConfig config, BravanorTracker context) {
        super(farmer, config, context, new BravanorState[]{BravanorState.EMPTY});
    }

    @Override
    public boolean checkPatch(BravanorSpot spot) {
        TileObject spotObject = context.findSpotObject(spot);

        // Same reach rule as seeding: no object, or more than 16 tiles away, means no action.
        if (isNull(spotObject) || isGreater(spotObject.distanceTo(Players.getLocal()), 16)) {
            return false;
        }

        // While item 8792 is held, the step combines another item with it instead of touching the
        // spot. This branch wins over the interaction below.
        Item clockwork = Inventory.getFirst(new int[]{8792});
        if (!isNull(clockwork)) {
            Item logs = Inventory.getFirst(item -> item.getName().toLowerCase().endsWith(decryptDes("MEneCClbVrc=", "ersEi")));
            if (isNull(logs)) {
                return false;
            }

            logs.useOn(clockwork);
            // Pauses after combining so the next pass sees the changed inventory.
            sleep(2);
            return true;
        }

        // Without an item whose name contains the decoded text, the spot is left alone.
        if (!Inventory.contains(item -> item.getName().toLowerCase().contains(decryptDes("kbgDOi1d8ceCYw1gqL4QJw==", "ImLAi")))) {
            return false;
        }

        // The action name is decoded at call time on every pass.
        spotObject.interact(decryptBlowfish("rB8+2URbXkg=", "JsKnB"));
        return true;
    }

    private static boolean isNull(Object value) {
        return value == null;
    }

    // Decodes an embedded string
    private static String decryptDes(final String encrypted, final String key) {
        // DES needs an 8-byte key, so only the first 8 bytes of the 16-byte MD5 digest are kept.
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(2, secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (final Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static boolean isGreater(int value, int limit) {
        return value > limit;
    }

    // Decodes an embedded string
    private static String decryptBlowfish(final String encrypted, final String key) {
        // Blowfish takes the full 16-byte digest as its key, with no truncation.
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(2, secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (final Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
