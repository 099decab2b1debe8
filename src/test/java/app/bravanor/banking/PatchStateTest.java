/*
 * Checks how a raw varbit value decodes into a PatchState of crop, stage and a third field for
 * each PatchType. It also checks how growth timing follows the decoded stage, and the lookups on
 * CropType, CompostType and CompostItem. The expected values serve as worked examples of the
 * decoding: the same value means different things for different patch types, and values with no
 * entry decode to null.
 */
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
		// Index 3 is assumed to be Falador's herb patch, so this depends on the order the region
		// lists its patches in. HarvestHandlerTest's helper searches by type instead.
		final FarmingPatch herb = game.get(FarmContext.class).getRegionsByLocation().get(PatchLocation.FALADOR).getPatches()[3];
		game.client.setVarbit(herb.getVarbitId(), 38);

		assertEquals(new PatchState(CropType.RANARR, BinStage.HARVESTABLE, 2), herb.readState());
	}

	@Test
	void herbPatchValuesMapToWeedsCropsDiseaseAndDeath()
	{
		// Values 0 to 3 are all weeds, and the third field counts down from 3 at 0 to 0 at 3.
		assertEquals(new PatchState(CropType.WEEDS, BinStage.GROWING, 3), PatchType.HERB.getState(0));
		assertEquals(new PatchState(CropType.WEEDS, BinStage.GROWING, 0), PatchType.HERB.getState(3));
		// Guam's values start at 4 with the stage growing, and by 8 the stage is harvestable.
		assertEquals(new PatchState(CropType.GUAM, BinStage.GROWING, 0), PatchType.HERB.getState(4));
		assertEquals(new PatchState(CropType.GUAM, BinStage.HARVESTABLE, 0), PatchType.HERB.getState(8));
		assertEquals(new PatchState(CropType.AVANTOE, BinStage.HARVESTABLE, 2), PatchType.HERB.getState(59));
		// Value 60 falls after avantoe's 59 and before kwuarm's 68, and it decodes to null rather
		// than to a state.
		assertNull(PatchType.HERB.getState(60));
		assertEquals(new PatchState(CropType.KWUARM, BinStage.GROWING, 0), PatchType.HERB.getState(68));
		assertEquals(new PatchState(CropType.TORSTOL, BinStage.HARVESTABLE, 2), PatchType.HERB.getState(109));
		// Diseased values start at 128 with guam, and torstol is still diseased at 169.
		assertEquals(new PatchState(CropType.GUAM, BinStage.DISEASED, 1), PatchType.HERB.getState(128));
		assertEquals(new PatchState(CropType.TORSTOL, BinStage.DISEASED, 3), PatchType.HERB.getState(169));
		// A dead herb decodes to ANYHERB rather than to a particular herb.
		assertEquals(new PatchState(CropType.ANYHERB, BinStage.DEAD, 1), PatchType.HERB.getState(170));
		// Negative values give null.
		assertNull(PatchType.HERB.getState(-1));
	}

	@Test
	void otherPatchValuesMapToTheirWeedsCropsWateringDiseaseAndDeath()
	{
		// Each patch type has its own table: 5 is weeds for an allotment, while 7 is weeds for a
		// flower patch.
		assertEquals(new PatchState(CropType.WEEDS, BinStage.GROWING, 0), PatchType.ALLOTMENT.getState(5));
		assertEquals(new PatchState(CropType.ONION, BinStage.GROWING, 0), PatchType.ALLOTMENT.getState(77));
		assertEquals(new PatchState(CropType.POTATO, BinStage.DISEASED, 1), PatchType.ALLOTMENT.getState(135));
		assertEquals(new PatchState(CropType.CABBAGE, BinStage.DEAD, 3), PatchType.ALLOTMENT.getState(215));
		assertEquals(new PatchState(CropType.WEEDS, BinStage.GROWING, 0), PatchType.FLOWER.getState(7));
		assertEquals(new PatchState(CropType.LIMPWURT, BinStage.HARVESTABLE, 0), PatchType.FLOWER.getState(32));
		// A scarecrow on a flower patch decodes like a crop, with the stage growing.
		assertEquals(new PatchState(CropType.SCARECROW, BinStage.GROWING, 0), PatchType.FLOWER.getState(36));
		assertEquals(new PatchState(CropType.MARIGOLD, BinStage.DEAD, 4), PatchType.FLOWER.getState(204));
		// Bush values 74 and 134 are the same redberry, diseased and then dead.
		assertEquals(new PatchState(CropType.REDBERRY, BinStage.DISEASED, 5), PatchType.BUSH.getState(74));
		assertEquals(new PatchState(CropType.REDBERRY, BinStage.DEAD, 1), PatchType.BUSH.getState(134));
		assertEquals(new PatchState(CropType.GIANT_SEAWEED, BinStage.DEAD, 3), PatchType.SEAWEED.getState(16));
	}

	@Test
	void compostBinValuesGoFromEmptyThroughRottingToBucketsLeft()
	{
		// For bins the third field runs with the stage: 0 when empty and 15 while filling at 15.
		// Value 16 gives harvestable with 1.
		assertEquals(new PatchState(CropType.COMPOST, BinStage.EMPTY, 0), PatchType.COMPOST.getState(0));
		assertEquals(new PatchState(CropType.COMPOST, BinStage.FILLING, 15), PatchType.COMPOST.getState(15));
		assertEquals(new PatchState(CropType.COMPOST, BinStage.HARVESTABLE, 1), PatchType.COMPOST.getState(16));
		// Value 32 is back to growing with 1, so the stage does not rise steadily with the value.
		assertEquals(new PatchState(CropType.COMPOST, BinStage.GROWING, 1), PatchType.COMPOST.getState(32));
		// rotted and still closed: the last growth stage, which the bin is opened at
		assertEquals(new PatchState(CropType.COMPOST, BinStage.GROWING, CropType.COMPOST.getGrowthStages() - 1),
			PatchType.COMPOST.getState(94));
		// Supercompost's harvestable value (62) is lower than its growing one (126), so each
		// compost type keeps its own value ranges.
		assertEquals(new PatchState(CropType.SUPERCOMPOST, BinStage.GROWING, 2), PatchType.COMPOST.getState(126));
		assertEquals(new PatchState(CropType.SUPERCOMPOST, BinStage.HARVESTABLE, 15), PatchType.COMPOST.getState(62));
		assertEquals(new PatchState(CropType.ULTRACOMPOST, BinStage.HARVESTABLE, 1), PatchType.COMPOST.getState(176));
		// The giant bin has its own table, and its third field reaches 30 in these cases, where
		// the normal bin's stops at 15.
		assertEquals(new PatchState(CropType.GIANT_COMPOST, BinStage.FILLING, 16), PatchType.GIANT_COMPOST.getState(63));
		assertEquals(new PatchState(CropType.GIANT_COMPOST, BinStage.GROWING, 2), PatchType.GIANT_COMPOST.getState(93));
		assertEquals(new PatchState(CropType.GIANT_SUPERCOMPOST, BinStage.HARVESTABLE, 30), PatchType.GIANT_COMPOST.getState(114));
		assertEquals(new PatchState(CropType.GIANT_ULTRACOMPOST, BinStage.HARVESTABLE, 30), PatchType.GIANT_COMPOST.getState(205));
	}

	@Test
	void growthRatesAndStagesFollowTheCropsStage()
	{
		// Value 5 is a growing herb, while value 9 is one that can be harvested.
		final PatchState growingHerb = PatchType.HERB.getState(5);
		final PatchState grownHerb = PatchType.HERB.getState(9);
		final PatchState grownBush = PatchType.BUSH.getState(10);

		// A growing herb has 20-minute stages and 5 stages in total.
		assertEquals(20, growingHerb.getStageMinutes());
		assertEquals(5, growingHerb.getTotalStages());
		// Once harvestable, a herb has 0 stage minutes and 3 stages, so both values follow the
		// stage and not only the crop.
		assertEquals(0, grownHerb.getStageMinutes());
		assertEquals(3, grownHerb.getTotalStages());
		// A grown bush still reports 20-minute stages, unlike a grown herb.
		assertEquals(20, grownBush.getStageMinutes());
		// A diseased herb (value 130) also reports 0 stage minutes.
		assertEquals(0, PatchType.HERB.getState(130).getStageMinutes());
	}

	@Test
	void cropsAreFoundByTheirSavedIdAndContractName()
	{
		// fromId takes the crop's own item id back to the crop.
		assertEquals(CropType.RANARR, CropType.fromId(CropType.RANARR.getItemId()));
		// fromName matches a lower-case name with a space ("dwarf weed") to DWARF_WEED, and an
		// unknown name gives null rather than throwing.
		assertEquals(CropType.DWARF_WEED, CropType.fromName("dwarf weed"));
		assertNull(CropType.fromName("Pineapple"));
	}

	@Test
	void binContentsGiveTheirCompostAndToolsCountWithTheirSubstitutes()
	{
		// A giant-bin crop maps to the same CompostType as a normal one, and a crop that is not
		// compost, such as weeds, maps to null.
		assertEquals(CompostType.SUPERCOMPOST, CompostType.forCrop(CropType.GIANT_SUPERCOMPOST));
		assertEquals(CompostType.ULTRACOMPOST, CompostType.forCrop(CropType.ULTRACOMPOST));
		assertNull(CompostType.forCrop(CropType.WEEDS));
		// Item 7409, magic secateurs, counts as SECATEURS, so the lookup accepts a substitute tool
		// as well as the plain one.
		assertEquals(CompostItem.SECATEURS, CompostItem.fromItem(new Item(7409, "Magic secateurs", 1)));
		assertNull(CompostItem.fromItem(new Item(1511, "Logs", 1)));
	}

}
