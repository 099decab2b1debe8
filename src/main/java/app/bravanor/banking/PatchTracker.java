/*
 * Keeps one chosen crop, saves it in the RuneLite profile configuration, and works out a status
 * for the farming patches that match it. The choice comes from setSelectedCrop, from the saved
 * profile through reloadPatch, or from NPC dialog read while the player stands in one region, and
 * each path ends in refreshStatus. refreshStatus walks every patch of the crop's patch type
 * through PatchLookup predictions and sets status, nextReadyEpoch and currentHarvest, which the
 * getters expose. updateForRegion re-runs the check and reports whether status changed, and
 * canHarvest tests one patch against the current choice and status.
 */
package app.bravanor.banking;

import com.google.inject.Singleton;

import gg.normetro.farmer.SquireFarmer;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import lombok.Getter;
import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.util.Text;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.game.ItemManager;

import static java.lang.Math.min;
import static java.util.Objects.isNull;
import static java.util.Objects.nonNull;
import static java.util.regex.Pattern.compile;
import static net.runelite.api.widgets.WidgetInfo.DIALOG_NPC_HEAD_MODEL;
import static net.runelite.api.widgets.WidgetInfo.DIALOG_NPC_TEXT;

@Singleton
public class PatchTracker {

    // encoded strings, decoded once when the class loads
    private static final String[] STRINGS = new String[10];

    static {
        // This block sits above every field that reads STRINGS, so Java's textual static
        // initialisation order fills the array before CONFIG_GROUP, CONFIG_KEY and messagePattern
        // are set; a helper that fails leaves its slot null.
        STRINGS[0] = decryptDigestKeyed("",
                "");
        STRINGS[1] = decryptXor("", "");
        STRINGS[2] = decryptXor("", "");
        STRINGS[3] = decryptDigestKeyed("", "");
        STRINGS[4] = decryptDes("", "");
        STRINGS[5] = decryptDes("", "");
        STRINGS[6] = decryptDes("", "");
        STRINGS[7] = decryptDes("", "");
        STRINGS[8] = decryptDes("",
                "");
        STRINGS[9] = decryptDigestKeyed("",
                "");
    }

    private static final String CONFIG_GROUP = STRINGS[7];

    private static final String CONFIG_KEY = STRINGS[8];

    /**
     * Region id checked against both the player's location in updateForRegion and a patch's region
     * in canHarvest.
     */
    private static final int PATCH_REGION = 4922;

    // head model of the NPC whose dialog text is read
    private static final int DIALOG_MODEL_ID = 8628;


    @Getter
    private PatchStatus status = PatchStatus.UNKNOWN;

    /**
     * Earliest done estimate, in epoch seconds, among matching growing patches; Long.MAX_VALUE
     * while none has been seen, and 0 once one is already done.
     */
    @Getter
    private long nextReadyEpoch;

    @Getter
    private CropType selectedCrop = null;

    /**
     * Stage of the last patch that refreshStatus accepted, or null if none was.
     */
    @Getter
    private BinStage currentHarvest;

    public boolean hasActivePatch() {
        return nonNull(selectedCrop);
    }

    @Inject
    private FarmContext farmContext;

    @Inject
    private PatchLookup patchLookup;

    @Inject
    private SquireFarmer farmer;

    @Inject
    private SquireFarmerConfig config;

    @Inject
    private ConfigManager configManager;

    @Inject
    private ItemManager itemManager;

    @Inject
    private Client client;

