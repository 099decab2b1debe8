// Stand-in for the host client's API: only the members this plug-in calls.
package net.runelite.api;

/** An object definition; varbit id -1 means the object has no varbit. */
public class ObjectComposition
{
	private final int varbitId;

	public ObjectComposition(int varbitId)
	{
		this.varbitId = varbitId;
	}

	public int getVarbitId()
	{
		return varbitId;
	}
}
