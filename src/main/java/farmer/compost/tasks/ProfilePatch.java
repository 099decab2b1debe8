/*
 * Pairs a farming patch with a profile key string and gives the pair value equality and hashing
 * over both fields. equals and hashCode take their booleans and multipliers from the CONSTANTS
 * table filled by the static initializer, which class loading runs before either can be called.
 */
package farmer.compost.tasks;

public final class ProfilePatch
{
  private final FarmingPatch patch;
  private final String rsProfileKey;
  private static int[] CONSTANTS;
  
  @Override
  public String toString()
  {
    return "ProfilePatch(patch=" + getPatch() + ", rsProfileKey=" + getRsProfileKey() + ")";
  }
  
  static
  {
    initConstants();
  }
  
  // [0] = true, [1] = false, [2] = hash multiplier, [3] = hash of null
  private static void initConstants()
  {
    // 1 << 2 gives four slots, one for each index 0 to 3 set below.
    CONSTANTS = new int[" ".length() << "  ".length()];
    CONSTANTS["".length()] = " ".length();
    // The leading 0 & makes the whole expression 0, so this slot reads as false.
    CONSTANTS[" ".length()] = "".length() & (((0xA4 ^ 0x83) << " ".length()) ^ (177 & 72) ^ -" ".length());
    CONSTANTS["  ".length()] = 59;
    CONSTANTS["   ".length()] = 43;
  }
  
  private static boolean isSame(Object first, Object second)
  {
    return first == second;
  }
  
  private static boolean isNull(Object value)
  {
    return value == null;
  }
  
  @Override
  public boolean equals(Object other)
  {
    if (isSame(other, this)) {
      return CONSTANTS["".length()] != 0;
    }
    // Anything that is not a ProfilePatch returns false here, including null, since instanceof is
    // false for null.
    if (isFalse(other instanceof ProfilePatch ? 1 : "".length())) {
      return CONSTANTS[" ".length()] != 0;
    }
    ProfilePatch otherPatch = (ProfilePatch)other;
    final FarmingPatch thisFarmingPatch = this.getPatch();
    final FarmingPatch otherFarmingPatch = otherPatch.getPatch();
    // Patches compare with equals, and two nulls count as equal. A null on only one side makes the
    // objects unequal.
    if (isNull(thisFarmingPatch))
    {
      if (isNotNull(otherFarmingPatch)) {
        return CONSTANTS[" ".length()] != 0;
      }
    }
    else if (isFalse(thisFarmingPatch.equals(otherFarmingPatch) ? 1 : "".length())) {
      return CONSTANTS[" ".length()] != 0;
    }
    final String thisProfileKey = this.getRsProfileKey();
    final String otherProfileKey = otherPatch.getRsProfileKey();
    // The profile key is checked the same way, but only after the patches have matched.
    if (isNull(thisProfileKey))
    {
      if (isNotNull(otherProfileKey)) {
        return CONSTANTS[" ".length()] != 0;
      }
    }
    else if (isFalse(thisProfileKey.equals(otherProfileKey) ? 1 : "".length())) {
      return CONSTANTS[" ".length()] != 0;
    }
    return CONSTANTS["".length()] != 0;
  }
  
  private static boolean isFalse(int value)
  {
    return value == 0;
  }
  
  public String getRsProfileKey()
  {
    return this.rsProfileKey;
  }
  
  private static boolean isNotNull(Object value)
  {
    return value != null;
  }
  
  @Override
  public int hashCode()
  {
    int prime = CONSTANTS["  ".length()];
    int result = CONSTANTS["".length()];
    final FarmingPatch farmingPatch = this.getPatch();
    // Starting from 1, each field is folded in as result * 59 plus its hash, or plus 43 when null.
    // With both fields null the result is (1 * 59 + 43) * 59 + 43 = 6061.
    result = result * CONSTANTS["  ".length()] + (isNull(farmingPatch) ? CONSTANTS["   ".length()] : farmingPatch.hashCode());
    final String profileKey = this.getRsProfileKey();
    result = result * CONSTANTS["  ".length()] + (isNull(profileKey) ? CONSTANTS["   ".length()] : profileKey.hashCode());
    return result;
  }
  
  /**
   * Neither argument is checked, so either field may be null, and equals and hashCode both allow
   * for that.
   */
  public ProfilePatch(final FarmingPatch patch, final String rsProfileKey)
  {
    super();
    this.patch = patch;
    this.rsProfileKey = rsProfileKey;
  }
  
  public FarmingPatch getPatch()
  {
    return this.patch;
  }
}
