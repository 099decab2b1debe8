// Stand-in for the host client's API: only the members this plug-in calls.
package net.runelite.api.util;

public final class Text
{
	private Text()
	{
	}

	/** Removes every tag like <col=ff0000> or <br>; null stays null. */
	public static String removeTags(String text)
	{
		// Null gives null in this stub, while RuneLite's removeTags throws on null.
		return text == null ? null : text.replaceAll("<[^>]*>", "");
	}
}
