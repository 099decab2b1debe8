package farmer.compost.tasks;

import java.util.HashSet;

class PatchSet extends HashSet<PatchType> {

	PatchSet() {
		add(PatchType.ALLOTMENT);
		add(PatchType.HERB);
		add(PatchType.FLOWER);
		add(PatchType.BUSH);
		add(PatchType.SEAWEED);
	}

}
