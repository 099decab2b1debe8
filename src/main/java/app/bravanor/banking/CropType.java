/*
 * Describes each crop and bin content with its display name, produce id, patch type, stage counts
 * and stage times. fromId and fromName turn an item id or a chat name back into an entry. Both
 * scan in declaration order and return the first match, so where several entries share an id or a
 * name, the earlier one always wins.
 */
package app.bravanor.banking;

import javax.annotation.Nullable;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * What a patch or a compost bin holds: its produce item, its patch type, how many stages it grows and
 * is harvested through, and how many minutes each growth and regrowth stage takes. A crop's growth
 * stages count the stage it is harvestable at, as a bin's count the rotted, closed bin.
 */
@Getter
@AllArgsConstructor
public enum CropType
{
	/**
	 * Weeds carry a null patch type because they belong to no single kind of patch; they grow
	 * through 4 stages of 5 minutes each.
	 */
	WEEDS("Weeds", 6055, null, 4, 0, 5, 0),
	SCARECROW("Scarecrow", 6059, PatchType.FLOWER, 1, 0, 0, 0),
	/**
	 * ANYHERB has id -1, so fromId(-1) returns it, since it is the first entry with that id.
	 */
	ANYHERB("Herb", -1, PatchType.HERB, 5, 3, 20, 0),
	GUAM("Guam", 199, PatchType.HERB, 5, 3, 20, 0),
	MARRENTILL("Marrentill", 201, PatchType.HERB, 5, 3, 20, 0),
	TARROMIN("Tarromin", 203, PatchType.HERB, 5, 3, 20, 0),
	HARRALANDER("Harralander", 205, PatchType.HERB, 5, 3, 20, 0),
	RANARR("Ranarr", 207, PatchType.HERB, 5, 3, 20, 0),
	TOADFLAX("Toadflax", 3049, PatchType.HERB, 5, 3, 20, 0),
	IRIT("Irit", 209, PatchType.HERB, 5, 3, 20, 0),
	AVANTOE("Avantoe", 211, PatchType.HERB, 5, 3, 20, 0),
	KWUARM("Kwuarm", 213, PatchType.HERB, 5, 3, 20, 0),
	SNAPDRAGON("Snapdragon", 3051, PatchType.HERB, 5, 3, 20, 0),
	CADANTINE("Cadantine", 215, PatchType.HERB, 5, 3, 20, 0),
	LANTADYME("Lantadyme", 2485, PatchType.HERB, 5, 3, 20, 0),
	DWARF_WEED("Dwarf weed", 217, PatchType.HERB, 5, 3, 20, 0),
	TORSTOL("Torstol", 219, PatchType.HERB, 5, 3, 20, 0),
	POTATO("Potato", 1942, PatchType.ALLOTMENT, 5, 3, 10, 0),
	ONION("Onion", 1957, PatchType.ALLOTMENT, 5, 3, 10, 0),
	CABBAGE("Cabbage", 1965, PatchType.ALLOTMENT, 5, 3, 10, 0),
	MARIGOLD("Marigold", 6010, PatchType.FLOWER, 5, 1, 5, 0),
	LIMPWURT("Limpwurt", 225, PatchType.FLOWER, 5, 1, 5, 0),
	/**
	 * Redberry is the only crop with a regrowth time: after picking, it goes through 5 harvest
	 * stages of 20 minutes each.
	 */
	REDBERRY("Redberry", 1951, PatchType.BUSH, 6, 5, 20, 20),
	GIANT_SEAWEED("Giant seaweed", 21504, PatchType.SEAWEED, 5, 3, 10, 0),
	/**
	 * Normal and giant bins share a name and an item id, so fromId(6032) and fromName("Compost")
	 * always return COMPOST, never GIANT_COMPOST. Giant bins take 30 harvest stages where normal
	 * bins take 15.
	 */
	COMPOST("Compost", 6032, PatchType.COMPOST, 3, 15, 45, 0),
	GIANT_COMPOST("Compost", 6032, PatchType.GIANT_COMPOST, 3, 30, 45, 0),
	SUPERCOMPOST("Supercompost", 6034, PatchType.COMPOST, 3, 15, 45, 0),
	GIANT_SUPERCOMPOST("Supercompost", 6034, PatchType.GIANT_COMPOST, 3, 30, 45, 0),
	/**
	 * Ultracompost entries have zero growth stages and zero stage minutes, unlike the 3 stages of
	 * 45 minutes for the other bins.
	 */
	ULTRACOMPOST("Ultracompost", 21483, PatchType.COMPOST, 0, 15, 0, 0),
	GIANT_ULTRACOMPOST("Ultracompost", 21483, PatchType.GIANT_COMPOST, 0, 30, 0, 0);

	private final String name;
	/**
	 * The produce's item id, -1 where there is no single item; noted, it is the id that follows.
	 */
	private final int itemId;
	private final PatchType patchType;
	private final int growthStages;
	private final int harvestStages;
	/**
	 * Minutes each growth stage takes.
	 */
	private final int growthStageMinutes;
	/**
	 * Minutes each regrowth stage takes once harvestable, 0 where it does not regrow.
	 */
	private final int harvestStageMinutes;

	@Nullable
	public static CropType fromId(int itemId)
	{
		for (CropType cropType : values())
		{
			if (cropType.itemId == itemId)
			{
				return cropType;
			}
		}
		return null;
	}

	@Nullable
	public static CropType fromName(String name)
	{
		for (CropType cropType : values())
		{
			// The comparison ignores case, so "guam" finds GUAM; equalsIgnoreCase(null) is false,
			// so a null name gives null.
			if (cropType.name.equalsIgnoreCase(name))
			{
				return cropType;
			}
		}
		return null;
	}
}
