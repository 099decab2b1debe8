package farmer.compost.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmer;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(name = "Setting up bravanor", priority = 5)
public class SetupBravanor extends BravanorTask {

  private static int[] setupConstants;

  private static String[] setupStrings;

  private static void initConstants() {
    SetupBravanor.setupConstants = new int[6];
    SetupBravanor.setupConstants[0] = " ".length();
    SetupBravanor.setupConstants[1] =
        (("JRN|".lastIndexOf('|') ^ 0xFFFFFFB1) & ~("+>JB".lastIndexOf('B') ^ 0xFFFFFFF4)) ^ -1 ^ -1;
    // maximum distance to the bravanor
    SetupBravanor.setupConstants[2] = 16;
    // item id looked up in the inventory
    SetupBravanor.setupConstants[3] = 8792;
    SetupBravanor.setupConstants[4] = 2;
    SetupBravanor.setupConstants[5] = 3;
  }

  private static void initStrings() {
    SetupBravanor.setupStrings =
        new String[SetupBravanor.setupConstants[5]];
    SetupBravanor.setupStrings[
        SetupBravanor.setupConstants[1]] =
        SetupBravanor.decryptAes("", "");
    SetupBravanor.setupStrings[
        SetupBravanor.setupConstants[0]] =
        SetupBravanor.decryptAes("", "");
    SetupBravanor.setupStrings[
        SetupBravanor.setupConstants[4]] =
        SetupBravanor.decryptAes("", "");
  }

  static {
    initConstants();
    initStrings();
  }

  // Decodes the Base64 text and decrypts it with a key digested from the passphrase.
  private static String decryptAes(String encrypted, String key) {
    try {
      SecretKeySpec secret = new SecretKeySpec(
          MessageDigest.getInstance("")
              .digest(key.getBytes(StandardCharsets.UTF_8)),
          "");
      Cipher cipher = Cipher.getInstance("");
      cipher.init(SetupBravanor.setupConstants[4],
          secret);
      return new String(cipher.doFinal(Base64.getDecoder()
          .decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    } catch (Exception exception) {
      exception.printStackTrace();
      return null;
    }
  }

  @Inject
  protected SetupBravanor(SquireFarmer plugin, SquireFarmerConfig config,
      BravanorManager bravanorManager) {
    super(plugin, config, bravanorManager, PatchFlag.EMPTY);
  }

  private static boolean isGreater(int n, int n2) {
    return n > n2;
  }

  private static boolean isNotNull(Object object) {
    return object != null;
  }

  private static boolean isZero(int n) {
    return n == 0;
  }

  @Override
  public boolean performAction(BravanorLocation location) {
    TileObject patch = farmerState.findObjectAt(location);
    if (isNotNull(patch) && !isGreater(patch.distanceTo(Players.getLocal()),
        setupConstants[2])) {
      int[] arrn = new int[SetupBravanor.setupConstants[0]];
      arrn[SetupBravanor.setupConstants[1]] =
          SetupBravanor.setupConstants[3];
      Item bravanorItem = Inventory.getFirst(arrn);
      if (isNotNull(bravanorItem)) {
        Item bottomItem = Inventory.getFirst(content -> content.getName().toLowerCase()
            .endsWith(setupStrings[setupConstants[4]]));
        if (isNotNull(bottomItem)) {
          bottomItem.useOn(bravanorItem);
          super.sleep(SetupBravanor.setupConstants[4]);
          return SetupBravanor.setupConstants[0] != 0;
        }
        return SetupBravanor.setupConstants[1] != 0;
      }
      if (isZero(Inventory.contains(i ->
          i.getName().toLowerCase().contains(setupStrings[setupConstants[0]])) ? 1 : 0)) {
        return SetupBravanor.setupConstants[1] != 0;
      }
      patch.interact(setupStrings[SetupBravanor.setupConstants[1]]);
      return SetupBravanor.setupConstants[0] != 0;
    }
    return SetupBravanor.setupConstants[1] != 0;
  }

}
