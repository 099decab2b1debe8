// Stand-in for the host client's API: only the members this plug-in calls.
package net.runelite.api;

import net.runelite.api.coords.WorldPoint;

/** A player or NPC. Animation -1 means not animating. */
public abstract class Actor
{
	private final String name;
	private WorldPoint worldLocation;
	private int animation = -1;
	private int animationFrame;
	private boolean moving;

	protected Actor(String name, WorldPoint worldLocation)
	{
		this.name = name;
		this.worldLocation = worldLocation;
	}

	public String getName()
	{
		return name;
	}

	public WorldPoint getWorldLocation()
	{
		return worldLocation;
	}

	public int getAnimation()
	{
		return animation;
	}

	public int getAnimationFrame()
	{
		return animationFrame;
	}

	public boolean isMoving()
	{
		return moving;
	}

	public boolean isAnimating()
	{
		return animation != -1;
	}

	/** Neither moving nor animating. */
	public boolean isIdle()
	{
		return !moving && !isAnimating();
	}

	public int distanceTo(WorldPoint point)
	{
		return worldLocation.distanceTo(point);
	}
}
