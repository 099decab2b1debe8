package app.bravanor.banking;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmer;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

/**
 * Runs only for spots in the BUILT state, which is passed to the base class below.
 */
@TaskDescriptor(name = "Seeding bravanor", priority = 5)
public class SeedBravanorTask extends BravanorTask {
    @Inject
    protected SeedBravanorTask(SquireFarmer farmer, SquireFarmerConfig config, BravanorTracker context) {
        super(farmer, config, context, new BravanorState[]{BravanorState.BUILT});
    }

    @Override
    public boolean checkPatch(BravanorSpot spot) {
        TileObject spotObject = context.findSpotObject(spot);

        // Skips a spot whose object is not found or is more than 16 tiles away; exactly 16 still
        // passes.
        if (isNull(spotObject) || isGreater(spotObject.distanceTo(Players.getLocal()), 16)) {
            return false;
        }

        // Only stackable items qualify, matched by the decoded text in the lowercased item name.
        Item seed = Inventory.getFirst(item -> item.isStackable() && item.getName().toLowerCase().contains(decryptBlowfish("HWRofyhr2BU=", "AKHsd")));
        if (isNull(seed)) {
            return false;
        }

        seed.useOn(spotObject);
        // The spot is marked only after the use action is sent, so a spot that fails an earlier
        // check stays eligible.
        context.getIgnoredSpots().add(spot);
        return true;
    }

    private static boolean isGreater(int value, int limit) {
        return value > limit;
    }

    // Decodes an embedded string
    private static String decryptBlowfish(final String encrypted, final String key) {
        // The key is the 16-byte MD5 of the key text, and mode 2 is decryption. Any failure prints
        // the trace and returns null.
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

    private static boolean isNull(Object value) {
        return value == null;
    }
}
