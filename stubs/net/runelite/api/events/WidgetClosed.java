// Stand-in for the host client's API: only the members this plug-in calls.
package net.runelite.api.events;

public class WidgetClosed
{
	private final int modalMode;

	public WidgetClosed(int modalMode)
	{
		this.modalMode = modalMode;
	}

	public int getModalMode()
	{
		return modalMode;
	}
}
