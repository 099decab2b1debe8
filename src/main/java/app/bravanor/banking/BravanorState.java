package app.bravanor.banking;

/**
 * A bird-house spot's state as its varp holds it: 0 is an empty spot; then each kind of bird house
 * takes three values in turn, the first of them built without seeds and the other two seeded.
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
		return (varp - 1) % 3 == 0 ? BUILT : SEEDED;
	}
}
