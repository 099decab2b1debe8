/*
 * Lists the stops of a run, each with a standing tile, an arrival radius and a region id computed
 * from that tile at construction. getAll returns them in declaration order, and fromRegion maps a
 * region id back to a stop.
 */
package app.bravanor.banking;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

import lombok.Getter;

import net.runelite.api.coords.WorldPoint;

/**
 * The places a run visits, in run order: where to stand, how near counts as there, and their region.
 * The lower-cased name prefixes the place's config keys.
 */
@Getter
public enum PatchLocation
{
	FALADOR(new WorldPoint(3058, 3311, 0), 10),
	CATHERBY(new WorldPoint(2813, 3463, 0), 10),
	ARDOUGNE(new WorldPoint(2670, 3374, 0), 10),
	MORYTANIA(new WorldPoint(3605, 3529, 0), 10),
	HOSIDIUS(new WorldPoint(1738, 3550, 0), 10),
	FARMING_GUILD(new WorldPoint(1238, 3726, 0), 12),
	TROLL_STRONGHOLD(new WorldPoint(2826, 3694, 0), 6),
	WEISS(new WorldPoint(2847, 3931, 0), 6),
	HARMONY(new WorldPoint(3789, 2837, 0), 8),
	FOSSIL_ISLAND_UNDERWATER(new WorldPoint(3730, 10271, 1), 10);

	private final WorldPoint worldPoint;
	private final int radius;
	private final int regionId;

	PatchLocation(WorldPoint worldPoint, int radius)
	{
		this.worldPoint = worldPoint;
		this.radius = radius;
		// fromRegion scans in declaration order, so if two stops shared a region, the earlier one
		// would always be returned.
		this.regionId = worldPoint.getRegionID();
	}

	public static List<PatchLocation> getAll()
	{
		// Arrays.asList gives a fixed-size view over the fresh copy that values() returns, so add
		// or remove throws.
		return Arrays.asList(values());
	}

	@Nullable
	public static PatchLocation fromRegion(int regionId)
	{
		for (PatchLocation location : values())
		{
			if (location.regionId == regionId)
			{
				return location;
			}
		}
		return null;
	}
}
