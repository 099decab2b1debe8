/*
 * Tracks a fixed set of locations by reading one client varp per location while the player stands
 * on plane 0 of a listed region, keeping each location's last value and the epoch second it
 * changed in a concurrent map. scanRegion records changes, recomputes an aggregate status through
 * updateState and writes only the changed entries to per-profile config, while loadRecords
 * rebuilds the map from that config. finishCycle moves IN_PROGRESS to COMPLETED once the stored
 * end second has passed, optionally sending a notification. The query methods decide per location
 * whether its timer has run out, count work left after subtracting held items, and keep a sticky
 * nearest target.
 */
package farmer.compost.tasks;

import com.google.common.collect.ImmutableSet;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.Notifier;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.game.ItemManager;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;

@Singleton
public class BravanorManager {
    // Encoded string table, decoded once when the class loads
    private static final String[] strings = new String[8];

    static {
        // Each slot is read by index below: 0 and 5 as config group names, 1 as the value
        // separator, 2 and 3 as the group and key of a boolean setting, 4 as notification text,
        // and 6 and 7 as object-name matches; the two cipher-based decoders yield null on any
        // failure.
        strings[0] = decryptWithDigestKey("", "");
        strings[1] = decryptXor("", "");
        strings[2] = decryptXor("", "");
        strings[3] = decryptXor("", "");
        strings[4] = decryptXor("",
                "");
        strings[5] = decryptDes("", "");
        strings[6] = decryptXor("", "");
        strings[7] = decryptXor("", "");
    }

    /**
     * Scanning only runs inside these regions, and scanRegion also requires plane 0.
     */
    public static final ImmutableSet<Integer> regionIds = ImmutableSet.of(
        14650,
        14651,
        14652,
        14906,
        14907,
        15162,
        15163
    );
    public static final ImmutableSet<Integer> varpIds = ImmutableSet.of(
        14650,
        14651,
        14652,
        14906,
        14908
    );

    /**
     * 50 minutes is 3000 seconds, added to a record's epoch-second timestamp to get when that
     * location's timer ends.
     */
    public static final int timeoutSeconds = (int) Duration.ofMinutes(50).getSeconds();

    private final Client client;
    private final ConfigManager configManager;
    private final ItemManager itemManager;
    private final Notifier notifier;
    /**
     * Locations excluded from the ignore-timers shortcut in isAvailable; a location leaves this
     * set once its real timer has expired, and callers can change it through getIgnored.
     */
    private final Set<BravanorLocation> ignored = new HashSet<>();
    private final SquireFarmerConfig config;
    /**
     * Holds, per location, the last varp value seen and the epoch second at which that value first
     * appeared; locations never seen have no entry.
     */
    private final ConcurrentMap<BravanorLocation, BravaNorData> records = new ConcurrentHashMap<>();

    private ActivityStatus state = ActivityStatus.UNKNOWN;
    private BravanorLocation selected;
    /**
     * -1 while there are no records, 0 for EMPTY or COMPLETED, otherwise the epoch second at which
     * the latest seeded timer ends.
     */
    private long stateEndTime = -1;

    @Inject
    private BravanorManager(
        Client client,
        ItemManager itemManager,
        ConfigManager configManager,
        Notifier notifier,
        SquireFarmerConfig config
    ) {
        this.client = client;
        this.itemManager = itemManager;
        this.configManager = configManager;
        this.notifier = notifier;
        this.config = config;
    }

