/*
 * Describes each kind of farming patch and turns its raw varbit value into a PatchState through a
 * lookup table of 256 slots per type. The tables live in a nested holder whose static block fills
 * them once, on the first getState call. It writes weeds, crop growth, harvest, disease and death
 * ranges, and compost-bin contents at fixed value offsets. A later write overwrites an earlier one
 * at the same value, and any slot never written reads back as null.
 */
package app.bravanor.banking;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The kinds of farming patch, each reading its varbit value as a {@link PatchState}.
 */
@Getter
@AllArgsConstructor
public enum PatchType
{
	ALLOTMENT("Allotment", PatchItem.ALLOTMENT, true, false, false, false),
	HERB("Herb patch", PatchItem.HERB, true, false, false, false),
	FLOWER("Flower patch", PatchItem.FLOWER, true, false, false, false),
	BUSH("Bush patch", PatchItem.BUSH, true, false, true, true),
	SEAWEED("Seaweed patch", PatchItem.SEAWEED, true, false, false, false),
	COMPOST("Compost bin", null, false, true, false, false),
	GIANT_COMPOST("Big compost bin", null, false, true, false, false);

	/**
	 * The game object's name.
	 */
	private final String name;
	/**
	 * Null for the two compost bins, which are not planted.
	 */
	private final PatchItem patchItem;
	/**
	 * Whether runs plant and harvest it.
	 */
	private final boolean trackable;
	/**
	 * Whether it takes no compost (the bins).
	 */
	private final boolean compostFree;
	/**
	 * Whether a harvestable crop stays to be harvested again.
	 */
	private final boolean harvestReady;
	/**
	 * Whether a grown crop needs a health check before it can be harvested.
	 */
	private final boolean checkRequired;

	/**
	 * The state that a varbit value stands for, or null for a value this type does not use.
	 */
	@Nullable
	public PatchState getState(int varbitValue)
	{
		// The map always holds an array for this type, because the holder's static block puts one
		// for every value before writing any state.
		final PatchState[] states = States.BY_TYPE.get(this);
		// Negative values and values of 256 or more give null rather than throwing. So does any
		// in-range slot that no range below wrote, such as value 200 of COMPOST.
		return varbitValue >= 0 && varbitValue < states.length ? states[varbitValue] : null;
	}

	// Built apart from the enum, since the crops and the patch types refer to each other.
	private static final class States
	{
		private static final Map<PatchType, PatchState[]> BY_TYPE = new EnumMap<>(PatchType.class);

		static
		{
			for (PatchType type : values())
			{
				// Every type gets a table up front, so getState never meets a missing key, even
				// for a type with few entries.
				BY_TYPE.put(type, new PatchState[256]);
			}
			// Each patch starts with weeds at its lowest values. ALLOTMENT, for one, covers 0 to
			// 5, and 3, 4 and 5 are all at stage 0.
			weeds(ALLOTMENT, 5);
			weeds(HERB, 3);
			weeds(FLOWER, 7);
			weeds(BUSH, 4);
			weeds(SEAWEED, 3);

			final CropType[] herbs = {CropType.GUAM, CropType.MARRENTILL, CropType.TARROMIN, CropType.HARRALANDER,
				CropType.RANARR, CropType.TOADFLAX, CropType.IRIT, CropType.AVANTOE, CropType.KWUARM,
				CropType.SNAPDRAGON, CropType.CADANTINE, CropType.LANTADYME, CropType.DWARF_WEED, CropType.TORSTOL};
			for (int i = 0; i < herbs.length; i++)
			{
				// values 60-67 hold another herb and weeds, so kwuarm and those after it start at 68
				crop(HERB, 4 + 7 * i + (i < 8 ? 0 : 8), herbs[i]);
				// Diseased herbs take three values each, stages 1 to 3: guam at 128 to 130 and
				// torstol (index 13) at 167 to 169.
				run(HERB, 128 + 3 * i, herbs[i], BinStage.DISEASED, 1, 3);
			}
			// Dead herbs are not told apart, so values 170 to 172 all read as ANYHERB.
			run(HERB, 170, CropType.ANYHERB, BinStage.DEAD, 1, 3);

			final CropType[] allotments = {CropType.POTATO, CropType.ONION, CropType.CABBAGE};
			for (int i = 0; i < allotments.length; i++)
			{
				// Allotment crops start 7 apart: potato at 6, onion at 13 and cabbage at 20.
				crop(ALLOTMENT, 6 + 7 * i, allotments[i]);
				// watered
				run(ALLOTMENT, 70 + 7 * i, allotments[i], BinStage.GROWING, 0, 3);
				// Diseased and dead allotments skip stage 0 and hold stages 1 to 3. For example,
				// diseased onion covers 142 to 144.
				run(ALLOTMENT, 135 + 7 * i, allotments[i], BinStage.DISEASED, 1, 3);
				run(ALLOTMENT, 199 + 7 * i, allotments[i], BinStage.DEAD, 1, 3);
			}

			final CropType[] flowers = {CropType.MARIGOLD, CropType.LIMPWURT};
			for (int i = 0; i < flowers.length; i++)
			{
				crop(FLOWER, 8 + 20 * i, flowers[i]);
				// watered
				run(FLOWER, 72 + 20 * i, flowers[i], BinStage.GROWING, 0, 3);
				run(FLOWER, 137 + 20 * i, flowers[i], BinStage.DISEASED, 1, 3);
				// Dead flowers run one stage further than diseased ones, stages 1 to 4, so dead
				// limpwurt covers 221 to 224.
				run(FLOWER, 201 + 20 * i, flowers[i], BinStage.DEAD, 1, 4);
			}
			for (int value = 33; value <= 36; value++)
			{
				// Values 33 to 36 all read as a scarecrow at GROWING stage 0.
				put(FLOWER, value, CropType.SCARECROW, BinStage.GROWING, 0);
			}

			crop(BUSH, 5, CropType.REDBERRY);
			run(BUSH, 70, CropType.REDBERRY, BinStage.DISEASED, 1, 5);
			run(BUSH, 134, CropType.REDBERRY, BinStage.DEAD, 1, 5);

			crop(SEAWEED, 4, CropType.GIANT_SEAWEED);
			run(SEAWEED, 11, CropType.GIANT_SEAWEED, BinStage.DISEASED, 1, 3);
			run(SEAWEED, 14, CropType.GIANT_SEAWEED, BinStage.DEAD, 1, 3);

			// Value 0 of a bin is its empty state. The bins get no weed range.
			put(COMPOST, 0, CropType.COMPOST, BinStage.EMPTY, 0);
			// Plain compost fills at values 1 to 15, one item per value. It rots through 31, 32
			// and 94 (stages 0 to 2), and it opens with 1 to 15 buckets at values 16 to 30.
			bin(COMPOST, CropType.COMPOST, new int[]{1}, new int[]{31, 32, 94}, new int[]{16});
			bin(COMPOST, CropType.SUPERCOMPOST, new int[]{33}, new int[]{95, 96, 126}, new int[]{48});
			// Ultracompost has no filling or rotting values of its own. Only its open range, 176
			// to 190, is written.
			bin(COMPOST, CropType.ULTRACOMPOST, new int[0], new int[0], new int[]{176});
			put(GIANT_COMPOST, 0, CropType.GIANT_COMPOST, BinStage.EMPTY, 0);
			// The giant bin's second blocks continue the count: filling at 63 to 77 holds items 16
			// to 30, and open at 78 to 92 holds buckets 16 to 30.
			bin(GIANT_COMPOST, CropType.GIANT_COMPOST, new int[]{1, 63}, new int[]{127, 128, 93}, new int[]{16, 78});
			bin(GIANT_COMPOST, CropType.GIANT_SUPERCOMPOST, new int[]{33, 161}, new int[]{97, 98, 99}, new int[]{48, 100});
			bin(GIANT_COMPOST, CropType.GIANT_ULTRACOMPOST, new int[0], new int[0], new int[]{176, 191});
		}

