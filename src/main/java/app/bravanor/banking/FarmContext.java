/*
 * Builds, once at construction, the map from each visited location to its FarmCycle and an index
 * from PatchItem to the patches of that kind. Each add creates a FarmCycle, which sets itself as
 * the context of its patches. Callers find patches by region: getRegionsAt for the player's
 * region, and getFarmCycle for the guild. Varbit ids repeat between locations, so a patch is
 * identified only by its region and its varbit together.
 */
package app.bravanor.banking;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Singleton;

import lombok.Getter;

import net.runelite.api.coords.WorldPoint;

/**
 * The registry of the regions a run visits and their patches, with the game's varbit of each patch.
 */
@Singleton
@Getter
public class FarmContext
{
	/**
	 * These varbit ids are shared by all five standard locations; HarvestHandler tells the patches
	 * apart by filtering on region first.
	 */
	private static final int ALLOTMENT_NORTH = 4771;
	private static final int ALLOTMENT_SOUTH = 4772;
	private static final int FLOWER = 4773;
	private static final int HERB = 4774;
	private static final int COMPOST = 4775;

	/**
	 * EnumMap iterates in PatchLocation declaration order, so getRegionsAt returns regions in that
	 * order.
	 */
	private final Map<PatchLocation, FarmCycle> regionsByLocation = new EnumMap<>(PatchLocation.class);
	/**
	 * LinkedHashSet keeps patches in the order they were added, so each kind lists them in
	 * location order.
	 */
	private final Map<PatchItem, Set<FarmingPatch>> patchesByItem = new EnumMap<>(PatchItem.class);

	public FarmContext()
	{
		final PatchLocation[] locations = {PatchLocation.FALADOR, PatchLocation.CATHERBY,
			PatchLocation.ARDOUGNE, PatchLocation.MORYTANIA, PatchLocation.HOSIDIUS};
		// the NPC id of each location's farmer: Elstan, Dantaera, Kragen, Lyra, Marisi
		final int[] farmers = {2663, 2664, 2665, 2666, 6921};
		// farmers[i] belongs to locations[i]; only the two allotments of each location get a
		// farmer NPC id.
		for (int i = 0; i < locations.length; i++)
		{
			add(locations[i],
				new FarmingPatch("North", ALLOTMENT_NORTH, PatchType.ALLOTMENT, farmers[i]),
				new FarmingPatch("South", ALLOTMENT_SOUTH, PatchType.ALLOTMENT, farmers[i]),
				new FarmingPatch("", FLOWER, PatchType.FLOWER),
				new FarmingPatch("", HERB, PatchType.HERB),
				new FarmingPatch("", COMPOST, PatchType.COMPOST));
		}
		// The guild's herb patch reuses 4775, the varbit the standard locations give their compost
		// bin, so the varbit means something only together with its region.
		add(PatchLocation.FARMING_GUILD,
			new FarmingPatch("", 4775, PatchType.HERB),
			new FarmingPatch("", 4772, PatchType.BUSH),
			new FarmingPatch("", 7912, PatchType.GIANT_COMPOST));
		add(PatchLocation.TROLL_STRONGHOLD, new FarmingPatch("", 4771, PatchType.HERB));
		add(PatchLocation.WEISS, new FarmingPatch("", 4771, PatchType.HERB));
		add(PatchLocation.HARMONY,
			new FarmingPatch("", 4771, PatchType.ALLOTMENT),
			new FarmingPatch("", 4772, PatchType.HERB));
		add(PatchLocation.FOSSIL_ISLAND_UNDERWATER,
			new FarmingPatch("North", 4771, PatchType.SEAWEED),
			new FarmingPatch("South", 4772, PatchType.SEAWEED));
	}

	private void add(PatchLocation location, FarmingPatch... patches)
	{
		// Adding a location twice would replace its FarmCycle in the map, while the earlier
		// patches would stay in patchesByItem.
		regionsByLocation.put(location, new FarmCycle(location.getRegionId(), patches));
		for (FarmingPatch patch : patches)
		{
			// Patch types with no PatchItem are left out of the index.
			if (patch.getType().getPatchItem() != null)
			{
				patchesByItem.computeIfAbsent(patch.getType().getPatchItem(), item -> new LinkedHashSet<>()).add(patch);
			}
		}
	}

	/**
	 * The regions whose patches can be seen from a point: those of its own region.
	 */
	public Collection<FarmCycle> getRegionsAt(WorldPoint point)
	{
		// Builds a new list on every call; every location whose region id matches the point's is
		// included, in enum order.
		return regionsByLocation.values().stream()
			.filter(region -> region.getRegionId() == point.getRegionID())
			.collect(Collectors.toList());
	}

	/**
	 * The farming-contract region.
	 */
	public FarmCycle getFarmCycle()
	{
		// The constructor always adds FARMING_GUILD, so this is never null.
		return regionsByLocation.get(PatchLocation.FARMING_GUILD);
	}
}
