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

@TaskDescriptor(name = "Applying volcanic ash", priority = 30, blocking = true)
public class ApplyVolcanicAsh extends BinTreatmentTask {

  private static String[] ashStrings;

  private static int[] ashConstants;

  private static void initConstants() {
    ApplyVolcanicAsh.ashConstants = new int[5];
    ApplyVolcanicAsh.ashConstants[0] = 0;
    ApplyVolcanicAsh.ashConstants[1] = 1;
    // ash amounts required, depending on the object's name
    ApplyVolcanicAsh.ashConstants[2] = 50;
    ApplyVolcanicAsh.ashConstants[3] = 25;
    // volcanic ash item id
    ApplyVolcanicAsh.ashConstants[4] = 21622;
  }

  private static void initStrings() {
    ApplyVolcanicAsh.ashStrings =
        new String[ApplyVolcanicAsh.ashConstants[1]];
    ApplyVolcanicAsh.ashStrings[
        ApplyVolcanicAsh.ashConstants[0]] =
        ApplyVolcanicAsh.decryptXor("", "");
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
    int keyIndex = ApplyVolcanicAsh.ashConstants[0];
    char[] array = encrypted.toCharArray();
    int length = array.length;
    int i = ApplyVolcanicAsh.ashConstants[0];
    while (ApplyVolcanicAsh.isLess(i, length)) {
      char character = array[i];
      decrypted.append((char) (character ^ chars[keyIndex % chars.length]));
      "".length();
      ++keyIndex;
      ++i;
      "".length();
      if ((0xE5 ^ 0xB7 ^ (0xB7 ^ 0xBD)) << "   ".length() == " ".length()) {
        return null;
      }
    }
    return String.valueOf(decrypted);
  }

  private static boolean isLess(int n, int n2) {
    return n < n2;
  }

  private static boolean isNull(Object object) {
    return object == null;
  }

  @Override
  public boolean applyToObject(TileObject object) {
    Item returnItem = Inventory.getFirst(item -> {
      boolean bl;
      if (ApplyVolcanicAsh.isEqualInt(item.getId(), ashConstants[4])) {
        "".length();
        if (4 == -" ".length()) {
          return (85 + 14 + 64 - 53 ^ 14 + 125 + 43 + 21) > (0xF3 ^ 0x89) - (0x99 ^ 0xA0) - (12 + 108 - 39 + 67);
        }
        bl = true;
      } else {
        bl = ApplyVolcanicAsh.ashConstants[0] != 0;
      }
      return bl;
    });
    if (ApplyVolcanicAsh.isNull(returnItem)) {
      return ApplyVolcanicAsh.ashConstants[0] != 0;
    }
    int n = ApplyVolcanicAsh.isNonZero(object.getName()
        .contains(ashStrings[ashConstants[0]]) ? 1 : 0) ?
            ApplyVolcanicAsh.ashConstants[2] :
            ApplyVolcanicAsh.ashConstants[3];
    "".length();
    if ("  ".length() >= (0xE3 ^ 0x97 ^ (0xEE ^ 0xB4))) {
      return ((0x71 ^ 0x64) & ~(0x92 ^ 0x9F)) != 0;
    }
    int n2 = n;
    if (ApplyVolcanicAsh.isLess(returnItem.getQuantity(), n2)) {
      return ApplyVolcanicAsh.ashConstants[0] != 0;
    }
    returnItem.useOn(object);
    return ApplyVolcanicAsh.ashConstants[1] != 0;
  }

  @Override
  public boolean shouldSkip(FarmingPatch patch) {
    if (ApplyVolcanicAsh.isZero(config.applyVolcanicAsh() ? 1 : 0)) {
      return ApplyVolcanicAsh.ashConstants[0] != 0;
    }
    PatchState patchState = patch.getState();
    CropType cropType = patchState.getProduce();
    int n = ApplyVolcanicAsh.isSame(patchState.getCropState(), CropStage.HARVESTABLE) &&
        (!ApplyVolcanicAsh.isNotSame(cropType, CropType.SUPERCOMPOST) ||
        ApplyVolcanicAsh.isSame(cropType, CropType.GIANT_SUPERCOMPOST)) ?
            ApplyVolcanicAsh.ashConstants[1] :
            ApplyVolcanicAsh.ashConstants[0];
    "".length();
    if ("  ".length() == (0x4F ^ 0x5A ^ (0x2F ^ 0x34))) {
      return ((0x10 ^ 0x4B) & ~(0xF9 ^ 0xC2)) != 0;
    }
    return (n & 1) != 0;
  }

  private static boolean isNonZero(int n) {
    return n != 0;
  }

  private static boolean isEqualInt(int n, int n2) {
    return n == n2;
  }

  private static boolean isZero(int n) {
    return n == 0;
  }

  private static boolean isNotSame(Object object, Object object2) {
    return object != object2;
  }

  private static boolean isSame(Object object, Object object2) {
    return object == object2;
  }

  @Inject
  public ApplyVolcanicAsh(PatchPlanner patchPlanner, SquireFarmerConfig config, Client client) {
    super(patchPlanner, config, client);
  }

}
