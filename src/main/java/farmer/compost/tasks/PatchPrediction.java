/*
 * Immutable forecast for one patch: its crop, crop state, estimated finish, and stage out of the
 * total stages.
 */
package farmer.compost.tasks;

import lombok.AllArgsConstructor;
import lombok.Value;

@Value
@AllArgsConstructor
public class PatchPrediction {
    CropType produce;
    CropStage cropState;
    long doneEstimate;
    int stage;
    int stages;
}
