/*
 * OFF has ordinal 0 and ON has ordinal 1, so their order matters.
 */
package app.bravanor.banking;

/**
 * An off/on setting stored as its ordinal.
 */
public enum ToggleState
{
	OFF,
	ON
}
