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
	ALLOTMENT("Allotment", PatchItem.ALLOTMENT, true, false, true, false),
	HERB("Herb patch", PatchItem.HERB, true, false, true, false),
	FLOWER("Flower patch", PatchItem.FLOWER, true, false, false, false),
	BUSH("Bush patch", PatchItem.BUSH, true, false, true, true),
	SEAWEED("Seaweed patch", PatchItem.SEAWEED, true, false, true, false),
	COMPOST("Compost bin", null, false, true, false, false),
	GIANT_COMPOST("Big compost bin", null, false, true, false, false);

	/**
	 * The game object's name.
	 */
	private final String name;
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
		final PatchState[] states = States.BY_TYPE.get(this);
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
				BY_TYPE.put(type, new PatchState[256]);
			}
			for (PatchType type : new PatchType[]{ALLOTMENT, HERB, FLOWER, BUSH, SEAWEED})
			{
				for (int value = 0; value < 4; value++)
				{
					put(type, value, CropType.WEEDS, BinStage.GROWING, 3 - value);
				}
			}

			final CropType[] herbs = {CropType.GUAM, CropType.MARRENTILL, CropType.TARROMIN, CropType.HARRALANDER,
				CropType.RANARR, CropType.TOADFLAX, CropType.IRIT, CropType.AVANTOE, CropType.KWUARM,
				CropType.SNAPDRAGON, CropType.CADANTINE, CropType.LANTADYME, CropType.DWARF_WEED, CropType.TORSTOL};
			for (int i = 0; i < herbs.length; i++)
			{
				crop(HERB, 4 + 7 * i, herbs[i]);
				for (int stage = 1; stage <= 3; stage++)
				{
					put(HERB, 127 + 3 * i + stage, herbs[i], BinStage.DISEASED, stage);
				}
			}
			for (int stage = 1; stage <= 3; stage++)
			{
				put(HERB, 169 + stage, CropType.ANYHERB, BinStage.DEAD, stage);
			}

			crop(ALLOTMENT, 6, CropType.POTATO);
			crop(ALLOTMENT, 13, CropType.ONION);
			crop(ALLOTMENT, 20, CropType.CABBAGE);
			crop(FLOWER, 8, CropType.MARIGOLD);
			crop(FLOWER, 26, CropType.LIMPWURT);
			put(FLOWER, 33, CropType.SCARECROW, BinStage.GROWING, 0);
			crop(BUSH, 5, CropType.REDBERRY);
			crop(SEAWEED, 4, CropType.GIANT_SEAWEED);

			bin(COMPOST, CropType.COMPOST, CropType.SUPERCOMPOST, CropType.ULTRACOMPOST);
			bin(GIANT_COMPOST, CropType.GIANT_COMPOST, CropType.GIANT_SUPERCOMPOST, CropType.GIANT_ULTRACOMPOST);
		}

		private static void put(PatchType type, int value, CropType crop, BinStage stage, int stageIndex)
		{
			BY_TYPE.get(type)[value] = new PatchState(crop, stage, stageIndex);
		}

		// Growth stages from the first value on, then the harvest stages.
		private static void crop(PatchType type, int value, CropType crop)
		{
			for (int stage = 0; stage < crop.getGrowthStages(); stage++)
			{
				put(type, value++, crop, BinStage.GROWING, stage);
			}
			for (int stage = 0; stage < crop.getHarvestStages(); stage++)
			{
				put(type, value++, crop, BinStage.HARVESTABLE, stage);
			}
		}

		// An empty bin, then for compost and supercompost the items put in, the rotting stages and the
		// buckets left to take out (stage = buckets left); ultracompost is only taken out.
		private static void bin(PatchType type, CropType compost, CropType supercompost, CropType ultracompost)
		{
			put(type, 0, compost, BinStage.EMPTY, 0);
			int value = 1;
			for (CropType crop : new CropType[]{compost, supercompost, ultracompost})
			{
				for (int items = 1; crop.getGrowthStages() > 0 && items <= crop.getHarvestStages(); items++)
				{
					put(type, value++, crop, BinStage.FILLING, items);
				}
				for (int stage = 0; stage < crop.getGrowthStages(); stage++)
				{
					put(type, value++, crop, BinStage.GROWING, stage);
				}
				for (int buckets = 1; buckets <= crop.getHarvestStages(); buckets++)
				{
					put(type, value++, crop, BinStage.HARVESTABLE, buckets);
				}
			}
		}
	}
}
