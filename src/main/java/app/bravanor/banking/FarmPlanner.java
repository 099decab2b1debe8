/*
 * Contract for asking whether farming is active and which patch to use.
 */
package app.bravanor.banking;

public interface FarmPlanner
{
	boolean isActive();
	FarmingPatch selectPatch();
	FarmCycle getFarm();
}
