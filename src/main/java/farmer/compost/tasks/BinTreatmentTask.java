package farmer.compost.tasks;

import com.google.inject.Inject;

import gg.normetro.farmer.SquireFarmerConfig;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Reachable;

public abstract class BinTreatmentTask extends PatchTask {

  private static int[] baseConstants;

  private static void initConstants() {
    BinTreatmentTask.baseConstants = new int[2];
    BinTreatmentTask.baseConstants[0] = 0;
    BinTreatmentTask.baseConstants[1] = " ".length();
  }

  static {
    initConstants();
  }

  @Inject
  public BinTreatmentTask(PatchPlanner patchPlanner, SquireFarmerConfig config, Client client) {
    super(patchPlanner, config, client);
  }

  private static boolean isNull(Object object) {
    return object == null;
  }

  private static boolean isZero(int n) {
    return n == 0;
  }

  private static boolean isNotNull(Object object) {
    return object != null;
  }

  public boolean run() {
    PatchArea patch = this.patchManager.getCurrentPatch();
    if (BinTreatmentTask.isNull(patch)) {
      return BinTreatmentTask.baseConstants[0] != 0;
    }
    if (BinTreatmentTask.isZero(this.patchManager.getStateOf(patch).isActive() ? 1 : 0)) {
      return BinTreatmentTask.baseConstants[0] != 0;
    }
    FarmingPatch farmingPatch = patch.getFarmingPatch();
    if (BinTreatmentTask.isNotNull(farmingPatch) && !BinTreatmentTask.isZero(this.shouldSkip(
        farmingPatch) ? 1 : 0)) {
      TileObject object = farmingPatch.findNearest(this.client);
      if (BinTreatmentTask.isNotNull(object) && !BinTreatmentTask.isZero(Reachable.isInteractable(
          object) ? 1 : 0)) {
        return this.applyToObject(object);
      }
      return BinTreatmentTask.baseConstants[0] != 0;
    }
    return BinTreatmentTask.baseConstants[0] != 0;
  }

  public abstract boolean shouldSkip(FarmingPatch farmingPatch);

  public abstract boolean applyToObject(TileObject tileObject);

  public Item getCompostItem() {
    int[] arrn = new int[BinTreatmentTask.baseConstants[1]];
    arrn[BinTreatmentTask.baseConstants[0]] =
        this.config.compostProduce().getPatchState().getProduce().getItemId();
    return Inventory.getFirst(arrn);
  }

}
