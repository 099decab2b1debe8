/*
 * Tracks which crop the player has chosen for a group of farming patches, reads that choice from
 * an NPC dialog in one region, keeps it in the RuneLite profile configuration, and derives an
 * ActivityStatus and earliest completion time from patch predictions. checkRegion is the entry
 * point: it refreshes the status, parses the dialog when the position is in the tracked region,
 * and reports whether the status changed. setPatch and reloadPatch change the patch and then call
 * updateStatus, which keeps status, currentCrop and completionTime consistent with it. The static
 * block builds the tables that supply config keys, the region id, the model id and the dialog
 * pattern.
 */
package farmer.compost.tasks;

import com.google.inject.Singleton;

import gg.normetro.farmer.SquireFarmer;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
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
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetInfo;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.game.ItemManager;

/**
 * Tracks the patch type read from the NPC dialog and the status of the matching farming patches.
 */
@Singleton
public class PatchTracker {
	/**
	 * Holds small indices plus two ids: slot 2 is compared with region ids and slot 3 with the
	 * dialog head model id.
	 */
	private static int[] intTable;
	private static String[] stringTable;

	private static final int farmRegionId;
	private static final String profileConfigGroup;
	private static final String profileConfigKey;

	private static final int emptyModelId;
	private static final Pattern messagePattern;

	static {
		PatchTracker.initIntTable();
		PatchTracker.initStringTable();
		// Both tables must be filled before these reads, and the int table first, because the
		// string table is sized and indexed through it.
		profileConfigGroup = stringTable[intTable[9]];
		profileConfigKey = stringTable[intTable[10]];

		emptyModelId = intTable[3];
		farmRegionId = intTable[2];

		messagePattern = Pattern.compile(stringTable[intTable[11]]);
	}

	private static void initIntTable() {
		intTable = new int[13];
		intTable[0] = 1;
		intTable[1] = 0;
		intTable[2] = 4922;
		intTable[3] = 8628;
		// Slots 4 and 5 hold 2 and 3; slot 4 is also passed to Cipher.init, where 2 is
		// Cipher.DECRYPT_MODE.
		intTable[4] = "  ".length();
		intTable[5] = "   ".length();
		intTable[6] = 4;
		intTable[7] = 5;
		intTable[8] = 6;
		intTable[9] = 7;
		intTable[10] = 8;
		intTable[11] = 9;
		intTable[12] = 10;
	}

	private static void initStringTable() {
		// Length intTable[12] is 10, which covers the slots 0 to 9 filled below.
		stringTable = new String[intTable[12]];
		// decodeDes and decodeCipher return null on any failure, so a slot may hold null.
		PatchTracker.stringTable[intTable[1]] = decodeXor("", "");
		PatchTracker.stringTable[intTable[0]] = decodeDes("", "");
		PatchTracker.stringTable[intTable[4]] = decodeDes("", "");
		PatchTracker.stringTable[intTable[5]] = decodeXor("", "");
		PatchTracker.stringTable[intTable[6]] = decodeCipher("", "");
		PatchTracker.stringTable[intTable[7]] = decodeDes("", "");
		PatchTracker.stringTable[intTable[8]] = decodeCipher("", "");
		PatchTracker.stringTable[intTable[9]] = decodeDes("", "");
		PatchTracker.stringTable[intTable[10]] = decodeXor("", "");
		PatchTracker.stringTable[intTable[11]] = decodeXor("", "");
	}

	@Inject
	private ConfigManager configManager;

	@Inject
	private ItemManager itemManager;

	@Inject
	private Client client;

	@Inject
	private FarmerContext world;

	@Inject
	private PatchLookup cropLookup;

	/**
	 * Stage of the last matching patch that updateStatus recorded; reset to null on each pass that
	 * has a patch.
	 */
	@Getter
	private CropStage currentCrop;

	@Inject
	private SquireFarmer plugin;

	@Inject
	private SquireFarmerConfig config;

	@Getter
	private CropType patch = null;
	@Getter
	private ActivityStatus status = ActivityStatus.UNKNOWN;
	/**
	 * Long.MAX_VALUE means no growing crop has been timed yet; 0 means a crop is already done.
	 */
	@Getter
	private long completionTime;

	/*
	 * Re-evaluates the status. Returns true when it changed
	 */
	public boolean checkRegion(WorldPoint worldPos) {
		// Snapshot taken before any refresh; setPatch inside updatePatchFromDialog also refreshes,
		// so the comparison covers both updates.
		ActivityStatus before = status;
		updateStatus();

		if (isEqual(worldPos.getRegionID(), intTable[2])) {
			updatePatchFromDialog();
		}

		// Compares by reference, which works because the statuses are enum constants.
		return (isDifferent(before, status) ? intTable[0] : intTable[1]) != 0;
	}

