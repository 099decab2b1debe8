package app.bravanor.banking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.runelite.api.Item;
import net.runelite.api.coords.WorldPoint;

import org.junit.jupiter.api.Test;

class PatchStateTest
{
	private static final WorldPoint FALADOR = new WorldPoint(3058, 3311, 0);

	@Test
	void aPatchReadsItsStateFromItsVarbit()
	{
		final StandIns game = new StandIns(FALADOR);
		final FarmingPatch herb = game.get(FarmContext.class).getRegionsByLocation().get(PatchLocation.FALADOR).getPatches()[3];
		game.client.setVarbit(herb.getVarbitId(), 38);

		assertEquals(new PatchState(CropType.RANARR, BinStage.HARVESTABLE, 2), herb.readState());
	}

	@Test
	void herbPatchValuesMapToWeedsCropsDiseaseAndDeath()
	{
		assertEquals(new PatchState(CropType.WEEDS, BinStage.GROWING, 3), PatchType.HERB.getState(0));
		assertEquals(new PatchState(CropType.WEEDS, BinStage.GROWING, 0), PatchType.HERB.getState(3));
		assertEquals(new PatchState(CropType.GUAM, BinStage.GROWING, 0), PatchType.HERB.getState(4));
		assertEquals(new PatchState(CropType.GUAM, BinStage.GROWING, 3), PatchType.HERB.getState(7));
		assertEquals(new PatchState(CropType.GUAM, BinStage.HARVESTABLE, 0), PatchType.HERB.getState(8));
		assertEquals(new PatchState(CropType.TORSTOL, BinStage.HARVESTABLE, 2), PatchType.HERB.getState(101));
		assertEquals(new PatchState(CropType.GUAM, BinStage.DISEASED, 1), PatchType.HERB.getState(128));
		assertEquals(new PatchState(CropType.ANYHERB, BinStage.DEAD, 1), PatchType.HERB.getState(170));
		assertNull(PatchType.HERB.getState(102));
		assertNull(PatchType.HERB.getState(-1));
	}

	@Test
	void compostBinValuesGoFromEmptyThroughRottingToBucketsLeft()
	{
		assertEquals(new PatchState(CropType.COMPOST, BinStage.EMPTY, 0), PatchType.COMPOST.getState(0));
		assertEquals(new PatchState(CropType.COMPOST, BinStage.FILLING, 15), PatchType.COMPOST.getState(15));
		assertEquals(new PatchState(CropType.COMPOST, BinStage.GROWING, 1), PatchType.COMPOST.getState(17));
		assertEquals(new PatchState(CropType.COMPOST, BinStage.HARVESTABLE, 15), PatchType.COMPOST.getState(32));
		assertEquals(new PatchState(CropType.SUPERCOMPOST, BinStage.FILLING, 1), PatchType.COMPOST.getState(33));
		assertEquals(new PatchState(CropType.GIANT_COMPOST, BinStage.HARVESTABLE, 30), PatchType.GIANT_COMPOST.getState(62));
		assertEquals(new PatchState(CropType.ULTRACOMPOST, BinStage.HARVESTABLE, 1), PatchType.COMPOST.getState(65));
	}

	@Test
	void growthRatesAndStagesFollowTheCropsStage()
	{
		final PatchState growingHerb = PatchType.HERB.getState(5);
		final PatchState grownHerb = PatchType.HERB.getState(9);
		final PatchState grownBush = PatchType.BUSH.getState(10);

		assertEquals(20, growingHerb.getMaxStage());
		assertEquals(4, growingHerb.getStagesLeft());
		assertEquals(0, grownHerb.getMaxStage());
		assertEquals(3, grownHerb.getStagesLeft());
		assertEquals(20, grownBush.getMaxStage());
		assertEquals(0, PatchType.HERB.getState(130).getMaxStage());
	}

	@Test
	void cropsAreFoundByTheirSavedIdAndContractName()
	{
		assertEquals(CropType.RANARR, CropType.fromId(CropType.RANARR.getItemId()));
		assertEquals(CropType.DWARF_WEED, CropType.fromName("dwarf weed"));
		assertNull(CropType.fromName("Pineapple"));
	}

	@Test
	void binContentsGiveTheirCompostAndToolsCountWithTheirSubstitutes()
	{
		assertEquals(CompostType.SUPERCOMPOST, CompostType.forCrop(CropType.GIANT_SUPERCOMPOST));
		assertEquals(CompostType.ULTRACOMPOST, CompostType.forCrop(CropType.ULTRACOMPOST));
		assertNull(CompostType.forCrop(CropType.WEEDS));
		assertEquals(CompostItem.SECATEURS, CompostItem.fromItem(new Item(7409, "Magic secateurs", 1)));
		assertNull(CompostItem.fromItem(new Item(1511, "Logs", 1)));
	}

}
