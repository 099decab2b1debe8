/*
 * Automates farm runs as a client plugin with two stages, herb patches and bird houses. On start
 * it loads saved state, registers the trackers and overlays with the event bus, and resets the run
 * controller; on stop it undoes most of this. Each game tick, while the player stays in one
 * region, it passes the previous location to the three trackers. getCurrentStage picks the first
 * enabled, unsatisfied stage in FarmStage order and caches it until that stage is satisfied.
 */
package gg.normetro.farmer;

import com.google.inject.Inject;
import com.google.inject.Provides;

import gg.normetro.client.plugins.SquirePlugin;
import gg.normetro.client.plugins.SquireUtil;
import gg.normetro.farmer.overlay.StateOverlayPanel;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.WidgetClosed;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetInfo;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.events.RuneScapeProfileChanged;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.ui.overlay.OverlayManager;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.items.Inventory;

import app.bravanor.banking.PatchItem;
import app.bravanor.banking.PatchStatus;
import app.bravanor.banking.BankBeforeRunTask;
import app.bravanor.banking.HerbSeedBankTask;
import app.bravanor.banking.DepositBravanorMaterials;
import app.bravanor.banking.RunToggleTask;
import app.bravanor.banking.GetBucketsTask;
import app.bravanor.banking.OpenCompostBinTask;
import app.bravanor.banking.CompostPotionTask;
import app.bravanor.banking.VolcanicAshTask;
import app.bravanor.banking.FillCompostBinTask;
import app.bravanor.banking.HarvestCompostBinTask;
import app.bravanor.banking.BravanorBankingTask;
import app.bravanor.banking.WithdrawFromLeprechaunTask;
import app.bravanor.banking.HarvestCropTask;
import app.bravanor.banking.ClearDeadCropTask;
import app.bravanor.banking.EmptyBravanor;
import app.bravanor.banking.SeedBravanorTask;
import app.bravanor.banking.SetUpBravanorTask;
import app.bravanor.banking.PatchOverlay;
import app.bravanor.banking.PlantPatchTask;
import app.bravanor.banking.CompostPatchTask;
import app.bravanor.banking.CurePatchTask;
import app.bravanor.banking.MoveToBravanorTask;
import app.bravanor.banking.RakePatchTask;
import app.bravanor.banking.MoveToRegionTask;
import app.bravanor.banking.CleanProduceTask;
import app.bravanor.banking.NoteProduceTask;
import app.bravanor.banking.PickUpProduceTask;
import app.bravanor.banking.PickSeaweedSporesTask;
import app.bravanor.banking.PatchTracker;
import app.bravanor.banking.PatchLookup;
import app.bravanor.banking.BravanorTracker;
import app.bravanor.banking.FarmStage;
import app.bravanor.banking.PatchLocation;

@SquireUtil
@PluginDescriptor(
	name = "Squire Farmer",
	description = "Automatically does farm runs",
	enabledByDefault = false
)
public class SquireFarmer extends SquirePlugin
{
	// Encoded string table, decoded once when the class loads
	private static String[] STRINGS;

	/**
	 * Fills four slots: entries 0 to 2 serve as inventory item names in isStageSatisfied, and
	 * entry 3 is the config group read in isStageDisabled.
	 */
	static
	{
		STRINGS = new String[4];
		STRINGS[0] = xorDecode("", "");
		STRINGS[1] = desDecode("", "");
		STRINGS[2] = desDecode("", "");
		STRINGS[3] = cipherDecode("", "");
	}

	@Inject
	private Client client;

	/**
	 * Starts true, and onStart and findNextStage both set it back to true.
	 */
	private boolean running = true;
	@Inject
	private PatchTracker patchTracker;
	@Inject
	private BravanorTracker bravanorTracker;
	@Inject
	private SquireFarmerConfig farmerConfig;
	/**
	 * Holds the stage chosen by findNextStage until isStageSatisfied reports it done; null means
	 * the next call should search again.
	 */
	private FarmStage cachedStage;
	@Inject
	private StateOverlayPanel stateOverlay;
	@Inject
	private EventBus eventBus;
	@Inject
	private PatchOverlay patchOverlay;
	/**
	 * The player's location from the last logged-in tick; null means no previous sample, so the
	 * next tick only records a position.
	 */
	private WorldPoint lastLocation;
	@Inject
	private ConfigManager configManager;
	@Inject
	private OverlayManager overlayManager;
	@Inject
	private PatchLookup runController;

	/**
	 * Game tick of the latest closed widget whose modal mode is not 1; onGameTick passes the ticks
	 * elapsed since then to runController.
	 */
	private int lastModalClosedTick;

	/**
	 * Set while the message-of-the-day screen shows, so the first tick after it closes is skipped
	 * as well.
	 */
	private boolean pendingReset;

