// Stand-in for the host client's API: only the members this plug-in calls.
package net.runelite.api;

/** An open interface in the client's component table. */
public class WidgetNode
{
	private final int modalMode;

	public WidgetNode(int modalMode)
	{
		this.modalMode = modalMode;
	}

	public int getModalMode()
	{
		return modalMode;
	}
}
