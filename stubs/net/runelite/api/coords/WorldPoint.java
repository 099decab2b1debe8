// Stand-in for the host client's API: only the members this plug-in calls.
package net.runelite.api.coords;

import net.runelite.api.Client;
import net.runelite.api.Player;

/** A tile of the game world. */
public final class WorldPoint
{
	private final int x;
	private final int y;
	private final int plane;

	public WorldPoint(int x, int y, int plane)
	{
		this.x = x;
		this.y = y;
		this.plane = plane;
	}

	public int getPlane()
	{
		return plane;
	}

	/** Regions are 64x64 tiles. */
	public int getRegionID()
	{
		return ((x >> 6) << 8) | (y >> 6);
	}

	/** Tiles apart, counting diagonal steps as one; Integer.MAX_VALUE on another plane. */
	public int distanceTo(WorldPoint other)
	{
		if (other.plane != plane)
		{
			return Integer.MAX_VALUE;
		}
		return Math.max(Math.abs(other.x - x), Math.abs(other.y - y));
	}

	/** Straight-line distance; Double.MAX_VALUE on another plane. */
	public double distanceToHypotenuse(WorldPoint other)
	{
		if (other.plane != plane)
		{
			return Double.MAX_VALUE;
		}
		return Math.hypot(other.x - x, other.y - y);
	}

	/** Within 104 tiles of the client's local player, on the same plane. */
	public boolean isInScene(Client client)
	{
		Player local = client.getLocalPlayer();
		// Measures from the local player here, while RuneLite checks the point against the bounds
		// of the loaded scene.
		return local != null && local.getWorldLocation() != null && distanceTo(local.getWorldLocation()) <= 104;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof WorldPoint))
		{
			return false;
		}
		WorldPoint p = (WorldPoint) o;
		return p.x == x && p.y == y && p.plane == plane;
	}

	@Override
	public int hashCode()
	{
		return (x * 31 + y) * 31 + plane;
	}

	@Override
	public String toString()
	{
		return "WorldPoint(x=" + x + ", y=" + y + ", plane=" + plane + ")";
	}
}
