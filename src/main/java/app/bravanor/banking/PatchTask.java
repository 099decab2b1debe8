/*
 * Base for farming tasks that share the patch lookup, config and client, and that stay asleep
 * whenever herbs mode is off.
 */
package app.bravanor.banking;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.farmer.SquireFarmerConfig;

import javax.inject.Inject;

import net.runelite.api.Client;

public abstract class PatchTask extends Task {
	protected final PatchLookup patchLookup;
	protected final SquireFarmerConfig config;
	protected final Client client;

	@Inject
	public PatchTask(
			final PatchLookup patchLookup,
			final SquireFarmerConfig config,
			final Client client) {
		this.patchLookup = patchLookup;
		this.config = config;
		this.client = client;
	}

	@Override
	public boolean sleeping() {
		// With herbs mode off the task always sleeps; only when it is on does the parent's own
		// sleeping check decide.
		return !patchLookup.isHerbsMode()
				|| super.sleeping();
	}
}
