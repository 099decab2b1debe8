// Stand-in for the host client's API: only the members this plug-in calls.
package net.runelite.client.ui.overlay;

public enum OverlayPosition
{
	TOP_LEFT, DYNAMIC
}
