package farmer.compost.tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.Getter;
import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Vars;

public class FarmingPatch {

    private static String[] ACTIONS;
    @Getter
    private final String name;
    private final int varbitId;
    @Getter
    private final PatchType implementation;
    @Getter
    private FarmingRegion region;
    public static final Predicate<String> ACTION_FILTER;

    static {
        loadStrings();
        ACTION_FILTER = text -> text != null &&
                (
                        text.equals(ACTIONS[1])
                                || text.equals(ACTIONS[2])
                                || text.equals(ACTIONS[3])
                );
    }

    private int variant = -1;

    public FarmingPatch(String name, int varbitId, PatchType implementation) {
        this.name = name;
        this.varbitId = varbitId;
        this.implementation = implementation;
    }

    public FarmingPatch(String name, int varbitId, PatchType implementation, int variant) {
        this(name, varbitId, implementation);
        this.variant = variant;
    }

    public void setRegion(FarmingRegion region) {
        this.region = region;
    }

    @Override
    public String toString() {
        return "FarmingPatch(name=" + getName() + ", implementation=" + getImplementation() + ", region=" + getRegion() + "";
    }

    private static String xorDecode(String encodedData,
                                    String encryptionKey) {

        encodedData = new String(Base64.getDecoder().decode(encodedData
                .getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        StringBuilder decodedData = new StringBuilder();
        
        char[] key = encryptionKey.toCharArray();
        int mod = 0;
        
        char[] chars = encodedData.toCharArray();

        for (char aChar : chars) {
            decodedData.append((char)
                    (aChar ^ key[mod % key.length]));
            mod++;
        }
        

        return String.valueOf(decodedData);
    }

    private static String desDecrypt(String encodedCipherText,
                                     String decryptionKey) {
        try {
            final MessageDigest md = MessageDigest
                    .getInstance("");
            final byte[] digestOfPassword = md.digest(decryptionKey
                    .getBytes(StandardCharsets.UTF_8));
            final byte[] keyBytes = Arrays.copyOf(digestOfPassword, 8);
            final SecretKeySpec key = new SecretKeySpec(keyBytes, "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            final byte[] plainText = cipher.doFinal(Base64
                    .getDecoder().decode(encodedCipherText
                                                 .getBytes(StandardCharsets.UTF_8)));
            return new String(plainText, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String blowfishDecrypt(String encodedCipherText,
                                          String decryptionKey) {
        try {
            final SecretKeySpec keySpec =
                    new SecretKeySpec(MessageDigest.getInstance("")
                                              .digest(decryptionKey.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            final byte[] plainText = cipher.doFinal(Base64.getDecoder()
                                                            .decode(encodedCipherText.getBytes(StandardCharsets.UTF_8)));
            return new String(plainText, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Decodes the encoded action texts
    private static void loadStrings() {

        ACTIONS = new String[4];

        ACTIONS[0] =
                desDecrypt("", "");
        ACTIONS[1] =
                xorDecode("", "");
        ACTIONS[2] =
                blowfishDecrypt("",
                                "");
        ACTIONS[3] =
                xorDecode("",
                          "");

    }

    public PatchState getState() {
        return implementation.getState(Vars.getBit(this.varbitId));
    }

    public int getVarbitId() {
        return varbitId;
    }

    public String getKey() {
        return region.getId() + "" + varbitId;
    }

    public PatchKey getLocation() {
        return PatchKey.fromRegionId(region.getId());
    }

    public int getVariant() {
        return variant;
    }

    public TileObject findNearest(Client client) {
        if (implementation != PatchType.COMPOST && implementation !=
                                                           PatchType.GIANT_COMPOST) return TileObjects.getNearest(object -> {
            String action = ACTIONS[0];
            return object.hasAction(given -> action.equals(given))
                    && client.getObjectDefinition(object.getId()).getVarbitId() == varbitId;
        });
        return TileObjects.getNearest(implementation.getName());
    }

}
