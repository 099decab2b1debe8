/*
 * Names the ways of composting and links each one to its CompostItem, or to none for the spell.
 */
package app.bravanor.banking;

import javax.annotation.Nullable;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * How patches are composted: with a compost item, or by the lunar spell that needs none.
 */
@Getter
@AllArgsConstructor
public enum CompostType
{
	COMPOST(CompostItem.COMPOST),
	SUPERCOMPOST(CompostItem.SUPER_COMPOST),
	ULTRACOMPOST(CompostItem.ULTRA_COMPOST),
	LUNAR_SPELL(null);

	private final CompostItem compostItem;

	public int getItemId()
	{
		// LUNAR_SPELL has no item, so it returns -1, the same no-item marker that CropType and
		// CompostItem use.
		return compostItem == null ? -1 : compostItem.getItemId();
	}

	/**
	 * The compost a bin of this content gives, or null where the crop is no compost.
	 */
	@Nullable
	public static CompostType forCrop(CropType cropType)
	{
		// Normal and giant bins map to the same compost, so GIANT_SUPERCOMPOST gives SUPERCOMPOST;
		// every growing crop falls to default and gives null.
		switch (cropType)
		{
			case COMPOST:
			case GIANT_COMPOST:
				return COMPOST;
			case SUPERCOMPOST:
			case GIANT_SUPERCOMPOST:
				return SUPERCOMPOST;
			case ULTRACOMPOST:
			case GIANT_ULTRACOMPOST:
				return ULTRACOMPOST;
			default:
				return null;
		}
	}
}
