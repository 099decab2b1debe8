/*
 * Keeps a per-spot record of each spot's varp value and the epoch second that value was first
 * seen, refreshes it from client varps while the player is on plane 0 of a listed region, and
 * stores it in RS profile config. It derives an overall status whose ready time is 3000 seconds
 * after the newest seeded entry. updateFromRegion and loadFromConfig fill spotEntries and then
 * call recomputeState, which sets state and stateEpochSeconds. tryComplete later moves IN_PROGRESS
 * to COMPLETED once that epoch has passed. isSpotDue, getSpotStatus, selectNearestSpot and
 * countRestockNeeded all read the same map to pick the next spot and count missing items.
 */
package app.bravanor.banking;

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
import java.util.Iterator;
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
public class BravanorTracker
{
	// Strings are stored encrypted and decoded once at class load
	private static final String[] strings = decodeStrings();
	/**
	 * 50 minutes is 3000 seconds; a spot counts as due this long after its last recorded varp
	 * change.
	 */
	public static final int maxTimerSeconds = (int) Duration.ofMinutes(50).getSeconds();
	/**
	 * updateFromRegion reads varps only when the player's region ID is in this set.
	 */
	public static final ImmutableSet<Integer> primarySpotIds = ImmutableSet.of(14650, 14651, 14652, 14906, 14907, 15162, 15163);
	public static final ImmutableSet<Integer> ignoredSpotIds = ImmutableSet.of(14650, 14651, 14652, 14906, 14908);

	private final Client client;
	private final ItemManager itemManager;
	private final ConfigManager configManager;
	private final SquireFarmerConfig bravanorConfig;
	private final Notifier notifier;
	/**
	 * Holds one snapshot per spot, keyed by spot; a missing entry reads as EMPTY and never as due.
	 */
	private final ConcurrentMap<BravanorSpot, PatchSnapshot> spotEntries = new ConcurrentHashMap<>();
	/**
	 * Spots listed here are not forced due by the ignore-timers option; isSpotDue removes a spot
	 * once its real timer expires.
	 */
	private final Set<BravanorSpot> ignoredSpots = new HashSet<>();
	private PatchStatus state = PatchStatus.UNKNOWN;
	/**
	 * Holds -1 while UNKNOWN, 0 for EMPTY or COMPLETED, and otherwise the epoch second at which
	 * IN_PROGRESS should complete.
	 */
	private long stateEpochSeconds = -1;
	/**
	 * Sticky choice kept across selectNearestSpot calls until that spot is seeded and not yet due.
	 */
	private BravanorSpot targetSpot;

	@Inject
	private BravanorTracker(
		Client client,
		ItemManager itemManager,
		ConfigManager configManager,
		Notifier notifier,
		SquireFarmerConfig bravanorConfig
	)
	{
		this.client = client;
		this.itemManager = itemManager;
		this.configManager = configManager;
		this.notifier = notifier;
		this.bravanorConfig = bravanorConfig;
	}

	/**
	 * Builds the eight-entry table once; code below uses its entries as config group and key
	 * names, the stored value separator, object name filters and notification text. A failed entry
	 * is null.
	 */
	private static String[] decodeStrings()
	{
		String[] table = new String[8];
		table[0] = desDecrypt("", "");
		table[1] = digestKeyDecrypt("", "");
		table[2] = xorDecrypt("", "");
		table[3] = digestKeyDecrypt("", "");
		table[4] = digestKeyDecrypt("",
			"");
		table[5] = desDecrypt("", "");
		table[6] = xorDecrypt("", "");
		table[7] = digestKeyDecrypt("", "");
		return table;
	}

