package app.bravanor.banking;

import com.google.inject.Inject;

import gg.normetro.farmer.SquireFarmerConfig;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Reachable;

/**
 * Base for tasks that use an item on the active region's patch object. Subclasses choose
 * eligibility and the item.
 */
public abstract class ObjectApplyTask extends PatchTask {
    @Inject
    public ObjectApplyTask(PatchLookup patchLookup, SquireFarmerConfig config, Client client) {
        super(patchLookup, config, client);
    }

    @Override
    public boolean run() {
        // Checks run in order: active region, ready state, patch present and eligible, then object
        // found and interactable. Any failure returns false with no action.
        FarmCycle region = patchLookup.getActiveRegion();
        if (isNull(region)) {
            return false;
        }

        FarmingPatchState regionConfig = patchLookup.getConfigFor(region);
        if (!regionConfig.isCleared()) {
            return false;
        }

        FarmingPatch patch = region.getCompostBin();
        if (isNull(patch) || !appliesTo(patch)) {
            return false;
        }

        TileObject patchObj = patch.findNearest(client);
        // An object that is present but not interactable is treated the same as a missing one.
        if (isNull(patchObj) || !Reachable.isInteractable(patchObj)) {
            return false;
        }

        return applyToObject(patchObj);
    }

    public abstract boolean applyToObject(TileObject object);

    public abstract boolean appliesTo(FarmingPatch patch);

    /**
     * Finds the first held item matching the configured compost produce's item id, or null if none
     * is held.
     */
    public Item getCompostProduce() {
        return Inventory.getFirst(new int[]{
                config.compostProduce().getState().getProduce().getItemId()
        });
    }

    private static boolean isNull(Object value) {
        return value == null;
    }
}
