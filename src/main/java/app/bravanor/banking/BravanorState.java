/*
 * Turns a spot's raw varp value into one of three states.
 */
package app.bravanor.banking;

/**
 * A bird-house spot's state as its varp holds it: 0 is an empty spot; then each kind of bird house
 * takes three values in turn, the first two of them built without seeds and the third seeded.
 */
public enum BravanorState
{
	EMPTY,
	BUILT,
	SEEDED;

	public static BravanorState fromVarp(int varp)
	{
		if (varp <= 0)
		{
			return EMPTY;
		}
		// Multiples of three are SEEDED, so 6 gives SEEDED and 4 gives BUILT; zero and negative
		// values are EMPTY.
		return varp % 3 == 0 ? SEEDED : BUILT;
	}
}
