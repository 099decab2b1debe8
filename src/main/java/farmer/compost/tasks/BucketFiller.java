package farmer.compost.tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Singleton;

import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.widgets.Widget;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.widgets.Dialog;
import net.unethicalite.api.widgets.Widgets;

@Singleton
public class BucketFiller {

    private static int[] constantInts;
    private static String[] strings;
    private static final int widgetGroupId;

    static {
        initinitIntes();
        initinitStrings();

        widgetGroupId = constantInts[0];
    }

    public void useItemOnNearestNpc(Item item)
    {
        NPC npc = getNearestNpc();

        if (isNull(npc))
        {
            return;
        }

        item.useOn(npc);
    }

    public void fillWithAmount(BucketType bucketType, Integer amount)
    {
        if (toBoolean(Dialog.isEnterInputOpen() ? 1 : 0))
        {
            Dialog.enterAmount(amount);
            return;
        }

        Widget widget = Widgets.get(constantInts[0], bucketType.getWidgetChildId());

        if (isNull(widget))
        {
            return;
        }

        String interactionString = strings[constantInts[8]];

        if (!isNotEqual(amount, constantInts[2]) || isEqual(amount, constantInts[4]))
        {
            interactionString = amount + "";
        }

        if (isEqual(amount, constantInts[6]))
        {
            interactionString = strings[constantInts[4]];
        }

        if (isSameObject(bucketType, BucketType.BOTTOMLESS_BUCKET))
        {
            interactionString = strings[constantInts[9]];
        }

        widget.interact(interactionString);
    }

    public NPC getNearestNpc()
    {
        return NPCs.getNearest(strings[constantInts[1]]);
    }

                                                                                            private static boolean isSameObject(Object o1, Object o2) {
        return o1 == o2;
    }

                                                                    private static boolean toBoolean(int n) {
        return n != 0;
    }

                                                                                            private static boolean isNull(Object o) {
        return o == null;
    }

                                                                                            private static boolean isEqual(int n1, int n2) {
        return n1 == n2;
    }

                                                                                            private static boolean isNotNull(Object o) {
        return o != null;
    }

    private static void initinitStrings() {
        strings = new String[constantInts[0xB]];
        strings[constantInts[1]] = decryptAES("", "");
        strings[constantInts[2]] = decryptAES("", "");
        strings[constantInts[5]] = decryptAES("", "");
        strings[constantInts[7]] = decryptDES("", "");
        strings[constantInts[8]] = decryptXOR("", "");
        strings[constantInts[4]] = decryptAES("", "");
        strings[constantInts[9]] = decryptDES("", "");
        strings[constantInts[10]] = decryptDES("", "");
    }

                                                                                                                private static boolean isNotEqual(int n1, int n2) {
        return n1 != n2;
    }

                                                                                            private static boolean isZero(int n) {
        return n == 0;
    }

    public Widget getBucketWidget()
    {
        return Widgets.get(constantInts[0], constantInts[1]);
    }

    public void interactWithNpc()
    {
        NPC npc = getNearestNpc();

        if (isNull(npc))
        {
            return;
        }

        npc.interact(strings[constantInts[10]]);
    }

    public boolean isBucketWidgetVisible()
    {
        return Widgets.isVisible(getBucketWidget());
    }

    public boolean isNpcNearby() {
        int n = constantInts[1];

        if (isNotNull(getNearestNpc()))
        {
            n = constantInts[2];
        }

        return (n & 1) != 0;
    }

    public boolean useFillItemsOnNearbyNpc() {
        int n = constantInts[1];

        for (Item item : Inventory.getAll())
        {
            if (toBoolean(FarmingPatches.patchIds.contains(item.getId()) ? 1 : 0)) {
                useItemOnNearestNpc(item);
                n = constantInts[2];
            }
        }

        return (n & 1) != 0;
    }

    public void fillFromInventory(BucketType bucketType, Integer amount)
    {
        if (isZero(Inventory.contains(bucketType.getItemId()) ? 1 : 0))
        {
            return;
        }

        if (toBoolean(Dialog.isEnterInputOpen() ? 1 : 0))
        {
            Dialog.enterAmount(amount);
            return;
        }

        Widget widget = Widgets.get(constantInts[3], bucketType.getInventoryWidgetChildId());

        if (isNull(widget))
        {
            return;
        }

        String interactionString = strings[constantInts[2]];

        if (!isNotEqual(amount, constantInts[2]) || isEqual(amount, constantInts[4]))
        {
            interactionString = amount + "";
        }

        if (isSameObject(bucketType, BucketType.BOTTOMLESS_BUCKET))
        {
            interactionString = strings[constantInts[5]];
        }

        if (isEqual(amount, constantInts[6]))
        {
            interactionString = strings[constantInts[7]];
        }

        widget.interact(interactionString);
    }

    private static void initinitIntes() {
        constantInts = new int[0xC];
        constantInts[0] = 0xD5 ^ 0xA8;
        constantInts[1] = (0x38 ^ 0xf ^ (0xf2 ^ 0x81)) & (157 + 15 - 30 + 84 ^ 146 + 56 - 99 + 63 ^ -" ".length());
        constantInts[2] = " ".length();
        constantInts[3] = 166 + 44 - 166 + 172 ^ 73 + 4 - -22 + 67;
        constantInts[4] = 0x6e ^ 0x6b;
        constantInts[5] = "  ".length();
        constantInts[6] = -" ".length() & (~0 & 0x7fffffff);
        constantInts[7] = "   ".length();
        constantInts[8] = 0x17 ^ 0x76 ^ (0xda ^ 0xbf);
        constantInts[9] = 0x7c ^ 0x7a;
        constantInts[10] = 0xa ^ 0xd;
        constantInts[11] = 0x98 ^ 0x90;
    }

    private static String decryptXOR(final String string, String innerSubstitute) {
        final String inputString = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] key = innerSubstitute.toCharArray();
        int k = constantInts[1];
        for (char c : inputString.toCharArray()) {
            c ^= key[k % key.length];
            sb.append(c);
            ++k;
        }
        return String.valueOf(sb);
    }

    private static String decryptDES(final String string, final String innerSubstitute) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(innerSubstitute.getBytes(StandardCharsets.UTF_8)), constantInts[0xB]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constantInts[5], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String decryptAES(final String string, final String innerSubstitute) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(innerSubstitute.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(constantInts[5], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
