// Stand-in for the host client's API: only the members this plug-in calls.
package net.runelite.client.events;

public class ConfigChanged
{
	private final String group;

	public ConfigChanged(String group)
	{
		this.group = group;
	}

	public String getGroup()
	{
		return group;
	}
}
