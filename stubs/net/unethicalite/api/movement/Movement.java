// Stand-in for the host client's API: only the members this plug-in calls.
package net.unethicalite.api.movement;

import net.runelite.api.Player;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.movement.pathfinder.model.BankLocation;

/** Walking is recorded ("walk to ..."); the player is not moved. Run state lives in the client. */
public final class Movement
{
	private Movement()
	{
	}

	/** True when there is a local player and it is not moving. */
	public static boolean shouldWalk()
	{
		Player local = Game.getClient().getLocalPlayer();
		return local != null && !local.isMoving();
	}

	public static void walkTo(WorldPoint point)
	{
		Game.record("walk to " + point);
	}

	public static void walkTo(WorldArea area)
	{
		Game.record("walk to " + area);
	}

	public static void walkTo(BankLocation bank)
	{
		Game.record("walk to " + bank);
	}

	public static boolean isRunEnabled()
	{
		return Game.getClient().isRunEnabled();
	}

	public static int getRunEnergy()
	{
		return Game.getClient().getRunEnergy();
	}

	/** Records "toggle run" and flips the client's run flag. */
	public static void toggleRun()
	{
		Game.record("toggle run");
		Game.getClient().setRunEnabled(!Game.getClient().isRunEnabled());
	}
}
