package farmer.compost.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmerConfig;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(name = "Harvesting the compost bin", priority = 30, blocking = true)
public class HarvestCompostBinTask extends BinTreatmentTask
{
	
	@Inject
	public HarvestCompostBinTask(
		PatchLookup patchLookup,
		SquireFarmerConfig config,
		Client client
	)
	{
		super(patchLookup, config, client);
	}
	
	@Override
	public boolean shouldSkip(FarmingPatch patch)
	{
		PatchState state = patch.getState();
		if (state == null) return false;
		CompostType compostType = CompostType.fromProduce(state.getProduce());
		if (compostType == null || compostType != CompostUtil.compostType())
		{
			return false;
		}
		return state.getCropState() == CropHealth.HARVESTABLE;
	}
	
	@Override
	public boolean applyToObject(TileObject object)
	{
		// bottomless compost bucket (22997) or plain bucket (1925)
		Item bucket = CompostUtil.bottomless() ? Inventory.getFirst(22997) : Inventory.getFirst(1925);
		if (bucket == null)
		{
			return false;
		}
		
		bucket.useOn(object);
		return true;
	}
	
}
