// Stand-in for the host client's API: only the members this plug-in calls.
package net.runelite.api;

/** A point on the canvas, in pixels. */
public final class Point
{
	private final int x;
	private final int y;

	public Point(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public Point offset(int dx, int dy)
	{
		return new Point(x + dx, y + dy);
	}
}
