/*
 * A mutable `HashSet` preloaded with five patch types, used by `PatchConstants` as
 * `compostPatches`.
 */
package app.bravanor.banking;

import java.util.HashSet;

class PatchTypeSet extends HashSet<PatchType> {
    PatchTypeSet() {
        add(PatchType.ALLOTMENT);
        add(PatchType.HERB);
        add(PatchType.FLOWER);
        add(PatchType.BUSH);
        add(PatchType.SEAWEED);
    }
}
