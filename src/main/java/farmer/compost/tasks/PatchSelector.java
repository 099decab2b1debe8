/*
 * Chooses which farming patch in the context's current area to act on for the crop type the
 * tracker holds. isReady defers to the tracker, and findTarget returns null when no crop type is
 * pending, otherwise delegating to pickPatch.
 */
package farmer.compost.tasks;

import java.util.Comparator;
import java.util.stream.Stream;

import javax.inject.Inject;

public class PatchSelector implements PatchFinder {
    private final PatchTracker tracker;
    private final PatchPlanner registry;
    private final FarmerContext context;

    @Inject
    public PatchSelector(
        PatchTracker tracker,
        PatchPlanner registry,
        FarmerContext context
    ) {
        this.tracker = tracker;
        this.registry = registry;
        this.context = context;
    }

    @Override
    public boolean isReady() {
        return tracker.hasPatch();
    }

    @Override
    public PatchArea getArea() {
        return context.getArea();
    }

    @Override
    public FarmingPatch findTarget() {
        CropType type = tracker.getPatch();
        if (type == null) {
            return null;
        }

        return pickPatch(getArea().getPatches(), type);
    }

    /**
     * For allotment crops it prefers an allotment whose produce is that crop or weeds, taking the
     * highest produce ordinal; otherwise, or when none match, it returns the first patch of the
     * crop's patch type in array order, or null.
     */
    private FarmingPatch pickPatch(FarmingPatch[] patches, CropType type) {
        FarmingPatch allotmentPatch = null;

        if (type.getPatchType() == PatchType.ALLOTMENT) {
            allotmentPatch = Stream.of(patches)
                .filter(p -> p.getImplementation() == PatchType.ALLOTMENT)
                .filter(p -> p.getState().getProduce() == type || p.getState().getProduce() == CropType.WEEDS)
                .max(Comparator.comparingInt(p -> ((FarmingPatch) p).getState().getProduce().
                    ordinal()))
                .orElse(null);
        }

        if (allotmentPatch == null) {
            return Stream.of(patches)
                .filter(p -> p.getImplementation() == type.getPatchType())
                .findFirst()
                .orElse(null);
        }

        return allotmentPatch;
    }
}
