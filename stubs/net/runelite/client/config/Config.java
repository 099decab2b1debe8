// Stand-in for the host client's API: only the members this plug-in calls.
package net.runelite.client.config;

/** Marker for config interfaces read through ConfigManager.getConfig. */
public interface Config
{
}
