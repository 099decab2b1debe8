/*
 * Checks that compost recorded against a farming patch is kept per patch and per RuneScape
 * profile, that compost chat messages parse to the right CompostType, and that compost used by
 * hand from a menu lands on the patch that was clicked. Each test builds a fresh StandIns game
 * logged in at Falador and takes its HarvestHandler from that game's injector, so no record
 * carries over between tests.
 */
package app.bravanor.banking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.runelite.api.ObjectComposition;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.MenuOptionClicked;
import net.runelite.client.eventbus.EventBus;

import org.junit.jupiter.api.Test;

class HarvestHandlerTest
{
	private static final WorldPoint FALADOR = new WorldPoint(3058, 3311, 0);

	/**
	 * Scans the patches of the location's region in FarmContext for the one of type HERB. When
	 * there is none it throws an AssertionError instead of returning null, so a wrong location
	 * fails the test at once.
	 */
	private static FarmingPatch herbPatch(StandIns game, PatchLocation location)
	{
		for (FarmingPatch patch : game.get(FarmContext.class).getRegionsByLocation().get(location).getPatches())
		{
			if (patch.getType() == PatchType.HERB)
			{
				return patch;
			}
		}
		throw new AssertionError(location + " has no herb patch");
	}

	@Test
	void compostIsKeptPerPatchAndProfileUntilCleared()
	{
		final StandIns game = new StandIns(FALADOR);
		final HarvestHandler compost = game.get(HarvestHandler.class);
		final FarmingPatch falador = herbPatch(game, PatchLocation.FALADOR);

		// The parsed ULTRACOMPOST is stored against Falador's herb patch under the profile key
		// that is current at this point.
		compost.applyCompost(falador, HarvestHandler.parseCompostType("You treat the herb patch with ultracompost."));

		assertEquals(CompostType.ULTRACOMPOST, compost.getCompost(falador));
		// Catherby's herb patch was never treated and reads null, which shows the record is kept
		// per patch.
		assertNull(compost.getCompost(herbPatch(game, PatchLocation.CATHERBY)));
		// Under another RuneScape profile key the same patch reads null, so records are also kept
		// per profile.
		game.config().setRSProfileKey("rsprofile.other");
		assertNull(compost.getCompost(falador));
		game.config().setRSProfileKey("rsprofile.default");
		// Applying a null compost to the patch clears its record.
		compost.applyCompost(falador, null);
		assertNull(compost.getCompost(falador));
	}

	@Test
	void compostMessagesNameTheirCompost()
	{
		assertEquals(CompostType.COMPOST, HarvestHandler.parseCompostType("You treat the allotment with compost."));
		assertEquals(CompostType.SUPERCOMPOST, HarvestHandler.parseCompostType("You treat the herb patch with supercompost."));
		assertEquals(CompostType.ULTRACOMPOST,
			HarvestHandler.parseCompostType("This flower patch has already been treated with ultracompost."));
		assertNull(HarvestHandler.parseCompostType("You fill the compost bin with weeds."));
	}

	@Test
	void compostUsedByHandWaitsForTheMessageOnThePatchClicked()
	{
		final StandIns game = new StandIns(FALADOR);
		final HarvestHandler compost = game.get(HarvestHandler.class);
		final EventBus eventBus = game.get(EventBus.class);
		eventBus.register(compost);
		// Gives the clicked object 8150 a definition that carries varbit 4774; the click below
		// names that object.
		game.client.setObjectDefinition(8150, new ObjectComposition(4774));

		eventBus.post(new MenuOptionClicked("Use", "Supercompost -> Herb patch", 8150));
		// Clearing a different patch between the click and the message does not drop the pending
		// click.
		compost.applyCompost(herbPatch(game, PatchLocation.CATHERBY), null);
		// A null patch stands for compost known only from its message. The assertion expects it to
		// land on Falador's herb patch, the one clicked, and not on Catherby.
		compost.applyCompost(null, CompostType.SUPERCOMPOST);

		assertEquals(CompostType.SUPERCOMPOST, compost.getCompost(herbPatch(game, PatchLocation.FALADOR)));
	}
}
