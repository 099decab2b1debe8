/*
 * Picks a patch in the current farm cycle for the crop the tracker has selected, and reports
 * activity from the tracker. selectPatch returns null when no crop is selected or no patch of the
 * crop's type exists.
 */
package app.bravanor.banking;

import java.util.Comparator;
import java.util.stream.Stream;

import javax.inject.Inject;

public class DefaultFarmPlanner implements FarmPlanner
{
	private final PatchLookup patchLookup;
	private final PatchTracker patchTracker;
	private final FarmContext farmContext;

	@Inject
	public DefaultFarmPlanner(PatchTracker patchTracker, PatchLookup patchLookup,
		FarmContext farmContext)
	{
		this.patchTracker = patchTracker;
		this.patchLookup = patchLookup;
		this.farmContext = farmContext;
	}

	@Override
	public boolean isActive()
	{
		return patchTracker.hasActivePatch();
	}

	@Override
	public FarmCycle getFarm()
	{
		return farmContext.getFarmCycle();
	}

	@Override
	public FarmingPatch selectPatch()
	{
		CropType crop = patchTracker.getSelectedCrop();
		if (crop == null)
		{
			return null;
		}
		return pickPatch(getFarm().getPatches(), crop);
	}

	private FarmingPatch pickPatch(FarmingPatch[] patches, CropType crop)
	{
		FarmingPatch resolved = null;
		if (crop.getPatchType() == PatchType.ALLOTMENT)
		{
			// Prefers allotments that already hold this crop or weeds, choosing the one whose
			// produce has the highest CropType ordinal.
			resolved = Stream.of(patches)
				.filter(patch -> patch.getType() == PatchType.ALLOTMENT)
				.filter(patch -> patch.readState().getProduce() == crop || patch.readState().getProduce() == CropType.WEEDS)
				.max(Comparator.comparingInt(patch -> patch.readState().getProduce().ordinal()))
				.orElse(null);
		}
		// Used for non-allotment crops and when no allotment matched; the first patch of the
		// crop's type is taken.
		if (resolved == null)
		{
			resolved = Stream.of(patches)
				.filter(patch -> patch.getType() == crop.getPatchType())
				.findFirst()
				.orElse(null);
		}

		return resolved;
	}
}
