package app.bravanor.banking;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.unethicalite.api.items.Inventory;

/**
 * Priority 31 against 30 for VolcanicAshTask. Both tasks are blocking.
 */
@TaskDescriptor(name = "Applying compost potion to the bin", priority = 31, blocking = true)
public class CompostPotionTask extends ObjectApplyTask {
    @Inject
    public CompostPotionTask(PatchLookup patchLookup, SquireFarmerConfig config, Client client) {
        super(patchLookup, config, client);
    }

    @Override
    public boolean appliesTo(FarmingPatch patch) {
        // With the config switch off, no bin is ever treated.
        if (!config.applyCompostPotion()) {
            return false;
        }

        PatchState patchState = patch.readState();
        if (isNull(patchState)) {
            return false;
        }
        CropType type = patchState.getProduce();

        // Only harvestable bins of regular or giant compost qualify. The super compost kinds go to
        // VolcanicAshTask.
        return patchState.getCropState() == BinStage.HARVESTABLE
                && (type == CropType.COMPOST || type == CropType.GIANT_COMPOST);
    }

    @Override
    public boolean applyToObject(TileObject object) {
        // Takes the first item whose lowercased name contains the decoded text.
        Item potion = Inventory.getFirst(item -> item.getName().toLowerCase().contains(decryptDes("drJI2uUAVn2rY9m/PE3kJg==", "yPxUc")));
        if (isNull(potion)) {
            return false;
        }

        // Returns true once the use action is sent. The outcome is not checked here.
        potion.useOn(object);
        return true;
    }

    private static boolean isNull(Object value) {
        return value == null;
    }

    // Decodes an embedded string
    private static String decryptDes(final String encrypted, final String key) {
        // The DES key is the first 8 bytes of the MD5 of the key text.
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
}
