/*
 * Tracks farming patches for an automated farming routine. It loads per-location settings from
 * ConfigManager into stateByPatch, records each patch's varbit value and a timestamp in the
 * RuneScape profile config during updateFromWorld, and projects growth completion from those
 * records in computeStatus and getReadyTime. refreshHarvestStates rolls those predictions into a
 * status and completion time per PatchItem. Route choice uses the same predictions:
 * getActiveRegion picks a location that still has seeded work, getCurrentPatch picks the next
 * patch in it, and getToolCounts, getMissingTools and getRequiredItemCounts work out what to
 * carry. stateByPatch is empty until registerListeners or a matching config change runs
 * reloadStates, so location lookups before then return null.
 */
package app.bravanor.banking;

import gg.normetro.farmer.SquireFarmer;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.ChatMessageType;
import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.WidgetNode;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.events.ConfigChanged;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Reachable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class PatchLookup
{
    private static final Logger log;

    // Encoded string table, decoded once when the class is loaded
    private static String[] strings;

    /**
     * Compiled once from entries of the string table and combined in isExcludedName, where some
     * are matched against the whole name and one only needs to be found within it.
     */
    private static final Pattern plantNamePattern;
    private static final Pattern compostNamePattern;
    private static final Pattern seedNamePattern;
    private static final Pattern excludedNamePattern;

    static {
        // The table has to be filled first, because the pattern fields below compile entries 42 to
        // 45 from it.
        initStrings();
        log = LoggerFactory.getLogger(PatchLookup.class);
        plantNamePattern = Pattern.compile(strings[42]);
        compostNamePattern = Pattern.compile(strings[43]);
        seedNamePattern = Pattern.compile(strings[44]);
        excludedNamePattern = Pattern.compile(strings[45]);
    }

    /**
     * Holds one FarmingPatchState per PatchLocation. reloadStates clears and refills it, so
     * callers must not keep entries across a config change.
     */
    private final Map<PatchLocation, FarmingPatchState> stateByPatch = new HashMap<>();
    /**
     * Filled by refreshHarvestStates and emptied by reset. getStatus reports UNKNOWN for a timer
     * that has no entry.
     */
    private final Map<PatchItem, PatchStatus> statusByTimer = new EnumMap<>(PatchItem.class);
    /**
     * Pairs with statusByTimer and holds epoch seconds: -1 for unknown or empty, 0 for completed,
     * otherwise the latest predicted done time.
     */
    private final Map<PatchItem, Long> completionTimes = new EnumMap<>(PatchItem.class);

    private final SquireFarmerConfig config;
    private final FarmContext patchSource;
    private final Client client;
    private final ConfigManager configManager;
    private final SquireFarmer squireFarmer;
    private final HarvestHandler harvestHandler;
    private final DialogProfileHandler dialogProfileHandler;

    /**
     * Patch most recently chosen by getCurrentPatch. findActiveRegion reuses its region, and
     * onChatMessage attributes compost to it.
     */
    private FarmingPatch lastPatch;
    /**
     * Cached result of findActiveRegion. getActiveRegion keeps it until isRegionFinished reports
     * it done.
     */
    private FarmCycle lastRegion;
    /**
     * Regions seen in the previous updateFromWorld pass, compared by equals to detect that the
     * player moved to different patches. reset clears it, so the next pass always counts as a
     * change.
     */
    private Collection<FarmCycle> lastRegions;
    /**
     * Set when the set of regions around the player changes. It suppresses growth-tick calibration
     * for the rest of that pass, because the stored value may predate the player's arrival.
     */
    private boolean pendingCheck;

    /**
     * Maps the region id to a PatchLocation and returns that location's loaded settings. The
     * result is null when stateByPatch has no entry for it.
     */
    public FarmingPatchState getConfigFor(FarmCycle region) {
        return stateByPatch.get(PatchLocation.fromRegion(region.getRegionId()));
    }

    /**
     * Cheap containment check on strings[0] first. A name passes only if it contains that text and
     * also matches at least one of the four patterns.
     */
    private boolean isExcludedName(String name) {
        if (!name.contains(strings[0])) {
            return false;
        }
        return plantNamePattern.matcher(name).matches()
                || compostNamePattern.matcher(name).find()
                || seedNamePattern.matcher(name).matches()
                || excludedNamePattern.matcher(name).matches();
    }

    /**
     * Injected singleton that only stores its collaborators. No config is loaded here, so
     * stateByPatch stays empty until registerListeners runs.
     */
    @Inject
    private PatchLookup(
            FarmContext patchSource,
            Client client,
            SquireFarmerConfig config,
            ConfigManager configManager,
            SquireFarmer squireFarmer,
            HarvestHandler harvestHandler,
            DialogProfileHandler dialogProfileHandler
    ) {
        this.patchSource = patchSource;
        this.client = client;

        this.config = config;
        this.configManager = configManager;
        this.squireFarmer = squireFarmer;
        this.harvestHandler = harvestHandler;
        this.dialogProfileHandler = dialogProfileHandler;
    }

    /**
     * Subscribes the two handlers, forgets the cached patch and reloads all location settings so
     * later lookups see current config.
     */
    public void registerListeners(EventBus eventBus) {
        eventBus.register(harvestHandler);
        eventBus.register(dialogProfileHandler);
        lastPatch = null;
        reloadStates();
    }

    /**
     * Unsubscribes the handlers and likewise clears lastPatch and reloads settings, so a later
     * re-registration starts from fresh state.
     */
    public void unregisterListeners(EventBus eventBus) {
        eventBus.unregister(harvestHandler);
        eventBus.unregister(dialogProfileHandler);
        lastPatch = null;
        reloadStates();
    }

    @Subscribe
    public void onConfigChanged(final ConfigChanged event) {
        // Only changes in the one config group named by strings[1] reload settings; every other
        // group is ignored.
        if (!event.getGroup().equals(strings[1])) {
            return;
        }
        reloadStates();
    }

    /**
     * Clears first so locations are never mixed from two loads, then loads every PatchLocation,
     * including disabled ones; isPatchEnabled filters those later.
     */
    private void reloadStates() {
        stateByPatch.clear();
        for (final PatchLocation location : PatchLocation.values()) {
            final FarmingPatchState state = FarmingPatchState.load(configManager, location);
            stateByPatch.put(location, state);
        }
    }

    /**
     * A patch counts as seeded when its configured seed is non-null and, if it is DEFAULT, the
     * per-type default from config resolves to a real seed. For example a HERB patch set to
     * DEFAULT uses config.defaultHerb().getSeed(), and a type outside the four in getDefaultSeed
     * stays DEFAULT and so counts as unseeded.
     */
    private boolean hasConfiguredSeed(final FarmingPatch patch) {
        final FarmingPatchState regionConfig = getConfigFor(patch.getContext());
        PatchSeed seed = regionConfig.getSeedFor(patch);
        if (seed == null) {
            return false;
        }
        if (seed == PatchSeed.DEFAULT) {
            seed = getDefaultSeed(patch.getType());
        }
        return seed != PatchSeed.DEFAULT && seed != null;
    }

    /**
     * Resolves the DEFAULT seed choice to the configured default for the four supported types; any
     * other type gets DEFAULT back, which callers treat as no seed.
     */
    private PatchSeed getDefaultSeed(PatchType type) {
        switch (type) {
            case ALLOTMENT:
                return config.defaultAllotment().getSeed();
            case HERB:
                return config.defaultHerb().getSeed();
            case FLOWER:
                return config.defaultFlower().getSeed();
            case BUSH:
                return config.defaultBush().getSeed();
            default:
                return PatchSeed.DEFAULT;
        }
    }

    /**
     * Drops all cached timer results and region history, then rebuilds statuses straight away from
     * the stored profile data.
     */
    public void reset() {
        statusByTimer.clear();
        completionTimes.clear();
        lastRegions = null;
        refreshHarvestStates();
    }

    /**
     * Decides whether a change between two stored varbit states was caused by a regular growth
     * tick, which makes it a valid moment to calibrate tick timing. It requires the same non-weed
     * crop on both sides and a positive tick length. For example GROWING stage 2 to GROWING stage
     * 3 counts, while stage 2 to stage 4 does not.
     */
    private boolean isGrowthTick(final PatchState oldState, final PatchState newState) {
        int growthTickMinutes = oldState.getStageMinutes();
        final BinStage oldStage = oldState.getCropState();
        final BinStage newStage = newState.getCropState();
        final CropType oldCrop = oldState.getProduce();

        // Weeds on either side, a crop change or a non-positive tick length all mean the change
        // came from something other than a growth tick.
        if (oldCrop == CropType.WEEDS || newState.getProduce() == CropType.WEEDS || newState.getProduce() != oldCrop || growthTickMinutes <= 0) {
            return false;
        }
        if (oldStage == BinStage.GROWING) {
            // A single-stage advance, or turning diseased while growing, both count as one tick.
            if (newStage == BinStage.GROWING && newState.getStage() - oldState.getStage() == 1 || newStage == BinStage.DISEASED) {
                log.debug(strings[22]);
                return true;
            }
            // Reaching HARVESTABLE only counts for patch types that don't need a check first.
            if (newStage == BinStage.HARVESTABLE && !oldCrop.getPatchType().isCheckRequired()) {
                log.debug(strings[23]);
                return true;
            }
        }
        // A diseased crop dying also happens on a growth tick.
        if (oldStage == BinStage.DISEASED && newStage == BinStage.DEAD) {
            log.debug(strings[24]);
            return true;
        }
        return false;
    }

    public boolean isHerbsMode() {
        return this.squireFarmer.getCurrentStage() == FarmStage.HERBS;
    }

    /**
     * Keeps the current patch's region while that patch still has work and the player stands
     * inside it. Otherwise it scans enabled locations in PatchLocation.getAll order and returns
     * the first region with a trackable, seeded patch that has no prediction or whose predicted
     * done time has already passed. It returns null when every location is idle.
     */
    public FarmCycle findActiveRegion() {
        final long now = Instant.now().getEpochSecond();

        if (this.lastPatch != null && !isPatchDone(this.lastPatch) && this.lastPatch.getContext().containsPlayer(this.client)) {
            return this.lastPatch.getContext();
        }
        for (final PatchLocation location : PatchLocation.getAll()) {
            if (!isPatchEnabled(location)) {
                continue;
            }
            final FarmingPatchState regionConfig = getState(location);
            final FarmCycle region = this.patchSource.getRegionsByLocation().get(location);

            for (final FarmingPatch patch : region.getPatches()) {
                if (!hasConfiguredSeed(patch)) continue;
                if (!patch.getType().isTrackable()) {
                    continue;
                }
                if (regionConfig.getSeedFor(patch) == null && isRaked(patch)) {
                    continue;
                }
                final PatchPrediction prediction = lookupStatus(patch);
                // A missing prediction means the patch was never recorded, so it is treated as
                // needing a visit just like a finished one.
                if (prediction == null || compareEpochsE(prediction.getDoneEstimate(), now) <= 0) {
                    return region;
                }
            }
        }
        return null;
    }

    /**
     * Picks the first patch of the active region, in array order, that is not done and is seeded,
     * and that either has its seed in the inventory or is not yet raked, so that raking work still
     * counts when seeds are short.
     */
    private FarmingPatch findNextPatch() {
        final FarmCycle region = getActiveRegion();
        if (region == null) {
            return null;
        }
        return Arrays.stream(region.getPatches())
                .filter(patch -> !isPatchDone(patch))
                .filter(this::hasConfiguredSeed)
                .filter(patch -> findSeedItem(patch) != null || !isRaked(patch)).findFirst().orElse(null);
    }

    /**
     * Three-way comparison of two epoch-second values, giving -1, 0 or 1.
     */
    private static int compareEpochsE(long x, long y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    /**
     * Recomputes only when nothing is cached or the cached region is finished, so the bot stays on
     * one region until its work is done.
     */
    public FarmCycle getActiveRegion() {
        if (lastRegion == null || isRegionFinished(lastRegion)) {
            lastRegion = this.findActiveRegion();
        }
        return lastRegion;
    }

    /**
     * An unmapped region counts as finished. While the player is outside the location's radius the
     * region is never reported finished, which keeps it selected during travel. Inside the radius
     * it is unfinished as soon as one seeded patch with an empty-patch setting is not yet done.
     */
    public boolean isRegionFinished(final FarmCycle region) {
        final PatchLocation location = PatchLocation.fromRegion(region.getRegionId());
        if (location == null) {
            return true;
        }
        if (client.getLocalPlayer().distanceTo(location.getWorldPoint()) > location.getRadius()) {
            return false;
        }
        final FarmingPatchState regionConfig = getState(location);
        for (final FarmingPatch patch : region.getPatches()) {
            if (!hasConfiguredSeed(patch)) {
                continue;
            }
            if (regionConfig.hasEmptyPatch(patch) && !isPatchDone(patch)) {
                if (regionConfig.getSeedFor(patch) != null || !isRaked(patch)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the world point of the active region's PatchLocation, or null when there is no
     * active region or it maps to no location.
     */
    public WorldPoint getActiveLocation() {
        final FarmCycle region = getActiveRegion();
        if (region == null) {
            return null;
        }
        final PatchLocation location = PatchLocation.fromRegion(region.getRegionId());
        if (location == null) {
            return null;
        }
        return location.getWorldPoint();
    }

    /**
     * Chooses a new patch when none is cached, the player has left the cached patch's region, or
     * that patch is done.
     */
    public FarmingPatch getCurrentPatch() {
        if (lastPatch == null || !lastPatch.getContext().containsPlayer(this.client) || isPatchDone(lastPatch)) {
            lastPatch = findNextPatch();
        }
        return lastPatch;
    }

    /**
     * A patch counts as tracked once the harvest handler has a compost record for it. isPatchDone
     * and getToolCounts both rely on this.
     */
    public boolean isTracked(FarmingPatch patch) {
        return this.harvestHandler.getCompost(patch) != null;
    }

    /**
     * Three-way comparison of two epoch-second values, giving -1, 0 or 1.
     */
    private static int compareEpochsD(long x, long y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    /**
     * Rebuilds every timer's status from stored data before reading one, unlike getStatus, which
     * only reads the cache.
     */
    public PatchStatus getStatusFor(PatchItem timer) {
        refreshHarvestStates();
        return getStatus(timer);
    }

    public PatchStatus getStatus(PatchItem timer) {
        final PatchStatus status = statusByTimer.get(timer);
        return status != null ? status : PatchStatus.UNKNOWN;
    }

    /**
     * Returns -1 for a timer that was never refreshed, matching the unknown and empty cases stored
     * by refreshHarvestStates.
     */
    public long getCompletionTime(PatchItem timer) {
        Long completionTime = completionTimes.get(timer);
        return completionTime != null ? completionTime : -1L;
    }

    /**
     * For each PatchItem it walks that item's patches, skips those with no prediction or a produce
     * whose item id is negative, and keeps the latest done estimate among patches that are neither
     * weeds nor a scarecrow. For example done times of 1200 and 1500 with now at 1300 give
     * IN_PROGRESS with expiry 1500; with now at 1600 the result is COMPLETED with expiry 0.
     */
    private void refreshHarvestStates() {
        for (final Map.Entry<PatchItem, Set<FarmingPatch>> entry : patchSource.getPatchesByItem().entrySet()) {
            long estimate = 0;
            boolean unknownState = true;
            boolean allEmpty = true;

            for (final FarmingPatch patch : entry.getValue()) {
                final PatchPrediction prediction = lookupStatus(patch);

                if (prediction == null) {
                    continue;
                }
                // A negative item id marks a state with nothing to report, so it does not clear
                // unknownState.
                if (prediction.getProduce().getItemId() < 0) {
                    continue;
                }
                unknownState = false;
                // Weeds and a scarecrow are counted as known but empty, so they never push the
                // estimate forward.
                if (prediction.getProduce() != CropType.WEEDS && prediction.getProduce() != CropType.SCARECROW) {
                    allEmpty = false;
                    estimate = Math.max(estimate, prediction.getDoneEstimate());
                }
            }
            PatchStatus status;
            long expiry;

            if (unknownState) {
                status = PatchStatus.UNKNOWN;
                expiry = -1;
            }
            else if (allEmpty) {
                status = PatchStatus.EMPTY;
                expiry = -1;
            }
            else if (compareEpochsB(estimate, Instant.now().getEpochSecond()) <= 0) {
                status = PatchStatus.COMPLETED;
                expiry = 0;
            }
            else {
                status = PatchStatus.IN_PROGRESS;
                expiry = estimate;
            }
            this.statusByTimer.put(entry.getKey(), status);
            this.completionTimes.put(entry.getKey(), expiry);
        }
    }

    private static int compareEpochsB(long x, long y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    /**
     * Predicts using the currently active RuneScape profile key.
     */
    public PatchPrediction lookupStatus(final FarmingPatch patch) {
        return computeStatus(patch, this.configManager.getRSProfileKey());
    }

    /**
     * Rebuilds a prediction from the stored "varbit value, epoch seconds" record, without reading
     * live varbits. It returns null when no record exists, the record does not split into exactly
     * two numbers, the stored time is not positive, or the stored value maps to no PatchState.
     */
    @Nullable
    public PatchPrediction computeStatus(final FarmingPatch patch, final String configKey) {
        final long now = Instant.now().getEpochSecond();
        // The stored setting is compared with the ordinal of ToggleState.ON as text, so any other
        // value, or none, leaves simulateWeeds false.
        final boolean simulateWeeds = Integer.toString(ToggleState.ON.ordinal()).equals(this.configManager.getConfiguration(strings[25], configKey, strings[26]));
        final boolean doubleTicks = Boolean.TRUE.equals(this.configManager.getConfiguration(strings[27], configKey, strings[28], Boolean.class));
        final String completionKey = patch.getKey();

        final String completionEstimate = this.configManager.getConfiguration(strings[29], configKey, completionKey);
        final long completionTime;
        final int varbitValue;

        if (completionEstimate == null) {
            return null;
        }
        else {
            int savedValue = 0;
            long estimate = 0;
            // A record that fails to split into two parts, or whose parts are not numbers, leaves
            // both values at 0; the time check below then returns null.
            String[] info = completionEstimate.split(strings[30]);
            if (info.length == 2) {
                try {
                    savedValue = Integer.parseInt(info[0]);
                    estimate = Long.parseLong(info[1]);
                }
                catch (NumberFormatException ignored) {
                }
            }
            completionTime = estimate;
            varbitValue = savedValue;
        }

        if (compareEpochsC(completionTime, 0) <= 0) return null;
        final PatchState state = patch.getType().getState(varbitValue);

        if (state == null) {
            return null;
        }

        int stateValue = state.getStage();
        int totalStates = state.getTotalStages();
        int growthTickMinutes = state.getStageMinutes();

        // With simulateWeeds on, a weeds state is flattened to a single stage with no ticks, so no
        // done time is projected for it.
        if (simulateWeeds && state.getProduce() == CropType.WEEDS) {
            stateValue = 0;
            totalStates = 1;
            growthTickMinutes = 0;
        }

        // Integer division, so tick lengths under 5 minutes become 0 and skip projection below.
        if (doubleTicks) {
            growthTickMinutes = growthTickMinutes / 5;
        }

        long doneEstimate = 0;

        // Both timestamps are snapped to tick boundaries first, so the number of ticks passed is a
        // whole count. Example with 10-minute ticks and no offset: stored at 1000 and now 2500
        // give boundaries 600 and 2400, so 3 ticks passed. From stage 1 of 5 the done time is 600
        // + 3 × 600 = 2400, and the stage becomes 4, capped at totalStates - 1.
        if (growthTickMinutes > 0) {
            final long currentEstimate = getReadyTime(growthTickMinutes, 0, now, configKey);
            final long creationEstimate = getReadyTime(growthTickMinutes, 0, completionTime, configKey);
            final int advancedStates = (int) (currentEstimate - creationEstimate) / (growthTickMinutes * 60);
            doneEstimate = getReadyTime(growthTickMinutes, (totalStates - 1) - stateValue, creationEstimate, configKey);
            stateValue += advancedStates;

            if (stateValue >= totalStates) {
                stateValue = totalStates - 1;
            }
        }
        return new PatchPrediction(state.getProduce(), state.getCropState(), doneEstimate, stateValue, totalStates);
    }

    private static int compareEpochsC(long x, long y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    /**
     * Convenience form that projects from the current time with the active profile key.
     */
    public long getReadyTime(final int growthTickMinutes, final int remainingStates) {
        return getReadyTime(growthTickMinutes, remainingStates, Instant.now().getEpochSecond(), this.configManager.getRSProfileKey());
    }

    /**
     * Rounds epochSeconds down to the previous tick boundary, shifted by a stored offset, then
     * adds remainingStages whole ticks. Example with 5-minute ticks, 3 remaining stages and epoch
     * 1000: with no offset the result is 900 + 900 = 1800. With expectedTicks 7 the offset is 7 %
     * 5 × 60 = 120, and 1120 snaps to 900, giving 900 + 900 - 120 = 1680.
     */
    public long getReadyTime(final int growthTickMinutes, final int remainingStages, final long epochSeconds, final String configKey) {
        final Integer offsetPrecision = this.configManager.getConfiguration(strings[31], configKey, strings[32], int.class);
        final Integer expectedTicks = this.configManager.getConfiguration(strings[33], configKey, strings[34], int.class);
        long offsetSeconds = 0;

        // The stored offset is applied only when both values exist and the recorded precision
        // covers this tick length or is at least 40 minutes.
        if (offsetPrecision != null && expectedTicks != null && (offsetPrecision >= growthTickMinutes || offsetPrecision >= 40)) {
            offsetSeconds = expectedTicks % growthTickMinutes * 60;
        }
        final long offsetTime = epochSeconds + offsetSeconds;
        return offsetTime - offsetTime % (growthTickMinutes * 60) + ((remainingStages * growthTickMinutes) * 60) - offsetSeconds;
    }

    /**
     * Resolves the seed the same way as hasConfiguredSeed, then returns the first inventory stack
     * of that seed's item id, but only if it holds at least the required quantity. For example a
     * seed needing 3 with a stack of 2 gives null.
     */
    public Item findSeedItem(final FarmingPatch patch) {
        final FarmingPatchState regionConfig = getConfigFor(patch.getContext());
        PatchSeed seed = regionConfig.getSeedFor(patch);

        if (seed == null) {
            return null;
        }
        if (seed == PatchSeed.DEFAULT) {
            seed = getDefaultSeed(patch.getType());
        }
        if (seed == PatchSeed.DEFAULT || seed == null) {
            return null;
        }
        final Item seedItem = Inventory.getFirst(seed.getItemId());

        if (seedItem == null || seedItem.getQuantity() < seed.getRequiredQuantity()) {
            return null;
        }
        return seedItem;
    }

    /**
     * Records the live varbit of every patch near location in the profile config and may calibrate
     * the growth-tick offset from observed stage changes. It returns true when anything was
     * written, and then refreshes the timer statuses.
     */
    public boolean updateFromWorld(final WorldPoint location, final int ticksSinceLastReset) {
        boolean unchanged = true;

        // Any widget node whose modal mode is not 1 aborts the whole pass with false, before
        // anything is written.
        Iterator<WidgetNode> iterator = client.getComponentTable().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getModalMode() != 1) {
                return false;
            }
        }

        // The value of varbit 5557 is mirrored into the profile config only when it differs from
        // what is stored, and such a write counts as a change.
        final String autoweedValue = Integer.toString(client.getVarbitValue(5557));
        if (!autoweedValue.equals(configManager.getRSProfileConfiguration(strings[2], strings[3]))) {
            this.configManager.setRSProfileConfiguration(strings[4], strings[5], autoweedValue);
            unchanged = false;
        }
        final Collection<FarmCycle> regions = this.patchSource.getRegionsAt(location);

        if (!regions.equals(this.lastRegions)) {
            this.pendingCheck = true;
            log.debug(strings[6], regions.toString(), client.getTickCount());
        }
        for (final FarmCycle region : regions) {
            final long now = Instant.now().getEpochSecond();

            for (final FarmingPatch patch : region.getPatches()) {
                final int varbitId = patch.getVarbitId();
                final String completionKey = patch.getKey();
                final String varbitValue = Integer.toString(this.client.getVarbitValue(varbitId));
                final String completionEstimate = this.configManager.getRSProfileConfiguration(strings[7], completionKey);
                final PatchState state = patch.getType().getState(this.client.getVarbitValue(varbitId));

                if (state == null) {
                    continue;
                }

                if (completionEstimate != null) {
                    final String[] info = completionEstimate.split(strings[8]);

                    if (info.length == 2) {
                        // Same varbit value as stored: the record is left alone while its time is
                        // within the last 300 seconds and at most 30 seconds ahead of now.
                        // Otherwise it is rewritten with a fresh time.
                        if (info[0].equals(varbitValue)) {
                            long storedTime = 0;
                            try {
                                storedTime = Long.parseLong(info[1]);
                            }
                            catch (NumberFormatException e) {
                                // an unreadable time is treated as 0
                            }
                            if (compareEpochs(storedTime + 300, now) > 0 && compareEpochs(now + 30, storedTime) > 0) {
                                continue;
                            }
                        }
                        else if (!this.pendingCheck && ticksSinceLastReset > 1) {
                            final PatchState storedState = patch.getType().getState(Integer.parseInt(info[0]));

                            if (storedState == null) {
                                continue;
                            }

                            final int growthTickMinutes = storedState.getStageMinutes();

                            if (isGrowthTick(storedState, state)) {
                                final Integer offsetPrecision = this.configManager.getRSProfileConfiguration(strings[9], strings[10], int.class);
                                final Integer expectedTicks = this.configManager.getRSProfileConfiguration(strings[11], strings[12], int.class);
                                // Minutes left until the next tick boundary by wall clock. For
                                // example with 5-minute ticks and a minute count of 2 past a
                                // boundary, |2 - 5| gives 3.
                                final int currentTicks = (int) Math.abs(Instant.now().getEpochSecond() / 60L % growthTickMinutes - growthTickMinutes);
                                log.debug(strings[13], currentTicks, growthTickMinutes);
                                // A mismatch against the stored expectation is only logged; the
                                // values are still overwritten below when the precision check
                                // allows.
                                if (expectedTicks != null && expectedTicks != 0 && currentTicks != expectedTicks % growthTickMinutes) {
                                    final WorldPoint playerLocation = this.client.getLocalPlayer().getWorldLocation();
                                    log.error(strings[14], new Object[] { currentTicks, expectedTicks, expectedTicks % growthTickMinutes, playerLocation });
                                }
                                // Stores this tick length as the new precision and currentTicks as
                                // the offset, unless a finer precision than this tick length is
                                // already recorded.
                                if (offsetPrecision == null || growthTickMinutes >= offsetPrecision) {
                                    log.debug(strings[15], growthTickMinutes);
                                    this.configManager.setRSProfileConfiguration(strings[16], strings[17], growthTickMinutes);
                                    this.configManager.setRSProfileConfiguration(strings[18], strings[19], currentTicks);
                                }
                            }
                        }
                        else {
                            log.debug(strings[20], this.pendingCheck, ticksSinceLastReset);
                        }
                    }
                }

                // A dead or harvestable patch starts a new cycle, so its compost record and NPC
                // flag are cleared.
                if (state.getCropState() == BinStage.DEAD || state.getCropState() == BinStage.HARVESTABLE) {
                    this.harvestHandler.applyCompost(patch, null);
                    this.dialogProfileHandler.setNpcFlag(patch, false);
                }
                // Every patch that did not continue above gets a new record with the current value
                // and time, and that counts as a change.
                final String nextCompletionEstimate = varbitValue + "" + now;
                this.configManager.setRSProfileConfiguration(strings[21], completionKey, nextCompletionEstimate);
                unchanged = false;
            }
        }
        // Cleared only after all regions are handled, so the region change affects this entire
        // pass.
        this.pendingCheck = false;
        this.lastRegions = regions;
        if (!unchanged) {
            this.refreshHarvestStates();
        }
        return !unchanged;
    }

    /**
     * Three-way comparison of two epoch-second values, giving -1, 0 or 1.
     */
    private static int compareEpochs(long x, long y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    @Subscribe
    public void onChatMessage(ChatMessage event) {
        if (event.getType() != ChatMessageType.GAMEMESSAGE && event.getType() != ChatMessageType.SPAM) {
            return;
        }
        final CompostType compostType = HarvestHandler.parseCompostType(event.getMessage());
        if (compostType == null) {
            return;
        }
        harvestHandler.applyCompost(lastPatch, compostType);
    }

    /**
     * A patch is done when its location has no settings, its type takes no compost, it is not
     * configured as an empty patch, or it is not available. A bush at stage 0 that is not weeds
     * counts as done, and so does a non-weed growing crop that already has a compost record.
     */
    private boolean isPatchDone(final FarmingPatch patch)
    {
        final FarmingPatchState regionConfig = getConfigFor(patch.getContext());
        if (regionConfig == null) {
            return true;
        }
        final PatchState state = patch.readState();
        if (patch.getType().isCompostFree() || !regionConfig.hasEmptyPatch(patch) || !regionConfig.isAvailable(patch))
            return true;
        if (patch.getType() == PatchType.BUSH && state.getStage() == 0 && state.getProduce() != CropType.WEEDS)
            return true;
        return state.getCropState() == BinStage.GROWING && isTracked(patch) && state.getProduce() != CropType.WEEDS;
    }

    /**
     * Starts from the counts in getToolCounts and subtracts quantities of matching items found in
     * the inventory and equipment. Only positive shortfalls are returned. For example needing 3
     * compost while holding 1 reports 2; items that are not required are ignored.
     */
    public Map<CompostItem, Integer> getMissingTools() {
        final Map<CompostItem, Integer> tools = new HashMap<>(getToolCounts());
        final List<Item> items = new ArrayList<>();
        items.addAll(Inventory.getAll());
        items.addAll(Equipment.getAll());

        for (final Item item : items) {
            if (item == null) {
                continue;
            }
            final CompostItem compostItem = CompostItem.fromItem(item);

            if (compostItem == null) {
                continue;
            }
            if (tools.containsKey(compostItem)) {
                tools.put(compostItem, tools.get(compostItem) - item.getQuantity());
            }
        }
        final Map<CompostItem, Integer> missing = new HashMap<>();

        for (final Map.Entry<CompostItem, Integer> entry : tools.entrySet()) {
            if (entry.getValue() > 0) {
                missing.put(entry.getKey(), entry.getValue());
            }
        }
        return missing;
    }

    /**
     * The bottomless setting takes priority over the chosen compost type; any type other than the
     * super and ultra variants maps to plain compost.
     */
    private CompostItem getCompostTool() {
        if (this.config.bottomless()) {
            return CompostItem.BOTTOMLESS_BUCKET;
        }
        switch (this.config.compostType()) {
            case SUPERCOMPOST: {
                return CompostItem.SUPER_COMPOST;
            }
            case ULTRACOMPOST: {
                return CompostItem.ULTRA_COMPOST;
            }
            default:
                return CompostItem.COMPOST;
        }
    }

    /**
     * Builds the tool and compost counts needed for the active region and returns an empty map
     * when there is none. A rake is needed only if a patch whose seed is in the inventory still
     * has weeds above stage 0. A dibber, secateurs and spade are always required.
     */
    private Map<CompostItem, Integer> getToolCounts() {
        final Map<CompostItem, Integer> tools = new HashMap<>();
        final FarmCycle region = getActiveRegion();

        if (region == null) {
            return tools;
        }
        final boolean needRake = Arrays.stream(region.getPatches())
                .filter(patch -> findSeedItem(patch) != null)
                .anyMatch(patch -> patch.readState().getProduce() == CropType.WEEDS && patch.readState().getStage() > 0);

        if (needRake) {
            tools.put(CompostItem.RAKE, 1);
        }
        tools.put(CompostItem.SEED_DIBBER, 1);
        tools.put(CompostItem.SECATEURS, 1);
        tools.put(CompostItem.SPADE, 1);
        // Patches that take compost, have no compost record yet and have a seed configured; only
        // these can add compost to the count.
        final List<FarmingPatch> availablePatches = Arrays.stream(region.getPatches())
                .filter(patch -> !patch.getType().isCompostFree())
                .filter(patch -> !isTracked(patch))
                .filter(this::hasConfiguredSeed)
                .collect(Collectors.toList());
        final int neededCompost = (int) Arrays.stream(region.getPatches())
                .filter(patch -> !patch.getType().isCompostFree()).count();

        // One plant cure covers the whole region if any patch is diseased.
        if (Arrays.stream(region.getPatches())
                .anyMatch(patch -> patch.readState().getCropState() == BinStage.DISEASED)) {
            tools.put(CompostItem.PLANT_CURE, 1);
        }
        final FarmingPatchState regionConfig = getConfigFor(region);

        // Flower compost is counted separately through compost.compute, so it adds to the same
        // entry when the flower and general types match.
        if (this.config.compostTypeFlowers() != CompostType.LUNAR_SPELL
                && regionConfig.getFlowerPatch() != FlowerPatchState.NOTHING && availablePatches.stream()
                .anyMatch(patch -> hasConfiguredSeed(patch) && patch.getType() == PatchType.FLOWER)) {
            tools.compute(this.config.compostTypeFlowers().getCompostItem(), (key, value) -> (value == null) ? 1 : (value + 1));
        }

        final CompostType compostType = this.config.compostType();

        // When the main compost type is the spell, no compost item is counted, and the
        // bottomless-bucket step below is skipped too.
        if (compostType == CompostType.LUNAR_SPELL) {
            return tools;
        }
        // Each configured patch group with a qualifying patch adds one unit of the main compost
        // type. For example an allotment group plus a herb patch give a count of 2.
        if (regionConfig.getAltAllotmentPatch() != AllotmentPatchState.NOTHING && availablePatches.stream()
                .anyMatch(patch -> hasConfiguredSeed(patch) && patch.getType() == PatchType.ALLOTMENT && patch.getName().contains(strings[41]))) {
            tools.compute(compostType.getCompostItem(), (key, value) -> (value == null) ? 1 : (value + 1));
        }

        if (regionConfig.getAllotmentPatch() != AllotmentPatchState.NOTHING && availablePatches.stream()
                .anyMatch(patch -> hasConfiguredSeed(patch) && patch.getType() == PatchType.ALLOTMENT && patch.getName().contains(strings[40]))) {
            tools.compute(compostType.getCompostItem(), (key, value) -> (value == null) ? 1 : (value + 1));
        }

        if (regionConfig.getHerbPatch() != HerbPatchState.NOTHING && availablePatches.stream()
                .anyMatch(patch -> hasConfiguredSeed(patch) && patch.getType() == PatchType.HERB)) {
            tools.compute(compostType.getCompostItem(), (key, value) -> (value == null) ? 1 : (value + 1));
        }

        if (regionConfig.getSeaweedPatch() != SeaweedPatchState.NOTHING && availablePatches.stream()
                .anyMatch(patch -> hasConfiguredSeed(patch) && patch.getType() == PatchType.SEAWEED && patch.getName().contains(strings[39]))) {
            tools.compute(compostType.getCompostItem(), (key, value) -> (value == null) ? 1 : (value + 1));
        }

        if (regionConfig.getSeaweedPatch() != SeaweedPatchState.NOTHING && availablePatches.stream()
                .anyMatch(patch -> hasConfiguredSeed(patch) && patch.getType() == PatchType.SEAWEED && patch.getName().contains(strings[38]))) {
            tools.compute(compostType.getCompostItem(), (key, value) -> (value == null) ? 1 : (value + 1));
        }

        // A bottomless bucket replaces the counted compost entry with a single bucket, which also
        // drops flower compost of the same type.
        if (this.config.bottomless()) {
            tools.put(CompostItem.BOTTOMLESS_BUCKET, 1);
            tools.remove(compostType.getCompostItem());
        }
        return tools;
    }

    /**
     * Adds up seed quantities for every seeded patch in enabled locations that has no prediction
     * or whose prediction is already done, then subtracts what the inventory holds. For example
     * two herb patches needing 1 each with 1 seed held leave 1; fully covered items are removed.
     */
    public Map<Integer, Integer> getRequiredItemCounts() {
        final Map<Integer, Integer> requiredItems = new HashMap<>();
        final long now = Instant.now().getEpochSecond();

        for (final PatchLocation location : PatchLocation.getAll()) {
            if (!isPatchEnabled(location)) {
                continue;
            }
            final FarmingPatchState state = getState(location);
            final FarmCycle cycle = patchSource.getRegionsByLocation().get(location);

            for (final FarmingPatch patch : cycle.getPatches()) {
                if (!hasConfiguredSeed(patch)) {
                    continue;
                }
                final PatchPrediction prediction = lookupStatus(patch);

                if (prediction != null && compareEpochsD(prediction.getDoneEstimate(), now) > 0) {
                    continue;
                }
                PatchSeed seed = state.getSeedFor(patch);
                if (seed == null) {
                    continue;
                }
                if (seed == PatchSeed.DEFAULT) {
                    seed = getDefaultSeed(patch.getType());
                    // A DEFAULT choice can resolve to null through config, and such a patch adds
                    // nothing.
                    if (seed == null) {
                        continue;
                    }
                }
                requiredItems.put(seed.getItemId(), requiredItems.getOrDefault(seed.getItemId(), 0) + seed.getRequiredQuantity());
            }
        }
        for (final Item item : Inventory.getAll()) {
            if (!requiredItems.containsKey(item.getId())) {
                continue;
            }
            final int remaining = requiredItems.get(item.getId()) - item.getQuantity();

            if (remaining <= 0) {
                requiredItems.remove(item.getId());
            }
            else {
                requiredItems.put(item.getId(), remaining);
            }
        }
        return requiredItems;
    }

    public boolean isPatchEnabled(final PatchLocation location) {
        return getState(location).isActive();
    }

    public FarmingPatchState getState(PatchLocation location) {
        return this.stateByPatch.get(location);
    }

    /**
     * With no cached region it returns true. It returns false when that region maps to no
     * location, when expected is outside the location's radius, or when no NPC whose lower-cased
     * name contains strings[35] is found; otherwise the result depends on whether that NPC is
     * interactable.
     */
    public boolean isNpcReachable(final WorldPoint expected) {
        if (lastRegion == null) {
            return true;
        }
        final PatchLocation location = PatchLocation.fromRegion(lastRegion.getRegionId());

        if (location == null) {
            return false;
        }
        if (location.getWorldPoint().distanceTo(expected) > location.getRadius()) {
            return false;
        }
        final NPC npc = NPCs.getNearest(x -> x.getName().toLowerCase().contains(strings[35]));
        if (npc == null) {
            return false;
        }
        return Reachable.isInteractable(npc);
    }

    /**
     * A patch counts as raked when it takes compost and shows weeds at stage 0.
     */
    private boolean isRaked(final FarmingPatch patch) {
        final PatchState state = patch.readState();
        return !patch.getType().isCompostFree() && state.getProduce() == CropType.WEEDS && state.getStage() == 0;
    }

    /**
     * When flower and general compost types match, the first inventory item whose lower-cased name
     * contains strings[37] is used; otherwise the lookup is by the patch's compost item id. If
     * nothing is found, a name match on strings[36] is tried, except for flower patches when the
     * two types differ.
     */
    public Item findCompostItem(FarmingPatch patch) {
        final CompostType type = patch.getType() == PatchType.FLOWER ? config.compostTypeFlowers() : config.compostType();
        Item compost;

        if (this.config.compostTypeFlowers() == this.config.compostType()) {
            compost = Inventory.getFirst(item -> item.getName().toLowerCase().contains(strings[37]));
        }
        else {
            compost = Inventory.getFirst(new int[] {type.getItemId()});
        }

        if (compost == null && (this.config.compostTypeFlowers() == this.config.compostType() || patch.getType() != PatchType.FLOWER)) {
            compost = Inventory.getFirst(item -> item.getName().toLowerCase().contains(strings[36]));
        }
        return compost;
    }

    /**
     * Fills all 46 entries in a fixed order; each index is tied to the use sites above, so entries
     * must not be reordered.
     */
    private static void initStrings() {
        strings = new String[46];
        strings[0] = decodeXor("", "");
        strings[1] = decodeBlock("", "");
        strings[2] = decodeBlock("", "");
        strings[3] = decodeXor("", "");
        strings[4] = decodeXor("", "");
        strings[5] = decodeBlock("", "");
        strings[6] = decodeBlock("", "");
        strings[7] = decodeBlock("", "");
        strings[8] = decodeBlock("", "");
        strings[9] = decodeDes("", "");
        strings[10] = decodeBlock("", "");
        strings[11] = decodeXor("", "");
        strings[12] = decodeXor("", "");
        strings[13] = decodeBlock("", "");
        strings[14] = decodeDes("", "");
        strings[15] = decodeXor("", "");
        strings[16] = decodeBlock("", "");
        strings[17] = decodeXor("", "");
        strings[18] = decodeXor("", "");
        strings[19] = decodeBlock("", "");
        strings[20] = decodeXor("", "");
        strings[21] = decodeXor("", "");
        strings[22] = decodeBlock("", "");
        strings[23] = decodeXor("", "");
        strings[24] = decodeXor("", "");
        strings[25] = decodeDes("", "");
        strings[26] = decodeXor("", "");
        strings[27] = decodeXor("", "");
        strings[28] = decodeBlock("", "");
        strings[29] = decodeXor("", "");
        strings[30] = decodeDes("", "");
        strings[31] = decodeDes("", "");
        strings[32] = decodeXor("", "");
        strings[33] = decodeXor("", "");
        strings[34] = decodeXor("", "");
        strings[35] = decodeXor("", "");
        strings[36] = decodeBlock("", "");
        strings[37] = decodeDes("", "");
        strings[38] = decodeXor("", "");
        strings[39] = decodeXor("", "");
        strings[40] = decodeDes("", "");
        strings[41] = decodeBlock("", "");
        strings[42] = decodeXor("", "");
        strings[43] = decodeBlock("", "");
        strings[44] = decodeDes("", "");
        strings[45] = decodeXor("", "");
    }

    /**
     * Takes the first 8 bytes of a digest of the key text as a DES key, then Base64-decodes the
     * data and decrypts it as UTF-8. Any exception prints a stack trace and yields null.
     */
    private static String decodeDes(String data, String key) {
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

    /**
     * Same steps as decodeDes, but the whole digest is used as the key; failures also print a
     * stack trace and return null.
     */
    private static String decodeBlock(String data, String key) {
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
     * Base64-decodes the data to text, then XORs each character with the key characters in turn,
     * repeating the key as often as needed.
     */
    private static String decodeXor(String data, String key) {
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : data.toCharArray()) {
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }
}
