package farmer.compost.tasks;

// Case numbers used when switching over the activity types
public class HerbTypeIndex {
	public static final int[] ACTIVITY_TYPE_CASES = new int[ActivityType.values().length];
	
	static {
		ACTIVITY_TYPE_CASES[ActivityType.HERBS.ordinal()] = 1;
		ACTIVITY_TYPE_CASES[ActivityType.BIRD_HOUSE.ordinal()] = 2;
	}
}