	@Nullable
	public PatchDetails getPatchDetails() {
		// Returns null rather than throwing when no patch is chosen.
		return isNonZero(hasPatch() ? 1 : 0) ? patch.getPatchType().getDetails() : null;
	}

	public boolean hasPatch() {
		return (isNotNull(this.patch) ? intTable[0] : intTable[1]) != 0;
	}

	@Nullable
	public String getPatchName() {
		return isNonZero(hasPatch() ? 1 : 0) ? patch.getName() : null;
	}

	/**
	 * Try to update the patch object by reading the dialog
	 */
	private void updatePatchFromDialog() {
		String patchName;

		Widget npcHeadModel = client.getWidget(WidgetInfo.DIALOG_NPC_HEAD_MODEL);
		// The null check runs first, so getModelId is never called on a missing widget.
		if (!isNotNull(npcHeadModel) || isNotEqual(npcHeadModel.getModelId(), intTable[3])) {
// dialog not open or not the expected NPC
			return;
		}

		Widget npcDialog = client.getWidget(WidgetInfo.DIALOG_NPC_TEXT);
		// Tags are stripped so the pattern and the equality check see plain text.
		String npcText = Text.removeTags(npcDialog.getText());

		// Clearing does not stop parsing, so the same text can still set a new patch below.
		if (isNonZero(npcText.equals(stringTable[intTable[1]]) ? 1 : 0)) {
			setPatch(null);
		}

// try to parse a patch out of it
		Matcher m = messagePattern.matcher(npcText);
		if (isZero(m.find() ? 1 : 0)) {
			return;
		}

		// Group 1 of the pattern holds the crop name; an unknown name returns early and keeps the
		// current patch.
		patchName = m.group(intTable[0]);
		CropType newPatch = CropType.fromName(patchName);

		if (isNull(newPatch)) {
			return;
		}

// don't do an update if same patch
		if (isSame(newPatch, patch)) return;

		setPatch(newPatch);
	}

	public void setPatch(@Nullable CropType newPatch) {
		patch = newPatch;
		// Null removes the stored key instead of writing a value.
		saveToProfile(patch);
		updateStatus();
	}

	/**
	 * Reload the patch from the profile configuration
	 */
	public void reloadPatch() {
		patch = loadSavedPatch();
		updateStatus();
	}

