package app.bravanor.banking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.normetro.farmer.SquireFarmerConfig;

import java.util.List;

import net.runelite.api.GameState;
import net.runelite.api.TileItem;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.game.Game;

import org.junit.jupiter.api.Test;

class TasksTest
{
	private static final WorldPoint UNDERWATER = new WorldPoint(3730, 10271, 1);

	@Test
	void turningOnRunTogglesRunOnceEnergyIsAboveTheThreshold()
	{
		final StandIns game = new StandIns(UNDERWATER);
		// Energy 50 is enough to toggle run. run() still returns false, so the recorded "toggle
		// run" is the only evidence that it acted.
		game.client.setRunEnergy(50);

		assertFalse(game.get(RunToggleTask.class).run());
		assertEquals(List.of("toggle run"), Game.getActions());
	}

	@Test
	void runIsLeftAloneWithLittleEnergyOrLoggedOut()
	{
		final StandIns game = new StandIns(UNDERWATER);
		final RunToggleTask task = game.get(RunToggleTask.class);
		// At 10 energy nothing is toggled, and at 50 on the login screen nothing is toggled
		// either, so the log stays empty across both runs.
		game.client.setRunEnergy(10);
		task.run();
		game.client.setRunEnergy(50);
		game.client.setGameState(GameState.LOGIN_SCREEN);
		task.run();

		assertEquals(List.of(), Game.getActions());
	}

	@Test
	void pickingUpSeaweedSporesTakesTheSporeUnderwater()
	{
		final StandIns game = new StandIns(UNDERWATER);
		// Spore pickup is switched off until this config key is set to true, as the last test
		// shows.
		game.config().setConfiguration(SquireFarmerConfig.GROUP, "fossil_island_underwaterSpores", true);
		// The spore lies at 3732, 10272, two tiles east and one north of the player at 3730,
		// 10271.
		game.client.getTileItems().add(new TileItem(21490, "Seaweed spore", new WorldPoint(3732, 10272, 1)));

		assertTrue(game.get(PickSeaweedSporesTask.class).run());
		// The double space comes from an empty action in the recorded "interact ACTION on NAME"
		// text.
		assertEquals(List.of("interact  on Seaweed spore"), Game.getActions());
	}

	@Test
	void sporesAreLeftOutsideTheUnderwaterRegionOrWhenSwitchedOff()
	{
		final StandIns game = new StandIns(UNDERWATER);
		game.client.getTileItems().add(new TileItem(21490, "Seaweed spore", new WorldPoint(3732, 10272, 1)));
		// With the key left at its default, the same nearby spore is not picked up.
		assertFalse(game.get(PickSeaweedSporesTask.class).run());

		game.config().setConfiguration(SquireFarmerConfig.GROUP, "fossil_island_underwaterSpores", true);
		// Replaces entry 0, so the only spore now lies at 3700, 10200, outside the underwater
		// area.
		game.client.getTileItems().set(0, new TileItem(21490, "Seaweed spore", new WorldPoint(3700, 10200, 1)));
		assertFalse(game.get(PickSeaweedSporesTask.class).run());
		assertEquals(List.of(), Game.getActions());
	}
}
