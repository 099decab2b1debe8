package farmer.compost.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmer;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(name = "Seeding bravanor", priority = 5)
public class SeedBravanor extends BravanorTask {

  private static String[] seedStrings;
  private static int[] seedConstants;
  private static void initConstants() {
    SeedBravanor.seedConstants = new int[3];
    SeedBravanor.seedConstants[0] = 1;
    SeedBravanor.seedConstants[1] = 0;
    // maximum distance to the bravanor
    SeedBravanor.seedConstants[2] = 16;
  }

  private static void initStrings() {
    SeedBravanor.seedStrings =
        new String[SeedBravanor.seedConstants[0]];
    SeedBravanor.seedStrings[
        SeedBravanor.seedConstants[1]] =
        SeedBravanor
            .decryptXor("", "");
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
    int keyIndex = SeedBravanor.seedConstants[1];
    char[] array = encrypted.toCharArray();
    int length = array.length;
    int i = SeedBravanor.seedConstants[1];
    while (SeedBravanor.isLess(i, length)) {
      char character = array[i];
      decrypted.append((char) (character ^ chars[keyIndex % chars.length]));
      "".length();
      ++keyIndex;
      ++i;
      "".length();
      if ((0x1C ^ 0x18) <= " ".length()) {
        return null;
      }
    }
    return String.valueOf(decrypted);
  }

  @Inject
  protected SeedBravanor(SquireFarmer plugin, SquireFarmerConfig config,
      BravanorManager manager) {
    super(plugin, config, manager, PatchFlag.BUILT);
  }

  private static boolean isLess(int n, int n2) {
    return n < n2;
  }

  private static boolean isGreater(int n, int n2) {
    return n > n2;
  }

  private static boolean isNotNull(Object object) {
    return object != null;
  }

  private static boolean isNonZero(int n) {
    return n != 0;
  }

  @Override
  public boolean performAction(BravanorLocation location) {
    TileObject patch = farmerState.findObjectAt(location);
    if (isNotNull(patch) && !isGreater(patch.distanceTo(Players.getLocal()),
        seedConstants[2])) {
      Item returnItem = Inventory.getFirst(item -> {
        boolean bl;
        if ((isNonZero(item.isStackable() ? 1 : 0))
            && (isNonZero(item.getName().toLowerCase().contains(
            seedStrings[seedConstants[1]]) ? 1 : 0))) {
          "".length();
          if (null != null) {
            return (0xA7 ^ 0x99) > (0x17 ^ 0x0) & (0x3F ^ 0x3A) == 0;
          }
          bl = true;
        } else {
          bl = false;
        }
        return bl;
      });
      if (isNotNull(returnItem)) {
        returnItem.useOn(patch);
        farmerState.getIgnored().add(location);
        "".length();
        return seedConstants[0] != 0;
      }
      return seedConstants[1] != 0;
    }
    return seedConstants[1] != 0;
  }

}