    /**
     * The key is the digest of the key text cut to its first 8 bytes, and the data is Base64 text;
     * any exception is printed and turned into a null result.
     */
    private static String decryptDes(String data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDigestKeyed(String data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the data to UTF-8, then XORs each character with the key character at the
     * same position, wrapping round the key as often as needed.
     */
    private static String decryptXor(String data, String key) {
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder out = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : data.toCharArray()) {
            out.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(out);
    }

    @Nullable
    private CropType loadSavedCrop() {
        try {
            // A missing entry gives a null string, which Integer.parseInt rejects with
            // NumberFormatException, so both a missing and a non-numeric value end as null.
            return CropType.fromId(Integer.parseInt(configManager.getRSProfileConfiguration(STRINGS[1], STRINGS[2])));
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Replaces the choice with the saved one without writing it back, then rebuilds the status.
     */
    public void reloadPatch() {
        selectedCrop = loadSavedCrop();
        refreshStatus();
    }


    private static final Pattern messagePattern = compile(
            STRINGS[9]);

    /**
     * Runs only while the dialog head widget shows the expected model, so text from other NPCs is
     * ignored.
     */
    private void readDialogPatch() {
        var headModel = client.getWidget(DIALOG_NPC_HEAD_MODEL);
        if (isNull(headModel) || headModel.getModelId() != DIALOG_MODEL_ID) {
            return;
        }

        final String text = Text.removeTags(client.getWidget(DIALOG_NPC_TEXT).getText());
        // A match here clears the choice, but the method goes on, so the same text can still name
        // a new crop through the pattern.
        if (text.equals(STRINGS[0])) {
            setSelectedCrop(null);
        }

        final Matcher matcher = messagePattern.matcher(text);
        if (!matcher.find()) {
            return;
        }
        // Group 1 of the pattern holds the crop name; an unknown name or the crop already chosen
        // leaves everything as it is.
        CropType crop = CropType.fromName(matcher.group(1));
        if (crop == null) {
            return;
        }
        if (this.selectedCrop == crop) {
            return;
        }

        setSelectedCrop(crop);
    }

    private void saveProfile(@Nullable CropType crop) {
        if (isNull(crop)) {
            configManager.unsetRSProfileConfiguration(STRINGS[5], STRINGS[6]);
        } else {
            configManager.setRSProfileConfiguration(STRINGS[3], STRINGS[4], String.valueOf(crop.getItemId()));
        }
    }

    /**
     * Order matters: refreshStatus reads selectedCrop, so the field is set before the save and the
     * refresh.
     */
    public void setSelectedCrop(@Nullable CropType crop) {
        selectedCrop = crop;
        saveProfile(crop);
        refreshStatus();
    }

    /**
     * The result depends on patch order. For example, a patch done at now+600 sets IN_PROGRESS and
     * nextReadyEpoch to now+600; a later matching patch done at now-10 gives min(now-10, now+600),
     * which is not after now, so status becomes COMPLETED, nextReadyEpoch 0 and the loop stops.
     */
    private void refreshStatus() {
        if (isNull(selectedCrop)) {
            status = PatchStatus.UNKNOWN;
            return;
        }
        status = PatchStatus.UNKNOWN;
        var targetPatchType = selectedCrop.getPatchType();
        var emptyFound      = false;
        var diseasedFound   = false;
        var dead            = false;
        // Long.MAX_VALUE is the marker for no growth time recorded yet, and most checks below rely
        // on it.
        this.nextReadyEpoch = Long.MAX_VALUE;
        currentHarvest      = null;

        for (FarmingPatch patch : farmContext.getFarmCycle().getPatches()) {
            if (patch.getType() != targetPatchType) {
                continue;
            }

            var prediction = patchLookup.lookupStatus(patch);
            if (isNull(prediction)) {
                continue;
            }
            var          produce   = prediction.getProduce();
            var          predState = prediction.getCropState();

            // Empty and ready checks run only until a growth time is recorded; after that, an
            // empty or weeded patch fails the crop test below and is skipped without changing
            // status.
            if (nextReadyEpoch == Long.MAX_VALUE) {
                // patch that isn't occupied with right produce
                if (!nonNull(produce) || produce == CropType.WEEDS) {
                    // An empty patch is not reported as EMPTY once a diseased or dead patch has
                    // been seen.
                    if (!diseasedFound && !dead) {
                        status = PatchStatus.EMPTY;
                    }
                    emptyFound = true;
                    continue;
                }

                // occupied and ready to harvest
                if (selectedCrop.getPatchType().isHarvestReady()
                        && predState == BinStage.HARVESTABLE
                        && !emptyFound
                        && !diseasedFound
                        && !dead) {
                    // OCCUPIED here is final only for now: a later matching growing patch can
                    // still change it to IN_PROGRESS or COMPLETED.
                    status = PatchStatus.OCCUPIED;
                    continue;
                }
            }

            // occupied with wrong crop
            if (produce != selectedCrop && produce != CropType.ANYHERB) {
                // ANYHERB counts as the chosen crop; any other mismatch marks the patch OCCUPIED
                // only if nothing else has been seen yet.
                if (!emptyFound && !diseasedFound
                        && !dead
                        && nextReadyEpoch == Long.MAX_VALUE) {
                    status = PatchStatus.OCCUPIED;
                }
                continue;
            }

            // crop that needs clearing
            // e.g. dead or diseased
            if (predState == BinStage.DEAD) {
                // A dead patch is skipped once a diseased one or a growth time has been seen, so
                // an earlier finding takes priority.
                if (diseasedFound) {
                    continue;
                }
                if (nextReadyEpoch != Long.MAX_VALUE) {
                    continue;
                }

            }

            // A diseased patch is ignored once a growth time has been recorded.
            if (predState == BinStage.DISEASED
                    && nextReadyEpoch != Long.MAX_VALUE) {
                continue;
            }

            currentHarvest = predState;
            if (currentHarvest == BinStage.DISEASED) {
                diseasedFound = true;
                status        = PatchStatus.IN_PROGRESS;
            } else if (currentHarvest == BinStage.DEAD) {
                dead   = true;
                status = PatchStatus.IN_PROGRESS;
            } else {
                // The earliest estimate wins, since min keeps the smaller of this patch's value
                // and the best so far.
                long newNext = min(prediction.getDoneEstimate(), nextReadyEpoch);
                if (newNext
                        <= java.time.Instant.now().getEpochSecond()) {
                    status            = PatchStatus.COMPLETED;
                    this.nextReadyEpoch = 0L;
                    return;
                }
                status = PatchStatus.IN_PROGRESS;

                nextReadyEpoch = newNext;
            }
        }
    }

    @Nullable
    public String getSelectedName() {
        return hasActivePatch() ? selectedCrop.getName() : null;
    }

    @Nullable
    public PatchItem getRootItem() {
        return hasActivePatch() ? selectedCrop.getPatchType().getPatchItem() : null;
    }

    /**
     * Because && binds tighter than ||, the last clause is true either when status is EMPTY and
     * the patch is empty or weeded, or when the patch already holds the chosen crop.
     */
    public boolean canHarvest(FarmingPatch patch) {
        PatchPrediction prediction = patchLookup.lookupStatus(patch);
        return nonNull(selectedCrop)
                && patch.getContext().getRegionId() == PATCH_REGION
                && selectedCrop.getPatchType() == patch.getType()
                && nonNull(prediction)
                && (
                status == PatchStatus.EMPTY &&
                        (!nonNull(prediction.getProduce()) || prediction.getProduce() == CropType.WEEDS)
                        || this.selectedCrop.equals(prediction.getProduce())
        );
    }

    /**
     * status is refreshed before the dialog is read; a dialog that changes the choice refreshes it
     * again. Only a change of status counts, not a change of nextReadyEpoch alone.
     */
    public boolean updateForRegion(final WorldPoint location) {
        var oldStatus = status;
        refreshStatus();
        if (location.getRegionID() == PATCH_REGION) {
            readDialogPatch();
        }
        return oldStatus != status;
    }
}
