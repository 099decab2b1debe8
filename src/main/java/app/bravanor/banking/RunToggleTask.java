package app.bravanor.banking;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;

import net.runelite.api.GameState;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.movement.Movement;

@TaskDescriptor(name = "Turning on run", priority = 100)
public class RunToggleTask extends Task {

    private int targetRunEnergy = 10;

    @Override
    public boolean run() {
        // Ensure run is on
        if (Game.getState() != GameState.LOGGED_IN) return false;

        // Turns run on only once energy exceeds the threshold, then re-rolls the threshold to a
        // random value between 5 and 25 for next time.
        if (Movement.isRunEnabled() == false && Movement.getRunEnergy() > targetRunEnergy) {
            Movement.toggleRun();
            targetRunEnergy = Rand.nextInt(5, 25);
        }

        // Returns false on every path, including right after toggling.
        return false;
    }
}
