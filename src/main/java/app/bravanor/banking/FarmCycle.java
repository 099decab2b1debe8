/*
 * Groups one region's patches and links each patch back to it, so a patch can reach its region
 * through its context.
 */
package app.bravanor.banking;

import java.util.Arrays;

import lombok.Getter;

import net.runelite.api.Client;

/**
 * One region's farming patches, each of which it makes its context.
 */
@Getter
public class FarmCycle
{
	private final int regionId;
	private final FarmingPatch[] patches;

	public FarmCycle(int regionId, FarmingPatch... patches)
	{
		this.regionId = regionId;
		this.patches = patches;
		for (FarmingPatch patch : patches)
		{
			// A patch handed to a second FarmCycle would keep only the last one as its context.
			patch.setContext(this);
		}
	}

	public boolean containsPlayer(Client client)
	{
		// Compares region ids only, so anywhere in the region counts as inside.
		return client.getLocalPlayer().getWorldLocation().getRegionID() == regionId;
	}

	/**
	 * The region's compost bin, or null where it has none.
	 */
	public FarmingPatch getCompostBin()
	{
		// Returns the first compost or giant compost patch in array order.
		return Arrays.stream(patches)
			.filter(patch -> patch.getType() == PatchType.COMPOST || patch.getType() == PatchType.GIANT_COMPOST)
			.findFirst()
			.orElse(null);
	}

	@Override
	public String toString()
	{
		return "FarmCycle(regionId=" + regionId + ", patches=" + patches.length + ")";
	}
}
