// Stand-in for the host client's API: only the members this plug-in calls.
package net.runelite.client.ui.overlay.components;

import java.awt.Dimension;
import java.awt.Graphics2D;

/** A child of a PanelComponent; draws itself from (0, 0) and returns its size. */
public interface RenderableComponent
{
	Dimension render(Graphics2D graphics);
}
