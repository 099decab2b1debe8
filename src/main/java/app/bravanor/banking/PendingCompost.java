/*
 * Immutable Lombok value grouping a timeout instant, a world tile and a farming patch; generated
 * getters, equals and hashCode use all three fields.
 */
package app.bravanor.banking;

import com.google.common.annotations.VisibleForTesting;

import java.time.Instant;

import lombok.Value;

import net.runelite.api.coords.WorldPoint;

@Value
@VisibleForTesting
class PendingCompost
{
	private final Instant timeout;
	private final WorldPoint patchLocation;
	private final FarmingPatch farmingPatch;

	@Override
	public String toString()
	{
		// The printed name is CompostTracker.PendingCompost, not this class's own name.
		return "CompostTracker.PendingCompost(timeout=" + getTimeout() + ", patchLocation=" + getPatchLocation() + ", farmingPatch=" + getFarmingPatch() + ")";
	}
}
