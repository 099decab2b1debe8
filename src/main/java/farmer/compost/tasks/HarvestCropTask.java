package farmer.compost.tasks;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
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

@TaskDescriptor(name = "Harvesting crops", priority = 5, blocking = true, register = true)
public class HarvestCropTask
    extends CropTask {
    private boolean idleFlag;
    private boolean pending;
    private final ExecutorService workerPool;
    private static String[] stringConstants;
    private FarmingPatch currentTarget;
    private int lastInventoryTick;
    private int lastAnimTick;
    private int lastActionTick;
    private int lastAnimation;
    private boolean stalled;
    private Player localPlayer;
    private int unusedCount;
    private int animationDelay;
    private static int[] intConstants4;
    private final Client client2;

    @Subscribe
    public void onClientTick(final ClientTick clientTick) {
        if (isNull7(this.localPlayer)) {
            return;
        }
        if (isNotSame(FarmingAnimation.fromAnimation(this.lastAnimation), FarmingAnimation.HERB)) {
            return;
        }
        if (isEqual(this.localPlayer.getAnimationFrame(), HarvestCropTask.intConstants4[3])) {
            final int tickCount = this.client2.getTickCount();
            if (isAtMost(tickCount - this.lastActionTick, HarvestCropTask.intConstants4[6]) && isZero7(this.stalled ? 1 : 0)) {
                this.stalled = (HarvestCropTask.intConstants4[3] != 0);
                return;
            }
            this.lastActionTick = tickCount;
        }
    }

    @Subscribe
    public void onAnimationChanged(final AnimationChanged animationChanged) {
        if (isNotSame(animationChanged.getActor(), Players.getLocal())) {
            return;
        }
        final int animation = animationChanged.getActor().getAnimation();
        if (isEqual(animation, HarvestCropTask.intConstants4[0]) && isNotNull2(FarmingAnimation.fromAnimation(this.lastAnimation))) {
            this.lastAnimTick = this.client2.getTickCount();
            "".length();
            if ("  ".length() >= "   ".length()) {
                return;
            }
        }
        else if (isNotNull2(FarmingAnimation.fromAnimation(animation))) {
            this.lastActionTick = this.client2.getTickCount();
        }
        this.lastAnimation = animation;
    }

    private static void initIntConstants4() {
        (HarvestCropTask.intConstants4 = new int[15])[0] = -" ".length();
        HarvestCropTask.intConstants4[1] = (("".length() & " ".length()) & (0x86 ^ 0xCB ^ (0xBF ^ 0xA3) ^ -" ".length()));
        HarvestCropTask.intConstants4[2] = 2_147_483_647;
        HarvestCropTask.intConstants4[3] = " ".length();
        HarvestCropTask.intConstants4[4] = 7409;
        HarvestCropTask.intConstants4[5] = 1925;
        HarvestCropTask.intConstants4[6] = "   ".length();
        HarvestCropTask.intConstants4[7] = 4;
        HarvestCropTask.intConstants4[8] = 6;
        HarvestCropTask.intConstants4[9] = 5;
        HarvestCropTask.intConstants4[10] = 7;
        HarvestCropTask.intConstants4[11] = 300;
        HarvestCropTask.intConstants4[12] = 600;
        HarvestCropTask.intConstants4[13] = "  ".length();
        HarvestCropTask.intConstants4[14] = 8;
    }

    @Override
    public boolean interactWithTarget(final FarmingPatch target) {
        final TileObject nearest = target.findNearest(this.client2);
        if (!isZero7(Inventory.isFull() ? 1 : 0) || !isNotNull2(nearest) || isZero7(nearest.hasAction(FarmingPatch.nameFilter) ? 1 : 0)) {
            return HarvestCropTask.intConstants4[1] != 0;
        }
        this.localPlayer = Players.getLocal();
        if (isNotEqual(this.localPlayer.getAnimation(), HarvestCropTask.intConstants4[0]) && isNotSame(target.getImplementation(), PatchType.HERB)) {
            return HarvestCropTask.intConstants4[1] != 0;
        }
        final Item first = Inventory.getFirst(HarvestCropTask.intConstants4[4]);
        if (isNotNull2(first)) {
            first.interact(HarvestCropTask.stringConstants[HarvestCropTask.intConstants4[1]]);
            return HarvestCropTask.intConstants4[3] != 0;
        }
        final Item first2 = Inventory.getFirst(HarvestCropTask.intConstants4[5]);
        if (isNotNull2(first2)) {
            first2.interact(HarvestCropTask.stringConstants[HarvestCropTask.intConstants4[3]]);
        }
        if (isAtMost(nearest.distanceTo(this.localPlayer), HarvestCropTask.intConstants4[6])) {
            final PatchType implementation = target.getImplementation();
            if (toBool3(this.stalled ? 1 : 0) && isAtMost(this.client2.getTickCount() - this.lastActionTick, HarvestCropTask.intConstants4[7])) {
                return HarvestCropTask.intConstants4[1] != 0;
            }
            final TileObject nearest2 = target.findNearest(this.client2);
            if (isNull7(nearest2)) {
                return HarvestCropTask.intConstants4[1] != 0;
            }
            this.workerPool.submit(() -> {
                int i;
                if (isNotSame(implementation, PatchType.ALLOTMENT) && !isSameObject(implementation, PatchType.HERB)) {
                    i = HarvestCropTask.intConstants4[3];
                }
                else {
                    i = Rand.nextInt(HarvestCropTask.intConstants4[9], HarvestCropTask.intConstants4[10]);
                    "".length();
                    if (-" ".length() > "  ".length()) {
                        return;
                    }
                }
                final int n = i;
                // keep clicking while the player is still walking to the patch
                do {
                    nearest2.interact(HarvestCropTask.intConstants4[1]);
                    Time.sleep(Rand.nextInt(HarvestCropTask.intConstants4[11], HarvestCropTask.intConstants4[12]));
                    "".length();
                } while (!isZero7(Players.getLocal().isMoving() ? 1 : 0));
                int n4 = HarvestCropTask.intConstants4[1];
                while (isLess2(n4, n)) {
                    nearest2.interact(HarvestCropTask.intConstants4[1]);
                    Time.sleep(Rand.nextInt(HarvestCropTask.intConstants4[11], HarvestCropTask.intConstants4[12]));
                    "".length();
                    ++n4;
                    "".length();
                    if (-(88 + 121 - 24 + 62 ^ 31 + 48 - -26 + 46) > 0) {
                        return;
                    }
                }
            });
            int animationDelay;
            if (isSameObject(implementation, PatchType.ALLOTMENT)) {
                animationDelay = HarvestCropTask.intConstants4[3];
                "".length();
                if (" ".length() > "   ".length()) {
                    return HarvestCropTask.intConstants4[3] != 0;
                }
            }
            else {
                animationDelay = HarvestCropTask.intConstants4[6];
            }
            this.animationDelay = animationDelay;
            sleep(HarvestCropTask.intConstants4[8]);
            this.stalled = (HarvestCropTask.intConstants4[3] != 0);
            return HarvestCropTask.intConstants4[3] != 0;
        }
        this.currentTarget = target;
        return this.interactTarget(target, object -> object.interact(FarmingPatch.nameFilter));
    }

    private static boolean isAtMost(final int n, final int n2) {
        return n <= n2;
    }

    private static String decodeXor(final String string, final String s) {
        String text = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s.toCharArray();
        int n = HarvestCropTask.intConstants4[1];
        final char[] charArray2 = text.toCharArray();
        for (int length = charArray2.length, i = HarvestCropTask.intConstants4[1]; isLess2(i, length); ++i, "".length()) {
            final char c = charArray2[i];
            sb.append((char)(c ^ charArray[n % charArray.length]));
            ++n;
            "".length();
        }
        text = String.valueOf(sb);
        return text;
    }

    @Override
    public boolean shouldWalkNow() {
        int n;
        if (isZero7(Movement.shouldWalk() ? 1 : 0)) {
            n = HarvestCropTask.intConstants4[3];
            "".length();
            if ("  ".length() > "  ".length()) {
                return HarvestCropTask.intConstants4[3] != 0;
            }
        }
        else {
            n = HarvestCropTask.intConstants4[1];
        }
        return n != 0;
    }

    private boolean isTargetReady(final Player player, final FarmingPatch farmingPatch) {
        switch (PatchTypeSwitchMap.$SwitchMap$e$f$r$r$s$i$u$q$e$m$__$a$r$PatchType[farmingPatch.getImplementation().ordinal()]) {
            case 1: {
                return player.isIdle();
            }
            case 2: {
                return player.isAnimating();
            }
            default: {
                return HarvestCropTask.intConstants4[3] != 0;
            }
        }
    }

    private static boolean isSameObject(final Object o, final Object o2) {
        return o == o2;
    }

    @Subscribe
    public void onItemContainerChanged(final ItemContainerChanged itemContainerChanged) {
        if (isNotSame(itemContainerChanged.getItemContainer(), this.client2.getItemContainer(InventoryID.INVENTORY))) {
            return;
        }
        final int tickCount = this.client2.getTickCount();
        if (isEqual(tickCount - HarvestCropTask.intConstants4[3], this.lastInventoryTick) && isAtMost(tickCount - this.lastActionTick, HarvestCropTask.intConstants4[7])) {
            this.stalled = (HarvestCropTask.intConstants4[3] != 0);
            "".length();
            if (((0x1C ^ 0x34 ^ (0xF3 ^ 0xC7)) & (0x13 ^ 0x50 ^ (0x5D ^ 0x46) ^ -" ".length())) > (0xA6 ^ 0x9B ^ (0xC4 ^ 0xC6))) {
                return;
            }
        }
        else if (isGreater2(tickCount - this.lastInventoryTick, this.animationDelay)) {
            this.stalled = (HarvestCropTask.intConstants4[1] != 0);
        }
        this.lastInventoryTick = tickCount;
    }

    private static boolean isEqual(final int n, final int n2) {
        return n == n2;
    }

    private static boolean isGreater2(final int n, final int n2) {
        return n > n2;
    }

    private static boolean isNotEqual(final int n, final int n2) {
        return n != n2;
    }

    private static boolean toBool3(final int n) {
        return n != 0;
    }

    private static void initStringConstants() {
        HarvestCropTask.stringConstants = new String[HarvestCropTask.intConstants4[13]];
        HarvestCropTask.stringConstants[HarvestCropTask.intConstants4[1]] = decodeXor("", "");
        HarvestCropTask.stringConstants[HarvestCropTask.intConstants4[3]] = decryptDes("", "");
    }

    private static boolean isNotSame(final Object left, final Object o) {
        return left != o;
    }

    private static boolean isLess2(final int n, final int n2) {
        return n < n2;
    }

    @Inject
    public HarvestCropTask(final PatchPlanner patchManager, final SquireFarmerConfig config, final Client client, final ExecutorService workerPool) {
        super(patchManager, config, client, state -> isSameObject(state.getCropState(), CropStage.HARVESTABLE) ? (HarvestCropTask.intConstants4[3] != 0) : (HarvestCropTask.intConstants4[1] != 0));
        this.lastAnimation = HarvestCropTask.intConstants4[0];
        this.lastActionTick = HarvestCropTask.intConstants4[1];
        this.lastAnimTick = HarvestCropTask.intConstants4[2];
        this.animationDelay = HarvestCropTask.intConstants4[3];
        this.client2 = client;
        this.workerPool = workerPool;
    }

    private static boolean isNotNull2(final Object o) {
        return o != null;
    }

    @Subscribe
    public void onGameStateChanged(final GameStateChanged gameStateChanged) {
        this.stalled = (HarvestCropTask.intConstants4[1] != 0);
    }

    static {
        initIntConstants4();
        initStringConstants();
    }

    private static boolean isNull7(final Object o) {
        return o == null;
    }

    private static String decryptDes(final String s, final String s2) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), HarvestCropTask.intConstants4[14]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(HarvestCropTask.intConstants4[13], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static boolean isZero7(final int n) {
        return n == 0;
    }
}
