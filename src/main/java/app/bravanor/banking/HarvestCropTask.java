package app.bravanor.banking;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.ExecutorService;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.ClientTick;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.ItemContainerChanged;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.commons.Time;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDescriptor(
        name = "Harvesting crops",
        priority = 5,
        blocking = true,
        register = true
)
public class HarvestCropTask extends CropTask {
    private final ExecutorService executor;
    private FarmingPatch currentPatch;
    private boolean resetFlag, cleanupFlag, cooldown;
    private final Client client2;
    private int lastActiveTick, lastTickCounter, harvestTick, delayTicks, lastInventoryTick;
    private int lastAnimation = HarvestCropTask.constants2[0];
    private Player localPlayer;
    private static int[] constants2 = new int[14];
    private static String[] stringConstants = new String[2];

    static {
        initIntConstants();
        initStringConstants();
    }

    @Override
    public boolean execute(FarmingPatch patch) {
        TileObject patchObject = patch.findNearest(client2);
        if (isZero6(Inventory.isFull() ? 1 : 0)) {
            if (isNotNull5(patchObject) && !isZero6(patchObject.hasAction(FarmingPatch.patchNameFilter) ? 1 : 0)) {
                this.localPlayer = Players.getLocal();
                if (notEqual(this.localPlayer.getAnimation(), constants2[0])) {
                    if (refNotEquals(patch.getType(), PatchType.HERB)) {
                        return constants2[1] != 0;
                    }
                }

                int[] secateursIds = new int[constants2[3]];
                secateursIds[constants2[1]] = constants2[4];
                Item magicSecateurs = Inventory.getFirst(secateursIds);
                if (isNotNull5(magicSecateurs)) {
                    magicSecateurs.interact(stringConstants[constants2[1]]);
                    return constants2[3] != 0;
                } else {
                    int[] bucketIds = new int[constants2[3]];
                    bucketIds[constants2[1]] = constants2[5];
                    Item bucket = Inventory.getFirst(bucketIds);
                    if (isNotNull5(bucket)) {
                        bucket.interact(stringConstants[constants2[3]]);
                    }
                }
                if (isLessOrEqual(patchObject.distanceTo(this.localPlayer), constants2[6])) {

                    PatchType type = patch.getType();
                    int currentTick = this.client2.getTickCount();
                    if (isNonZero9(this.cooldown ? 1 : 0) && isLessOrEqual(currentTick - this.lastActiveTick, constants2[7])) {
                        return constants2[1] != 0;
                    } else {
                        TileObject updated = patch.findNearest(this.client2);
                        if (isNull7(updated)) {
                            return constants2[1] != 0;
                        } else {
                            executor.submit(() -> {
                                int minInteractions = refNotEquals(type, PatchType.ALLOTMENT) && !refEquals3(type, PatchType.HERB) ? constants2[3] : Rand.nextInt(constants2[9], constants2[10]);

                                // Keep clicking while the player is still moving, then click a few more times
                                do {
                                    updated.interact(constants2[1]);
                                    Time.sleep(Rand.nextInt(constants2[11], constants2[12]));
                                } while (!isZero6(Players.getLocal().isMoving() ? 1 : 0));

                                for (int attempt = constants2[1]; attempt < minInteractions; ++attempt) {
                                    updated.interact(constants2[1]);
                                    Time.sleep(Rand.nextInt(constants2[11], constants2[12]));
                                }
                            });

                            this.delayTicks = refEquals3(type, PatchType.ALLOTMENT) ? constants2[3] : constants2[6];
                            this.sleep(constants2[8]);
                            this.cooldown = constants2[3] != 0;
                            return constants2[3] != 0;
                        }
                    }
                } else {
                    this.currentPatch = patch;
                    return this.interactWith(patch, target -> target.interact(FarmingPatch.patchNameFilter));
                }
            } else {
                return constants2[1] != 0;
            }
        } else {
            return constants2[1] != 0;
        }
    }

    private static boolean isEqual(int lhs, int rhs) {
        return lhs == rhs;
    }

    private static boolean isZero6(int x) {
        return x == 0;
    }

    private static boolean isNull7(Object obj) {
        return obj == null;
    }

    private boolean isReady(Player localPlayer, FarmingPatch patch) {
        switch (patch.getType()) {
            case ALLOTMENT:
                return localPlayer.isIdle();
            case HERB:
                return localPlayer.isAnimating();
        }

        return constants2[3] != 0;
    }

