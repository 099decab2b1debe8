/*
 * Uses on a patch the seed item that PatchLookup finds for it, running only on states that
 * PatchState.isPlantable accepts.
 */
package app.bravanor.banking;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmerConfig;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Item;

/**
 * Plants the current patch, once it can be planted, with the seed that its config names. Priority 7, below
 * the leprechaun withdrawal (10), so the seed dibber is fetched first.
 */
@TaskDescriptor(name = "Planting the current patch", priority = 7, blocking = true)
public class PlantPatchTask extends CropTask
{
	@Inject
	public PlantPatchTask(PatchLookup patchLookup, SquireFarmerConfig config, Client client)
	{
		super(patchLookup, config, client, PatchState::isPlantable);
	}

	@Override
	public boolean execute(FarmingPatch patch)
	{
		final Item seed = patchLookup.findSeedItem(patch);
		// Without a matching seed item the task returns false and makes no interaction. Otherwise
		// seed::useOn is the action applied to the patch.
		return seed != null && interactWith(patch, seed::useOn);
	}
}