	/**
	 * Returns the task classes to the SquirePlugin base; each call builds a new array.
	 */
	@Override
	protected Class<?>[] tasks()
	{
		return new Class<?>[]
			{
				RakePatchTask.class, NoteProduceTask.class, CleanProduceTask.class,
				MoveToBravanorTask.class, SetUpBravanorTask.class, CurePatchTask.class,
				CompostPatchTask.class, MoveToRegionTask.class, SeedBravanorTask.class,
				PlantPatchTask.class, WithdrawFromLeprechaunTask.class, HarvestCompostBinTask.class,
				BravanorBankingTask.class, HarvestCropTask.class, ClearDeadCropTask.class,
				EmptyBravanor.class, PickUpProduceTask.class, PickSeaweedSporesTask.class,
				DepositBravanorMaterials.class, HerbSeedBankTask.class, OpenCompostBinTask.class,
				VolcanicAshTask.class, FillCompostBinTask.class, CompostPotionTask.class,
				RunToggleTask.class, GetBucketsTask.class, BankBeforeRunTask.class
			};
	}

	public void setRunning(boolean running)
	{
		this.running = running;
	}

	public boolean isRunning()
	{
		return running;
	}

	/**
	 * The tracker loads its saved state before it is registered, and the controller is reset only
	 * after its listeners are attached.
	 */
	@Override
	protected void onStart()
	{
		bravanorTracker.loadFromConfig();
		eventBus.register(runController);
		eventBus.register(patchOverlay);
		eventBus.register(bravanorTracker);
		runController.registerListeners(eventBus);
		overlayManager.add(patchOverlay);
		overlayManager.add(stateOverlay);
		runController.reset();
		running = true;
	}

	/**
	 * Clearing lastLocation and pendingReset means a later restart begins with a tick that only
	 * records a position.
	 */
	@Override
	protected void onStop()
	{
		eventBus.unregister(runController);
		eventBus.unregister(patchOverlay);
		eventBus.unregister(patchTracker);
		eventBus.unregister(bravanorTracker);
		overlayManager.remove(stateOverlay);
		overlayManager.remove(patchOverlay);
		lastLocation = null;
		pendingReset = false;
		runController.unregisterListeners(eventBus);
	}

	/**
	 * A new profile can have different patch data, so the controller is reset and both trackers
	 * reload from config.
	 */
	@Subscribe
	public void onProfileChanged(RuneScapeProfileChanged profileChanged)
	{
		runController.reset();
		bravanorTracker.loadFromConfig();
		patchTracker.reloadPatch();
	}

	/**
	 * Checks stages in FarmStage order and returns true as soon as an enabled stage reports
	 * complete; disabled stages are skipped.
	 */
	public boolean hasPendingStage()
	{
		for (FarmStage stage : FarmStage.values())
		{
			if (!isStageDisabled(stage))
			{
				if (isStageComplete(stage))
				{
					return true;
				}

				continue;
			}
		}

		return false;
	}

	/**
	 * For BIRD_HOUSE it calls tryComplete before reading the state, so a finished run is marked
	 * before the check; null and any other stage give false.
	 */
	public boolean isStageComplete(FarmStage stage)
	{
		if (stage == null)
		{
			return false;
		}

		switch (stage)
		{
			case HERBS:
				return runController.getStatusFor(PatchItem.HERB) == PatchStatus.COMPLETED;

			case BIRD_HOUSE:
				bravanorTracker.tryComplete();
				return bravanorTracker.getState() == PatchStatus.COMPLETED;
		}

		return false;
	}

	/**
	 * Works by stage: HERBS is satisfied once the controller has no active region. BIRD_HOUSE is
	 * not satisfied while a nearest spot exists, or while the client is past the login screen and
	 * the inventory contains the items named in STRINGS.
	 */
	private boolean isStageSatisfied(FarmStage stage)
	{
		switch (stage)
		{
			case HERBS:
				return runController.getActiveRegion() == null;

			case BIRD_HOUSE:
				{
					if (bravanorTracker.selectNearestSpot() != null)
					{
						return false;
					}

					if (Game.getState() != GameState.LOGIN_SCREEN
						&& Inventory.contains(STRINGS[0], STRINGS[1], STRINGS[2]))
					{
						return false;
					}

					return true;
				}

			default:
				return true;
		}
	}

	/**
	 * Returns the first stage in enum order that is neither satisfied nor disabled; if none
	 * qualifies it sets running and returns null.
	 */
	private FarmStage findNextStage()
	{
		for (FarmStage stage : FarmStage.values())
		{
			if (!isStageSatisfied(stage) && !isStageDisabled(stage))
			{
				return stage;
			}
		}

		setRunning(true);
		return null;
	}

