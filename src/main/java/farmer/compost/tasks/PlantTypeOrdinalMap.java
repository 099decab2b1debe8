/*
 * Gives each PlantType constant a small case number, looked up by ordinal, and fills the table
 * once when the class is first loaded.
 */
package farmer.compost.tasks;

// Switch table mapping PlantType ordinals to case indices
class PlantTypeOrdinalMap
{
  static final int[] $SwitchMap$farmer$compost$tasks$PlantType;
  
  static
  {
    // The array is sized by the enum's constant count at load time, so any constant not assigned
    // below keeps the default 0.
    $SwitchMap$farmer$compost$tasks$PlantType = new int[PlantType.values().length];
    initSwitchValues();
  }
  
  private static void initSwitchValues()
  {
    try {
      // FLOWER through SEAWEED get 1 to 5 in order (BUSH's 0x8F ^ 0x8B is 4). A NoSuchFieldError
      // for an absent constant skips only that entry.
      $SwitchMap$farmer$compost$tasks$PlantType[PlantType.FLOWER.ordinal()] = " ".length();
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$farmer$compost$tasks$PlantType[PlantType.HERB.ordinal()] = "  ".length();
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$farmer$compost$tasks$PlantType[PlantType.ALLOTMENT.ordinal()] = "   ".length();
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$farmer$compost$tasks$PlantType[PlantType.BUSH.ordinal()] = (0x8F ^ 0x8B);
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$farmer$compost$tasks$PlantType[PlantType.SEAWEED.ordinal()] = (0x8C ^ 0x89);
    } catch (NoSuchFieldError e) {
    }
  }
}
