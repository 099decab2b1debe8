/*
 * Tracks farming patches: it reads each patch's varbit into per-profile config entries, predicts
 * growth from those records, and picks which patch area and which patch to work on next.
 * updatePatches is the write path. It caches each patch's varbit state with a timestamp, infers
 * the growth-tick offset, then refreshes per-activity statuses. loadCropState and computeNextTime
 * read those records back to predict completion. getCurrentPatch and getCurrentTarget cache their
 * choice in fields and search again once it is finished, while getShortfall and getMissingItemIds
 * turn per-patch settings into tool, compost and seed counts. register, or a matching config
 * change, must fill patchStates before the lookups that read it.
 */
package farmer.compost.tasks;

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
    /**
     * Lookup table filled once by initStrings; entries serve as config groups and keys, log
     * messages, name fragments and pattern sources.
     */
    private static String[] strings;
    /**
     * The four patterns are compiled from table entries 42 to 45, so they exist only after
     * initStrings has run in the static block.
     */
    private static final Pattern namePattern;
    private static final Pattern nameSearchPattern;
    private static final Pattern nameMatchPattern;
    private static final Pattern extraNamePattern;
    private static final Logger logger = LoggerFactory.getLogger(PatchLookup.class);
    /**
     * Per-location settings, rebuilt wholesale by reloadPatchStates; until then every get returns
     * null.
     */
    private final Map<PatchKey, FarmPatchConfig> patchStates = new HashMap<>();
    /**
     * Last computed status per activity, written only by updateStatuses; absent activities read as
     * UNKNOWN through getStatus.
     */
    private final Map<ActivityType, ActivityStatus> patchStatuses = new EnumMap<>(ActivityType.class);
    /**
     * Parallel to patchStatuses: -1 means no estimate, 0 means already done, any other value is
     * the epoch second the last crop finishes.
     */
    private final Map<ActivityType, Long> completionTimes = new EnumMap<>(ActivityType.class);
    private final NpcDialogTracker trackerListener;
    private final FarmerContext patchRegistry;
    private final MessageParser actionHandler;
    private final SquireFarmerConfig config;
    private final SquireFarmer farmer;
    private final ConfigManager configManager;
    private final Client client;
    /**
     * Areas seen on the previous updatePatches call; null after reset, so the next call always
     * counts as a change.
     */
    private Collection<PatchArea> lastPatches;
    /**
     * Set when the nearby area set changes and cleared at the end of each updatePatches call;
     * while set, growth-offset inference is skipped for that call.
     */
    private boolean patchesChanged;
    /**
     * Patch currently being worked; compost detected in chat is recorded against it, and register,
     * unregister and getCurrentTarget replace it.
     */
    private FarmingPatch currentTarget;
    /**
     * Cached result of findActivePatch, replaced by getCurrentPatch once isPatchReady reports it
     * finished.
     */
    private PatchArea currentPatch;

    /**
     * Order matters: the table has to be populated before the pattern fields can be compiled from
     * it.
     */
    static
    {
        initStrings();
        namePattern = Pattern.compile(strings[42]);
        nameSearchPattern = Pattern.compile(strings[43]);
        nameMatchPattern = Pattern.compile(strings[44]);
        extraNamePattern = Pattern.compile(strings[45]);
    }

    @Inject
    private PatchLookup(FarmerContext patchRegistry, Client client, SquireFarmerConfig config, ConfigManager configManager, SquireFarmer farmer, MessageParser actionHandler, NpcDialogTracker trackerListener)
    {
        this.patchRegistry = patchRegistry;
        this.client = client;
        this.config = config;
        this.configManager = configManager;
        this.farmer = farmer;
        this.actionHandler = actionHandler;
        this.trackerListener = trackerListener;
    }

    public boolean isPatchEnabled(PatchKey patch)
    {
        return getPatchState(patch).isEnabled();
    }

    /**
     * Picks the first patch of the current area that still has work: not finished, actionable, and
     * not a weed-only patch for which no seeds are carried.
     */
    private FarmingPatch findNextTarget()
    {
        PatchArea patch = getCurrentPatch();
        if (isNull(patch))
        {
            return null;
        }
        // The last filter drops patches where findHarvestItem finds no seeds and the patch still
        // needs weeding, so a weedy patch is chosen only when seeds are on hand.
        return Arrays.stream(patch.getPatches()).filter(item -> !isReadyForPlanting(item)).filter(this::isActionable).filter(item -> !(isNull(findHarvestItem(item)) && needsWeeding(item))).findFirst().orElse(null);
    }

    /**
     * Returns true when no patch area is active, so callers are not blocked before a patch has
     * been chosen.
     */
    public boolean isPatchReachable(WorldPoint worldPoint)
    {
        if (isNull(currentPatch))
        {
            return true;
        }
        PatchKey checkPatch = PatchKey.fromId(currentPatch.getId());
        if (isNull(checkPatch))
        {
            return false;
        }
        // Points farther than the location's radius from its anchor are rejected before the more
        // costly NPC search.
        if (isGreater(checkPatch.getLocation().distanceTo(worldPoint), checkPatch.getRadius()))
        {
            return false;
        }
        // The nearest NPC whose lower-cased name contains the table fragment stands in for the
        // patch's helper; with none in the scene the point counts as unreachable.
        NPC nearest = NPCs.getNearest(npc -> npc.getName().toLowerCase().contains(strings[35]));
        if (isNull(nearest))
        {
            return false;
        }
        return Reachable.isInteractable(nearest);
    }

    /**
     * Starts from getRequiredSupplies and subtracts what the player holds in inventory and
     * equipment, keeping only positive remainders. For example, a requirement of spade 1 and
     * compost 2, with one spade and one compost held, leaves only compost 1.
     */
    public Map<BucketType, Integer> getShortfall()
    {
        Map<BucketType, Integer> shortfall = new HashMap<>(getRequiredSupplies());
        List<Item> items = new ArrayList<>();
        items.addAll(Inventory.getAll());
        items.addAll(Equipment.getAll());
        for (Item item : items)
        {
            if (isNull(item))
            {
                continue;
            }
            // Items with no BucketType mapping, and mapped types that are not required, do not
            // affect the result.
            BucketType potentialItem = BucketType.fromItem(item);
            if (isNull(potentialItem))
            {
                continue;
            }
            if (shortfall.containsKey(potentialItem))
            {
                shortfall.put(potentialItem, shortfall.get(potentialItem) - item.getQuantity());
            }
        }
        // Zero or negative remainders mean the need is met or exceeded, so they are left out of
        // the result.
        Map<BucketType, Integer> filteredMap = new HashMap<>();
        for (Map.Entry<BucketType, Integer> entry : shortfall.entrySet())
        {
            if (isPositive(entry.getValue()))
            {
                filteredMap.put(entry.getKey(), entry.getValue());
            }
        }
        return filteredMap;
    }

    /**
     * Builds the tool and compost list for the current area. Seed dibber, secateurs and spade are
     * always listed. A rake is added when a weeds patch past stage 0 has seeds carried, and a
     * plant cure when any patch is diseased. Compost buckets are counted once per crop group that
     * still needs treatment.
     */
    private Map<BucketType, Integer> getRequiredSupplies()
    {
        Map<BucketType, Integer> required = new HashMap<>();
        PatchArea patch = getCurrentPatch();
        if (isNull(patch))
        {
            return required;
        }
        if (Arrays.stream(patch.getPatches()).filter(item -> isNotNull(findHarvestItem(item))).anyMatch(item -> item.getState().getProduce() == CropType.WEEDS && item.getState().getStage() > 0))
        {
            required.put(BucketType.RAKE, 1);
        }
        required.put(BucketType.SEED_DIBBER, 1);
        required.put(BucketType.SECATEURS, 1);
        required.put(BucketType.SPADE, 1);
        // Target holds the patches that are used, not yet composted and actionable; only these add
        // compost counts. The count on the next line is computed but not read afterwards.
        List<FarmingPatch> target = Arrays.stream(patch.getPatches()).filter(item -> !item.getImplementation().isIgnored()).filter(item -> !isHandled(item)).filter(this::isActionable).collect(Collectors.toList());
        int count = (int) Arrays.stream(patch.getPatches()).filter(item -> !item.getImplementation().isIgnored()).count();
        if (Arrays.stream(patch.getPatches()).anyMatch(item -> item.getState().getCropState() == CropStage.DISEASED))
        {
            required.put(BucketType.PLANT_CURE, 1);
        }
        FarmPatchConfig patchConfig = getStateOf(patch);
        // Flowers use their own compost setting. The lunar spell option needs no bucket, so it
        // adds nothing here.
        if (config.compostTypeFlowers() != CompostType.LUNAR_SPELL && patchConfig.getFlowerSetting() != CompostTreatment.NOTHING)
        {
            if (target.stream().anyMatch(crop -> isActionable(crop) && crop.getImplementation() == PatchType.FLOWER))
            {
                // compute starts a missing key at 1 and otherwise adds 1, so the flower and main
                // compost share one tally when both map to the same bucket.
                required.compute(config.compostTypeFlowers().getBucket(), (patchType, integer) -> isNull(integer) ? 1 : integer + 1);
            }
        }
        CompostType primaryCompost = config.compostType();
        // With the spell as main compost, only tools, cure and flower compost are needed, so the
        // method returns early.
        if (primaryCompost == CompostType.LUNAR_SPELL)
        {
            return required;
        }
        if (patchConfig.getAllotmentSetting() != AllotmentState.NOTHING)
        {
            // Each of these blocks adds at most one bucket whatever the number of matching
            // patches. The two allotment checks and the two seaweed checks differ only by the name
            // fragment the patch name must contain.
            if (target.stream().anyMatch(crop -> isActionable(crop) && crop.getImplementation() == PatchType.ALLOTMENT && crop.getName().contains(strings[41])))
            {
                required.compute(primaryCompost.getBucket(), (patchType, integer) -> isNull(integer) ? 1 : integer + 1);
            }
        }
        if (patchConfig.getOtherAllotmentSetting() != AllotmentState.NOTHING)
        {
            if (target.stream().anyMatch(crop -> isActionable(crop) && crop.getImplementation() == PatchType.ALLOTMENT && crop.getName().contains(strings[40])))
            {
                required.compute(primaryCompost.getBucket(), (patchType, integer) -> isNull(integer) ? 1 : integer + 1);
            }
        }
        if (patchConfig.getHerbSetting() != HerbState.NOTHING)
        {
            if (target.stream().anyMatch(crop -> isActionable(crop) && crop.getImplementation() == PatchType.HERB))
            {
                required.compute(primaryCompost.getBucket(), (patchType, integer) -> isNull(integer) ? 1 : integer + 1);
            }
        }
        if (patchConfig.getSeaweedSetting() != SeaweedState.NOTHING)
        {
            if (target.stream().anyMatch(crop -> isActionable(crop) && crop.getImplementation() == PatchType.SEAWEED && crop.getName().contains(strings[39])))
            {
                required.compute(primaryCompost.getBucket(), (patchType, integer) -> isNull(integer) ? 1 : integer + 1);
            }
        }
        if (patchConfig.getSeaweedSetting() != SeaweedState.NOTHING)
        {
            if (target.stream().anyMatch(crop -> isActionable(crop) && crop.getImplementation() == PatchType.SEAWEED && crop.getName().contains(strings[38])))
            {
                required.compute(primaryCompost.getBucket(), (patchType, integer) -> isNull(integer) ? 1 : integer + 1);
            }
        }
        // A bottomless bucket replaces the main compost bucket entry. Because the key is removed
        // outright, any flower count that shared that bucket goes with it.
        if (config.bottomless())
        {
            required.put(BucketType.BOTTOMLESS_BUCKET, 1);
            required.remove(primaryCompost.getBucket());
        }
        return required;
    }

    /**
     * Mirrors register: detaches the two listeners, drops the current target and reloads settings
     * so the object starts fresh if it is registered again.
     */
    public void unregister(EventBus eventBus)
    {
        eventBus.unregister(actionHandler);
        eventBus.unregister(trackerListener);
        currentTarget = null;
        reloadPatchStates();
    }

    /**
     * A patch is actionable only if its location settings hold a required action that, after
     * resolving DEFAULT through the per-type defaults, is neither null nor still DEFAULT. Types
     * with no default, such as anything besides allotment, herb, flower and bush, never resolve.
     */
    private boolean isActionable(FarmingPatch patch)
    {
        ActionSetting state = getStateOf(patch.getRegion()).getRequiredState(patch);
        if (isNull(state))
        {
            return false;
        }
        if (state == ActionSetting.DEFAULT)
        {
            state = getDefaultAction(patch.getImplementation());
        }
        return state != ActionSetting.DEFAULT && isNotNull(state);
    }

    public ActivityStatus getStatus(ActivityType activity)
    {
        ActivityStatus result = patchStatuses.get(activity);
        if (isNull(result))
        {
            result = ActivityStatus.UNKNOWN;
        }
        return result;
    }

    /**
     * Recomputes every activity's status from stored predictions before reading one, whereas
     * getStatus returns the cached value.
     */
    public ActivityStatus refreshStatus(ActivityType activity)
    {
        updateStatuses();
        return getStatus(activity);
    }

    @Subscribe
    public void onChatMessage(ChatMessage message)
    {
        // Only game and spam messages can carry the compost confirmation; player chat is ignored.
        if (message.getType() != ChatMessageType.GAMEMESSAGE && message.getType() != ChatMessageType.SPAM)
        {
            return;
        }
        CompostType compost = MessageParser.parseCompost(message.getMessage());
        if (isNull(compost))
        {
            return;
        }
        // Attributes the parsed compost to the current target, which may be null if no target has
        // been picked yet.
        actionHandler.setCompost(currentTarget, compost);
    }

    @Subscribe
    public void onConfigChanged(ConfigChanged changed)
    {
        // Reacts only to changes in this plugin's own config group; settings are then reloaded in
        // full.
        if (!changed.getGroup().equals(strings[1]))
        {
            return;
        }
        reloadPatchStates();
    }

    /**
     * Maps a patch type to its configured default action; any other type yields DEFAULT, which
     * callers treat as having no action.
     */
    private ActionSetting getDefaultAction(PatchType type)
    {
        switch (type)
        {
            case ALLOTMENT:
                return config.defaultAllotment().getSetting();
            case HERB:
                return config.defaultHerb().getSetting();
            case FLOWER:
                return config.defaultFlower().getSetting();
            case BUSH:
                return config.defaultBush().getSetting();
            default:
                return ActionSetting.DEFAULT;
        }
    }

    /**
     * Decides whether an area is finished. Unknown areas count as finished, and areas beyond the
     * anchor radius count as unfinished. Otherwise the area is finished unless a patch that is
     * actionable, included and not ready for planting either has a required state or does not need
     * weeding.
     */
    public boolean isPatchReady(PatchArea area)
    {
        PatchKey key = PatchKey.fromId(area.getId());
        if (isNull(key))
        {
            return true;
        }
        if (isGreater(client.getLocalPlayer().distanceTo(key.getLocation()), key.getRadius()))
        {
            return false;
        }
        FarmPatchConfig state = getPatchState(key);
        for (FarmingPatch patch : area.getPatches())
        {
            if (!isActionable(patch))
            {
                continue;
            }
            if (!state.includes(patch))
            {
                continue;
            }
            if (isReadyForPlanting(patch))
            {
                continue;
            }
            // Reaching this check, a patch with a configured action, or one that is not a bare
            // stage-0 weed patch, still needs work, so the area is not done.
            if (isNotNull(state.getRequiredState(patch)) || !needsWeeding(patch))
            {
                return false;
            }
        }
        return true;
    }

    public long getCompletionTime(ActivityType activity)
    {
        Long result = completionTimes.get(activity);
        if (isNull(result))
        {
            result = -1L;
        }
        return result;
    }

    /**
     * Searches again when nothing is cached or the cached area is finished; the result may be null
     * when no enabled location needs a visit.
     */
    public PatchArea getCurrentPatch()
    {
        if (!isNotNull(currentPatch) || isPatchReady(currentPatch))
        {
            currentPatch = findActivePatch();
        }
        return currentPatch;
    }

    /**
     * A patch counts as handled once a compost has been recorded for it, either from chat or by
     * the message parser.
     */
    public boolean isHandled(FarmingPatch patch)
    {
        return isNotNull(actionHandler.getCompost(patch));
    }

    public FarmPatchConfig getPatchState(PatchKey patch)
    {
        return patchStates.get(patch);
    }

    public FarmPatchConfig getStateOf(PatchArea area)
    {
        return patchStates.get(PatchKey.fromId(area.getId()));
    }

    public PatchPrediction getCropState(FarmingPatch patch)
    {
        return loadCropState(patch, configManager.getRSProfileKey());
    }

    /**
     * Clears first so locations that no longer load leave no stale entries, then loads one config
     * object per PatchKey.
     */
    private void reloadPatchStates()
    {
        patchStates.clear();
        for (PatchKey key : PatchKey.values())
        {
            patchStates.put(key, FarmPatchConfig.load(configManager, key));
        }
    }

    /**
     * Listeners must be on the bus for compost and dialog tracking; settings are loaded here, so
     * lookups need register to have run first.
     */
    public void register(EventBus eventBus)
    {
        eventBus.register(actionHandler);
        eventBus.register(trackerListener);
        currentTarget = null;
        reloadPatchStates();
    }

    /**
     * True only for a used patch showing weeds at stage 0.
     */
    private boolean needsWeeding(FarmingPatch patch)
    {
        PatchState state = patch.getState();
        return !patch.getImplementation().isIgnored() && isSame(state.getProduce(), CropType.WEEDS) && isZero(state.getStage());
    }

    /**
     * Returns true when there is nothing left to do on the patch. That covers missing settings,
     * ignored, excluded or untracked patches, a bush at stage 0 with a non-weed crop, and a
     * growing non-weed crop that has already been composted.
     */
    private boolean isReadyForPlanting(FarmingPatch target)
    {
        FarmPatchConfig farmPatchConfig = getStateOf(target.getRegion());
        if (isNull(farmPatchConfig))
        {
            return true;
        }
        PatchState state = target.getState();
        if (!target.getImplementation().isIgnored() && farmPatchConfig.includes(target) && farmPatchConfig.isTracked(target))
        {
            if (target.getImplementation() == PatchType.BUSH && isZero(state.getStage()) && isDifferent(state.getProduce(), CropType.WEEDS))
            {
                return true;
            }
            return state.getCropState() == CropStage.GROWING && isHandled(target) && isDifferent(state.getProduce(), CropType.WEEDS);
        }
        return true;
    }

    /**
     * Bottomless takes priority over the compost type; any type besides super and ultra, including
     * the spell, maps to plain compost.
     */
    private BucketType getCompostItem()
    {
        if (config.bottomless())
        {
            return BucketType.BOTTOMLESS_BUCKET;
        }
        switch (config.compostType())
        {
            case SUPER_COMPOST:
                return BucketType.SUPER_COMPOST;
            case ULTRA_COMPOST:
                return BucketType.ULTRA_COMPOST;
            default:
                return BucketType.COMPOST;
        }
    }

    /**
     * Picks the compost item for a patch: flowers use the flower compost type, other patches the
     * main one.
     */
    public Item findItemForTarget(FarmingPatch target)
    {
        CompostType compostType;
        if (target.getImplementation() != PatchType.FLOWER)
        {
            compostType = config.compostType();
        }
        else
        {
            compostType = config.compostTypeFlowers();
        }
        Item result;
        // When both compost settings are the same object, any inventory item whose lower-cased
        // name holds the table fragment is accepted; otherwise the exact item id of the chosen
        // type is required.
        if (isSame(config.compostTypeFlowers(), config.compostType()))
        {
            result = Inventory.getFirst(item -> item.getName().toLowerCase().contains(strings[37]));
        }
        else
        {
            result = Inventory.getFirst(compostType.getItemId());
        }
        // The fallback name search runs when nothing was found and either the two settings are the
        // same or the patch is not a flower, so a flower with its own compost type gets no
        // fallback.
        if (isNull(result) && (!isDifferent(config.compostTypeFlowers(), config.compostType()) || isDifferent(target.getImplementation(), PatchType.FLOWER)))
        {
            result = Inventory.getFirst(item -> item.getName().toLowerCase().contains(strings[36]));
        }
        return result;
    }

    /**
     * Requires the table substring first as a quick filter. nameSearchPattern may match anywhere
     * in the name, while the other three patterns must match the whole name.
     */
    private boolean isPatchName(String name)
    {
        if (!name.contains(strings[0])) return false;
        return namePattern.matcher(name).matches() ||
                nameSearchPattern.matcher(name).find() ||
                nameMatchPattern.matcher(name).matches() ||
                extraNamePattern.matcher(name).matches();
    }

    /**
     * Returns the anchor point of the current area's location, or null when no area is active or
     * its id maps to no key.
     */
    public WorldPoint getPatchLocation()
    {
        PatchArea area = getCurrentPatch();
        if (isNull(area))
        {
            return null;
        }
        PatchKey key = PatchKey.fromId(area.getId());
        if (isNull(key))
        {
            return null;
        }
        return key.getLocation();
    }

    /**
     * Uses the profile-wide offset stored for the current RS profile.
     */
    public long getNextTimeNow(int increment, int offset)
    {
        long now = Instant.now().getEpochSecond();
        return computeNextTime(increment, offset, now, configManager.getRSProfileKey());
    }

    /**
     * For each activity, folds its patches' predictions into one status and one completion time.
     * Predictions with a negative produce item id are skipped. If nothing else remains the status
     * is UNKNOWN; if only weeds or scarecrows remain it is EMPTY. Otherwise the latest finish time
     * decides between COMPLETED and IN_PROGRESS.
     */
    private void updateStatuses()
    {
        for (Map.Entry<ActivityType, Set<FarmingPatch>> entry : patchRegistry.getActivityPatches().entrySet())
        {
            long maxTime = 0;
            boolean empty = true;
            boolean unknown = true;
            for (FarmingPatch tile : entry.getValue())
            {
                PatchPrediction prediction = getCropState(tile);
                if (isNotNull(prediction))
                {
                    if (isNegative(prediction.getProduce().getItemId()))
                    {
                        continue;
                    }
                    empty = false;
                    if (isDifferent(prediction.getProduce(), CropType.WEEDS) && isDifferent(prediction.getProduce(), CropType.SCARECROW))
                    {
                        unknown = false;
                        maxTime = Math.max(maxTime, prediction.getDoneTime());
                    }
                }
            }
            ActivityStatus status;
            long completionTime;
            if (empty)
            {
                status = ActivityStatus.UNKNOWN;
                completionTime = -1;
            }
            else if (unknown)
            {
                status = ActivityStatus.EMPTY;
                completionTime = -1;
            }
            else if (compareEpochSecondsAtMost(compareDurations(maxTime, Instant.now().getEpochSecond())))
            {
                status = ActivityStatus.COMPLETED;
                completionTime = 0;
            }
            else
            {
                status = ActivityStatus.IN_PROGRESS;
                completionTime = maxTime;
            }
            patchStatuses.put(entry.getKey(), status);
            completionTimes.put(entry.getKey(), completionTime);
        }
    }

    /**
     * Returns the inventory seed stack for the patch's resolved action, but only when it holds at
     * least the action's seed amount. For example, with 3 seeds required and a stack of 2, the
     * result is null. Settings for the region must already be loaded.
     */
    public Item findHarvestItem(FarmingPatch farmingPatch)
    {
        FarmPatchConfig patchConfig = getStateOf(farmingPatch.getRegion());
        ActionSetting state = patchConfig.getRequiredState(farmingPatch);
        if (isNull(state))
        {
            return null;
        }
        if (isSame(state, ActionSetting.DEFAULT))
        {
            state = getDefaultAction(farmingPatch.getImplementation());
        }
        if (isDifferent(state, ActionSetting.DEFAULT) && !isNull(state))
        {
            Item result = Inventory.getFirst(state.getSeedId());
            if (isNotNull(result))
            {
                if (!isLess(result.getQuantity(), state.getSeedAmount()))
                {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Keeps the region of the current target while that target has work left and its region is
     * loaded. Otherwise it walks locations in PatchKey.ordered order and returns the first enabled
     * area that has a patch worth visiting.
     */
    public PatchArea findActivePatch()
    {
        long now = Instant.now().getEpochSecond();
        if (isNotNull(currentTarget))
        {
            if (!isReadyForPlanting(currentTarget))
            {
                if (currentTarget.getRegion().isLoaded(client))
                {
                    return currentTarget.getRegion();
                }
            }
        }
        for (var patchKey : PatchKey.ordered())
        {
            if (!isPatchEnabled(patchKey))
            {
                continue;
            }
            FarmPatchConfig patchConfig = getPatchState(patchKey);
            PatchArea area = patchRegistry.getAreas().get(patchKey);
            for (FarmingPatch area1 : area.getPatches())
            {
                if (!isActionable(area1))
                {
                    continue;
                }
                if (!area1.getImplementation().isPlantable())
                {
                    continue;
                }
                // A weed-only patch with no configured action does not by itself justify a trip.
                if (isNull(patchConfig.getRequiredState(area1)) && needsWeeding(area1))
                {
                    continue;
                }
                PatchPrediction prediction = getCropState(area1);
                if (isNotNull(prediction))
                {
                    // A crop predicted to finish after now is still growing, so that patch is
                    // skipped; a patch with no prediction counts as due.
                    if (isPositive(compareEpochSeconds(prediction.getDoneTime(), now)))
                    {
                        continue;
                    }
                }
                // Returns on the first qualifying patch; later patches and locations are not
                // examined.
                return area;
            }
        }
        return null;
    }

    /**
     * Base64-decodes the input, reads the bytes as UTF-8, then XORs each character with the key
     * character at the same position modulo the key length. With a 3-character key, characters 0,
     * 1, 2 and 3 use key positions 0, 1, 2 and 0.
     */
    private static String decryptXor(String data, String key) {
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decrypted = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyLength = keyChars.length;
        int keyIndex = 0;
        for (char c : data.toCharArray()) {
            decrypted.append((char) (c ^ keyChars[keyIndex++ % keyLength]));
        }
        return decrypted.toString();
    }

    /**
     * Hashes the key's UTF-8 bytes and uses the digest as cipher key material, then Base64-decodes
     * and decrypts the data. Any exception prints its stack trace and yields null.
     */
    private static String decryptBlock(String data, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Like decryptBlock, but truncates the digest to 8 bytes because DES takes an 8-byte key.
     */
    private static String decryptDes(String data, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fills all 46 slots in one pass; any slot whose decoding fails stays null, and the later
     * pattern compilation depends on slots 42 to 45.
     */
    private static void initStrings()
    {
        strings = new String[46];
        strings[0] = decryptXor("", "");
        strings[1] = decryptXor("", "");
        strings[2] = decryptBlock("", "");
        strings[3] = decryptXor("", "");
        strings[4] = decryptBlock("", "");
        strings[5] = decryptBlock("", "");
        strings[6] = decryptBlock("", "");
        strings[7] = decryptXor("", "");
        strings[8] = decryptBlock("", "");
        strings[9] = decryptDes("", "");
        strings[10] = decryptBlock("", "");
        strings[11] = decryptDes("", "");
        strings[12] = decryptBlock("", "");
        strings[13] = decryptDes("", "");
        strings[14] = decryptBlock("", "");
        strings[15] = decryptBlock("", "");
        strings[16] = decryptXor("", "");
        strings[17] = decryptXor("", "");
        strings[18] = decryptBlock("", "");
        strings[19] = decryptBlock("", "");
        strings[20] = decryptXor("", "");
        strings[21] = decryptBlock("", "");
        strings[22] = decryptDes("", "");
        strings[23] = decryptDes("", "");
        strings[24] = decryptXor("", "");
        strings[25] = decryptBlock("", "");
        strings[26] = decryptBlock("", "");
        strings[27] = decryptDes("", "");
        strings[28] = decryptBlock("", "");
        strings[29] = decryptBlock("", "");
        strings[30] = decryptBlock("", "");
        strings[31] = decryptBlock("", "");
        strings[32] = decryptDes("", "");
        strings[33] = decryptXor("", "");
        strings[34] = decryptBlock("", "");
        strings[35] = decryptDes("", "");
        strings[36] = decryptBlock("", "");
        strings[37] = decryptBlock("", "");
        strings[38] = decryptDes("", "");
        strings[39] = decryptBlock("", "");
        strings[40] = decryptXor("", "");
        strings[41] = decryptXor("", "");
        strings[42] = decryptDes("", "");
        strings[43] = decryptDes("", "");
        strings[44] = decryptBlock("", "");
        strings[45] = decryptXor("", "");
    }

    /**
     * Records the varbit state of every patch near the given point and returns whether anything
     * was written. cycles must exceed 1 before the growth-tick offset is inferred from a state
     * change.
     */
    public boolean updatePatches(WorldPoint worldPoint, int cycles)
    {
        boolean triggerUpdate = false;
        // only update while every open interface has modal mode 1
        for (var component : client.getComponentTable())
        {
            if (component.getModalMode() != 1)
            {
                return false;
            }
        }
        // This varbit's value is cached per profile; a change alone is enough to report an update.
        String varbitState = Integer.toString(client.getVarbitValue(5557));
        if (!varbitState.equals(configManager.getRSProfileConfiguration(strings[2], strings[3])))
        {
            configManager.setRSProfileConfiguration(strings[4], strings[5], varbitState);
            triggerUpdate = true;
        }
        Collection<PatchArea> patchConfigs = patchRegistry.getAreasNear(worldPoint);
        // When the set of nearby areas changes, the state differences seen in this pass may come
        // from newly loaded patches rather than growth, so offset inference is suppressed below.
        if (!patchConfigs.equals(lastPatches))
        {
            patchesChanged = true;
            logger.debug(strings[6], patchConfigs.toString(), client.getTickCount());
        }
        for (PatchArea area : patchConfigs)
        {
            long time = Instant.now().getEpochSecond();
            for (FarmingPatch cropPatch : area.getPatches())
            {
                int varbit = cropPatch.getVarbitId2();
                String key = cropPatch.getKey();
                String state = Integer.toString(client.getVarbitValue(varbit));
                String cached = configManager.getRSProfileConfiguration(strings[7], key);
                // Values the patch type cannot map to a state are skipped without touching the
                // cache.
                PatchState updatedCrop = cropPatch.getImplementation().stateFor(client.getVarbitValue(varbit));
                if (isNull(updatedCrop))
                {
                    continue;
                }
                if (isNotNull(cached))
                {
                    String[] split = cached.split(strings[8]);
                    if (intEquals(split.length, 2))
                    {
                        if (split[0].equals(state))
                        {
                            long cacheTime = 0;
                            try
                            {
                                cacheTime = Long.parseLong(split[1]);
                            }
                            catch (NumberFormatException e)
                            {
                                // ignore
                            }
                            // the cached state is recent enough, nothing to record
                            if (isPositive(compareTimestamps(cacheTime + 300L, time)) && isPositive(compareTimestamps(time + 30L, cacheTime)))
                            {
                                continue;
                            }
                        }
                        else if (!patchesChanged && isGreater(cycles, 1))
                        {
                            PatchState oldCrop = cropPatch.getImplementation().stateFor(Integer.parseInt(split[0]));
                            if (isNull(oldCrop))
                            {
                                continue;
                            }
                            int oldinterval = oldCrop.getInterval();
                            if (shouldPrioritize(oldCrop, updatedCrop))
                            {
                                Integer lastinterval = (Integer) configManager.getRSProfileConfiguration(strings[9], strings[10], int.class);
                                Integer oldOffset = (Integer) configManager.getRSProfileConfiguration(strings[11], strings[12], int.class);
                                // Minutes since the epoch modulo the interval lie in 0 to
                                // interval-1, so modCount runs from interval down to 1. For
                                // example, with interval 5 and minute remainder 2, modCount is 3.
                                int modCount = (int) Math.abs(Instant.now().getEpochSecond() / 60 % oldinterval - oldinterval);
                                logger.debug(strings[13], modCount, oldinterval);
                                // A stored nonzero offset that disagrees with the newly measured
                                // one is logged as an error with the player's position, but the
                                // update below still runs.
                                if (isNotNull(oldOffset) && isNonZero(oldOffset) && intNotEquals(modCount, oldOffset % oldinterval))
                                {
                                    WorldPoint point = client.getLocalPlayer().getWorldLocation();
                                    logger.error(strings[14], modCount, oldOffset, oldOffset % oldinterval, point);
                                }
                                // The offset is stored when none exists or when this crop's
                                // interval is at least the stored one, so longer intervals win.
                                if (!isNotNull(lastinterval) || isAtLeast(oldinterval, lastinterval))
                                {
                                    logger.debug(strings[15], oldinterval);
                                    configManager.setRSProfileConfiguration(strings[16], strings[17], oldinterval);
                                    configManager.setRSProfileConfiguration(strings[18], strings[19], modCount);
                                }
                            }
                        }
                        else
                        {
                            logger.debug(strings[20], patchesChanged, cycles);
                        }
                    }
                }
                // Dead or harvestable crops end the cycle, so the recorded compost and the dialog
                // tracking for that patch are cleared.
                if (!isDifferent(updatedCrop.getCropState(), CropStage.DEAD) || isSame(updatedCrop.getCropState(), CropStage.HARVESTABLE))
                {
                    actionHandler.setCompost(cropPatch, null);
                    trackerListener.setTracked(cropPatch, false);
                }
                String value = state + "" + time;
                configManager.setRSProfileConfiguration(strings[21], key, value);
                triggerUpdate = true;
            }
        }
        // Reset at the end so the next call compares against this pass's area set.
        patchesChanged = false;
        lastPatches = patchConfigs;
        if (triggerUpdate)
        {
            updateStatuses();
        }
        return triggerUpdate;
    }

    /**
     * Predicts a patch's growth from its cached record for the given profile. The record must
     * split into a state and a positive timestamp; parse failures leave both at 0, which yields
     * null.
     */
    @Nullable
    public PatchPrediction loadCropState(FarmingPatch patch, String profile)
    {
        long time = Instant.now().getEpochSecond();
        // Quick-farm is on when the stored value equals the ordinal of ON as a string; fast growth
        // is read as a Boolean.
        boolean quickFarm = Integer.toString(ToggleState.ON.ordinal()).equals(configManager.getConfiguration(strings[25], profile, strings[26]));
        boolean fastGrowth = Boolean.TRUE.equals(configManager.getConfiguration(strings[27], profile, strings[28], Boolean.class));
        final String key = patch.getKey();
        String result = configManager.getConfiguration(strings[29], profile, key);
        if (isNull(result))
        {
            return null;
        }
        long value = 0;
        int index = 0;
        String[] split = result.split(strings[30]);
        if (intEquals(split.length, 2))
        {
            try
            {
                index = Integer.parseInt(split[0]);
                value = Long.parseLong(split[1]);
            }
            catch (NumberFormatException e)
            {
                // don't throw errors for invalid state values
            }
        }
        if (compareEpochSecondsAtMost(compareLongs(value, 0L)))
        {
            return null;
        }
        PatchState crop = patch.getImplementation().stateFor(index);
        if (isNull(crop))
        {
            return null;
        }
        int progress = crop.getStage();
        int total = crop.getStageCount();
        int interval = crop.getInterval();
        // With quick-farm on, weeds are treated as a single finished stage with no interval, so
        // next stays 0.
        if (quickFarm && isSame(crop.getProduce(), CropType.WEEDS))
        {
            progress = 0;
            total = 1;
            interval = 0;
        }
        if (fastGrowth)
        {
            // Integer division: interval 7 becomes 1, and any interval below 5 becomes 0, which
            // skips the prediction.
            interval /= 5;
        }
        long next = 0L;
        if (isPositive(interval))
        {
            long last = computeNextTime(interval, 0, time, profile);
            long next_old = computeNextTime(interval, 0, value, profile);
            // diff counts whole growth ticks between the grid point of the recorded time and that
            // of now; progress is capped at total-1. For example, interval 10, total 5, stage 1,
            // one tick elapsed gives progress 2, and next is next_old plus 3 ticks of 600 s.
            int diff = (int) (last - next_old) / (interval * 60);
            next = computeNextTime(interval, total - 1 - progress, next_old, profile);
            progress += diff;
            if (isAtLeast(progress, total))
            {
                progress = total - 1;
            }
        }
        return new PatchPrediction(crop.getProduce(), crop.getCropState(), next, progress, total);
    }

    /**
     * Totals the seeds needed, keyed by seed item id, for every enabled, actionable patch whose
     * crop is not still growing. It then subtracts inventory stacks. For example, two patches
     * needing 3 of the same seed give 6, and holding 4 leaves 2.
     */
    public Map<Integer, Integer> getMissingItemIds()
    {
        Map<Integer, Integer> result = new HashMap<>();
        long time = Instant.now().getEpochSecond();
        for (var key : PatchKey.ordered())
        {
            if (!isPatchEnabled(key))
            {
                continue;
            }
            FarmPatchConfig patchConfig = getPatchState(key);
            PatchArea area = patchRegistry.getAreas().get(key);
            for (FarmingPatch patch : area.getPatches())
            {
                if (!isActionable(patch))
                {
                    continue;
                }
                PatchPrediction prediction = getCropState(patch);
                // A prediction with a done time after now means the crop is still growing, so it
                // needs no seeds yet.
                if (isNotNull(prediction) && isPositive(compareTimes(prediction.getDoneTime(), time)))
                {
                    continue;
                }
                ActionSetting state = patchConfig.getRequiredState(patch);
                if (isNull(state))
                {
                    continue;
                }
                if (isSame(state, ActionSetting.DEFAULT))
                {
                    state = getDefaultAction(patch.getImplementation());
                    if (isNull(state))
                    {
                        continue;
                    }
                }
                result.put(state.getSeedId(), result.getOrDefault(state.getSeedId(), 0) + state.getSeedAmount());
            }
        }
        for (var item : Inventory.getAll())
        {
            if (result.containsKey(item.getId()))
            {
                int amount = result.get(item.getId()) - item.getQuantity();
                // Non-positive remainders mean the inventory already covers that seed, so the
                // entry is dropped.
                if (compareEpochSecondsAtMost(amount))
                {
                    result.remove(item.getId());
                }
                else
                {
                    result.put(item.getId(), amount);
                }
            }
        }
        return result;
    }

    /**
     * The five comparators are identical three-way comparisons returning -1, 0 or 1, and differ
     * only in name.
     */
    private static int compareDurations(long first, long second) {
        return first < second ? -1 : first == second ? 0 : 1;
    }

    private static int compareTimes(long first, long second) {
        return first < second ? -1 : first == second ? 0 : 1;
    }

    private static int compareLongs(long first, long second) {
        return first < second ? -1 : first == second ? 0 : 1;
    }

    private static int compareTimestamps(long first, long second) {
        return first < second ? -1 : first == second ? 0 : 1;
    }

    private static int compareEpochSeconds(long nextTime, long time) {
        return nextTime < time ? -1 : nextTime == time ? 0 : 1;
    }

    private static boolean isPositive(int value) {
        return value > 0;
    }

    /**
     * Despite the name, this tests any comparison result or amount for being zero or less.
     */
    private static boolean compareEpochSecondsAtMost(int value) {
        return value <= 0;
    }

    private static boolean isNegative(int value) {
        return value < 0;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static boolean intEquals(int first, int second) {
        return first == second;
    }

    private static boolean intNotEquals(int first, int second) {
        return first != second;
    }

    private static boolean isGreater(int first, int second) {
        return first > second;
    }

    private static boolean isLess(int first, int second) {
        return first < second;
    }

    private static boolean isAtLeast(int first, int second) {
        return first >= second;
    }

    private static boolean isNull(Object value) {
        return value == null;
    }

    private static boolean isNotNull(Object value) {
        return value != null;
    }

    /**
     * Compares by reference, which is what these callers rely on for enums and shared config
     * values.
     */
    private static boolean isSame(Object first, Object second) {
        return first == second;
    }

    private static boolean isDifferent(Object first, Object second) {
        return first != second;
    }

    /**
     * Clears cached statuses and recomputes them from stored records; nulling lastPatches makes
     * the next updatePatches treat the area set as changed.
     */
    public void reset()
    {
        patchStatuses.clear();
        completionTimes.clear();
        lastPatches = null;
        updateStatuses();
    }

    /**
     * Decides whether an observed transition is a genuine single growth tick of the same non-weed
     * crop with a positive interval. The accepted cases are growing to growing exactly one stage
     * on, growing to diseased, growing to harvestable for non-regrowing crops, and diseased to
     * dead.
     */
    private boolean shouldPrioritize(PatchState current, PatchState next)
    {
        int interval = current.getInterval();
        CropStage currentState = current.getCropState();
        CropStage nextState = next.getCropState();
        CropType currentCrop = current.getProduce();
        if (isDifferent(currentCrop, CropType.WEEDS) && isDifferent(next.getProduce(), CropType.WEEDS) && isSame(next.getProduce(), currentCrop) && !compareEpochSecondsAtMost(interval))
        {
            if (isSame(currentState, CropStage.GROWING))
            {
                // && binds tighter than ||, so a move to diseased qualifies whatever the stage
                // difference.
                if (isSame(nextState, CropStage.GROWING) && !intNotEquals(next.getStage() - current.getStage(), 1) || isSame(nextState, CropStage.DISEASED))
                {
                    logger.debug(strings[22]);
                    return true;
                }
                else if (isSame(nextState, CropStage.HARVESTABLE) && !currentCrop.getCategory().isRegrowing())
                {
                    logger.debug(strings[23]);
                    return true;
                }
            }
            if (isSame(currentState, CropStage.DISEASED) && isSame(nextState, CropStage.DEAD))
            {
                logger.debug(strings[24]);
                return true;
            }
            return false;
        }
        return false;
    }

    public boolean isHerbRun()
    {
        return isSame(farmer.getState(), FarmLocationType.HERBS);
    }

    /**
     * Picks again when there is no target, its region is not loaded, or it is ready for planting;
     * the result may be null.
     */
    public FarmingPatch getCurrentTarget()
    {
        if (!isNotNull(currentTarget) || !currentTarget.getRegion().isLoaded(client) || isReadyForPlanting(currentTarget))
        {
            currentTarget = findNextTarget();
        }
        return currentTarget;
    }

    /**
     * Returns the grid-aligned tick time stageCount ticks after the tick containing time. The
     * stored offset is applied only when both values exist and the stored interval is at least
     * this interval or at least 40.
     */
    public long computeNextTime(int interval, int stageCount, long time, String key)
    {
        Integer lastinterval = (Integer) configManager.getConfiguration(strings[31], key, strings[32], int.class);
        Integer modCount = (Integer) configManager.getConfiguration(strings[33], key, strings[34], int.class);
        long offset = 0L;
        if (isNotNull(lastinterval) && isNotNull(modCount))
        {
            if (!isLess(lastinterval, interval) || isAtLeast(lastinterval, 40))
            {
                final long remainder = (long) modCount % (long) interval;
                offset = remainder * 60L;
            }
        }
        // align to the interval grid shifted by the stored offset, then advance by the given number of stages
        return time + offset - ((time + offset) % (interval * 60)) + stageCount * interval * 60L - offset;
    }

}
