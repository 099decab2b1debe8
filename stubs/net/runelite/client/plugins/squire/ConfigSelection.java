// Stand-in for the host client's API: only the members this plug-in calls.
package net.runelite.client.plugins.squire;

/** A config value chosen from named options: the chosen name and the value it stands for. */
public class ConfigSelection
{
	private final String selected;
	private final Object value;

	/** Nothing chosen. */
	public ConfigSelection()
	{
		this(null, null);
	}

	public ConfigSelection(String selected, Object value)
	{
		this.selected = selected;
		this.value = value;
	}

	/** The chosen option's name, or null when nothing is chosen. */
	public String getSelected()
	{
		return selected;
	}

	/** The chosen value if it is of that type, else null. */
	public <T> T selected(Class<T> type)
	{
		return type.isInstance(value) ? type.cast(value) : null;
	}
}
