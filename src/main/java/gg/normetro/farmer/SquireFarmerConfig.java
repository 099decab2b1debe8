/*
 * Declares the plugin's settings as a RuneLite config interface under the group "squirefarmer".
 * Each method names a key, and its default body is what ConfigManager returns until a value is
 * saved. The settings cover the bank loadout, what each patch type set to default is planted with,
 * compost choices for patches and bins, underwater spores, and bird-house runs.
 */
package gg.normetro.farmer;

import app.bravanor.banking.AllotmentPatchState;
import app.bravanor.banking.BravanorType;
import app.bravanor.banking.BushPatchState;
import app.bravanor.banking.CompostProduce;
import app.bravanor.banking.CompostType;
import app.bravanor.banking.FlowerPatchState;
import app.bravanor.banking.HerbPatchState;

import net.runelite.client.config.Config;
import net.runelite.client.config.ConfigGroup;
import net.runelite.client.config.ConfigItem;
import net.runelite.client.plugins.squire.ConfigSelection;

@ConfigGroup(SquireFarmerConfig.GROUP)
public interface SquireFarmerConfig extends Config
{
	/**
	 * The tests write keys under this constant, so changing it changes where saved values are read
	 * from.
	 */
	String GROUP = "squirefarmer";

	@ConfigItem(keyName = "bankLoadout", name = "Bank loadout", description = "The loadout withdrawn before a run")
	default ConfigSelection bankLoadout()
	{
		// A fresh ConfigSelection is made on each call, so this default object is never shared
		// between callers.
		return new ConfigSelection();
	}

	/**
	 * This default and the three below apply to patches whose seed is PatchSeed.DEFAULT.
	 */
	@ConfigItem(keyName = "defaultHerb", name = "Default herb", description = "What herb patches set to default are planted with")
	default HerbPatchState defaultHerb()
	{
		return HerbPatchState.RANARR;
	}

	@ConfigItem(keyName = "defaultAllotment", name = "Default allotment", description = "What allotments set to default are planted with")
	default AllotmentPatchState defaultAllotment()
	{
		return AllotmentPatchState.POTATO;
	}

	@ConfigItem(keyName = "defaultFlower", name = "Default flower", description = "What flower patches set to default are planted with")
	default FlowerPatchState defaultFlower()
	{
		return FlowerPatchState.MARIGOLD;
	}

	@ConfigItem(keyName = "defaultBush", name = "Default bush", description = "What bush patches set to default are planted with")
	default BushPatchState defaultBush()
	{
		return BushPatchState.REDBERRY;
	}

	@ConfigItem(keyName = "compostType", name = "Compost", description = "How patches are composted")
	default CompostType compostType()
	{
		return CompostType.SUPERCOMPOST;
	}

	/**
	 * Flower patches read their own compost choice, so it can differ from the one used for the
	 * other patches.
	 */
	@ConfigItem(keyName = "compostTypeFlowers", name = "Flower compost", description = "How flower patches are composted")
	default CompostType compostTypeFlowers()
	{
		return CompostType.SUPERCOMPOST;
	}

	@ConfigItem(keyName = "bottomless", name = "Bottomless bucket", description = "Compost with a bottomless compost bucket")
	default boolean bottomless()
	{
		return false;
	}

	@ConfigItem(keyName = "compostProduce", name = "Compost produce", description = "What the compost bins are filled with")
	default CompostProduce compostProduce()
	{
		return CompostProduce.WEEDS;
	}

	@ConfigItem(keyName = "applyCompostPotion", name = "Compost potion", description = "Use compost potion on full compost bins")
	default boolean applyCompostPotion()
	{
		return true;
	}

	@ConfigItem(keyName = "applyVolcanicAsh", name = "Volcanic ash", description = "Use volcanic ash on full supercompost bins")
	default boolean applyVolcanicAsh()
	{
		return false;
	}

	/**
	 * PickSeaweedSporesTask reads this key on every run, before looking for any ground item.
	 */
	@ConfigItem(keyName = "fossil_island_underwaterSpores", name = "Seaweed spores", description = "Pick up seaweed spores underwater")
	default boolean fossil_island_underwaterSpores()
	{
		return false;
	}

	@ConfigItem(keyName = "birdhouses_enabled", name = "Bird houses", description = "Do bird-house runs")
	default boolean birdhouses_enabled()
	{
		return false;
	}

	/**
	 * The tests show that with this on, every seeded spot counts as due except those in the
	 * tracker's ignored set.
	 */
	@ConfigItem(keyName = "birdhouses_ignoreTimers", name = "Ignore bird-house timers", description = "Empty bird houses without waiting for them")
	default boolean birdhouses_ignoreTimers()
	{
		return false;
	}

	/**
	 * The bird-house keys keep their underscores, and the tests write birdhouses_ignoreTimers with
	 * exactly that spelling.
	 */
	@ConfigItem(keyName = "bravanor_type", name = "Bird house", description = "The kind of bird house to set up")
	default BravanorType bravanor_type()
	{
		return BravanorType.OAK;
	}
}
