package app.bravanor.banking;

import lombok.Value;

/**
 * Pairs a {@link FarmingPatch} with the key of the profile it belongs to.
 */
@Value
public class ProfilePatch {
    FarmingPatch patch;
    /**
     * Included in equals and hashCode, so each profile's patch stays distinct.
     */
    String rsProfileKey;
}