	/**
	 * Load the saved patch type from the profile configuration
	 */
	@Nullable
	private CropType loadSavedPatch() {
		int patchId;
		try {
			// A missing value (null) or non-numeric text makes parseInt throw
			// NumberFormatException, so no patch is loaded.
			patchId = Integer.parseInt(configManager.getRSProfileConfiguration(stringTable[intTable[0]], stringTable[intTable[4]]));
			return CropType.fromId(patchId);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private void saveToProfile(@Nullable CropType patch) {
		if (isNotNull(patch)) {
			// The id is stored as decimal text, the form loadSavedPatch parses back.
			configManager.setRSProfileConfiguration(stringTable[intTable[5]], stringTable[intTable[6]], String.valueOf(patch.getId()));
		} else {
			configManager.unsetRSProfileConfiguration(stringTable[intTable[7]], stringTable[intTable[8]]);
		}
	}

	/**
	 * Whether the patch on the location is ready to be tended
	 */
	public boolean isTendable(FarmingPatch location) {
		// True only when a patch is chosen, the location is in the tracked region, the patch type
		// matches and a prediction exists, and then either the status is EMPTY with no produce or
		// weeds, or the predicted produce equals the chosen crop.
		PatchPrediction prediction = cropLookup.predict(location);
		return (isNotNull(patch) &&
			isEqual(location.getRegion().getRegionID(), intTable[2]) &&
			isSame(this.patch.getPatchType(), location.getImplementation()) &&
			isNotNull(prediction) && (isSame(status, ActivityStatus.EMPTY) && (!isNotNull(prediction.getProduce()) || !isDifferent(prediction.getProduce(), CropType.WEEDS)) ||
			isNonZero(patch.equals(prediction.getProduce()) ? 1 : 0))) ? intTable[0] != 0 : intTable[1] != 0;
	}

	/**
	 * Iterate over all the patch zones and read data from them.
	 */
	private void updateStatus() {
		// With no patch, completionTime and currentCrop keep their previous values.
		if (isNull(patch)) {
			status = ActivityStatus.UNKNOWN;
			return;
		}

		PatchType patchType = this.patch.getPatchType();
		boolean foundEmpty = false;
		boolean anyDiseased = false;
		boolean anyDead = false;
		// The MAX_VALUE sentinel lets the checks below tell whether any crop has been timed in
		// this pass.
		completionTime = Long.MAX_VALUE;
		currentCrop = null;
		for (FarmingPatch location : world.getFarmingRegion().getPatches()) {
			if (isDifferent(location.getImplementation(), patchType)) continue;


			PatchPrediction prediction = cropLookup.predict(location);
			if (isNull(prediction)) {
				continue;
			}

			CropType crop = prediction.getProduce();
			CropStage cropState = prediction.getCropState();

			// no growing crop has been timed yet
			if (isZero(compareLongs(completionTime, Long.MAX_VALUE))) {
				if (!isNotNull(crop) || isSame(crop, CropType.WEEDS)) {
					if (!anyDiseased && !anyDead) {
						status = ActivityStatus.EMPTY;
					}
					foundEmpty = true;
					continue;
				}
				// A harvestable multi-crop patch counts as occupied only when nothing empty,
				// diseased or dead came before it.
				if (isNonZero(this.patch.getPatchType().isMultiCrop() ? 1 : 0) && isSame(cropState, CropStage.HARVESTABLE)
					&& !foundEmpty && !anyDiseased && !anyDead) {
					status = ActivityStatus.OCCUPIED;
					continue;
				}
			}

			// A different crop, other than ANYHERB, marks OCCUPIED only when nothing empty,
			// diseased, dead or timed was found earlier.
			if (isDifferent(crop, patch) && isDifferent(crop, CropType.ANYHERB)) {
				if (!foundEmpty && !anyDiseased && !anyDead && isZero(compareLongs(completionTime, Long.MAX_VALUE))) {
					status = ActivityStatus.OCCUPIED;
				}
				continue;
			}

			// Dead patches are ignored once one is diseased or a crop has been timed, so disease
			// and timing take precedence.
			if (isSame(cropState, CropStage.DEAD)) {
				if (anyDiseased) {
					continue;
				}
				if (isNonZero(compareLongs(completionTime, Long.MAX_VALUE))) {
					continue;
				}
			}
			if (isSame(cropState, CropStage.DISEASED) && isNonZero(compareLongs(completionTime, Long.MAX_VALUE))) {
				continue;
			}

			// Diseased or dead sets IN_PROGRESS without touching completionTime.
			currentCrop = cropState;
			if (isSame(currentCrop, CropStage.DISEASED)) {
				anyDiseased = true;
				status = ActivityStatus.IN_PROGRESS;
				continue;
			} else if (isSame(currentCrop, CropStage.DEAD)) {
				anyDead = true;
				status = ActivityStatus.IN_PROGRESS;
				continue;
			}

			long predictEpoch = prediction.getDoneEstimate();
			// Keeps the earliest estimate; for example, estimates 1000 then 800 leave 800.
			completionTime = Math.min(predictEpoch, completionTime);

			// If the earliest estimate is at or before now (for example 800 against 900), the
			// status becomes COMPLETED and the method returns, so later patches cannot change it.
			if (isNotPositive(compareLongs(completionTime, Instant.now().getEpochSecond()))) {
				status = ActivityStatus.COMPLETED;
				completionTime = 0L;
				return;
			}

			status = ActivityStatus.IN_PROGRESS;
		}
	}

	private static boolean isNotPositive(int value) {
		return value <= 0;
	}

	private static boolean isNotNull(Object value) {
		return value != null;
	}

	/**
	 * Returns the sign of the difference (-1, 0 or 1) without subtracting, so it cannot overflow.
	 */
	private static int compareLongs(long first, long second) {
		return first < second ? -1 : first == second ? 0 : 1;
	}

	/**
	 * Base64-decodes the input, then XORs each char with the key char at the same position; the
	 * key index wraps modulo the key length.
	 */
	private static String decodeXor(String encoded, String key) {
		encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder builder = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = intTable[1];
		char[] encodedChars = encoded.toCharArray();
		int length = encodedChars.length;
		int index = intTable[1];
		while (isLess(index, length)) {
			char current = encodedChars[index];
			builder.append((char) (current ^ keyChars[keyIndex % keyChars.length]));
			keyIndex++;

			index++;
		}
		return String.valueOf(builder);
	}

	private static String decodeDes(String encoded, String key) {
		try {
			// The digest is cut to 8 bytes (intTable[10]), the DES key length; failures are
			// printed and produce null.
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intTable[10]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(intTable[4], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String decodeCipher(String encoded, String key) {
		try {
			// The whole digest is used as the key; any exception is printed and gives null.
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(intTable[4], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static boolean isNotEqual(int first, int second) {
		return first != second;
	}

	/**
	 * Reference comparison, matching how enum constants are compared throughout.
	 */
	private static boolean isDifferent(Object first, Object second) {
		return first != second;
	}

	private static boolean isSame(Object first, Object second) {
		return first == second;
	}

	private static boolean isNonZero(int value) {
		return value != 0;
	}

	private static boolean isZero(int value) {
		return value == 0;
	}

	private static boolean isNull(Object value) {
		return value == null;
	}

	private static boolean isEqual(int first, int second) {
		return first == second;
	}

	private static boolean isLess(int first, int second) {
		return first < second;
	}
}
