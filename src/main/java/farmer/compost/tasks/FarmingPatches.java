package farmer.compost.tasks;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class FarmingPatches {

    public static final int startVarp = 125;

    public static final int endVarp = 126;

    public static final Set<PatchType> excludedPatches = new PatchSet();

    public static final Set<Integer> patchIds = Stream.of(CropType.values())
            .filter(cropType -> excludedPatches.contains(cropType.getPatchType()) || cropType == CropType.WEEDS)
            .map(CropType::getId).collect(Collectors.toUnmodifiableSet());

}
