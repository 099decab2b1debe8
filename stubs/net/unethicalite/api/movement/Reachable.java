// Stand-in for the host client's API: only the members this plug-in calls.
package net.unethicalite.api.movement;

import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.game.Game;

/** Plain rule: interactable when within 16 tiles of the local player, on the same plane. */
public final class Reachable
{
	private static final int RANGE = 16;

	private Reachable()
	{
	}

	public static boolean isInteractable(TileObject object)
	{
		return object != null && near(object.getWorldLocation());
	}

	public static boolean isInteractable(NPC npc)
	{
		return npc != null && near(npc.getWorldLocation());
	}

	private static boolean near(WorldPoint point)
	{
		Player local = Game.getClient().getLocalPlayer();
		return point != null && local != null && local.getWorldLocation() != null
			&& local.getWorldLocation().distanceTo(point) <= RANGE;
	}
}