	/**
	 * Uses the first 8 bytes of the key's digest as the DES key, since DES takes an 8-byte key. It
	 * Base64-decodes the input before decrypting, and prints the stack trace and returns null on
	 * any exception.
	 */
	private static String desDecrypt(String encoded, String key)
	{
		try
		{
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
				.digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return new String(cipher.doFinal(Base64.getDecoder()
				.decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Same as desDecrypt, but the whole digest is the key and the algorithm comes from the given
	 * names.
	 */
	private static String digestKeyDecrypt(String encoded, String key)
	{
		try
		{
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
				.digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return new String(cipher.doFinal(Base64.getDecoder()
				.decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * XORs each Base64-decoded char with the key, reusing the key in a cycle; with a 3-char key,
	 * chars 0, 3 and 6 all use key char 0.
	 */
	private static String xorDecrypt(String encoded, String key)
	{
		encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
			StandardCharsets.UTF_8);
		StringBuilder result = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = 0;
		for (char c : encoded.toCharArray())
		{
			result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
			keyIndex++;
		}
		return String.valueOf(result);
	}

	/**
	 * A spot with no snapshot reports EMPTY; otherwise the state is mapped from its stored varp.
	 */
	public BravanorState getSpotStatus(BravanorSpot spot)
	{
		PatchSnapshot current = spotEntries.get(spot);
		if (current == null)
		{
			return BravanorState.EMPTY;
		}
		return BravanorState.fromVarp(current.getVarp());
	}

	/**
	 * Returns null on the call that clears a finished target; the next call picks a new one.
	 */
	public BravanorSpot selectNearestSpot()
	{
		if (targetSpot == null)
		{
			Player localPlayer = Players.getLocal();
			// Candidates are spots that are due or not seeded, and the nearest one by
			// straight-line distance to the local player wins.
			Stream.of(BravanorSpot.values())
				.filter(spot -> isSpotDue(spot) || getSpotStatus(spot) != BravanorState.SEEDED)
				.min(Comparator.comparingDouble(spot -> spot.getLocation().distanceToHypotenuse(localPlayer.getWorldLocation())))
				.ifPresent(spot -> targetSpot = spot);
		}
		else
		{
			if (!isSpotDue(targetSpot) && getSpotStatus(targetSpot) == BravanorState.SEEDED)
			{
				targetSpot = null;
			}
		}
		return targetSpot;
	}

	public TileObject findSpotObject(BravanorSpot spot)
	{
		// The first filter matches a lower-cased substring; the second needs an exact,
		// case-sensitive name.
		return TileObjects.getFirstAt(spot.getLocation(),
			object -> object.getName() != null &&
				(object.getName().toLowerCase().contains(strings[6]) || object.getName().equals(strings[7])));
	}

	/**
	 * For example, with timestamp 1000 the spot becomes due at epoch 4000 and stays due after
	 * that.
	 */
	public boolean isSpotDue(BravanorSpot spot)
	{
		PatchSnapshot snapshot = spotEntries.get(spot);
		if (snapshot == null)
		{
			return false;
		}
		// With ignore-timers on, any recorded spot not in ignoredSpots is due at once, without
		// checking its time.
		if (bravanorConfig.birdhouses_ignoreTimers() && !ignoredSpots.contains(spot))
		{
			return true;
		}
		if (snapshot.getTimestamp() + maxTimerSeconds <= Instant.now().getEpochSecond())
		{
			ignoredSpots.remove(spot);
			return true;
		}
		return false;
	}

	/**
	 * Returns true only when at least one changed varp was stored.
	 */
	public boolean updateFromRegion(WorldPoint location)
	{
		boolean dirty = false;
		if (primarySpotIds.contains(location.getRegionID()) && location.getPlane() == 0)
		{
			Map<BravanorSpot, PatchSnapshot> updates = new HashMap<>();
			long timestamp = Instant.now().getEpochSecond();

			int emptyCount = 0;
			for (BravanorSpot spot : BravanorSpot.values())
			{
				int newValue = client.getVarpValue(spot.getVarpId());
				PatchSnapshot current = spotEntries.get(spot);
				// -1 as the old value makes a spot with no entry always differ from any value
				// read.
				int oldValue = current == null ? -1 : current.getVarp();
				if (newValue != oldValue)
				{
					// Every change in one pass gets the same timestamp, so that spot's timer
					// restarts from now.
					updates.put(spot, new PatchSnapshot(spot, newValue, timestamp));
					dirty = true;
				}
				// Counts spots that held a positive value and now read zero or less.
				if (newValue <= 0 && oldValue > 0)
				{
					emptyCount++;
				}
			}
			// If three or more spots drop to empty in one pass, the whole batch is dropped and
			// false is returned, even though changes were seen.
			if (emptyCount > 2)
			{
				return false;
			}
			if (dirty)
			{
				// The map must be updated before recomputeState, which reads it; only changed
				// spots are written to config.
				spotEntries.putAll(updates);
				recomputeState();
				saveToConfig(updates);
			}
		}
		return dirty;
	}

	public boolean tryComplete()
	{
		// Needs a strictly earlier ready epoch; it returns true only on the transition, so the
		// notification fires once per cycle.
		if (state == PatchStatus.IN_PROGRESS && compareEpochs(stateEpochSeconds, Instant.now().getEpochSecond()) < 0)
		{
			state = PatchStatus.COMPLETED;
			stateEpochSeconds = 0;
			// Boolean.TRUE.equals also treats a null config value as false.
			if (Boolean.TRUE.equals(configManager.getRSProfileConfiguration(strings[2], strings[3], boolean.class)))
			{
				notifier.notify(strings[4]);
			}
			return true;
		}
		return false;
	}

	public int countRestockNeeded()
	{
		int count = 0;
		for (BravanorSpot spot : BravanorSpot.values())
		{
			// Spots with no snapshot are never due, so they are not counted here even though they
			// read EMPTY.
			if (isSpotDue(spot) && (getSpotStatus(spot) == BravanorState.SEEDED || getSpotStatus(spot) == BravanorState.EMPTY))
			{
				count++;
			}
		}

		// Subtracts the items already carried and floors at zero; for example, 4 due spots with 1
		// item gives 3.
		return Math.max(0, count - Inventory.getCount(bravanorConfig.bravanor_type().getFirstItemId(),
			bravanorConfig.bravanor_type().getSecondItemId()));
	}

	public void loadFromConfig()
	{
		// Entries are cleared first, so spots missing from config end up with no snapshot.
		spotEntries.clear();

		for (BravanorSpot spot : BravanorSpot.values())
		{
			// The key is the spot's varp ID in decimal, the same key saveToConfig writes.
			String key = spot.getVarpId() + "";
			String stored = configManager.getRSProfileConfiguration(strings[0], key);
			if (stored != null)
			{
				// String.split reads the separator as a regex; the value must split into exactly a
				// varp and a timestamp, or the spot is skipped.
				String[] parts = stored.split(strings[1]);
				if (parts.length == 2)
				{
					try
					{
						int varp = Integer.parseInt(parts[0]);
						long timestamp = Long.parseLong(parts[1]);
						spotEntries.put(spot, new PatchSnapshot(spot, varp, timestamp));
					}
					catch (NumberFormatException ignored)
					{
						// malformed entry, skip this spot
					}
				}
			}
		}
		recomputeState();
	}

	private int compareEpochs(long first, long second)
	{
		return Long.compare(first, second);
	}

	private int compareTimes(long first, long second)
	{
		return Long.compare(first, second);
	}

	private void recomputeState()
	{
		// An empty map means nothing is known, so the state becomes UNKNOWN with epoch -1.
		boolean allEmpty = spotEntries.isEmpty();
		long latestReady = 0;
		if (allEmpty)
		{
			state = PatchStatus.UNKNOWN;
			stateEpochSeconds = -1;
			return;
		}
		allEmpty = true;
		for (PatchSnapshot entry : spotEntries.values())
		{
			BravanorState patchState = BravanorState.fromVarp(entry.getVarp());
			if (patchState != BravanorState.EMPTY)
			{
				allEmpty = false;
			}
			if (patchState == BravanorState.SEEDED)
			{
				// Only SEEDED entries set the ready time; for example, seeds stored at 1000 and
				// 2000 give 5000.
				latestReady = Math.max(latestReady, entry.getTimestamp() + maxTimerSeconds);
			}
		}
		// If no entry is seeded, latestReady stays 0, which is never later than now, so the state
		// becomes COMPLETED. With latestReady 5000 and now 4500, the state is IN_PROGRESS and 5000
		// is stored.
		if (allEmpty)
		{
			state = PatchStatus.EMPTY;
			stateEpochSeconds = 0;
		}
		else if (compareTimes(latestReady, Instant.now().getEpochSecond()) <= 0)
		{
			state = PatchStatus.COMPLETED;
			stateEpochSeconds = 0;
		}
		else
		{
			state = PatchStatus.IN_PROGRESS;
			stateEpochSeconds = latestReady;
		}
	}

	/**
	 * Writes each changed snapshot as varp, separator, timestamp, the layout loadFromConfig
	 * parses.
	 */
	private void saveToConfig(Map<BravanorSpot, PatchSnapshot> updates)
	{
		Iterator<PatchSnapshot> updatesIterator = updates.values().iterator();
		while (updatesIterator.hasNext())
		{
			PatchSnapshot update = updatesIterator.next();
			String key = update.getSpace().getVarpId() + "";
			configManager.setRSProfileConfiguration(strings[5], key, update.getVarp() + strings[1] + update.getTimestamp());
		}
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public ConcurrentMap<BravanorSpot, PatchSnapshot> getSpotEntries()
	{
		return spotEntries;
	}

	public PatchStatus getState()
	{
		return state;
	}

	public long getStateEpochSeconds()
	{
		return stateEpochSeconds;
	}

	/**
	 * Returns the live set; callers' changes decide which spots the ignore-timers option skips.
	 */
	public Set<BravanorSpot> getIgnoredSpots()
	{
		return ignoredSpots;
	}
}
