package farmer.compost.tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;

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
public class NpcDialogTracker
{
    private final Client client;
    private final ConfigManager configManager;

    private final FarmerContext zoneIndex;

    private static String[] strings;
    private static int[] constantInts;

    private static final Logger log = LoggerFactory.getLogger(NpcDialogTracker.class);

    private static final String configKeyPrefix;
    private static final String configKeySuffix;

    static {
        initInts();
        initstrings();

        configKeyPrefix = strings[constantInts[7]];
        configKeySuffix = strings[constantInts[8]];
    }

    @Inject
    private NpcDialogTracker(Client client, ConfigManager configManager, FarmerContext zoneIndex) {
        this.client = client;
        this.configManager = configManager;
        this.zoneIndex = zoneIndex;
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    private static String decryptAES(String string, String innerSubstitute) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(innerSubstitute.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constantInts[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String decryptXOR(String string, String key) {
        String inputString = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] key1 = key.toCharArray();
        int k = constantInts[0];
        char[] chars;
        int length = (chars = inputString.toCharArray()).length;
        for (int i = 0; isLessThan(i, length); ++i) {
            char c = chars[i];
            c = (char) (c ^ key1[k % key1.length]);
            sb.append(c);
            ++k;
        }
        return String.valueOf(sb);
    }

    /**
     * Search for a patch if it matches the provided model id.
     *
     * Returns null when no patch or more than one patch matches.
     */
    private FarmingPatch findNpcByModelId(int providedModelId) {
        FarmingPatch match = null;
        Iterator areaIterator = this.zoneIndex.getAreasAt(client.getLocalPlayer().getWorldLocation()).iterator();
        while (isTrue(areaIterator.hasNext() ? 1 : 0)) {
            PatchArea farmingZone = (PatchArea) areaIterator.next();
            FarmingPatch[] patches;
            int patchCount = (patches = farmingZone.getPatches()).length;
            for (int i = 0; isLessThan(i, patchCount); ++i) {
                FarmingPatch patch = patches[i];
                if (isEqual(patch.getModelId(), providedModelId)) {
                    if (isNotNull(match)) {
                        log.debug(strings[constantInts[6]], providedModelId, match, patch);
                        return null;
                    }
                    match = patch;
                }
            }
        }
        return match;
    }

    private static void initstrings() {
        strings = new String[constantInts[9]];
        strings[constantInts[0]] = decryptDES("",
                "");
        strings[constantInts[1]] = decryptXOR("",
                "");
        strings[constantInts[2]] = decryptXOR("", "");
        strings[constantInts[3]] = decryptAES("", "");
        strings[constantInts[4]] = decryptAES("", "");
        strings[constantInts[5]] = decryptDES("", "");
        strings[constantInts[6]] = decryptXOR("", "");
        strings[constantInts[7]] = decryptDES("",
                "");
        strings[constantInts[8]] = decryptAES("",
                "");
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean isLessThan(int n, int n2) {
        return n < n2;
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    /**
     * Marks the NPC of the open dialog as tracked when the dialog shows one of the expected texts.
     */
    @Subscribe
    public void onGameTick(GameTick event)
    {
        // Get the current text from the NPC dialog
        Widget npcDialogTextWidget = client.getWidget(WidgetInfo.DIALOG_NPC_TEXT);

        if (isNotNull(npcDialogTextWidget) && (!isZero(strings[constantInts[0]].equals(npcDialogTextWidget.getText()) ? 1 : 0) || !isZero(strings[constantInts[1]].equals(npcDialogTextWidget.getText()) ? 1 : 0))) {
            Widget npcDialogNameWidget = client.getWidget(WidgetInfo.DIALOG_NPC_NAME);
            Widget npcDialogHeadWidget = client.getWidget(WidgetInfo.DIALOG_NPC_HEAD_MODEL);

            if (isNotNull(npcDialogNameWidget) && isNotNull(npcDialogHeadWidget) && !isNotEqual(npcDialogHeadWidget.getModelType(), constantInts[2])) {
                int providedModelId = npcDialogHeadWidget.getModelId();
                FarmingPatch patch = this.findNpcByModelId(providedModelId);

                if (isNull(patch)) {
                    return;
                }

                if (isTrue(isTracked(patch) ? 1 : 0)) {
                    return;
                }

                log.debug(strings[constantInts[2]], npcDialogNameWidget.getText(), providedModelId);
                setTracked(patch, constantInts[1] != 0);
            }
        }
    }

                                                    private static boolean isNotEqual(int n, int n2) {
        return n != n2;
    }

    /**
     * Check if the NPC for this patch is tracked.
     */
    public boolean isTracked(FarmingPatch patch)
    {
        return Boolean.TRUE.equals(this.configManager.getRSProfileConfiguration(strings[constantInts[5]], npcKey(patch), Boolean.class));
    }

    private static void initInts() {
        constantInts = new int[0xA];
        constantInts[0] = (123 + 228 - 218 + 107 ^ 139 + 174 - 159 + 40)
                & (8 + 145 - 143 + 153 ^ 120 + 60 - 99 + 64 ^ -" ".length());
        constantInts[1] = " ".length();
        constantInts[2] = "  ".length();
        constantInts[3] = "   ".length();
        constantInts[4] = 0x50 ^ 0x54;
        constantInts[5] = 0x1a ^ 0x1f;
        constantInts[6] = 0x4f ^ 0x49;
        constantInts[7] = 0x1b ^ 0x1c;
        constantInts[8] = 0xf ^ 7;
        constantInts[9] = 0x97 ^ 0x9E;
    }

    private static boolean isTrue(int n) {
        return n != 0;
    }

    private static boolean isEqual(int n, int n2) {
        return n == n2;
    }

    private static String npcKey(FarmingPatch farmingPatch)
    {
        return farmingPatch.getId() + "";
    }

    /**
     * Set the NPC for this patch as tracked, or clear it when not tracked.
     */
    public void setTracked(FarmingPatch patch, boolean tracked)
    {
        if (isZero(tracked ? 1 : 0))
        {
            this.configManager.unsetRSProfileConfiguration(strings[constantInts[3]], npcKey(patch));
        }
        else
        {
            this.configManager.setRSProfileConfiguration(strings[constantInts[4]], npcKey(patch), tracked);
        }
    }

    private static String decryptDES(final String string, final String innerSubstitute) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(innerSubstitute.getBytes(StandardCharsets.UTF_8)), constantInts[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constantInts[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
