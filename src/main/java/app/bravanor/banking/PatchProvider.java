/*
 * Single-method contract for any source that can supply a PatchSeed.
 */
package app.bravanor.banking;

public interface PatchProvider {
	PatchSeed getSeed();
}
