/*
 * Immutable value holding a patch's predicted produce, state, completion estimate and stage
 * progress.
 */
package app.bravanor.banking;

import lombok.Value;

@Value
public class PatchPrediction {
	CropType produce;

	BinStage cropState;

	long doneEstimate;

	int stage;

	int stages;
}
