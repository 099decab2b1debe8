// Stand-in for the host client's API: only the members this plug-in calls.
package net.runelite.client.ui.overlay.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/** A line with a left text and a right text; build it with builder(). */
public class LineComponent implements RenderableComponent
{
	private final String left;
	private final String right;

	private LineComponent(String left, String right)
	{
		this.left = left;
		this.right = right;
	}

	public static Builder builder()
	{
		return new Builder();
	}

	@Override
	public Dimension render(Graphics2D graphics)
	{
		FontMetrics metrics = graphics.getFontMetrics();
		String l = String.valueOf(left);
		String r = String.valueOf(right);
		int leftWidth = metrics.stringWidth(l);
		graphics.setColor(Color.WHITE);
		graphics.drawString(l, 0, metrics.getAscent());
		// Placed 8 pixels after the left text, whereas RuneLite right-aligns it to the component's
		// width.
		graphics.drawString(r, leftWidth + 8, metrics.getAscent());
		return new Dimension(leftWidth + 8 + metrics.stringWidth(r), metrics.getHeight());
	}

	public static class Builder
	{
		private String left;
		private String right;

		public Builder left(String left)
		{
			this.left = left;
			return this;
		}

		public Builder right(String right)
		{
			this.right = right;
			return this;
		}

		public LineComponent build()
		{
			return new LineComponent(left, right);
		}
	}
}
