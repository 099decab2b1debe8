/*
 * Tests how BravanorTracker reads each bird-house spot's varp into a BravanorState and rolls the
 * spots up into a PatchStatus for the run. Varps are taken only on the ground floor of a
 * bird-house region. An update that empties more than two spots at once is refused, and the state
 * is kept per profile in the config. Each test builds its game at MEADOW and writes varps through
 * game.client before calling updateFromRegion.
 */
package app.bravanor.banking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.normetro.farmer.SquireFarmerConfig;

import net.runelite.api.coords.WorldPoint;

import org.junit.jupiter.api.Test;

class BravanorTrackerTest
{
	private static final WorldPoint MEADOW = new WorldPoint(3677, 3880, 0);

	/**
	 * Writes the same raw varp value to every spot, so a test starts from a uniform state before
	 * changing single spots.
	 */
	private static void setAll(StandIns game, int varp)
	{
		for (BravanorSpot spot : BravanorSpot.values())
		{
			game.client.setVarp(spot.getVarpId(), varp);
		}
	}

	@Test
	void birdHousesAreTrackedFromTheirVarps()
	{
		final StandIns game = new StandIns(MEADOW);
		final BravanorTracker tracker = game.get(BravanorTracker.class);
		setAll(game, 3);

		// Varp 1629 set to 1 is expected to read as BUILT for VALLEY_SOUTH, while the other spots
		// stay SEEDED at 3.
		game.client.setVarp(1629, 1);

		assertTrue(tracker.updateFromRegion(MEADOW));
		assertEquals(BravanorState.SEEDED, tracker.getSpotStatus(BravanorSpot.VALLEY_NORTH));
		assertEquals(BravanorState.BUILT, tracker.getSpotStatus(BravanorSpot.VALLEY_SOUTH));
		// A mix of seeded and built spots makes the run IN_PROGRESS, so tryComplete refuses.
		assertEquals(PatchStatus.IN_PROGRESS, tracker.getState());
		assertFalse(tracker.tryComplete());
		// A successful update stores something under the profile key "1626".
		assertNotNull(game.config().getRSProfileConfiguration(null, "1626"));
	}

	@Test
	void varpValuesMapToSpotStates()
	{
		assertEquals(BravanorState.EMPTY, BravanorState.fromVarp(0));
		assertEquals(BravanorState.BUILT, BravanorState.fromVarp(2));
		assertEquals(BravanorState.SEEDED, BravanorState.fromVarp(3));
	}

	@Test
	void varpsAreReadOnlyOnTheGroundFloorOfTheBirdHouseRegions()
	{
		final StandIns game = new StandIns(MEADOW);
		final BravanorTracker tracker = game.get(BravanorTracker.class);
		setAll(game, 3);

		// A point in another region and the right point on floor 1 are both rejected, which leaves
		// the state UNKNOWN.
		assertFalse(tracker.updateFromRegion(new WorldPoint(3058, 3311, 0)));
		assertFalse(tracker.updateFromRegion(new WorldPoint(3677, 3880, 1)));
		assertEquals(PatchStatus.UNKNOWN, tracker.getState());
	}

	@Test
	void moreThanTwoSpotsEmptiedAtOnceIsNotTaken()
	{
		final StandIns game = new StandIns(MEADOW);
		final BravanorTracker tracker = game.get(BravanorTracker.class);
		setAll(game, 3);
		tracker.updateFromRegion(MEADOW);
		// Every spot drops from 3 to 0 in one update. With more than two emptied at once, the
		// tracker keeps its old values.
		setAll(game, 0);

		assertFalse(tracker.updateFromRegion(MEADOW));
		assertEquals(BravanorState.SEEDED, tracker.getSpotStatus(BravanorSpot.MEADOW_NORTH));
	}

	@Test
	void emptiedSpotsMakeTheRunEmptyAndThoseNotSeededAreVisitedNearestFirst()
	{
		final StandIns game = new StandIns(MEADOW);
		final BravanorTracker tracker = game.get(BravanorTracker.class);
		setAll(game, 3);
		tracker.updateFromRegion(MEADOW);
		game.client.setVarp(BravanorSpot.MEADOW_NORTH.getVarpId(), 0);
		game.client.setVarp(BravanorSpot.VALLEY_NORTH.getVarpId(), 0);
		// Emptying two spots is accepted. The run becomes IN_PROGRESS, and from MEADOW the nearest
		// spot that is not seeded is MEADOW_NORTH.
		tracker.updateFromRegion(MEADOW);

		assertEquals(PatchStatus.IN_PROGRESS, tracker.getState());
		assertEquals(BravanorSpot.MEADOW_NORTH, tracker.selectNearestSpot());

		game.client.setVarp(BravanorSpot.MEADOW_SOUTH.getVarpId(), 0);
		game.client.setVarp(BravanorSpot.VALLEY_SOUTH.getVarpId(), 0);
		tracker.updateFromRegion(MEADOW);
		// Once the two south spots are emptied as well, the run reads EMPTY.
		assertEquals(PatchStatus.EMPTY, tracker.getState());
	}

	@Test
	void ignoringTimersMakesEverySeededSpotDueButTheIgnoredOnes()
	{
		final StandIns game = new StandIns(MEADOW);
		// The setting is written before the tracker is created.
		game.config().setConfiguration(SquireFarmerConfig.GROUP, "birdhouses_ignoreTimers", true);
		final BravanorTracker tracker = game.get(BravanorTracker.class);
		setAll(game, 3);
		tracker.updateFromRegion(MEADOW);
		// Adding to the collection that getIgnoredSpots returns takes MEADOW_SOUTH out of
		// isSpotDue, even with timers ignored.
		tracker.getIgnoredSpots().add(BravanorSpot.MEADOW_SOUTH);

		assertTrue(tracker.isSpotDue(BravanorSpot.MEADOW_NORTH));
		assertFalse(tracker.isSpotDue(BravanorSpot.MEADOW_SOUTH));
	}

	@Test
	void aProfileWithNothingStoredReloadsAsUnknown()
	{
		final StandIns game = new StandIns(MEADOW);
		final BravanorTracker tracker = game.get(BravanorTracker.class);
		setAll(game, 3);
		tracker.updateFromRegion(MEADOW);
		// Switching to a profile with nothing stored and reloading resets the run to UNKNOWN and
		// the spots to EMPTY.
		game.config().setRSProfileKey("rsprofile.other");

		tracker.loadFromConfig();

		assertEquals(PatchStatus.UNKNOWN, tracker.getState());
		assertEquals(BravanorState.EMPTY, tracker.getSpotStatus(BravanorSpot.MEADOW_NORTH));
	}
}
