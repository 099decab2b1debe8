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
 * Priority 30 against 31 for CompostPotionTask. Both tasks are blocking.
 */
@TaskDescriptor(name = "Applying volcanic ash", priority = 30, blocking = true)
public class VolcanicAshTask extends ObjectApplyTask {
    @Inject
    public VolcanicAshTask(PatchLookup patchLookup, SquireFarmerConfig config, Client client) {
        super(patchLookup, config, client);
    }

    @Override
    public boolean appliesTo(FarmingPatch patch) {
        if (!config.applyVolcanicAsh()) {
            return false;
        }

        PatchState patchState = patch.readState();
        if (isNull(patchState)) {
            return false;
        }
        CropType type = patchState.getProduce();

        // Only harvestable supercompost or giant supercompost bins qualify.
        return patchState.getCropState() == BinStage.HARVESTABLE
                && (type == CropType.SUPERCOMPOST || type == CropType.GIANT_SUPERCOMPOST);
    }

    @Override
    public boolean applyToObject(TileObject object) {
        // Matched by exact item id, not by name.
        Item ash = Inventory.getFirst(item -> item.getId() == 21622);
        if (isNull(ash)) {
            return false;
        }

        // Needs 50 when the object name contains the decoded text, otherwise 25. For example, 30
        // ash passes the 25 case but fails the 50 case. This name check is case-sensitive.
        int requiredAsh = object.getName().contains(decryptDes("QxdwE379Tg4=", "ftOLP")) ? 50 : 25;
        // Too little ash returns false without using any.
        if (ash.getQuantity() < requiredAsh) {
            return false;
        }

        ash.useOn(object);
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
