package farmer.compost.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(
    name = "Applying compost potion to the bin",
    priority = 31,
    blocking = true
)
public class ApplyCompostPotion extends BinTreatmentTask {

  private static String[] compostStrings;
  private static int[] compostConstants;

  private static void initConstants() {
    ApplyCompostPotion.compostConstants = new int[2];
    ApplyCompostPotion.compostConstants[0] = 0;
    ApplyCompostPotion.compostConstants[1] = 1;
  }

  private static void initStrings() {
    ApplyCompostPotion.compostStrings =
        new String[ApplyCompostPotion.compostConstants[1]];
    ApplyCompostPotion.compostStrings[
        ApplyCompostPotion.compostConstants[0]] =
        ApplyCompostPotion.decryptXor("", "");
  }

  static {
    initConstants();
    initStrings();
  }

  // Decodes the Base64 text and XORs it with the repeating key.
  private static String decryptXor(String encrypted, String key) {
    encrypted = new String(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)),
        StandardCharsets.UTF_8);
    StringBuilder decrypted = new StringBuilder();
    char[] chars = key.toCharArray();
    int keyIndex = ApplyCompostPotion.compostConstants[0];
    char[] array = encrypted.toCharArray();
    int length = array.length;
    int i = ApplyCompostPotion.compostConstants[0];
    while (ApplyCompostPotion.isLess(i, length)) {
      char character = array[i];
      decrypted.append((char) (character ^ chars[keyIndex % chars.length]));
      "".length();
      ++keyIndex;
      ++i;
      "".length();
      if (-" ".length() > 0) {
        return null;
      }
    }
    return String.valueOf(decrypted);
  }

  private static boolean isLess(int n, int n2) {
    return n < n2;
  }

  @Inject
  public ApplyCompostPotion(PatchPlanner patchPlanner, SquireFarmerConfig config, Client client) {
    super(patchPlanner, config, client);
  }

  @Override
  public boolean applyToObject(TileObject object) {
    Item returnItem = Inventory.getFirst(item -> item.getName()
        .toLowerCase()
        .contains(compostStrings[compostConstants[0]]));
    if (ApplyCompostPotion.isNull(returnItem)) {
      return ApplyCompostPotion.compostConstants[0] != 0;
    }
    returnItem.useOn(object);
    return ApplyCompostPotion.compostConstants[1] != 0;
  }

  private static boolean isSame(Object object, Object object2) {
    return object == object2;
  }

  private static boolean isZero(int n) {
    return n == 0;
  }

  private static boolean isNotSame(Object object, Object object2) {
    return object != object2;
  }

  private static boolean isNull(Object object) {
    return object == null;
  }

  @Override
  public boolean shouldSkip(FarmingPatch farmingPatch) {
    if (isZero(config.applyCompostPotion() ? 1 : 0)) {
      return ApplyCompostPotion.compostConstants[0] != 0;
    }
    PatchState patchState = farmingPatch.getState();
    CropType cropType = patchState.getProduce();
    int n = isSame(patchState.getCropState(), CropStage.HARVESTABLE) &&
        (!isNotSame(cropType, CropType.COMPOST) ||
        isSame(cropType, CropType.GIANT_COMPOST)) ?
        ApplyCompostPotion.compostConstants[1] :
        ApplyCompostPotion.compostConstants[0];
    "".length();
    if ("   ".length() > (0x3E ^ 0x3A)) {
      return ((0x3E ^ 0x3A) & 1) != 0;
    }
    return (n & 1) != 0;
  }

}
