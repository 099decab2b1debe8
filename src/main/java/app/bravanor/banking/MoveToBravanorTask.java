/*
 * A blocking task that walks toward the nearest bird-house spot until the player is within 16
 * tiles of it.
 */
package app.bravanor.banking;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmer;
import gg.normetro.farmer.SquireFarmerConfig;

import javax.inject.Inject;

import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

/**
 * Walks to the nearest bird-house spot while it is out of the reach of the bird-house tasks.
 */
@TaskDescriptor(name = "Moving to the bird houses", priority = 9, blocking = true)
public class MoveToBravanorTask extends BravanorTask
{
	@Inject
	public MoveToBravanorTask(SquireFarmer farmer, SquireFarmerConfig config, BravanorTracker context)
	{
		super(farmer, config, context, BravanorState.values());
	}

	@Override
	public boolean checkPatch(BravanorSpot spot)
	{
		// Within 16 tiles it returns false, which leaves the spot to the other tasks.
		if (Players.getLocal().distanceTo(spot.getLocation()) <= 16)
		{
			return false;
		}
		if (Movement.shouldWalk())
		{
			Movement.walkTo(spot.getLocation());
		}
		// Returns true even when no step was due, so it keeps control until the player is close.
		return true;
	}
}
