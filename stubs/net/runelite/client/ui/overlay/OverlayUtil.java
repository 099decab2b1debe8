// Stand-in for the host client's API: only the members this plug-in calls.
package net.runelite.client.ui.overlay;

import java.awt.Color;
import java.awt.Graphics2D;
import net.runelite.api.Point;

public final class OverlayUtil
{
	private OverlayUtil()
	{
	}

	/** Draws the text with its baseline at the point; nothing for a null point or text. */
	public static void renderTextLocation(Graphics2D graphics, Point point, String text, Color color)
	{
		if (point == null || text == null)
		{
			return;
		}
		// Draws no shadow, unlike RuneLite, which draws one first.
		graphics.setColor(color);
		graphics.drawString(text, point.getX(), point.getY());
	}
}
