package farmer.compost.tasks;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmerConfig;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(name = "Getting more buckets", priority = 35, blocking = true)
public class GetBucketsTask extends BinTreatmentTask
{
	
	private final BucketFiller compostBin;
	
	@Inject
	public GetBucketsTask(
		PatchLookup patchLookup,
		SquireFarmerConfig config,
		Client client,
		BucketFiller compostBin
	)
	{
		super(patchLookup, config, client);
		this.compostBin = compostBin;
	}
	
	private int harvestAmount;
	
	@Override
	public boolean shouldSkip(FarmingPatch patch)
	{
		PatchState state = patch.getState();
		if (state == null) return false;
		CompostType compostType = CompostType.fromProduce(state.getProduce());
		if (compostType != null && compostType == CompostUtil.compostType())
		{
			if (state.getCropState() == CropHealth.HARVESTABLE)
			{
				harvestAmount = state.getStage();
				return true;
			}
			harvestAmount = 0;
			return false;
		}
		return false;
	}
	
	@Override
	public boolean applyToObject(TileObject object)
	{
		// bottomless compost bucket (22997) or plain bucket (1925)
		if (Inventory.contains(CompostUtil.bottomless() ? 22997 : 1925))
		{
			return false;
		}
		if (this.compostBin.getNearestNpc() == null)
		{
			return false;
		}
		else if (this.compostBin.isBucketWidgetVisible())
		{
			this.compostBin.fillFromInventory(BucketType.ULTRA_COMPOST, Integer.MAX_VALUE);
			this.compostBin.fillFromInventory(BucketType.SUPER_COMPOST, Integer.MAX_VALUE);
			this.compostBin.fillWithAmount(CompostUtil.bottomless() ? BucketType.BOTTOMLESS_BUCKET : BucketType.EMPTY_BUCKET, Integer.MAX_VALUE);
			return true;
		}
		else if (Inventory.contains(item -> FarmingPatches.patchIds.contains(item.getId())))
		{
			this.compostBin.useFillItemsOnNearbyNpc();
			return true;
		}
		this.compostBin.interactWithNpc();
		return true;
	}
	
}