		private static void put(PatchType type, int value, CropType crop, BinStage stage, int stageIndex)
		{
			// This overwrites any earlier entry at that value, so the order of the calls above
			// decides which state wins where ranges overlap.
			BY_TYPE.get(type)[value] = new PatchState(crop, stage, stageIndex);
		}

		// Weeds from the most (stage 3) down to none (stage 0) at value 3 and above.
		private static void weeds(PatchType type, int lastValue)
		{
			for (int value = 0; value <= lastValue; value++)
			{
				// Beyond value 3 the stage stays at 0 instead of going negative.
				put(type, value, CropType.WEEDS, BinStage.GROWING, Math.max(0, 3 - value));
			}
		}

		// Stages first to last of one kind, from the value on.
		private static void run(PatchType type, int value, CropType crop, BinStage stage, int first, int last)
		{
			for (int index = first; index <= last; index++)
			{
				// The value advances once per stage, so stages first to last land on consecutive
				// values.
				put(type, value++, crop, stage, index);
			}
		}

		// Growth stages from the first value on, the last of them being the harvestable one, then the harvest stages.
		private static void crop(PatchType type, int value, CropType crop)
		{
			// With 5 growth stages and 3 harvest stages, a crop starting at value 4 writes GROWING
			// 0 to 3 at values 4 to 7 and HARVESTABLE 0 to 2 at values 8 to 10, seven values in
			// all.
			run(type, value, crop, BinStage.GROWING, 0, crop.getGrowthStages() - 2);
			run(type, value + crop.getGrowthStages() - 1, crop, BinStage.HARVESTABLE, 0, crop.getHarvestStages() - 1);
		}

		// A bin's content: the items put in and the buckets left to take out run in blocks of 15 values
		// (stage = items or buckets, counted on across the blocks); the rotting values are the growth
		// stages, the last of them rotted and still closed.
		private static void bin(PatchType type, CropType crop, int[] filling, int[] rotting, int[] open)
		{
			for (int block = 0; block < filling.length; block++)
			{
				// Block 1 numbers its stages 16 to 30, so a FILLING stage is the running count of
				// items, however many blocks the bin uses.
				run(type, filling[block], crop, BinStage.FILLING, 1 + 15 * block, 15 + 15 * block);
			}
			for (int stage = 0; stage < rotting.length; stage++)
			{
				put(type, rotting[stage], crop, BinStage.GROWING, stage);
			}
			for (int block = 0; block < open.length; block++)
			{
				run(type, open[block], crop, BinStage.HARVESTABLE, 1 + 15 * block, 15 + 15 * block);
			}
		}
	}
}
