/*
 * Checks that FarmingPatchState.load reads one location's settings from the config by key prefix,
 * giving its active flag, its herb choice and which patches are available to plant.
 */
package app.bravanor.banking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigManager;

import org.junit.jupiter.api.Test;

/**
 * The config group and the key names after each location's prefix are hidden strings, absent here: the
 * group is null, and a key is the location's name followed by "" or by "null", as the decoders give them.
 */
class FarmingPatchStateTest
{
	@Test
	void eachLocationLoadsItsOwnSettings()
	{
		final StandIns game = new StandIns(new WorldPoint(3058, 3311, 0));
		final ConfigManager config = game.config();
		// The herb choice is stored by its enum name and read back as HerbPatchState.RANARR.
		config.setConfiguration(null, "falador", "RANARR");
		config.setConfiguration(null, "faladornull", true);
		// Catherby is saved as inactive, while Falador's flag under the same suffix is true.
		config.setConfiguration(null, "catherbynull", false);
		// Index 3 of FALADOR's patches is the herb patch that the assertions below use.
		final FarmingPatch herb = game.get(FarmContext.class).getRegionsByLocation().get(PatchLocation.FALADOR).getPatches()[3];

		final FarmingPatchState falador = FarmingPatchState.load(config, PatchLocation.FALADOR);
		final FarmingPatchState catherby = FarmingPatchState.load(config, PatchLocation.CATHERBY);

		assertTrue(falador.isActive());
		assertEquals(HerbPatchState.RANARR, falador.getHerbPatch());
		// A herb choice of RANARR yields RANARR_SEED for the herb patch.
		assertEquals(PatchSeed.RANARR_SEED, falador.getSeedFor(herb));
		assertTrue(falador.isAvailable(herb));
		assertFalse(catherby.isActive());
		assertNull(catherby.getHerbPatch());
		// An inactive location makes the patch unavailable, and a location with no herb key saved
		// loads its herb choice as null.
		assertFalse(catherby.isAvailable(herb));
	}

	@Test
	void aLocationWithNothingSavedLoadsAsInactive()
	{
		final ConfigManager config = new StandIns(new WorldPoint(3058, 3311, 0)).config();

		// A location with no keys at all loads as inactive.
		assertFalse(FarmingPatchState.load(config, PatchLocation.ARDOUGNE).isActive());
	}
}
