package app.bravanor.banking;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmer;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.client.plugins.squire.BankLoadouts;
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.runelite.client.plugins.squire.inventory.InventorySetup;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.pathfinder.model.BankLocation;

/**
 * Priority evaluates to 10000.
 */
@TaskDescriptor(name = "Banking before doing a run", priority = 1000000 / 100, blocking = true)
public class BankBeforeRunTask extends Task {

    // Loadout name for which no banking is done
    private static final String SKIPPED_LOADOUT = decrypt("qzDJtJn6ZwU=", "jKTWp");

    private final SquireFarmer farmer;
    private final SquireFarmerConfig config;
    private final Client client;

    private CompletableFuture<Boolean> withdrawFuture;
    private int lastWithdrawTick;
    private BankLocation bankLocation;

    @Inject
    public BankBeforeRunTask(SquireFarmer farmer, SquireFarmerConfig config, Client client) {
        this.farmer = farmer;
        this.config = config;
        this.client = client;
    }

    @Override
    public boolean run() {
        if (farmer.isRunning() == false) {
            return false;
        }

        final String selectedLoadout = config.bankLoadout().getSelected();
        // If decrypt failed, SKIPPED_LOADOUT is null and equals() never matches, so no loadout is
        // skipped.
        if (selectedLoadout == null || selectedLoadout.equals(SKIPPED_LOADOUT)) {
            return false;
        }
        final BankLoadout bankLoadout = config.bankLoadout().selected(BankLoadout.class);

        // Once the inventory holds every loadout item, the running flag and the bank picked are
        // cleared. From then on, run() exits at the first check.
        if (!missingLoadoutItems()) {
            farmer.setRunning(false);
            bankLocation = null;
            return false;
        }

        if (!Bank.isOpen()) {
            if (!Bank.open()) {
                // The nearest common bank is picked once and reused on later calls until the
                // loadout is complete; the next banking picks the nearest again.
                if (bankLocation == null) {
                    bankLocation = BankLocation.getNearestCommon();
                }
                Movement.walkTo(bankLocation.getArea());
            }
            // Returns true while walking to or opening the bank.
            return true;
        }

        // Retry the withdrawal if it has not finished within 60 ticks
        if (client.getTickCount() - lastWithdrawTick > 60) {
            withdrawFuture = null;
        }
        if (withdrawFuture == null) {
            withdrawFuture = BankLoadouts.withdraw(bankLoadout, true);
            lastWithdrawTick = client.getTickCount();
        }
        if (withdrawFuture.isDone()) {
            // The boolean result is discarded. join() rethrows if the withdrawal completed
            // exceptionally.
            withdrawFuture.join().booleanValue();
            // Clearing the future lets the next call start another withdrawal if items are still
            // missing.
            withdrawFuture = null;
        }
        return true;
    }

    /**
     * Checks if you do not yet have the inventory items required for the selected bank loadout. This
     * does not include your equipment.
     */
    protected boolean missingLoadoutItems() {
        final BankLoadout bankLoadout = config.bankLoadout().selected(BankLoadout.class);
        final InventorySetup inventorySetup = bankLoadout.getInventorySetup();

        final Map<Integer, Integer> itemsCount = new HashMap<>();
        // Each occurrence of an id in the setup counts as one needed item. For example, ids [A, A,
        // A, -1] require three of A.
        for (int itemId : inventorySetup.getIds()) {
            int prevCount = itemsCount.getOrDefault(itemId, 0);
            itemsCount.put(itemId, prevCount + 1);
        }

        for (int itemId : itemsCount.keySet()) {
            // -1 marks a slot with no item.
            if (itemId == -1) continue;
            final int needed = itemsCount.get(itemId);
            final int has = Inventory.getCount(itemId);

            if (has < needed) {
                return true;
            }
        }

        return false;
    }

    // Decodes an encoded string constant (Blowfish with an MD5-derived key)
    private static String decrypt(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
