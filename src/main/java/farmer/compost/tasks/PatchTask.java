/*
 * Base class for patch tasks that share the planner, the config and the client. It keeps the task
 * asleep unless the planner reports a herb run.
 */
package farmer.compost.tasks;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.farmer.SquireFarmerConfig;

import javax.inject.Inject;

import net.runelite.api.Client;

public abstract class PatchTask extends Task {

    protected final SquireFarmerConfig config;
    protected final PatchPlanner patchManager;
    protected final Client client;

    @Inject
    public PatchTask(PatchPlanner patchManager, SquireFarmerConfig config, Client client) {
        this.patchManager = patchManager;
        this.config = config;
        this.client = client;
    }

    @Override
    public boolean sleeping() {
        // When there is no herb run the task sleeps whatever the parent says. Otherwise the
        // parent's answer is used.
        return !patchManager.isHerbRun() || super.sleeping();
    }
}
