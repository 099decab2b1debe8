/*
 * Lists the farming stages in declaration order.
 */
package app.bravanor.banking;

/**
 * The runs the farmer does, in the order it takes them.
 */
public enum FarmStage
{
	HERBS,
	BIRD_HOUSE
}
