/*
 * Stores the compost per patch in the RuneScape profile config, under a key built from KEY_PREFIX
 * and the patch key. A manual compost use goes in two steps. onMenuOptionClicked first remembers
 * the clicked patch as pending. Later, parseCompostType reads the game's message, and applyCompost
 * with a null patch credits the pending patch with that compost. Clearing a crop goes through
 * applyCompost with a null compost, which removes the key.
 */
package app.bravanor.banking;

import gg.normetro.farmer.SquireFarmerConfig;

import java.time.Duration;
import java.time.Instant;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.MenuOptionClicked;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.Subscribe;

/**
 * The compost tracker: which compost each patch was treated with, kept per RuneScape profile until the
 * crop is cleared. A compost used on a patch by hand waits as pending until the game's message names it.
 */
@Singleton
public class HarvestHandler
{
	private static final String KEY_PREFIX = "compost.";
	private static final Duration PENDING_TIMEOUT = Duration.ofSeconds(10);
	/**
	 * The type is captured after "with ", so "You treat the herb patch with supercompost." yields
	 * supercompost; the match ignores case.
	 */
	private static final Pattern COMPOST_MESSAGE = Pattern.compile(
		"(?:treat|treated|fertilise|fertilised) .*?with (ultracompost|supercompost|compost)\\b", Pattern.CASE_INSENSITIVE);

	private final Client client;
	private final ConfigManager configManager;
	private final FarmContext farmContext;

	/**
	 * Holds at most one patch: a later compost click replaces any earlier pending one.
	 */
	private PendingCompost pendingCompost;

	@Inject
	private HarvestHandler(Client client, ConfigManager configManager, FarmContext farmContext)
	{
		this.client = client;
		this.configManager = configManager;
		this.farmContext = farmContext;
	}

	/**
	 * The compost a patch was treated with, or null.
	 */
	@Nullable
	public CompostType getCompost(FarmingPatch patch)
	{
		// Values are read from the RS profile config, so they are kept per profile; a key that was
		// never set gives null.
		return configManager.getRSProfileConfiguration(SquireFarmerConfig.GROUP, KEY_PREFIX + patch.getKey(), CompostType.class);
	}

	/**
	 * Records the compost a patch was treated with, or with null forgets it. A null patch stands for
	 * the pending one, if it has not timed out.
	 */
	public void applyCompost(@Nullable FarmingPatch patch, @Nullable CompostType compostType)
	{
		// A pending entry past its timeout is neither used nor cleared, and the null patch then
		// makes the method return without doing anything.
		if (patch == null && pendingCompost != null && Instant.now().isBefore(pendingCompost.getTimeout()))
		{
			patch = pendingCompost.getFarmingPatch();
			// Cleared so that one message credits exactly one patch.
			pendingCompost = null;
		}
		if (patch == null)
		{
			return;
		}
		final String key = KEY_PREFIX + patch.getKey();
		if (compostType == null)
		{
			configManager.unsetRSProfileConfiguration(SquireFarmerConfig.GROUP, key);
		}
		else
		{
			configManager.setRSProfileConfiguration(SquireFarmerConfig.GROUP, key, compostType);
		}
	}

	/**
	 * The compost a game message says a patch was treated with, or null.
	 */
	@Nullable
	public static CompostType parseCompostType(String chatMessage)
	{
		final Matcher matcher = COMPOST_MESSAGE.matcher(chatMessage);
		if (!matcher.find())
		{
			return null;
		}
		// Upper-casing the captured word gives the enum name, so "Supercompost" becomes
		// SUPERCOMPOST; LUNAR_SPELL is never produced here.
		return CompostType.valueOf(matcher.group(1).toUpperCase());
	}

	@Subscribe
	public void onMenuOptionClicked(MenuOptionClicked event)
	{
		// Only a "Use" click whose target text contains "compost", in any case, is considered.
		if (!"Use".equals(event.getMenuOption()) || !event.getMenuTarget().toLowerCase().contains("compost"))
		{
			return;
		}
		// The event id is used as the clicked object's id, and its definition's varbit is what
		// identifies the patch.
		final int varbitId = client.getObjectDefinition(event.getId()).getVarbitId();
		final WorldPoint location = client.getLocalPlayer().getWorldLocation();
		// Only regions matching the player's current region are searched; if several patches
		// match, each overwrites pendingCompost and the last one wins.
		for (FarmCycle region : farmContext.getRegionsAt(location))
		{
			for (FarmingPatch patch : region.getPatches())
			{
				if (patch.getVarbitId() == varbitId)
				{
					// Expires ten seconds after the click.
					pendingCompost = new PendingCompost(Instant.now().plus(PENDING_TIMEOUT), location, patch);
				}
			}
		}
	}
}
