/*
 * Builds, at class load, an unmodifiable set of the item ids of every crop type whose patch type
 * is in `compostPatches`, plus weeds. Static initializers run in textual order, so
 * `compostPatches` is filled before the static block reads it.
 */
package app.bravanor.banking;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PatchConstants {
    public static final int stateMin = 126;
    public static final int stateMax = 125;
    public static final Set<Integer> compostTypes;
    public static final Set<PatchType> compostPatches = new PatchTypeSet();


    static {
        // Crop types that share an item id collapse into one set entry.
        compostTypes = Stream.of(CropType.values()).filter(cropType -> {
            return compostPatches.contains(cropType.getPatchType()) || cropType == CropType.WEEDS;
        }).map(CropType::getItemId).collect(Collectors.toUnmodifiableSet());
    }

}
