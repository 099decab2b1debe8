// Example of the host client's part, with the stand-ins: creates the plug-in, starts it and drives it.
package gg.normetro.client.example;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Scopes;

import gg.normetro.farmer.SquireFarmer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.ItemContainer;
import net.runelite.api.ObjectComposition;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameTick;
import net.runelite.client.Notifier;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.game.ItemManager;
import net.runelite.client.ui.overlay.OverlayManager;
import net.runelite.client.ui.overlay.outline.ModelOutlineRenderer;
import net.unethicalite.api.game.Game;

public class ClientExample
{
	private static final int HERB_PATCH_VARBIT = 4774;
	private static final int HERB_PATCH_OBJECT = 8150;

	public static void main(String[] args) throws Exception
	{
		final Client client = new Client();
		Game.setClient(client);
		final ExecutorService executor = Executors.newSingleThreadExecutor();

		final Injector injector = Guice.createInjector(new AbstractModule()
		{
			@Override
			protected void configure()
			{
				bind(Client.class).toInstance(client);
				bind(ExecutorService.class).toInstance(executor);
				bind(ConfigManager.class).in(Scopes.SINGLETON);
				bind(EventBus.class).in(Scopes.SINGLETON);
				bind(OverlayManager.class).in(Scopes.SINGLETON);
				bind(ItemManager.class).in(Scopes.SINGLETON);
				bind(Notifier.class).in(Scopes.SINGLETON);
				bind(ModelOutlineRenderer.class).in(Scopes.SINGLETON);
			}
		});

		// As the client loads a plug-in: by its class, installed as a module of its own child injector.
		final SquireFarmer created = SquireFarmer.class.getDeclaredConstructor().newInstance();
		final SquireFarmer plugin = injector.createChildInjector(binder ->
		{
			binder.bind(SquireFarmer.class).toInstance(created);
			binder.install(created);
		}).getInstance(SquireFarmer.class);

		// Logged in at the Falador farming patches, with a rake and a seed, and a fully grown herb patch.
		final WorldPoint falador = new WorldPoint(3058, 3311, 0);
		client.setGameState(GameState.LOGGED_IN);
		client.setLocalPlayer(new Player("Farmer", falador));
		client.setItemContainer(new ItemContainer(InventoryID.INVENTORY,
			new Item(5341, "Rake", 1), new Item(5295, "Ranarr seed", 1, true)));
		client.setObjectDefinition(HERB_PATCH_OBJECT, new ObjectComposition(HERB_PATCH_VARBIT));
		client.getTileObjects().add(new TileObject(HERB_PATCH_OBJECT, "Herb patch", new WorldPoint(3060, 3311, 0), "Rake", "Pick"));
		client.setVarbit(HERB_PATCH_VARBIT, 38);

		plugin.startUp();
		final EventBus eventBus = injector.getInstance(EventBus.class);
		for (int tick = 1; tick <= 5; tick++)
		{
			client.setTickCount(tick);
			Game.clearActions();
			eventBus.post(new GameTick());
			plugin.getManager().tick();
			System.out.println("tick " + tick + ": stage " + plugin.getCurrentStage()
				+ ", task " + plugin.getManager().getCurrentTask() + ", actions " + Game.getActions());
		}
		plugin.shutDown();
		executor.shutdown();
	}
}
