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
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.GameState;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.pathfinder.model.BankLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Withdraws magic secateurs and the seeds needed for a herb run, and stops the farmer when the
 * bank holds too few seeds.
 */
@TaskDescriptor(name = "Banking for herb run seeds", priority = 1000000 / 1000, blocking = true)
public class HerbSeedBankTask extends Task {

    private static final Logger log = LoggerFactory.getLogger(HerbSeedBankTask.class);

    /**
     * Item id checked in both inventory and equipment.
     */
    private static final int MAGIC_SECATEURS = 7409;

    // Logged when the bank lacks enough seeds
    private static final String STOP_LOG_MESSAGE = decrypt(
            "CVbrb0Qmplc6CRxONeNf6BLbebf3ai4SSmoG4c2l/V7K9U7SGNoie2CPO8keLH/2XgcsmIOkrzA=", "XNOYJ");

    private final SquireFarmer plugin;
    private final SquireFarmerConfig config;

    private final PatchLookup patchLookup;

    @Inject
    public HerbSeedBankTask(SquireFarmerConfig config,
                            SquireFarmer squireFarmer,
                            PatchLookup patchLookup) {
        this.config = config;
        this.plugin = squireFarmer;
        this.patchLookup = patchLookup;
    }

    @Override
    public boolean run() {
        // Only relevant on herb runs
        if (plugin.getCurrentStage() != FarmStage.HERBS) {
            return false;
        }

        // Waits while the player is animating.
        if (Game.getState() != GameState.LOGGED_IN || Players.getLocal().isAnimating()) {
            return false;
        }

        Map<Integer, Integer> requiredSeeds = patchLookup.getRequiredItemCounts();
        if (requiredSeeds.isEmpty()) {
            return false;
        }

        // With the bank open, every path returns true, because requiredSeeds is non-empty.
        if (Bank.isOpen()) {
            // Check if we carry magic secateurs in our inventory or equipment
            boolean hasSecateurs =
                    Inventory.contains(MAGIC_SECATEURS)
                            || Equipment.contains(MAGIC_SECATEURS);

            if (!hasSecateurs) {
                // If we have the secateurs in the bank, withdraw them
                if (Bank.contains(MAGIC_SECATEURS)) {
                    // Withdraws one secateurs per call. If none are carried or banked, seed
                    // withdrawal goes ahead without them.
                    Bank.withdraw(MAGIC_SECATEURS, 1, Bank.WithdrawMode.ITEM);
                    return true;
                }
            }

            // Only the first required seed is handled per call
            Iterator<Integer> seedIterator = requiredSeeds.keySet().iterator();
            // Which seed comes first depends on the map's iteration order.
            if (seedIterator.hasNext()) {
                int seedItemId = seedIterator.next();
                int seedsNeeded = requiredSeeds.get(seedItemId);

                // Stops the whole farmer if the bank holds fewer than needed.
                if (Bank.getCount(true, seedItemId) < seedsNeeded) {
                    log.info(STOP_LOG_MESSAGE, seedItemId);
                    plugin.forceStop();
                    return true;
                }
                // Takes the whole stack, not just seedsNeeded. For example, needing 6 with 40
                // banked withdraws 40.
                Bank.withdrawAll(seedItemId, Bank.WithdrawMode.ITEM);
                return true;
            }
        }

        // Is none of the required items a herb seed or the giant seaweed spore?
        boolean noPatchSeeds =
                requiredSeeds
                        .keySet()
                        .stream()
                        .noneMatch(
                                seedItemId -> {
                                    HerbPatchState[] values = HerbPatchState.values();
                                    for (int i = 0, valuesLength = values.length; i < valuesLength; i++) {
                                        HerbPatchState herbPatchState = values[i];
                                        // NOTHING and DEFAULT are never compared by seed.
                                        if (herbPatchState == HerbPatchState.NOTHING) {
                                            continue;
                                        }

                                        if (herbPatchState == HerbPatchState.DEFAULT) {
                                            continue;
                                        }

                                        if (herbPatchState.getSeed().getItemId() == seedItemId) {
                                            return true;
                                        }
                                    }

                                    // The giant seaweed spore also counts, so a seaweed-only
                                    // requirement still triggers banking.
                                    return seedItemId == SeaweedPatchState.GIANT_SEAWEED.getSeed().getItemId();
                                });

        // Nothing to bank for
        if (noPatchSeeds) {
            // Required items that are neither herb seeds nor the spore never send the player to a
            // bank.
            return false;
        }

        // While the bank is opening, this returns true and waits for the open-bank branch on a
        // later call.
        if (Bank.open()) {
            return true;
        }

        // The nearest bank is recomputed on every call here.
        Movement.walkTo(BankLocation.getNearestCommon());
        return true;
    }

    // Decodes an encoded string constant (DES with an MD5-derived key)
    private static String decrypt(String encoded, String key) {
        try {
            // MD5 yields 16 bytes. DES takes an 8-byte key, so only the first 8 are used.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            // A null result leaves STOP_LOG_MESSAGE null.
            return null;
        }
    }
}
