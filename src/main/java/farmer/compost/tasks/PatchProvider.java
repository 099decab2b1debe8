/*
 * Contract for any source that supplies a patch's action settings.
 */
package farmer.compost.tasks;

public interface PatchProvider {
    ActionSetting getPatchInfo();
}
