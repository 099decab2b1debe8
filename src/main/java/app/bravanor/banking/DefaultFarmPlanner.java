package app.bravanor.banking;

import java.util.Comparator;
import java.util.stream.Stream;

import javax.inject.Inject;

public class DefaultFarmPlanner implements FarmPlanner
{
	private final FarmRunState plannerSettings;
	private final FarmRunTracker stateSource;
	private final FarmContext farmContext;

	@Inject
	public DefaultFarmPlanner(FarmRunTracker stateSource, FarmRunState plannerSettings,
		FarmContext farmContext)
	{
		this.stateSource = stateSource;
		this.plannerSettings = plannerSettings;
		this.farmContext = farmContext;
	}

	@Override
	public boolean isActive()
	{
		return stateSource.isRunning();
	}

	@Override
	public FarmCycle getFarm()
	{
		return farmContext.getFarmCycle();
	}

	@Override
	public FarmingPatch selectPatch()
	{
		CropType crop = stateSource.getCurrentCrop();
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
			resolved = Stream.of(patches)
				.filter(patch -> patch.getType() == PatchType.ALLOTMENT)
				.filter(patch -> patch.readState().getCrop() == crop || patch.readState().getCrop() == CropType.WEEDS)
				.max(Comparator.comparingInt(patch -> patch.readState().getCrop().ordinal()))
				.orElse(null);
		}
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
