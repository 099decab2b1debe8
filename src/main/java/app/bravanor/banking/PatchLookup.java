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

    private static final Pattern plantNamePattern;
    private static final Pattern compostNamePattern;
    private static final Pattern seedNamePattern;
    private static final Pattern excludedNamePattern;

    static {
        initStrings();
        log = LoggerFactory.getLogger(PatchLookup.class);
        plantNamePattern = Pattern.compile(strings[42]);
        compostNamePattern = Pattern.compile(strings[43]);
        seedNamePattern = Pattern.compile(strings[44]);
        excludedNamePattern = Pattern.compile(strings[45]);
    }

    private final Map<PatchLocation, FarmingPatchState> stateByPatch = new HashMap<>();
    private final Map<PatchItem, PatchStatus> statusByTimer = new EnumMap<>(PatchItem.class);
    private final Map<PatchItem, Long> lastHarvestTimes = new EnumMap<>(PatchItem.class);

    private final SquireFarmerConfig config;
    private final FarmContext patchSource;
    private final Client client;
    private final ConfigManager configManager;
    private final SquireFarmer squireFarmer;
    private final HarvestHandler harvestHandler;
    private final DialogProfileHandler listener;

    private FarmingPatch lastObject;
    private FarmCycle lastRegion;
    private Collection<FarmCycle> lastCollection;
    private boolean pendingCheck;

    public FarmingPatchState getConfigFor(FarmCycle region) {
        return stateByPatch.get(PatchLocation.fromRegion(region.getRegionId()));
    }

    private boolean isExcludedName(String name) {
        if (!name.contains(strings[0])) {
            return false;
        }
        return plantNamePattern.matcher(name).matches()
                || compostNamePattern.matcher(name).find()
                || seedNamePattern.matcher(name).matches()
                || excludedNamePattern.matcher(name).matches();
    }

    @Inject
    private PatchLookup(
            FarmContext patchSource,
            Client client,
            SquireFarmerConfig config,
            ConfigManager configManager,
            SquireFarmer squireFarmer,
            HarvestHandler harvestHandler,
            DialogProfileHandler listener
    ) {
        this.patchSource = patchSource;
        this.client = client;

        this.config = config;
        this.configManager = configManager;
        this.squireFarmer = squireFarmer;
        this.harvestHandler = harvestHandler;
        this.listener = listener;
    }

    public void registerListeners(EventBus eventBus) {
        eventBus.register(harvestHandler);
        eventBus.register(listener);
        lastObject = null;
        reloadStates();
    }

    public void unregisterListeners(EventBus eventBus) {
        eventBus.unregister(harvestHandler);
        eventBus.unregister(listener);
        lastObject = null;
        reloadStates();
    }

    @Subscribe
    public void onConfigChanged(final ConfigChanged event) {
        if (!event.getGroup().equals(strings[1])) {
            return;
        }
        reloadStates();
    }

    private void reloadStates() {
        stateByPatch.clear();
        for (final PatchLocation location : PatchLocation.values()) {
            final FarmingPatchState state = FarmingPatchState.load(configManager, location);
            stateByPatch.put(location, state);
        }
    }

    private boolean isHarvestable(final FarmingPatch patch) {
        final FarmingPatchState regionConfig = getConfigFor(patch.getContext());
        PatchSeed configItem = regionConfig.getSeedFor(patch);
        if (configItem == null) {
            return false;
        }
        if (configItem == PatchSeed.DEFAULT) {
            configItem = getDefaultConfig(patch.getType());
        }
        return configItem != PatchSeed.DEFAULT && configItem != null;
    }

    private PatchSeed getDefaultConfig(PatchType type) {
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

    public void reset() {
        statusByTimer.clear();
        lastHarvestTimes.clear();
        lastCollection = null;
        refreshHarvestStates();
    }

    private boolean hasSameCrop(final PatchState a, final PatchState b) {
        int secondsPerRun = a.getMaxStage();
        final BinStage aStage = a.getCropState();
        final BinStage bStage = b.getCropState();
        final CropType aCrop = a.getProduce();

        if (aCrop == CropType.WEEDS || b.getProduce() == CropType.WEEDS || b.getProduce() != aCrop || secondsPerRun <= 0) {
            return false;
        }
        if (aStage == BinStage.GROWING) {
            if (bStage == BinStage.GROWING && b.getStage() - a.getStage() == 1 || bStage == BinStage.DISEASED) {
                log.debug(strings[22]);
                return true;
            }
            if (bStage == BinStage.HARVESTABLE && !aCrop.getPatchType().isCheckRequired()) {
                log.debug(strings[23]);
                return true;
            }
        }
        if (aStage == BinStage.DISEASED && bStage == BinStage.DEAD) {
            log.debug(strings[24]);
            return true;
        }
        return false;
    }

    public boolean isHerbsMode() {
        return this.squireFarmer.getCurrentStage() == FarmStage.HERBS;
    }

    public FarmCycle findActiveRegion() {
        final long time = Instant.now().getEpochSecond();

        if (this.lastObject != null && !isNeedingCompost(this.lastObject) && this.lastObject.getContext().containsPlayer(this.client)) {
            return this.lastObject.getContext();
        }
        for (final PatchLocation location : PatchLocation.getAll()) {
            if (!isPatchEnabled(location)) {
                continue;
            }
            final FarmingPatchState regionConfig = getState(location);
            final FarmCycle region = this.patchSource.getRegionsByLocation().get(location);

            for (final FarmingPatch object : region.getPatches()) {
                if (!isHarvestable(object)) continue;
                if (!object.getType().isTrackable()) {
                    continue;
                }
                if (regionConfig.getSeedFor(object) == null && isWeedReady(object)) {
                    continue;
                }
                final PatchPrediction prediction = lookupStatus(object);
                if (prediction == null || compareEpochsE(prediction.getDoneEstimate(), time) <= 0) {
                    return region;
                }
            }
        }
        return null;
    }

    private FarmingPatch findNextObject() {
        final FarmCycle region = getActiveRegion();
        if (region == null) {
            return null;
        }
        return Arrays.stream(region.getPatches())
                .filter(x -> !isNeedingCompost(x))
                .filter(this::isHarvestable)
                .filter(x -> findSeedItem(x) != null || !isWeedReady(x)).findFirst().orElse(null);
    }

    private static int compareEpochsE(long x, long y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    public FarmCycle getActiveRegion() {
        if (lastRegion == null || isRegionFinished(lastRegion)) {
            lastRegion = this.findActiveRegion();
        }
        return lastRegion;
    }

    public boolean isRegionFinished(final FarmCycle region) {
        final PatchLocation location = PatchLocation.fromRegion(region.getRegionId());
        if (location == null) {
            return true;
        }
        if (client.getLocalPlayer().distanceTo(location.getWorldPoint()) > location.getRadius()) {
            return false;
        }
        final FarmingPatchState regionConfig = getState(location);
        for (final FarmingPatch object : region.getPatches()) {
            if (!isHarvestable(object)) {
                continue;
            }
            if (regionConfig.hasEmptyPatch(object) && !isNeedingCompost(object)) {
                if (regionConfig.getSeedFor(object) != null || !isWeedReady(object)) {
                    return false;
                }
            }
        }
        return true;
    }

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

    public FarmingPatch getCurrentObject() {
        if (lastObject == null || !lastObject.getContext().containsPlayer(this.client) || isNeedingCompost(lastObject)) {
            lastObject = findNextObject();
        }
        return lastObject;
    }

    public boolean isTracked(FarmingPatch obj) {
        return this.harvestHandler.hasTarget(obj) != null;
    }

    private static int compareEpochsD(long x, long y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    public PatchStatus getStatusFor(PatchItem timer) {
        refreshHarvestStates();
        return getStatus(timer);
    }

    public PatchStatus getStatus(PatchItem timer) {
        final PatchStatus x = statusByTimer.get(timer);
        return x != null ? x : PatchStatus.UNKNOWN;
    }

    public long getCompletionTime(PatchItem timer) {
        Long x = lastHarvestTimes.get(timer);
        return x != null ? x : -1L;
    }

    private void refreshHarvestStates() {
        for (final Map.Entry<PatchItem, Set<FarmingPatch>> entry : patchSource.getPatchesByItem().entrySet()) {
            long estimate = 0;
            boolean unknownState = true;
            boolean initial = true;

            for (final FarmingPatch object : entry.getValue()) {
                final PatchPrediction prediction = lookupStatus(object);

                if (prediction == null) {
                    continue;
                }
                if (prediction.getProduce().getItemId() < 0) {
                    continue;
                }
                unknownState = false;
                if (prediction.getProduce() != CropType.WEEDS && prediction.getProduce() != CropType.SCARECROW) {
                    initial = false;
                    estimate = Math.max(estimate, prediction.getDoneEstimate());
                }
            }
            PatchStatus status;
            long expiry;

            if (unknownState) {
                status = PatchStatus.UNKNOWN;
                expiry = -1;
            }
            else if (initial) {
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
            this.lastHarvestTimes.put(entry.getKey(), expiry);
        }
    }

    private static int compareEpochsB(long x, long y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    public PatchPrediction lookupStatus(final FarmingPatch object) {
        return computeStatus(object, this.configManager.getRSProfileKey());
    }

    @Nullable
    public PatchPrediction computeStatus(final FarmingPatch object, final String configKey) {
        final long now = Instant.now().getEpochSecond();
        final boolean simulateWeeds = Integer.toString(ToggleState.ON.ordinal()).equals(this.configManager.getConfiguration(strings[25], configKey, strings[26]));
        final boolean doubleTicks = Boolean.TRUE.equals(this.configManager.getConfiguration(strings[27], configKey, strings[28], Boolean.class));
        final String completionKey = object.getKey();

        final String completionEstimate = this.configManager.getConfiguration(strings[29], configKey, completionKey);
        final long completionTime;
        final int value;

        if (completionEstimate == null) {
            return null;
        }
        else {
            int state = 0;
            long estimate = 0;
            String[] info = completionEstimate.split(strings[30]);
            if (info.length == 2) {
                try {
                    state = Integer.parseInt(info[0]);
                    estimate = Long.parseLong(info[1]);
                }
                catch (NumberFormatException ignored) {
                }
            }
            completionTime = estimate;
            value = state;
        }

        if (compareEpochsC(completionTime, 0) <= 0) return null;
        final PatchState state = object.getType().getState(value);

        if (state == null) {
            return null;
        }

        int stateValue = state.getStage();
        int totalStates = state.getStagesLeft();
        int secondsPerRun = state.getMaxStage();

        if (simulateWeeds && state.getProduce() == CropType.WEEDS) {
            stateValue = 0;
            totalStates = 1;
            secondsPerRun = 0;
        }

        if (doubleTicks) {
            secondsPerRun = secondsPerRun / 5;
        }

        long doneEstimate = 0;

        if (secondsPerRun > 0) {
            final long currentEstimate = getReadyTime(secondsPerRun, 0, now, configKey);
            final long creationEstimate = getReadyTime(secondsPerRun, 0, completionTime, configKey);
            final int advancedStates = (int) (currentEstimate - creationEstimate) / (secondsPerRun * 60);
            doneEstimate = getReadyTime(secondsPerRun, (totalStates - 1) - stateValue, creationEstimate, configKey);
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

    public long getReadyTime(final int secondsPerRun, final int remainingStates) {
        return getReadyTime(secondsPerRun, remainingStates, Instant.now().getEpochSecond(), this.configManager.getRSProfileKey());
    }

    public long getReadyTime(final int secondsPerRun, final int remainingStages, final long rpuSeconds, final String configKey) {
        final Integer x = (Integer) this.configManager.getConfiguration(strings[31], configKey, strings[32], int.class);
        final Integer expectedTicks = (Integer) this.configManager.getConfiguration(strings[33], configKey, strings[34], int.class);
        long runsNumber = 0;

        if (x != null && expectedTicks != null && (x >= secondsPerRun || x >= 40)) {
            runsNumber = expectedTicks % secondsPerRun * 60;
        }
        final long timeNow = rpuSeconds + runsNumber;
        return timeNow - timeNow % (secondsPerRun * 60) + ((remainingStages * secondsPerRun) * 60) - runsNumber;
    }

    public Item findSeedItem(final FarmingPatch object) {
        final FarmingPatchState regionConfig = getConfigFor(object.getContext());
        PatchSeed state = regionConfig.getSeedFor(object);

        if (state == null) {
            return null;
        }
        if (state == PatchSeed.DEFAULT) {
            state = getDefaultConfig(object.getType());
        }
        if (state == PatchSeed.DEFAULT || state == null) {
            return null;
        }
        final Item seedItem = Inventory.getFirst(state.getItemId());

        if (seedItem == null || seedItem.getQuantity() < state.getRequiredQuantity()) {
            return null;
        }
        return seedItem;
    }

    public boolean updateFromWorld(final WorldPoint location, final int ticksSinceLastReset) {
        boolean known = true;

        Iterator<WidgetNode> iterator = client.getComponentTable().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getModalMode() != 1) {
                return false;
            }
        }

        final String lunarSpellValue = Integer.toString(client.getVarbitValue(5557));
        if (!lunarSpellValue.equals(configManager.getRSProfileConfiguration(strings[2], strings[3]))) {
            this.configManager.setRSProfileConfiguration(strings[4], strings[5], lunarSpellValue);
            known = false;
        }
        final Collection<FarmCycle> regions = this.patchSource.getRegionsAt(location);

        if (!regions.equals(this.lastCollection)) {
            this.pendingCheck = true;
            log.debug(strings[6], regions.toString(), client.getTickCount());
        }
        for (final FarmCycle region : regions) {
            final long now = Instant.now().getEpochSecond();

            for (final FarmingPatch object : region.getPatches()) {
                final int varbitId = object.getVarbitId();
                final String completionKey = object.getKey();
                final String otherCompletionEstimate = Integer.toString(this.client.getVarbitValue(varbitId));
                final String completionEstimate = this.configManager.getRSProfileConfiguration(strings[7], completionKey);
                final PatchState state = object.getType().getState(this.client.getVarbitValue(varbitId));

                if (state == null) {
                    continue;
                }

                if (completionEstimate != null) {
                    final String[] info = completionEstimate.split(strings[8]);

                    if (info.length == 2) {
                        if (info[0].equals(otherCompletionEstimate)) {
                            long value = 0;
                            try {
                                value = Long.parseLong(info[1]);
                            }
                            catch (NumberFormatException e) {
                                // an unreadable time is treated as 0
                            }
                            if (compareEpochs(value + 300, now) > 0 && compareEpochs(now + 30, value) > 0) {
                                continue;
                            }
                        }
                        else if (!this.pendingCheck && ticksSinceLastReset > 1) {
                            final PatchState otherState = object.getType().getState(Integer.parseInt(info[0]));

                            if (otherState == null) {
                                continue;
                            }

                            final int secondsPerRun = otherState.getMaxStage();

                            if (hasSameCrop(otherState, state)) {
                                final Integer allowedDiff = (Integer) this.configManager.getRSProfileConfiguration(strings[9], strings[10], int.class);
                                final Integer expectedTicks = (Integer) this.configManager.getRSProfileConfiguration(strings[11], strings[12], int.class);
                                final int currentTicks = (int) Math.abs(Instant.now().getEpochSecond() / 60L % secondsPerRun - secondsPerRun);
                                log.debug(strings[13], currentTicks, secondsPerRun);
                                if (expectedTicks != null && expectedTicks != 0 && currentTicks != expectedTicks % secondsPerRun) {
                                    final WorldPoint playerLocation = this.client.getLocalPlayer().getWorldLocation();
                                    log.error(strings[14], new Object[] { currentTicks, expectedTicks, expectedTicks % secondsPerRun, playerLocation });
                                }
                                if (allowedDiff == null || secondsPerRun >= allowedDiff) {
                                    log.debug(strings[15], secondsPerRun);
                                    this.configManager.setRSProfileConfiguration(strings[16], strings[17], secondsPerRun);
                                    this.configManager.setRSProfileConfiguration(strings[18], strings[19], currentTicks);
                                }
                            }
                        }
                        else {
                            log.debug(strings[20], this.pendingCheck, ticksSinceLastReset);
                        }
                    }
                }

                if (state.getCropState() == BinStage.DEAD || state.getCropState() == BinStage.HARVESTABLE) {
                    this.harvestHandler.applyCompost(object, null);
                    this.listener.setNpcFlag(object, false);
                }
                final String nextCompletionEstimate = otherCompletionEstimate + "" + now;
                this.configManager.setRSProfileConfiguration(strings[21], completionKey, nextCompletionEstimate);
                known = false;
            }
        }
        this.pendingCheck = false;
        this.lastCollection = regions;
        if (!known) {
            this.refreshHarvestStates();
        }
        return !known;
    }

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
        harvestHandler.applyCompost(lastObject, compostType);
    }

    private boolean isNeedingCompost(final FarmingPatch object)
    {
        final FarmingPatchState regionConfig = getConfigFor(object.getContext());
        if (regionConfig == null) {
            return true;
        }
        final PatchState state = object.readState();
        if (object.getType().isCompostFree() || !regionConfig.hasEmptyPatch(object) || !regionConfig.isAvailable(object))
            return true;
        if (object.getType() == PatchType.BUSH && state.getStage() == 0 && state.getProduce() != CropType.WEEDS)
            return true;
        return state.getCropState() == BinStage.GROWING && isTracked(object) && state.getProduce() != CropType.WEEDS;
    }

    public Map<CompostItem, Integer> getAvailableTools() {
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

    private Map<CompostItem, Integer> getToolCounts() {
        final Map<CompostItem, Integer> tools = new HashMap<>();
        final FarmCycle region = getActiveRegion();

        if (region == null) {
            return tools;
        }
        final boolean needSeed = Arrays.stream(region.getPatches())
                .filter(x -> findSeedItem(x) != null)
                .anyMatch(x -> x.readState().getProduce() == CropType.WEEDS && x.readState().getStage() > 0);

        if (needSeed) {
            tools.put(CompostItem.RAKE, 1);
        }
        tools.put(CompostItem.SEED_DIBBER, 1);
        tools.put(CompostItem.SECATEURS, 1);
        tools.put(CompostItem.SPADE, 1);
        final List<FarmingPatch> availablePatches = Arrays.stream(region.getPatches())
                .filter(x -> !x.getType().isCompostFree())
                .filter(x -> !isTracked(x))
                .filter(this::isHarvestable)
                .collect(Collectors.toList());
        final int neededCompost = (int) Arrays.stream(region.getPatches())
                .filter(x -> !x.getType().isCompostFree()).count();

        if (Arrays.stream(region.getPatches())
                .anyMatch(x -> x.readState().getCropState() == BinStage.DISEASED)) {
            tools.put(CompostItem.PLANT_CURE, 1);
        }
        final FarmingPatchState regionConfig = getConfigFor(region);

        if (this.config.compostTypeFlowers() != CompostType.LUNAR_SPELL
                && regionConfig.getFlowerPatch() != FlowerPatchState.NOTHING && availablePatches.stream()
                .anyMatch(x -> isHarvestable(x) && x.getType() == PatchType.FLOWER)) {
            tools.compute(this.config.compostTypeFlowers().getCompostItem(), (key, value) -> (value == null) ? 1 : (value + 1));
        }

        final CompostType allotments = this.config.compostType();

        if (allotments == CompostType.LUNAR_SPELL) {
            return tools;
        }
        if (regionConfig.getAltAllotmentPatch() != AllotmentPatchState.NOTHING && availablePatches.stream()
                .anyMatch(x -> isHarvestable(x) && x.getType() == PatchType.ALLOTMENT && x.getName().contains(strings[41]))) {
            tools.compute(allotments.getCompostItem(), (key, value) -> (value == null) ? 1 : (value + 1));
        }

        if (regionConfig.getAllotmentPatch() != AllotmentPatchState.NOTHING && availablePatches.stream()
                .anyMatch(x -> isHarvestable(x) && x.getType() == PatchType.ALLOTMENT && x.getName().contains(strings[40]))) {
            tools.compute(allotments.getCompostItem(), (key, value) -> (value == null) ? 1 : (value + 1));
        }

        if (regionConfig.getHerbPatch() != HerbPatchState.NOTHING && availablePatches.stream()
                .anyMatch(x -> isHarvestable(x) && x.getType() == PatchType.HERB)) {
            tools.compute(allotments.getCompostItem(), (key, value) -> (value == null) ? 1 : (value + 1));
        }

        if (regionConfig.getSeaweedPatch() != SeaweedPatchState.NOTHING && availablePatches.stream()
                .anyMatch(x -> isHarvestable(x) && x.getType() == PatchType.SEAWEED && x.getName().contains(strings[39]))) {
            tools.compute(allotments.getCompostItem(), (key, value) -> (value == null) ? 1 : (value + 1));
        }

        if (regionConfig.getSeaweedPatch() != SeaweedPatchState.NOTHING && availablePatches.stream()
                .anyMatch(x -> isHarvestable(x) && x.getType() == PatchType.SEAWEED && x.getName().contains(strings[38]))) {
            tools.compute(allotments.getCompostItem(), (key, value) -> (value == null) ? 1 : (value + 1));
        }

        if (this.config.bottomless()) {
            tools.put(CompostItem.BOTTOMLESS_BUCKET, 1);
            tools.remove(allotments.getCompostItem());
        }
        return tools;
    }

    public Map<Integer, Integer> getRequiredItemCounts() {
        final Map<Integer, Integer> requiredItems = new HashMap<>();
        final long MIN_GROW_TIME = Instant.now().getEpochSecond();

        for (final PatchLocation location : PatchLocation.getAll()) {
            if (!isPatchEnabled(location)) {
                continue;
            }
            final FarmingPatchState state = getState(location);
            final FarmCycle cycle = patchSource.getRegionsByLocation().get(location);

            for (final FarmingPatch object : cycle.getPatches()) {
                if (!isHarvestable(object)) {
                    continue;
                }
                final PatchPrediction prediction = lookupStatus(object);

                if (prediction != null && compareEpochsD(prediction.getDoneEstimate(), MIN_GROW_TIME) > 0) {
                    continue;
                }
                PatchSeed item = state.getSeedFor(object);
                if (item == null) {
                    continue;
                }
                if (item == PatchSeed.DEFAULT) {
                    item = getDefaultConfig(object.getType());
                    if (item == null) {
                        continue;
                    }
                }
                requiredItems.put(item.getItemId(), requiredItems.getOrDefault(item.getItemId(), 0) + item.getRequiredQuantity());
            }
        }
        final List<Item> items = Inventory.getAll();

        for (final Item item : items) {
            if (!requiredItems.containsKey(item.getId())) {
                continue;
            }
            final int value = requiredItems.get(item.getId()) - item.getQuantity();

            if (value <= 0) {
                requiredItems.remove(item.getId());
            }
            else {
                requiredItems.put(item.getId(), value);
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

    private boolean isWeedReady(final FarmingPatch x) {
        final PatchState state = x.readState();
        return !x.getType().isCompostFree() && state.getProduce() == CropType.WEEDS && state.getStage() == 0;
    }

    public Item findCompostItem(FarmingPatch thisObject) {
        final CompostType type = thisObject.getType() == PatchType.FLOWER ? config.compostTypeFlowers() : config.compostType();
        Item compost;

        if (this.config.compostTypeFlowers() == this.config.compostType()) {
            compost = Inventory.getFirst(item -> item.getName().toLowerCase().contains(strings[37]));
        }
        else {
            compost = Inventory.getFirst(new int[] {type.getItemId()});
        }

        if (compost == null && (this.config.compostTypeFlowers() == this.config.compostType() || thisObject.getType() != PatchType.FLOWER)) {
            compost = Inventory.getFirst(item -> item.getName().toLowerCase().contains(strings[36]));
        }
        return compost;
    }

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
