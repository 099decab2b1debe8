/*
 * Drives in-game actions around the NPC named in NPC_NAME: finding the nearest such NPC, talking
 * to it, using inventory items on it, and clicking item entries in interface groups 125 and 126
 * with an amount chosen by the caller. Both interact methods follow one pattern: if an
 * enter-amount prompt is already open, they type the amount into it; otherwise they click the
 * item's child widget with an action text picked from the amount and the item. All action texts
 * are static constants built once when the class loads.
 */
package app.bravanor.banking;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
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
public class NpcWidgetActions {
    private static final String NPC_NAME, INVENTORY_DEFAULT_ACTION, INVENTORY_BUCKET_ACTION, INVENTORY_MAX_AMOUNT_ACTION,
            WIDGET_DEFAULT_ACTION, WIDGET_MAX_AMOUNT_ACTION, WIDGET_BUCKET_ACTION, NPC_ACTION;
    /**
     * Interface group that holds the per-item widgets clicked by interactWithWidget. getWidget
     * takes its child 0 for visibility checks.
     */
    private static final int widgetGroupId = 125;

    static {
        // Each constant is produced once at class load. If decryptWithHashedKey fails, its field
        // is left null.
        NPC_NAME = decryptWithHashedKey("", "");
        INVENTORY_DEFAULT_ACTION = decryptWithHashedKey("", "");
        INVENTORY_BUCKET_ACTION = decryptWithHashedKey("", "");
        INVENTORY_MAX_AMOUNT_ACTION = decodeXorString("", "");
        WIDGET_DEFAULT_ACTION = decryptWithHashedKey("", "");
        WIDGET_MAX_AMOUNT_ACTION = decodeXorString("", "");
        WIDGET_BUCKET_ACTION = decryptWithHashedKey("", "");
        NPC_ACTION = decodeXorString("", "");
    }

    // Base64-decodes the input and XORs it with the repeating key.
    private static String decodeXorString(String encoded, String xorKey) {
        String encoded2 = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] szKeyChars = xorKey.toCharArray();
        int i = 0;
        char[] encodedChars = encoded2.toCharArray();
        int length = encodedChars.length;
        int i2 = 0;
        // Key and text positions advance together, so the key repeats. For example, three text
        // chars with a 2-char key use key chars 0, 1, 0. An empty key throws ArithmeticException
        // from the modulo.
        while (isLess(i2, length)) {
            sb.append((char) (encodedChars[i2] ^ szKeyChars[i % szKeyChars.length]));
            i++;
            i2++;
        }
        return new String(sb);
    }

    private static boolean isLess(int i, int i2) {
        return i < i2;
    }

    private static boolean isNotNull(Object obj) {
        return obj != null;
    }

    private static boolean isEqual(int i, int i2) {
        return i == i2;
    }

    private static boolean isNotEqual(int i, int i2) {
        return i != i2;
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    private static boolean isSame(Object obj, Object obj2) {
        return obj == obj2;
    }

    public void talkToNearestNpc() {
        NPC npc = getNearestNpc();
        if (isNull(npc)) {
            return;
        }
        npc.interact(NPC_ACTION);
    }

    public void interactWithWidget(CompostItem item, Integer amount) {
        Widget widget;
        // An open amount prompt takes priority: the amount is typed into it and no widget is
        // clicked. Unboxing means a null amount throws NullPointerException.
        if (isNonZero(Dialog.isEnterInputOpen() ? 1 : 0)) {
            Dialog.enterAmount(amount.intValue());
        } else if (!isNull(widget = Widgets.get(widgetGroupId, item.getWidgetChildId()))) {
            String action = WIDGET_DEFAULT_ACTION;
            // The checks run in order and later ones win. Amounts 1 and 5 use the number itself as
            // the action text, so amount 5 gives "5". Any other amount keeps the default unless it
            // is Integer.MAX_VALUE. The bottomless bucket overrides everything, even MAX_VALUE.
            if (!isNotEqual(amount.intValue(), 1) || isEqual(amount.intValue(), 5)) {
                action = "" + amount;
            }
            if (isEqual(amount.intValue(), Integer.MAX_VALUE)) {
                action = WIDGET_MAX_AMOUNT_ACTION;
            }
            if (isSame(item, CompostItem.BOTTOMLESS_BUCKET)) {
                action = WIDGET_BUCKET_ACTION;
            }
            widget.interact(action);
        }
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    // Decrypts Base64 input with a key derived from the digest of the given key.
    private static String decryptWithHashedKey(String x, String k) {
        try {
            SecretKeySpec spec = new SecretKeySpec(MessageDigest.getInstance("").digest(k.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // The key is the whole digest of the UTF-8 key string. If any step fails, the stack
            // trace is printed and the result is null.
            cipher.init(Cipher.DECRYPT_MODE, spec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(x.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public NPC getNearestNpc() {
        // NPCs.getNearest takes an array of names, so the single name is wrapped in one. Callers
        // treat a null result as no such NPC nearby.
        String[] names = new String[1];
        names[0] = NPC_NAME;
        return NPCs.getNearest(names);
    }

    public void useItemOnNpc(Item item) {
        // The nearest NPC is looked up again on every call, and if none is found the call silently
        // does nothing.
        NPC npc = getNearestNpc();
        if (isNull(npc)) {
            return;
        }
        item.useOn(npc);
    }

    public boolean useMatchingItemsOnNpc() {
        boolean found = false;
        // Every inventory item whose id is in PatchConstants.compostTypes is used on the NPC, not
        // just the first. The result is true if at least one item was used.
        for (Item item : Inventory.getAll()) {
            if (isNonZero(PatchConstants.compostTypes.contains(Integer.valueOf(item.getId())) ? 1 : 0)) {
                useItemOnNpc(item);
                found = true;
            }
        }
        return found;
    }

    public Widget getWidget() {
        // Child 0 of group 125 stands for the whole interface; isWidgetVisible passes it to
        // Widgets.isVisible.
        return Widgets.get(widgetGroupId, 0);
    }

    public boolean isNpcPresent() {
        return isNotNull(getNearestNpc());
    }

    public boolean isWidgetVisible() {
        return Widgets.isVisible(getWidget());
    }

    public void interactWithInventoryItem(CompostItem item, Integer amount) {
        // Nothing happens unless the inventory holds item.getItemId(), even when an amount prompt
        // is open.
        if (isZero(Inventory.contains(item.getItemId()) ? 1 : 0)) {
            return;
        }
        Widget widget;
        if (isNonZero(Dialog.isEnterInputOpen() ? 1 : 0)) {
            Dialog.enterAmount(amount.intValue());
        } else if (!isNull(widget = Widgets.get(126, item.getAltWidgetChildId()))) {
            String action = INVENTORY_DEFAULT_ACTION;
            if (!isNotEqual(amount.intValue(), 1) || isEqual(amount.intValue(), 5)) {
                action = "" + amount;
            }
            if (isSame(item, CompostItem.BOTTOMLESS_BUCKET)) {
                action = INVENTORY_BUCKET_ACTION;
            }
            // Here the MAX_VALUE check comes after the bucket check. So for the bottomless bucket,
            // Integer.MAX_VALUE yields INVENTORY_MAX_AMOUNT_ACTION, the reverse of the order in
            // interactWithWidget.
            if (isEqual(amount.intValue(), Integer.MAX_VALUE)) {
                action = INVENTORY_MAX_AMOUNT_ACTION;
            }
            widget.interact(action);
        }
    }
}
