/*
 * Hands produce to an NPC through NpcWidgetActions when a trip calls for it. hasProduce is a latch
 * kept across calls. It turns on when the inventory holds an item listed in
 * PatchConstants.compostTypes and is also full, or the active location is null or out of the
 * scene. It turns off once no listed item is left. run returns false when no NPC is present.
 * Otherwise it returns true only if the latch is on and useMatchingItemsOnNpc succeeds.
 */
package app.bravanor.banking;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmerConfig;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(name = "Noting produce", priority = 20, blocking = true)
public class NoteProduceTask extends PatchTask
{
    private static int[] intConstants17;
    private final NpcWidgetActions depositor;
    private boolean hasProduce;

    static
    {
        initIntConstants();
    }

    @Inject
    public NoteProduceTask(
            PatchLookup patchLookup,
            SquireFarmerConfig config,
            Client client,
            NpcWidgetActions depositor)
    {
        super(patchLookup, config, client);
        this.depositor = depositor;
    }

    @Override
    public boolean run()
    {
        final WorldPoint regionPoint = this.patchLookup.getActiveLocation();
        // Having no listed item at all clears the latch first, so an emptied inventory ends the
        // task.
        if (isZero(Inventory.contains(item -> PatchConstants.compostTypes.contains(item.getId())) ? intConstants17[1] : intConstants17[0]))
        {
            this.hasProduce = intConstants17[0] != 0;
            "".length();
            if (null != null)
            {
                return ((0x35 ^ 0x23 ^ (0xAF ^ 0x98)) & (100 + 38 - 6 + 37 ^ 89 + 74 - -23 + 65 ^ -" ".length()) & 1) < 0;
            }
        }
        else if (!isZero(Inventory.isFull() ? intConstants17[1] : intConstants17[0]) || !isNotNull(regionPoint) || isZero(regionPoint.isInScene(this.client) ? intConstants17[1] : intConstants17[0]))
        {
            // With listed items, free space and the active location in the scene, the latch keeps
            // its previous value.
            this.hasProduce = intConstants17[1] != 0;
        }
        // This check comes after the latch update, so the latch still changes while no NPC is
        // near.
        if (isZero(this.depositor.isNpcPresent() ? intConstants17[1] : intConstants17[0]))
        {
            return intConstants17[0] != 0;
        }
        // The && short-circuits, so useMatchingItemsOnNpc is called only while the latch is on.
        int n = (isNonZero12(this.hasProduce ? intConstants17[1] : intConstants17[0]) && isNonZero12(this.depositor.useMatchingItemsOnNpc() ? intConstants17[1] : intConstants17[0])) ? intConstants17[1] : intConstants17[0];
        "".length();
        if (-" ".length() == "   ".length())
        {
            return ((0x93 ^ 0xC7) & ~(0x74 ^ 0x60) & " ".length()) < 0;
        }
        return (n & " ".length()) != 0;
    }

    private static void initIntConstants()
    {
        intConstants17 = new int[2];
        // Both operands reduce to 0x5F, so 0x5F & ~0x5F leaves slot 0 at 0 and slot 1 at 1; run
        // uses them as false and true.
        intConstants17[0] = (0xF1 ^ 0x9B ^ (0x7 ^ 0x32)) & (0x6B ^ 0x44 ^ (0xB ^ 0x7B) ^ -" ".length());
        intConstants17[1] = " ".length();
    }

    private static boolean isNonZero12(int value)
    {
        return value != 0;
    }

    private static boolean isZero(int value)
    {
        return value == 0;
    }

    private static boolean isNotNull(Object value)
    {
        return value != null;
    }
}
