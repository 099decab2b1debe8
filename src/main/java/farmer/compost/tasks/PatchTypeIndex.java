package farmer.compost.tasks;

// Case numbers used when switching over the compost crop types
class PatchTypeIndex {
	static final int[] CROP_TYPE_CASES = new int[CropType.values().length];
	
	static {
		CROP_TYPE_CASES[CropType.GIANT_ULTRACOMPOST.ordinal()] = 1;
		CROP_TYPE_CASES[CropType.ULTRACOMPOST.ordinal()] = 2;
		CROP_TYPE_CASES[CropType.GIANT_SUPERCOMPOST.ordinal()] = 3;
		CROP_TYPE_CASES[CropType.SUPERCOMPOST.ordinal()] = 4;
		CROP_TYPE_CASES[CropType.GIANT_COMPOST.ordinal()] = 5;
		CROP_TYPE_CASES[CropType.COMPOST.ordinal()] = 6;
	}
	
}
