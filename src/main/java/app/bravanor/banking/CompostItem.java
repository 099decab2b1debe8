/*
 * Lists the farming tools and composts with their item ids, an optional alternate id and two
 * widget child indexes. fromItem maps an inventory item back to its entry.
 */
package app.bravanor.banking;

import javax.annotation.Nullable;

import lombok.AllArgsConstructor;
import lombok.Getter;

import net.runelite.api.Item;

/**
 * The tools and composts a run carries, with their item ids and their children in the leprechaun's
 * store (widget group 125) and in its inventory side (group 126).
 */
@Getter
@AllArgsConstructor
public enum CompostItem
{
	RAKE(5341, -1, 9, 18),
	SEED_DIBBER(5343, -1, 10, 19),
	SPADE(952, -1, 11, 20),
	SECATEURS(5329, 7409, 12, 21),
	EMPTY_BUCKET(1925, -1, 14, 23),
	COMPOST(6032, -1, 15, 24),
	SUPER_COMPOST(6034, -1, 16, 25),
	ULTRA_COMPOST(21483, -1, 17, 26),
	BOTTOMLESS_BUCKET(22997, -1, 18, 27),
	PLANT_CURE(6036, -1, 19, 28);

	private final int itemId;
	/**
	 * An item that does the same job, such as magic secateurs; -1 where there is none.
	 */
	private final int altItemId;
	private final int widgetChildId;
	/**
	 * In every entry this is widgetChildId plus 9; SECATEURS, for example, has 12 and 21.
	 */
	private final int altWidgetChildId;

	@Nullable
	public static CompostItem fromItem(Item item)
	{
		// Scans in declaration order and returns the first entry whose main or alternate id equals
		// the item's, so 7409 gives SECATEURS; no match gives null.
		for (CompostItem compostItem : values())
		{
			if (compostItem.itemId == item.getId() || compostItem.altItemId == item.getId())
			{
				return compostItem;
			}
		}
		return null;
	}
}
