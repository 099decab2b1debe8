package farmer.compost.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmerConfig;

import java.util.Map;

import net.runelite.api.Client;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDescriptor(name = "Withdrawing from leprechaun", priority = 10, blocking = true)
public class WithdrawLeprechaunTask extends PatchTask
{

	@Inject
	public WithdrawLeprechaunTask(
		PatchLookup patchLookup,
		SquireFarmerConfig config,
		Client client,
		BucketFiller compostBin
	)
	{
		super(patchLookup, config, client);
		this.compostBin = compostBin;
	}
	
	private final BucketFiller compostBin;
	
	public boolean run()
	{
		if (!compostBin.isNpcNearby())
		{
			return false;
		}
		
		Map<BucketType, Integer> bucketCounts = PatchManager.getCounts();
		// ultracompost (21483), supercompost (6034), compost (6032)
		boolean bucketsInInventory = Inventory.getCount(21483, 6034, 6032) > 4;
		
		if (bucketCounts.isEmpty() && !bucketsInInventory)
		{
			return false;
		}
		
		if (!compostBin.isBucketWidgetVisible())
		{
			if (!Movement.shouldWalk())
			{
				return true;
			}
			if (Inventory.contains(item -> FarmingPatches.patchIds.contains(item.getId())))
			{
				compostBin.useFillItemsOnNearbyNpc();
				return true;
			}
			compostBin.interactWithNpc();
			return true;
		}
		else if (bucketsInInventory)
		{
			compostBin.fillFromInventory(BucketType.ULTRA_COMPOST, Integer.MAX_VALUE);
			compostBin.fillFromInventory(BucketType.COMPOST, Integer.MAX_VALUE);
			compostBin.fillFromInventory(BucketType.SUPER_COMPOST, Integer.MAX_VALUE);
			return true;
		}
		// 1925: empty bucket
		else if (Inventory.contains(1925) && !bucketCounts.containsKey(BucketType.EMPTY_BUCKET))
		{
			compostBin.fillFromInventory(BucketType.EMPTY_BUCKET, Integer.MAX_VALUE);
			return true;
		}
		else
		{
			for (BucketType bucketType : bucketCounts.keySet())
			{
				this.compostBin.fillWithAmount(bucketType, bucketCounts.get(bucketType));
			}
		}
		
		return true;
	}
}
