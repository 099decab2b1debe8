/*
 * Lists the patch kinds that FarmContext indexes its patches by.
 */
package app.bravanor.banking;

/**
 * The kinds of patch whose run is timed as a whole.
 */
public enum PatchItem
{
	HERB,
	ALLOTMENT,
	FLOWER,
	BUSH,
	SEAWEED
}
