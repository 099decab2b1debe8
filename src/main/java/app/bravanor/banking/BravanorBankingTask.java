package app.bravanor.banking;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmer;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Bank.WithdrawMode;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.pathfinder.model.BankLocation;

@TaskDescriptor(
        name = "Banking for bravanor stuff",
        priority = 10,
        blocking = true
)
public class BravanorBankingTask extends Task {
    private static String[] stringConstants;

    private final SquireFarmer farmer;

    protected final SquireFarmerConfig config;

    protected final BravanorTracker state;

    @Inject
    public BravanorBankingTask(SquireFarmer farmer, BravanorTracker state, SquireFarmerConfig config) {
        this.farmer = farmer;
        this.state = state;
        this.config = config;
    }

    @Override
    public boolean run() {
        if (!this.config.birdhouses_enabled()) {
            return false;
        }

        if (this.farmer.getCurrentStage() != FarmStage.BIRD_HOUSE) {
            return false;
        }

        if (this.state.selectNearestSpot() == null) {
            return false;
        }

        boolean hasBravanorStuff = Stream.of(BravanorDepositItem.values())
                .anyMatch(depositItem -> Inventory.contains(depositItem.getItemId()));

        if (this.state.countRestockNeeded() == 0) {
            // Both tools and the bravanor items are carried and nothing needs depositing
            if (Inventory.getCount(1755, 2347) >= 2) {
                if (Inventory.contains(item ->
                        Stream.of(BravanorItem.values())
                                .anyMatch(seed -> seed.getItemId() == item.getId()))
                        && !hasBravanorStuff) {
                    return false;
                }
            }
        }

        if (Bank.isOpen()) {

            if (this.depositProduce()) {
                return true;
            }

            if (hasBravanorStuff) {
                Bank.depositAll(item ->
                        Stream.of(BravanorDepositItem.values())
                                .anyMatch(depositItem -> item.getId() == depositItem.getItemId()));
                return true;
            }

            if (Inventory.contains(stringConstants[0])) {
                Bank.depositAll(stringConstants[1], stringConstants[2]);
                return true;
            }

            if (!Inventory.contains(item -> Stream.of(BravanorItem.values()).anyMatch(seed -> seed.getItemId() == item.getId()))) {
                Bank.withdrawAll(item -> Stream.of(BravanorItem.values()).anyMatch(seed -> seed.getItemId() == item.getId()),
                        WithdrawMode.ITEM);
                return true;
            }

            final int requiredAmount = 1;
            if (!Inventory.contains(1755)) {
                Bank.withdraw(1755, requiredAmount, WithdrawMode.ITEM);
                return true;
            }
            if (!Inventory.contains(2347)) {
                Bank.withdraw(2347, requiredAmount, WithdrawMode.ITEM);
                return true;
            }
            BravanorType bravanorType = this.config.bravanor_type();
            Bank.withdraw(i -> i.getId() == bravanorType.getFirstItemId() || i.getId() == bravanorType.getSecondItemId(),
                    this.state.countRestockNeeded(),
                    WithdrawMode.ITEM);
            return true;
        }

        if (Bank.open()) {
            return true;
        }

        Movement.walkTo(BankLocation.getNearestCommon());
        return true;
    }

    // Deposits the first type found in the inventory, under its id and the id that follows it
    private boolean depositProduce() {
        for (CropType cropType : CropType.values()) {
            if (Inventory.contains(cropType.getItemId(), cropType.getItemId() + 1)) {
                Bank.depositAll(cropType.getItemId(), cropType.getItemId() + 1);
                return true;
            }
        }
        return false;
    }

	private static void initStringConstants() {
		stringConstants = new String[3];
		stringConstants[0] = decryptAesString( "", "" );
		stringConstants[1] = decodeXorString( "", "" );
		stringConstants[2] = decodeXorString( "", "" );
	}
	
	private static String decodeXorString( String s, final String s2 ) {
		s = new String( Base64.getDecoder().decode( s.getBytes( StandardCharsets.UTF_8 ) ), StandardCharsets.UTF_8 );
		final StringBuilder sb = new StringBuilder();
		final char[] charArray = s2.toCharArray();
		int keyIndex = 0;
		final char[] charArray2 = s.toCharArray();
		for ( int length = charArray2.length, n2 = 0; n2 < length; ++n2, ++keyIndex ) {
			final char c = charArray2[n2];
			sb.append( (char)( c ^ charArray[keyIndex % charArray.length] ) );
		}
		return String.valueOf( sb );
	}
	
	private static String decryptAesString( final String s, final String s2 ) {
		try {
			final SecretKeySpec secretKey = new SecretKeySpec( MessageDigest.getInstance( "" ).digest( s2.getBytes( StandardCharsets.UTF_8 ) ), "" );
			final Cipher instance = Cipher.getInstance( "" );
			instance.init( Cipher.DECRYPT_MODE, secretKey );
			return new String( instance.doFinal( Base64.getDecoder().decode( s.getBytes( StandardCharsets.UTF_8 ) ) ), StandardCharsets.UTF_8 );
		}
		catch ( Exception ex ) {
			ex.printStackTrace();
			return null;
		}
	}
	
	static {
		initStringConstants();
	}
}