	/**
	 * HERBS counts as enabled if any PatchLocation has its lower-case name set to TRUE in config
	 * group STRINGS[3]; Boolean.TRUE.equals treats a missing (null) value as off. Any stage not
	 * named here is always disabled.
	 */
	private boolean isStageDisabled(FarmStage stage)
	{
		switch (stage)
		{
			case HERBS:
				for (PatchLocation location : PatchLocation.values())
				{
					boolean enabled = Boolean.TRUE.equals(configManager.getConfiguration(STRINGS[3],
						location.name().toLowerCase() + "", Boolean.class));
					if (enabled)
					{
						return false;
					}
				}

				return true;

			case BIRD_HOUSE:
				return !farmerConfig.birdhouses_enabled();

			default:
				return true;
		}
	}

	/**
	 * If the cached stage has become satisfied, this call returns null and clears the cache, so
	 * the next call runs findNextStage again. For example, HERBS cached and the active region
	 * gone: the first call gives null, the second may give BIRD_HOUSE.
	 */
	public FarmStage getCurrentStage()
	{
		if (cachedStage != null)
		{
			if (isStageSatisfied(cachedStage))
			{
				cachedStage = null;
			}

			return cachedStage;
		}

		cachedStage = findNextStage();
		return cachedStage;
	}

	/**
	 * Guice binding that lets the injected farmerConfig field receive the config proxy built by
	 * ConfigManager.
	 */
	@Provides
	SquireFarmerConfig provideConfig(ConfigManager configManager)
	{
		return configManager.getConfig(SquireFarmerConfig.class);
	}

	@Subscribe
	private void onWidgetClosed(WidgetClosed event)
	{
		// Widgets closed with modal mode 1 leave the recorded tick unchanged.
		if (event.getModalMode() == 1)
		{
			return;
		}

		lastModalClosedTick = client.getTickCount();
	}

	@Subscribe
	public void onGameTick(GameTick tick)
	{
		// Dropping the location while logged out stops a stale position from being compared after
		// the next login.
		if (client.getGameState() != GameState.LOGGED_IN)
		{
			lastLocation = null;
			return;
		}

		Widget motd = client.getWidget(WidgetInfo.LOGIN_CLICK_TO_PLAY_SCREEN_MESSAGE_OF_THE_DAY);
		if (motd != null && !motd.isHidden())
		{
			pendingReset = true;
			return;
		}

		if (pendingReset)
		{
			pendingReset = false;
			return;
		}

		// Updates happen only when two consecutive ticks fall in the same region, and the trackers
		// receive the previous tick's location.
		WorldPoint prevLoc = lastLocation;
		lastLocation = client.getLocalPlayer().getWorldLocation();

		if (prevLoc == null || prevLoc.getRegionID() != lastLocation.getRegionID())
		{
			return;
		}

		boolean birdHousesChanged = bravanorTracker.updateFromRegion(prevLoc);
		// The second argument is the number of ticks since the last modal close; at tick 500 with
		// a close at tick 497 it is 3.
		boolean patchesChanged = runController.updateFromWorld(prevLoc, client.getTickCount() - lastModalClosedTick);
		boolean contractChanged = patchTracker.updateForRegion(prevLoc);

		if (!birdHousesChanged && !patchesChanged && contractChanged)
		{
			return;
		}
	}

	// Base64 decode, then XOR with the repeating key
	private static String xorDecode(String encoded, String key)
	{
		// Reads the Base64 bytes as UTF-8 text, then XORs each character with the key in turn.
		encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
			StandardCharsets.UTF_8);
		StringBuilder decoded = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = 0;
		for (char c : encoded.toCharArray())
		{
			// The key repeats through the modulo: with a three-character key, index 4 uses key
			// character 1.
			decoded.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
			keyIndex++;
		}

		return String.valueOf(decoded);
	}

	// Base64 decode, then DES decrypt with a key derived from the digest of the given key
	private static String desDecode(String encoded, String key)
	{
		try
		{
			// Arrays.copyOf makes the digest exactly 8 bytes, the key length DES requires.
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
				.digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return new String(cipher.doFinal(Base64.getDecoder()
				.decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			// Any failure leaves a null in the STRINGS slot.
			e.printStackTrace();
			return null;
		}
	}

	// Base64 decode, then decrypt with a key made from the digest of the given key
	private static String cipherDecode(String encoded, String key)
	{
		try
		{
			// Unlike desDecode, the full digest is used as the key bytes.
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
				.digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return new String(cipher.doFinal(Base64.getDecoder()
				.decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			// On failure the stack trace is printed and the STRINGS entry becomes null.
			e.printStackTrace();
			return null;
		}
	}
}
