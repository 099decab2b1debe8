// Stand-in for the host client's API: only the members this plug-in calls.
package net.runelite.api;

public enum ChatMessageType
{
	/**
	 * Only two of RuneLite's chat message types; the real enum has many more.
	 */
	GAMEMESSAGE, SPAM
}