    /**
     * Hashes the key, uses the whole digest as the secret key, Base64-decodes the input and
     * decrypts it; any exception prints the stack trace and returns null instead of failing class
     * initialisation.
     */
    private static String decryptWithDigestKey(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String encoded, String key) {
        try {
            // The digest is cut to its first 8 bytes because a DES key is exactly 8 bytes long.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the input as UTF-8, then XORs each character with the key character at the
     * same position modulo the key length, so the key repeats along the text.
     */
    private static String decryptXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int index = 0;

        for (char c : encoded.toCharArray()) {
            // With a 3-character key, input index 4 uses keyChars[1], because 4 % 3 is 1.
            result.append((char) (c ^ keyChars[index % keyChars.length]));
            index++;
        }

        return String.valueOf(result);
    }

    /**
     * Derives the aggregate status: EMPTY when every record's flag is EMPTY, otherwise COMPLETED
     * when the latest seeded end time is not after now, otherwise IN_PROGRESS ending at that time.
     * For example, a single SEEDED record stamped 1000 gives an end of 4000, so it is IN_PROGRESS
     * at 3500 and COMPLETED at 4000.
     */
    private void updateState() {
        if (records.isEmpty()) {
            state = ActivityStatus.UNKNOWN;
            stateEndTime = -1;
            return;
        }

        boolean allEmpty = true;
        // Starting at 0 means that records which are neither all EMPTY nor ever SEEDED compare as
        // already finished, giving COMPLETED.
        long latestFinish = 0;

        for (BravaNorData record : records.values()) {
            PatchFlag flag = PatchFlag.fromValue(record.getVarp());

            if (flag != PatchFlag.EMPTY) {
                allEmpty = false;
            }

            if (flag == PatchFlag.SEEDED) {
                latestFinish = Math.max(latestFinish, record.getTimestamp() + timeoutSeconds);
            }
        }

        if (allEmpty) {
            state = ActivityStatus.EMPTY;
            stateEndTime = 0;
        } else if (Long.compare(latestFinish, Instant.now().getEpochSecond()) <= 0) {
            state = ActivityStatus.COMPLETED;
            stateEndTime = 0;
        } else {
            state = ActivityStatus.IN_PROGRESS;
            stateEndTime = latestFinish;
        }
    }

    /**
     * Each entry is stored under its varp ID as "value, separator, timestamp", the layout that
     * loadRecords splits apart again.
     */
    private void saveRecords(Map<BravanorLocation, BravaNorData> pending) {
        for (BravaNorData data : pending.values()) {
            String key = String.valueOf(data.getSpace().getVarpId());
            String value = String.valueOf(data.getVarp()) + strings[1] + data.getTimestamp();

            configManager.setRSProfileConfiguration(
                strings[5], key, value
            );
        }
    }

    public void loadRecords() {
        // Clearing first means locations with no stored entry drop out rather than keeping stale
        // values.
        records.clear();

        for (BravanorLocation space : BravanorLocation.values()) {
            String key = String.valueOf(space.getVarpId());
            String data = configManager.getRSProfileConfiguration(
                strings[0], key
            );

            if (data != null) {
                // String.split treats the separator as a regular expression, and the length check
                // rejects values holding more or fewer than one separator.
                String[] parts = data.split(strings[1]);

                if (parts.length == 2) {
                    try {
                        int varpValue = Integer.parseInt(parts[0]);
                        long timestamp = Long.parseLong(parts[1]);

                        records.put(space, new BravaNorData(space, varpValue, timestamp));
                    } catch (NumberFormatException ignored) {
                        // malformed entries are skipped
                    }
                }
            }
        }

        // Runs even when nothing loaded, so an empty map resets the status to UNKNOWN with end
        // time -1.
        updateState();
    }

    /**
     * Compares each location's live varp with its stored value and stages every change stamped
     * with the current second; it returns true only when changes were committed, and false when
     * nothing changed, when the player is outside the scanned area, or when the scan is discarded.
     */
    public boolean scanRegion(WorldPoint currentPosition) {
        boolean dirty = false;

        if (
            regionIds.contains(currentPosition.getRegionID()) &&
                currentPosition.getPlane() == 0
        ) {
            Map<BravanorLocation, BravaNorData> pending = new HashMap<>();
            long currentEpochTime = Instant.now().getEpochSecond();
            int timedOut = 0;

            for (BravanorLocation space : BravanorLocation.values()) {
                int varpValue = client.getVarpValue(space.getVarpId());
                BravaNorData existingData = records.get(space);
                // -1 as the missing-record value makes the first reading of any location count as
                // a change, including a reading of 0.
                int previousVarp = existingData == null ? -1 : existingData.getVarp();

                if (varpValue != previousVarp) {
                    pending.put(space, new BravaNorData(
                        space,
                        varpValue,
                        currentEpochTime
                    ));

                    dirty = true;
                }

                // Counts locations whose value drops from positive to zero or below within this
                // single scan.
                if (varpValue <= 0 && previousVarp > 0) {
                    timedOut++;
                }
            }

            // Three or more such drops discard the whole scan, committing and saving nothing,
            // whereas two or fewer are committed normally.
            if (timedOut > 2) {
                return false;
            }

            if (dirty) {
                // The map is updated before updateState so the status reflects the new values, and
                // only the staged entries are persisted.
                records.putAll(pending);
                updateState();
                saveRecords(pending);
            }
        }

        return dirty;
    }

    /**
     * Fires once per cycle because the state leaves IN_PROGRESS here; the strict comparison means
     * the end second itself does not trigger it. The notification is sent only when the stored
     * setting is exactly TRUE, so a missing or null setting counts as off.
     */
    public boolean finishCycle() {
        if (state == ActivityStatus.IN_PROGRESS &&
            Long.compare(stateEndTime, Instant.now().getEpochSecond()) < 0
        ) {
            state = ActivityStatus.COMPLETED;
            stateEndTime = 0;

            boolean shouldNotify = Boolean.TRUE.equals(
                configManager.getRSProfileConfiguration(
                    strings[2], strings[3], boolean.class
                )
            );

            if (shouldNotify) {
                notifier.notify(strings[4]);
            }

            return true;
        }

        return false;
    }

    /**
     * A location without a record is never available. With ignore-timers enabled, any recorded
     * location outside the ignored set is available at once; otherwise it becomes available when
     * timestamp plus 3000 is not after now, for example stamp 1000 is unavailable at 3999 and
     * available at 4000.
     */
    public boolean isAvailable(BravanorLocation location) {
        BravaNorData data = records.get(location);

        if (data == null) {
            return false;
        }

        if (config.birdhouses_ignoreTimers() && !ignored.contains(location)) {
            return true;
        }

        if (Long.compare(
            data.getTimestamp() + timeoutSeconds,
            Instant.now().getEpochSecond()
        ) <= 0) {
            ignored.remove(location);

            return true;
        }

        return false;
    }

    public PatchFlag getSeedState(BravanorLocation location) {
        BravaNorData data = records.get(location);

        if (data == null) {
            return PatchFlag.EMPTY;
        }

        return PatchFlag.fromValue(data.getVarp());
    }

    /**
     * Counts available locations flagged SEEDED or EMPTY, then subtracts the number of the
     * configured type's two items held in the inventory, floored at zero: 4 locations with 3 items
     * gives 1, and with 5 items it gives 0.
     */
    public int countAvailable() {
        int amount = 0;

        for (BravanorLocation space : BravanorLocation.values()) {
            if (isAvailable(space) &&
                (
                    getSeedState(space) == PatchFlag.SEEDED ||
                        getSeedState(space) == PatchFlag.EMPTY
                )
            ) {
                amount += 1;
            }
        }

        return Math.max(0, amount - Inventory.getCount(
            config.bravanor_type().getFirstItemId(),
            config.bravanor_type().getSecondItemId()
        ));
    }

    /**
     * The choice is sticky, so once picked a location stays selected until it is both unavailable
     * and SEEDED; that call clears it and returns null, and the next call picks again. Candidates
     * are locations that are available or not SEEDED, ranked by distanceToHypotenuse from the
     * local player, and if none qualify the selection stays null.
     */
    public BravanorLocation selectNearest() {
        if (selected == null) {
            Player localPlayer = Players.getLocal();

            Stream.of(BravanorLocation.values()).filter(p ->
                    isAvailable(p) || getSeedState(p) != PatchFlag.SEEDED
                )
                .min(Comparator.comparingDouble(s ->
                    s.getLocation().distanceToHypotenuse(localPlayer.getWorldLocation())
                )).ifPresent(s -> selected = s);
        } else if (!isAvailable(selected) && getSeedState(selected) == PatchFlag.SEEDED) {
            selected = null;
        }

        return selected;
    }

    /**
     * Returns the first object on the location's tile whose name, lowercased, contains slot 6 or
     * equals slot 7 exactly; objects with no name are skipped.
     */
    public TileObject findObjectAt(BravanorLocation location) {
        return TileObjects.getFirstAt(location.getLocation(), p ->
            p.getName() != null && (
                p.getName().toLowerCase().contains(
                    strings[6]
                ) ||
                    p.getName().equals(strings[7])
            )
        );
    }

    /**
     * Returns the live set, so changes made by callers directly affect isAvailable.
     */
    public Set<BravanorLocation> getIgnored() {
        return ignored;
    }

    public ConcurrentMap<BravanorLocation, BravaNorData> getRecords() {
        return records;
    }

    public ActivityStatus getState() {
        return state;
    }

    public long getStateEndTime() {
        return stateEndTime;
    }
}
