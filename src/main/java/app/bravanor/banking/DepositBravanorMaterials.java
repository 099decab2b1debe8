package app.bravanor.banking;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmer;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.pathfinder.model.BankLocation;

@TaskDescriptor(name = "Depositing bravanor materials", priority = 1001, blocking = true)
public class DepositBravanorMaterials extends Task {

    private final SquireFarmerConfig config;
    private static int[] intConstants;
    private final BravanorTracker context;
    private final SquireFarmer farmer;
    private static String[] stringTable;

    static {
        initIntConstants();
        initStringTable();
    }

    private static boolean isNotNull(Object o1) {
        return o1 != null;
    }

    @Inject
    public DepositBravanorMaterials(SquireFarmer farmer, SquireFarmerConfig config, BravanorTracker context) {
        this.farmer = farmer;
        this.config = config;
        this.context = context;
    }

    private static boolean isSame(Object o1, Object o2) {
        return o1 == o2;
    }

    // Decrypts a Base64 string table entry with a key derived from a digest of the second argument
    private static String decryptAes(String s, String p2)
    {
        try
        {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(p2.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[3], secretKey);

            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        return null;
    }

    private static boolean isTrue(int i) {
        return i != 0;
    }

    private static boolean isFalse(int i) {
        return i == 0;
    }

    // Base64-decodes the string and XORs it with the repeating key
    private static String decodeXor(String string, String p2)
    {
        string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChar = p2.toCharArray();
        int j = intConstants[0];
        for (char c : string.toCharArray()) {
            sb.append((char) (c ^ keyChar[j % keyChar.length]));
            j++;
        }
        return String.valueOf(sb);
    }

    private static boolean isNotSame(Object o1, Object o2) {
        return o1 != o2;
    }

    private static void initStringTable() {
        stringTable = new String[(intConstants[10])];
        stringTable[intConstants[0]] = decryptDes("", "");
        stringTable[intConstants[2]] = decodeXor("", "");
        stringTable[intConstants[3]] = decryptDes("", "");
        stringTable[intConstants[1]] = decryptDes("", "");
        stringTable[intConstants[4]] = decryptAes("", "");
        stringTable[intConstants[5]] = decryptDes("", "");
        stringTable[intConstants[6]] = decryptAes("", "");
        stringTable[intConstants[7]] = decodeXor("", "");
        stringTable[intConstants[8]] = decodeXor("", "");
        stringTable[intConstants[9]] = decryptDes("", "");
    }

    private static boolean isEqual(int i, int i1) {
        return i == i1;
    }

    private static void initIntConstants(){
        intConstants = new int[11];
        intConstants[0] = 0;
        intConstants[1] = 3;
        intConstants[2] = 1;
        intConstants[3] = 2;
        intConstants[4] = 4;
        intConstants[5] = 5;
        intConstants[6] = 6;
        intConstants[7] = 7;
        intConstants[8] = 8;
        intConstants[9] = 9;
        intConstants[10] = 10;
    }

    // Decrypts a Base64 string table entry with DES, keyed by the first 8 bytes of a digest of the second argument
    private static String decryptDes(String s, String p2) { try {
        SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(p2.getBytes(StandardCharsets.UTF_8)),intConstants[8]), "DES");
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(intConstants[3], secretKey);
        return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    } catch (Exception exception) {
        exception.printStackTrace();
    }

        return null;
    }


    public boolean run() {

        if (isFalse(config.birdhouses_enabled() ? 1 : 0)) {
            return false;
        }

        if (isSame(farmer.getCurrentStage(), FarmStage.BIRD_HOUSE) && isNotNull(context.selectNearestSpot())) {
            return false;
        }

        if (isFalse(Bank.isOpen() ? 1 : 0) && (isNotSame(farmer.getCurrentStage(), FarmStage.BIRD_HOUSE))) {
            return false;
        }

        boolean inventoryContainsBravanorItem = Inventory.contains(item ->
                Stream.of(BravanorItem.values()).anyMatch(seed -> isEqual(seed.getItemId(), item.getId())));

        boolean inventoryContainsBravanorMaterial = Inventory.contains(stringTable[intConstants[0]], stringTable[intConstants[2]], stringTable[intConstants[3]]);

        if (isFalse(inventoryContainsBravanorMaterial ? 1 : 0) && isFalse(inventoryContainsBravanorItem ? 1 : 0)) {
            return false;
        }


        if (isTrue(Bank.isOpen() ? 1 : 0)) {

            if (isTrue(Inventory.contains(item ->
                    Stream.of(BravanorItem.values()).anyMatch(seed -> isEqual(seed.getItemId(), item.getId()))) ? 1 : 0)) {
                Bank.depositAll(item ->
                        Stream.of(BravanorItem.values()).anyMatch(seed -> isEqual(seed.getItemId(), item.getId())));
                return true;
            }

            if (isTrue(Inventory.contains(stringTable[intConstants[1]]) ? 1 : 0)) {
                Bank.depositAll(stringTable[intConstants[4]]);
                return true;
            }

            if (isTrue(Inventory.contains(stringTable[intConstants[5]]) ? 1 : 0)) {
                Bank.depositAll(stringTable[intConstants[6]]);
                return true;
            }

            if (isTrue(Inventory.contains(stringTable[intConstants[7]]) ? 1 : 0)) {
                Bank.depositAll(stringTable[intConstants[8]], stringTable[intConstants[9]]);
                return true;
            }

        } else {
            if (isTrue(Bank.open()?1:0)) {
                return true;
            }
            Movement.walkTo(BankLocation.getNearestCommon());
            return true;
        }

        return false;
    }
}
