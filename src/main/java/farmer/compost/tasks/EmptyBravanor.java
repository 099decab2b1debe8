/*
 * Task driven by BravanorTask that only accepts locations whose patch flag is PatchFlag.SEEDED,
 * and that acts once farmerState reports the bravanor ready. When the object is within range and a
 * dialog option containing a looked-up text is showing, it records the location as emptied and
 * pushes its stored timestamp five minutes later. When no such option is showing, it interacts
 * with the object using a looked-up action. Not ready, a null object or too great a distance all
 * return constants[1] != 0.
 */
package farmer.compost.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmer;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.widgets.Dialog;

@TaskDescriptor(priority = 5, name = "Emptying bravanor")
public class EmptyBravanor
        extends BravanorTask
{

    /**
     * Two looked-up texts: one is matched against dialog options, the other is the interact
     * action.
     */
    private static String[] strings;
    private static int[] constants;

    static {
        initConstants();
        initStrings();
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    @Inject
    protected EmptyBravanor(final SquireFarmer squireFarmer, final SquireFarmerConfig squireFarmerConfig, final PlayerState playerState) {
        // Only PatchFlag.SEEDED passes the base class's flag check, so performAction sees seeded
        // locations only.
        super(squireFarmer, squireFarmerConfig, playerState, PatchFlag.SEEDED);
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    @Override
    public boolean performAction(final BravanorLocation bravanorLocation) {
        if (isZero(farmerState.isBravanorReady(bravanorLocation) ? 1 : 0)) {
            return constants[1] != 0;
        }
        final TileObject bravanor = farmerState.getBravanorObject(bravanorLocation);
        // A distance above constants[2] fails and an equal distance passes. The short-circuit &&
        // keeps distanceTo from being called on a null object.
        if (isNotNull(bravanor) && !isGreater(bravanor.distanceTo(Players.getLocal()), constants[2])) {
            // When the option is already showing, the location is recorded rather than interacted
            // with again.
            if (isNonZero(Dialog.isViewingOptions() ? 1 : 0)
                    && isNonZero(Dialog.hasOption(s -> s.contains(strings[constants[0]])) ? 1 : 0)) {
                farmerState.getEmptiedBirdhouses().add(bravanorLocation);
                "".length();
                // A new BravaNorData replaces the entry, keeping its varp and adding 300 seconds
                // (Duration.ofMinutes(5).toSeconds()) to the timestamp. For example, a timestamp
                // of 1000 becomes 1300.
                final BravaNorData bravaNorData = (BravaNorData) farmerState.getBravanorData().get(bravanorLocation);
                farmerState.getBravanorData().replace(bravanorLocation, new BravaNorData(bravanorLocation, bravaNorData.getVarp(), bravaNorData.getTimestamp() + Duration.ofMinutes(5L).toSeconds()));
                "".length();
                // Both acting paths return constants[0] != 0, while the declining paths return
                // constants[1] != 0.
                return constants[0] != 0;
            }
            bravanor.interact(strings[constants[1]]);
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    // Decodes a DES-encrypted string whose key is derived from a digest of the given key
    private static String decryptDes(final String data, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), constants[4]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Failure prints the trace and returns null, which leaves that strings entry null.
            e.printStackTrace();
            return null;
        }
    }

    // Decodes an encrypted string whose key is a digest of the given key
    private static String decryptCipher(final String data, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    // Index constants used throughout the class
    private static void initConstants() {
        // constants[3] both sizes strings and is the Cipher.init mode; constants[4] is the DES key
        // length used in decryptDes.
        constants = new int[5];
        constants[0] = " ".length();
        constants[1] = (0x1e ^ 0x42) & ~(0xee ^ 0xb2);
        constants[2] = 0x42 ^ 0x76 ^ (0x39 ^ 0x1d);
        constants[3] = "  ".length();
        constants[4] = 0x72 ^ 0x19 ^ (0xfd ^ 0x9e);
    }

    private static void initStrings() {
        // strings[constants[1]] is filled by decryptCipher and strings[constants[0]] by
        // decryptDes. Both read constants, so initConstants must already have run.
        strings = new String[constants[3]];
        strings[constants[1]] = decryptCipher("", "");
        strings[constants[0]] = decryptDes("", "");
    }

    private static boolean isGreater(final int n, final int n2) {
        return n > n2;
    }
}
