/*
 * The coarse state of a whole run, which stays UNKNOWN until anything has been read.
 */
package app.bravanor.banking;

/**
 * Where a run of patches, or of bird houses, stands.
 */
public enum PatchStatus
{
	UNKNOWN,
	EMPTY,
	OCCUPIED,
	IN_PROGRESS,
	COMPLETED
}
