// Stand-in for the host client's API: only the members this plug-in calls.
package net.runelite.client.game;

/** Injected by the plug-in; none of its members are called. */
public class ItemManager
{
}