    private static void initIntConstants() {
        constants2[0] = (8 >> 1) - 5;
        constants2[1] = 0;
        constants2[2] = Integer.MAX_VALUE;
        constants2[3] = 1;
        constants2[4] = 7409;
        constants2[5] = 1925;
        constants2[6] = 3;
        constants2[7] = 4;
        constants2[8] = 6;
        constants2[9] = 5;
        constants2[10] = 7;
        constants2[11] = 300;
        constants2[12] = 600;
        constants2[13] = (118 ^ 58) >>> 4;
    }

    @Override
    public boolean isMovementBlocked() {
        return isZero6(Movement.shouldWalk() ? 1 : 0) ? constants2[3] != 0 : constants2[1] != 0;
    }

    @Subscribe
    public void onClientTick(ClientTick event) {
        if (isNull7(this.localPlayer)) {

        } else if (refNotEquals(AnimationIds.fromAnimation(this.lastAnimation), AnimationIds.HERB)) {

        } else if (isEqual(this.localPlayer.getAnimationFrame(), constants2[3])) {
            int currentTick = this.client2.getTickCount();
            if (isLessOrEqual(currentTick - this.lastActiveTick, constants2[6]) && isZero6(this.cooldown ? 1 : 0)) {
                this.cooldown = constants2[3] != 0;
            } else {
                this.lastActiveTick = currentTick;
            }
        }
    }

    @Subscribe
    public void onAnimationChanged(AnimationChanged animationChanged) {
        if (refNotEquals(animationChanged.getActor(), Players.getLocal())) {
        } else {
            int animationId = animationChanged.getActor().getAnimation();
            if (isEqual(animationId, constants2[0]) && isNotNull5(AnimationIds.fromAnimation(this.lastAnimation))) {
                this.harvestTick = this.client2.getTickCount();
            } else {
                if (isNotNull5(AnimationIds.fromAnimation(animationId))) {
                    this.lastActiveTick = this.client2.getTickCount();
                }
            }
            this.lastAnimation = animationId;
        }
    }

    @Subscribe
    public void onGameStateChanged(GameStateChanged event) {
        this.cooldown = constants2[1] != 0;
    }

    @Subscribe
    public void onItemContainerChanged(ItemContainerChanged event) {
        if (refNotEquals(event.getItemContainer(), this.client2.getItemContainer(InventoryID.INVENTORY))) {
        } else {
            int currentTick = this.client2.getTickCount();
            if (isEqual(currentTick - constants2[3], this.lastInventoryTick) && isLessOrEqual(currentTick - this.lastActiveTick, constants2[7])) {
                this.cooldown = constants2[3] != 0;
            } else if (isGreater(currentTick - this.lastInventoryTick, this.delayTicks)) {
                this.cooldown = constants2[1] != 0;
            }
            this.lastInventoryTick = currentTick;
        }
    }

    @Inject
    public HarvestCropTask(PatchLookup patchLookup, SquireFarmerConfig config, Client client, ExecutorService executor) {
        super(
                patchLookup, config, client, s -> {
                    return ((refEquals3(s.getCropState(), BinStage.HARVESTABLE) ? constants2[3] : constants2[1]) & 1) != 0;
                }
        );
        this.lastActiveTick = constants2[1];
        this.harvestTick = constants2[2];
        this.delayTicks = constants2[3];
        this.client2 = client;
        this.executor = executor;
    }

    private static String xorDecode(String input, String key) {
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder output = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyLen = keyChars.length;
        int keyIndex = constants2[1];

        for (char c : input.toCharArray()) {
            output.append((char) (c ^ keyChars[keyIndex % keyLen]));
            keyIndex++;
        }

        return output.toString();
    }

    private static boolean refEquals3(Object lhs, Object rhs) {
        return lhs == rhs;
    }

    private static boolean isGreater(int x, int y) {
        return x > y;
    }

    private static boolean isNonZero9(int x) {
        return x != 0;
    }

    private static boolean isLessOrEqual(int lhs, int rhs) {
        return lhs <= rhs;
    }

    private static boolean notEqual(int lhs, int rhs) {
        return lhs != rhs;
    }

    private static String blowfishDecrypt(String encodedData, String passphrase) {
        try {
            byte[] keyBytes = MessageDigest.getInstance("").digest(passphrase.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encodedData.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initStringConstants() {
        stringConstants[constants2[1]] = xorDecode("", "");
        stringConstants[constants2[3]] = blowfishDecrypt("", "WcorI");
    }

    private static boolean isNotNull5(Object obj) {
        return obj != null;
    }

    private static boolean refNotEquals(Object lhs, Object rhs) {
        return lhs != rhs;
    }
}
