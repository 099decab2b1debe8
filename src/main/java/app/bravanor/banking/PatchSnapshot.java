/*
 * Holds a spot, a varp value and a timestamp as an immutable value with equality over all three
 * fields. `hashCode` combines the same three fields, so equal snapshots hash equally.
 */
package app.bravanor.banking;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public final class PatchSnapshot
{
	@Getter
	private final BravanorSpot space;

	@Getter
	private final int varp;

	@Getter
	private final long timestamp;

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}
		if (!(obj instanceof PatchSnapshot))
		{
			return false;
		}
		final PatchSnapshot other = (PatchSnapshot) obj;
		if (getVarp() != other.getVarp())
		{
			return false;
		}
		// `Long.compare` returns 0 exactly when the two timestamps are equal.
		if (Long.compare(getTimestamp(), other.getTimestamp()) != 0)
		{
			return false;
		}
		final BravanorSpot thisSpace = getSpace();
		final BravanorSpot otherSpace = other.getSpace();
		// Two null spaces count as equal, while null and non-null do not.
		if (thisSpace == null)
		{
			if (otherSpace != null)
			{
				return false;
			}
		}
		else if (!thisSpace.equals(otherSpace))
		{
			return false;
		}
		return true;
	}

	@Override
	public String toString()
	{
		return "BravaNorData(space=" + getSpace() + ", varp=" + getVarp() + ", timestamp=" + getTimestamp() + ")";
	}

	@Override
	public int hashCode()
	{
		final int prime = 59;
		int result = 1;
		result = result * prime + getVarp();
		final long timestamp = getTimestamp();
		// Folds the 64-bit timestamp into an int by XORing its high and low 32 bits.
		result = result * prime + ((int) (timestamp >>> 32 ^ timestamp));
		final BravanorSpot space = getSpace();
		// A null space contributes the fixed value 43.
		return result * prime + (space == null ? 43 : space.hashCode());
	}

}
