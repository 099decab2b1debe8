/*
 * A blocking task that uses a plant cure from the inventory on the current patch.
 */
package app.bravanor.banking;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmerConfig;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.unethicalite.api.items.Inventory;

/**
 * Cures a diseased crop in the current patch with a plant cure.
 */
@TaskDescriptor(name = "Curing the current patch", priority = 6, blocking = true)
public class CurePatchTask extends CropTask
{
	@Inject
	public CurePatchTask(PatchLookup patchLookup, SquireFarmerConfig config, Client client)
	{
		super(patchLookup, config, client, BinStage.DISEASED);
	}

	@Override
	public boolean execute(FarmingPatch patch)
	{
		// Only the main PLANT_CURE id is searched for; CompostItem gives it no alternate.
		final Item cure = Inventory.getFirst(CompostItem.PLANT_CURE.getItemId());
		// The null check comes first, because binding cure::useOn on null would throw.
		return cure != null && interactWith(patch, cure::useOn);
	}
}
