package app.bravanor.banking;

public interface PatchProvider {
	BravanorItem2 getPatch();
}
