package farmer.compost.tasks;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;

import net.runelite.api.GameState;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.movement.Movement;

@TaskDescriptor(name = "Turning on run", priority = 100)
public class RunToggleTask extends Task {

    private int targetEnergy = 10;

    @Override
    public boolean run() {
        if (Game.getState() != GameState.LOGGED_IN) return false;
        if (!Movement.isRunEnabled() && Movement.getRunEnergy() > targetEnergy) {
            Movement.toggleRun();
            targetEnergy = Rand.nextInt(5, 25);
        }
        return false;
    }
}
