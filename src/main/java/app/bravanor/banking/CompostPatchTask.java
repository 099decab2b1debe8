/*
 * A blocking task that applies compost to a growing crop once, using whatever compost item
 * patchLookup finds in the inventory.
 */
package app.bravanor.banking;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmerConfig;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Item;

/**
 * Treats the crop growing in the current patch with the configured compost, while the patch takes
 * compost and the compost tracker holds none for it.
 */
@TaskDescriptor(name = "Composting the current patch", priority = 12, blocking = true)
public class CompostPatchTask extends CropTask
{
	@Inject
	public CompostPatchTask(PatchLookup patchLookup, SquireFarmerConfig config, Client client)
	{
		// In CropType, WEEDS has growth stages of its own, so GROWING alone would not show that
		// anything was planted.
		super(patchLookup, config, client, s -> s.getCropState() == BinStage.GROWING && s.getProduce() != CropType.WEEDS);
	}

	@Override
	public boolean execute(FarmingPatch patch)
	{
		if (patch.getType().isCompostFree() || patchLookup.isTracked(patch))
		{
			return false;
		}
		final Item compost = patchLookup.findCompostItem(patch);
		// findCompostItem may return null; the short circuit keeps compost::useOn from being bound
		// on null, which would throw.
		return compost != null && interactWith(patch, compost::useOn);
	}
}
