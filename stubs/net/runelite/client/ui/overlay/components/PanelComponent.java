// Stand-in for the host client's API: only the members this plug-in calls.
package net.runelite.client.ui.overlay.components;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/** Draws its children one under the other, inside a border (x = left, y = top, width = right, height = bottom). */
public class PanelComponent implements RenderableComponent
{
	private final List<RenderableComponent> children = new ArrayList<>();
	private Rectangle border = new Rectangle();

	public List<RenderableComponent> getChildren()
	{
		return children;
	}

	public void setBorder(Rectangle border)
	{
		this.border = border;
	}

	@Override
	public Dimension render(Graphics2D graphics)
	{
		// Fills no background, unlike RuneLite's panel, which draws one behind its children by
		// default.
		int y = border.y;
		int width = 0;
		for (RenderableComponent child : children)
		{
			graphics.translate(border.x, y);
			Dimension size = child.render(graphics);
			graphics.translate(-border.x, -y);
			y += size.height;
			width = Math.max(width, size.width);
		}
		return new Dimension(border.x + width + border.width, y + border.height);
	}
}
