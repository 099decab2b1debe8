// Stand-in for the host client's API: only the members this plug-in calls.
package net.runelite.client.ui.overlay.outline;

import java.awt.Color;
import net.runelite.api.TileObject;
import net.unethicalite.api.game.Game;

public class ModelOutlineRenderer
{
	/** Records "outline NAME" (there is no 3D scene to draw on). */
	public void drawOutline(TileObject object, int width, Color color, int feather)
	{
		Game.record("outline " + object.getName());
	}
}
