/*
 * Builds lookup tables that turn PatchType and CompostType constants into small case numbers (1 to
 * 4) for switch dispatch, indexed by each constant's ordinal. The static block fills switchValues
 * first and then reads it while filling both tables, so any entry left unset stays 0.
 */
package farmer.compost.tasks;

class PatchSwitchMaps
{
	static final int[] patchTypeCases;
	private static int[] switchValues;
	static final int[] compostTypeCases;

	private static void initSwitchValues()
	{
		// Must run before the static block reads switchValues, or those reads would throw
		// NullPointerException.
		PatchSwitchMaps.switchValues = new int[4];
		PatchSwitchMaps.switchValues[0] = 1;
		PatchSwitchMaps.switchValues[1] = 2;
		PatchSwitchMaps.switchValues[2] = 3;
		PatchSwitchMaps.switchValues[3] = 4;
	}

	static
	{
		PatchSwitchMaps.initSwitchValues();
		// Sized to the enum's constant count so every ordinal is a valid index; for example HERB
		// maps to 2.
		patchTypeCases = new int[PatchType.values().length];
		try
		{
			// Each assignment has its own try, so a NoSuchFieldError for one constant leaves only
			// that entry at 0.
			patchTypeCases[PatchType.ALLOTMENT.ordinal()] = switchValues[0];
		}
		catch (NoSuchFieldError e)
		{
			// constant missing at runtime
		}
		try
		{
			patchTypeCases[PatchType.HERB.ordinal()] = switchValues[1];
		}
		catch (NoSuchFieldError e)
		{
			// constant missing at runtime
		}
		try
		{
			patchTypeCases[PatchType.FLOWER.ordinal()] = switchValues[2];
		}
		catch (NoSuchFieldError e)
		{
			// constant missing at runtime
		}
		try
		{
			patchTypeCases[PatchType.BUSH.ordinal()] = switchValues[3];
		}
		catch (NoSuchFieldError e)
		{
			// constant missing at runtime
		}
		// Only the first two case values are used here: SUPERCOMPOST gets 1, ULTRACOMPOST gets 2.
		compostTypeCases = new int[CompostType.values().length];
		try
		{
			compostTypeCases[CompostType.SUPERCOMPOST.ordinal()] = switchValues[0];
		}
		catch (NoSuchFieldError e)
		{
			// constant missing at runtime
		}
		try
		{
			compostTypeCases[CompostType.ULTRACOMPOST.ordinal()] = switchValues[1];
		}
		catch (NoSuchFieldError e)
		{
			// constant missing at runtime
		}
	}
}
