/*
 * Checks that FarmContext builds one FarmCycle per PatchLocation, links each patch back to its
 * cycle and location, indexes patches by PatchItem, and finds the cycles and compost bin at given
 * points.
 */
package app.bravanor.banking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.runelite.api.coords.WorldPoint;

import org.junit.jupiter.api.Test;

class FarmContextTest
{
	@Test
	void everyLocationHasItsRegionAndEveryPatchKnowsIt()
	{
		final FarmContext context = new StandIns(new WorldPoint(3058, 3311, 0)).get(FarmContext.class);

		for (PatchLocation location : PatchLocation.getAll())
		{
			final FarmCycle region = context.getRegionsByLocation().get(location);
			assertNotNull(region, location.name());
			for (FarmingPatch patch : region.getPatches())
			{
				// Each patch's context must be the very cycle that holds it, checked by identity
				// rather than equality.
				assertSame(region, patch.getContext());
				assertEquals(location, patch.getRegion());
			}
		}
		assertTrue(context.getPatchesByItem().get(PatchItem.HERB)
			.contains(context.getRegionsByLocation().get(PatchLocation.WEISS).getPatches()[0]));
		// At the starting point 3058, 3311, the current cycle's region id is 4922.
		assertEquals(4922, context.getFarmCycle().getRegionId());
	}

	@Test
	void theRegionsAtAPointAreThoseOfItsRegion()
	{
		final StandIns game = new StandIns(new WorldPoint(2813, 3463, 0));
		final FarmContext context = game.get(FarmContext.class);
		final FarmCycle catherby = context.getRegionsByLocation().get(PatchLocation.CATHERBY);

		assertEquals(List.of(catherby), context.getRegionsAt(new WorldPoint(2810, 3470, 0)));
		// A point whose region holds no patch location gives an empty list, not null.
		assertEquals(List.of(), context.getRegionsAt(new WorldPoint(3200, 3200, 0)));
		assertTrue(catherby.containsPlayer(game.client));
		assertFalse(context.getRegionsByLocation().get(PatchLocation.FALADOR).containsPlayer(game.client));
		assertEquals(PatchType.COMPOST, catherby.getCompostBin().getType());
		// WEISS has no compost bin, so getCompostBin returns null there.
		assertEquals(null, context.getRegionsByLocation().get(PatchLocation.WEISS).getCompostBin());
	}
}
