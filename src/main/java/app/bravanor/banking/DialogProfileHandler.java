/*
 * Watches NPC dialogue on every game tick and, when one of two expected dialogue lines appears,
 * stores a true flag for the matching farming patch in the per-profile configuration. onGameTick
 * reads the dialogue text, name and head-model widgets, then maps the head model id to a patch
 * through findPatchForFarmer, which searches the regions that FarmContext reports at the player's
 * position, and finally calls setNpcFlag. isNpcFlagged and setNpcFlag are public, so other code
 * reads and changes the same entries, which patchFlagKey keys by patch. Every matched text, log
 * pattern and configuration group comes from the static strings table, which the static
 * initializer fills before any instance exists.
 */
package app.bravanor.banking;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.Client;
import net.runelite.api.events.GameTick;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetInfo;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.Subscribe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class DialogProfileHandler {
    /**
     * Filled once by initStrings: indices 0 and 1 hold the dialogue texts that are matched, 2 and
     * 6 hold debug log patterns, and 3 to 5 hold configuration group names.
     */
    private static String[] strings;
    private static final Logger log = LoggerFactory.getLogger(DialogProfileHandler.class);
    private final Client client;
    private final FarmContext farmContext;
    private final ConfigManager configManager;
    private static final String configGroup;
    private static final String configKey;
    /**
     * Holds 0 through 9 at the matching indices, so numbers[k] is k. It must be filled before
     * initStrings, whose cipher helpers read numbers[2] and numbers[8].
     */
    private static int[] numbers;

    static {
        // Order matters here. initStrings sizes its array with numbers[9], and the cipher helpers
        // read numbers, so initIntConstants runs first. The two fields below index strings, so
        // initStrings must come before them.
        initIntConstants();
        initStrings();
        configGroup = strings[numbers[7]];
        configKey = strings[numbers[8]];
    }

    private static boolean isEqual(int i, int i2) {
        return i == i2;
    }

    // Decrypts Base64 input with a key derived from the digest of the given key.
    private static String decryptWithHashedKey(String str, String str2) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(str2.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // numbers[2] is 2, which is the value of Cipher.DECRYPT_MODE.
            cipher.init(numbers[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exc) {
            exc.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String str, String str2) {
        try {
            byte[] digest = MessageDigest.getInstance("").digest(str2.getBytes(StandardCharsets.UTF_8));
            // DES takes an 8-byte key, so the digest is cut to its first numbers[8] = 8 bytes.
            // Arrays.copyOf would pad with zero bytes if the digest were shorter.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(digest, numbers[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(numbers[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    private static boolean isNotNull(Object obj) {
        return obj != null;
    }

    private static boolean isLess(int i, int i2) {
        return i < i2;
    }

    private static void initIntConstants() {
        numbers = new int[10];
        numbers[0] = 0;
        numbers[1] = 1;
        numbers[2] = 2;
        numbers[3] = 3;
        numbers[4] = 4;
        numbers[5] = 5;
        numbers[6] = 6;
        numbers[7] = 7;
        numbers[8] = 8;
        numbers[9] = 9;
    }

    private static void initStrings() {
        // Nine slots, indices 0 to 8. An entry is null when its cipher helper fails.
        strings = new String[numbers[9]];
        strings[numbers[0]] = decryptDes("", "");
        strings[numbers[1]] = decryptDes("", "");
        strings[numbers[2]] = decodeXorString("", "");
        strings[numbers[3]] = decodeXorString("", "");
        strings[numbers[4]] = decryptDes("", "");
        strings[numbers[5]] = decryptWithHashedKey("", "");
        strings[numbers[6]] = decodeXorString("", "");
        strings[numbers[7]] = decryptWithHashedKey("", "");
        strings[numbers[8]] = decryptDes("", "");
    }

    // When an NPC dialogue shows one of the expected texts with a head model, flag the matching patch.
    @Subscribe
    public void onGameTick(GameTick gameTick) {
        Widget textWidget = client.getWidget(WidgetInfo.DIALOG_NPC_TEXT);
        // The dialogue text must exist and exactly equal strings[0] or strings[1]. Each isZero(...
        // ? 1 : 0) form is a plain boolean test, so its operand is true on a match.
        if (isNotNull(textWidget) && (!isZero(strings[numbers[0]].equals(textWidget.getText()) ? 1 : 0)
                || !isZero(strings[numbers[1]].equals(textWidget.getText()) ? 1 : 0))) {
            Widget nameWidget = client.getWidget(WidgetInfo.DIALOG_NPC_NAME);
            Widget headWidget = client.getWidget(WidgetInfo.DIALOG_NPC_HEAD_MODEL);
            if (isNotNull(nameWidget) && isNotNull(headWidget)) {
                // Only a head widget whose model type equals numbers[2] (that is, 2) goes further;
                // only then is its model id used as the farmer id for the patch lookup.
                if (!isNotEqual(headWidget.getModelType(), numbers[2])) {
                    int modelId = headWidget.getModelId();
                    FarmingPatch patch = findPatchForFarmer(modelId);
                    // Stops when no single patch matches or the flag is already set. This way the
                    // debug line and the configuration write happen once per patch, not on every
                    // tick that the dialogue stays open.
                    if (isNull(patch) || isNonZero(isNpcFlagged(patch) ? 1 : 0)) {
                        return;
                    }
                    log.debug(strings[numbers[2]], nameWidget.getText(), Integer.valueOf(modelId));
                    // numbers[1] != 0 is true, so this path always sets the flag and never clears
                    // it.
                    setNpcFlag(patch, numbers[1] != 0);
                }
            }
        }
    }

    private static String patchFlagKey(FarmingPatch farmingPatch) {
        // Concatenating an empty string turns the key into its string form; a null key would
        // become "null".
        return farmingPatch.getKey() + "";
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    @Inject
    private DialogProfileHandler(Client client, ConfigManager configManager, FarmContext farmContext) {
        this.client = client;
        this.configManager = configManager;
        this.farmContext = farmContext;
    }

    public boolean isNpcFlagged(FarmingPatch farmingPatch) {
        // Reads a Boolean stored under group strings[5]. Boolean.TRUE.equals makes a missing or
        // null entry count as false.
        return Boolean.TRUE.equals(configManager.getRSProfileConfiguration(strings[numbers[5]], patchFlagKey(farmingPatch), Boolean.class));
    }

    private static boolean isNotEqual(int i, int i2) {
        return i != i2;
    }

    // Base64-decodes the input and XORs it with the repeating key.
    private static String decodeXorString(String str, String str2) {
        String str3 = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] szKeyChars = str2.toCharArray();
        // The key position i and the text position i2 start together and advance together, so i %
        // key length cycles through the key. For example, three text chars with a 2-char key use
        // key chars 0, 1, 0. An empty key makes the modulo divide by zero and throw
        // ArithmeticException.
        int i = numbers[0];
        char[] cArr = str3.toCharArray();
        int length = cArr.length;
        int i2 = numbers[0];
        while (isLess(i2, length)) {
            sb.append((char) (cArr[i2] ^ szKeyChars[i % szKeyChars.length]));
            i++;
            i2++;
        }
        return new String(sb);
    }

    // Returns the single nearby patch whose farmer has this NPC id, or null when none or several match.
    private FarmingPatch findPatchForFarmer(int npcId) {
        FarmingPatch match = null;
        // Regions come from FarmContext for the local player's current world location, so the
        // result depends on where the player stands.
        for (FarmCycle region : farmContext.getRegionsAt(client.getLocalPlayer().getWorldLocation())) {
            FarmingPatch[] patches = region.getPatches();
            int length = patches.length;
            int index = numbers[0];
            while (isLess(index, length)) {
                FarmingPatch patch = patches[index];
                if (isEqual(patch.getFarmerId(), npcId)) {
                    // A second patch with the same farmer id makes the answer ambiguous. The
                    // method logs the npc id and both patches using pattern strings[6], then
                    // returns null at once, even if later regions hold further matches. For
                    // example, two patches that both have farmer id 1 give null.
                    if (isNotNull(match)) {
                        Logger logger = log;
                        String message = strings[numbers[6]];
                        Object[] args = new Object[numbers[3]];
                        args[numbers[0]] = Integer.valueOf(npcId);
                        args[numbers[1]] = match;
                        args[numbers[2]] = patch;
                        logger.debug(message, args);
                        return null;
                    }
                    match = patch;
                }
                index++;
            }
        }
        return match;
    }

    public void setNpcFlag(FarmingPatch farmingPatch, boolean flagged) {
        // false removes the entry under group strings[3], and true stores it under group
        // strings[4]. Both use patchFlagKey as the key.
        if (isZero(flagged ? 1 : 0)) {
            configManager.unsetRSProfileConfiguration(strings[numbers[3]], patchFlagKey(farmingPatch));
        } else {
            configManager.setRSProfileConfiguration(strings[numbers[4]], patchFlagKey(farmingPatch), flagged);
        }
    }
}
