package app.bravanor.banking;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Provides;
import com.google.inject.Scopes;
import com.google.inject.Singleton;

import gg.normetro.farmer.SquireFarmerConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.Notifier;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.game.ItemManager;
import net.unethicalite.api.game.Game;

/**
 * A fresh game state in the stand-ins, logged in at a point, and the injector as the client builds it,
 * with the config the plug-in provides.
 */
final class StandIns
{
	final Client client = new Client();
	final Injector injector;

	StandIns(WorldPoint at)
	{
		// Game is static and shared by every test. Replacing its client and clearing its log here
		// keeps one test's actions out of the next test's assertions.
		Game.setClient(client);
		Game.clearActions();
		client.setGameState(GameState.LOGGED_IN);
		client.setLocalPlayer(new Player("Farmer", at));
		injector = Guice.createInjector(new AbstractModule()
		{
			@Override
			protected void configure()
			{
				bind(Client.class).toInstance(client);
				bind(ExecutorService.class).toInstance(Executors.newSingleThreadExecutor());
				// Singleton scopes make config() and get(EventBus.class) hand the test the same
				// instances its handlers and tasks were given. HarvestHandlerTest switches
				// profiles through that shared ConfigManager.
				bind(ConfigManager.class).in(Scopes.SINGLETON);
				bind(EventBus.class).in(Scopes.SINGLETON);
				bind(ItemManager.class).in(Scopes.SINGLETON);
				bind(Notifier.class).in(Scopes.SINGLETON);
			}

			// The config comes from the ConfigManager, so a setConfiguration on config() changes
			// what SquireFarmerConfig reads. TasksTest turns spore pickup on this way.
			@Provides
			@Singleton
			SquireFarmerConfig config(ConfigManager configManager)
			{
				return configManager.getConfig(SquireFarmerConfig.class);
			}
		});
	}

	<T> T get(Class<T> type)
	{
		// Classes with no binding are created just in time by Guice and are unscoped unless the
		// class itself is annotated, so two calls may return two different instances.
		return injector.getInstance(type);
	}

	ConfigManager config()
	{
		return get(ConfigManager.class);
	}
}
