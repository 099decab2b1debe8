// Stand-in for the host client's API: only the members this plug-in calls.
package net.runelite.api;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetInfo;

/**
 * The game state, held in plain fields. Tests and examples fill it through the setters and the
 * mutable lists (getNpcs(), getTileObjects(), getTileItems(), getComponentTable()). The static
 * helpers under net.unethicalite.api read the client set with Game.setClient.
 */
public class Client
{
	private GameState gameState = GameState.LOGIN_SCREEN;
	private int tickCount;
	private Player localPlayer;
	private final Map<Integer, Integer> varbits = new HashMap<>();
	private final Map<Integer, Integer> varps = new HashMap<>();
	private final Map<WidgetInfo, Widget> infoWidgets = new EnumMap<>(WidgetInfo.class);
	private final Map<Integer, Widget> widgets = new HashMap<>();
	private final List<WidgetNode> componentTable = new ArrayList<>();
	private final Map<InventoryID, ItemContainer> containers = new EnumMap<>(InventoryID.class);
	private final Map<Integer, ObjectComposition> objectDefinitions = new HashMap<>();
	private final List<NPC> npcs = new ArrayList<>();
	private final List<TileObject> tileObjects = new ArrayList<>();
	private final List<TileItem> tileItems = new ArrayList<>();
	private boolean runEnabled;
	private int runEnergy = 100;
	private boolean bankOpen;
	private boolean bankNearby;
	private boolean enterInputOpen;
	private final List<String> dialogOptions = new ArrayList<>();

	public GameState getGameState()
	{
		return gameState;
	}

	public void setGameState(GameState gameState)
	{
		this.gameState = gameState;
	}

	public int getTickCount()
	{
		// The tick count moves only when setTickCount is called, unlike RuneLite's Client, which
		// advances it every game tick.
		return tickCount;
	}

	public void setTickCount(int tickCount)
	{
		this.tickCount = tickCount;
	}

	public Player getLocalPlayer()
	{
		return localPlayer;
	}

	public void setLocalPlayer(Player localPlayer)
	{
		this.localPlayer = localPlayer;
	}

	/** A varbit never set reads 0. */
	public int getVarbitValue(int varbit)
	{
		// Varbits and varps are kept in separate maps here, so setting one never changes the
		// other. In the game a varbit is a range of bits inside a varp.
		return varbits.getOrDefault(varbit, 0);
	}

	public void setVarbit(int varbit, int value)
	{
		varbits.put(varbit, value);
	}

	/** A varp never set reads 0. */
	public int getVarpValue(int varp)
	{
		return varps.getOrDefault(varp, 0);
	}

	public void setVarp(int varp, int value)
	{
		varps.put(varp, value);
	}

	public Widget getWidget(WidgetInfo info)
	{
		return infoWidgets.get(info);
	}

	public Widget getWidget(int groupId, int childId)
	{
		return widgets.get(groupId << 16 | childId);
	}

	/** The open interfaces; add WidgetNodes to it. */
	public List<WidgetNode> getComponentTable()
	{
		return componentTable;
	}

	public ItemContainer getItemContainer(InventoryID id)
	{
		return containers.get(id);
	}

	public void setItemContainer(ItemContainer container)
	{
		containers.put(container.getId(), container);
	}

	/** An object whose definition was never set gets one without a varbit (-1). */
	public ObjectComposition getObjectDefinition(int objectId)
	{
		return objectDefinitions.getOrDefault(objectId, new ObjectComposition(-1));
	}

	public void setObjectDefinition(int objectId, ObjectComposition definition)
	{
		objectDefinitions.put(objectId, definition);
	}

	public List<NPC> getNpcs()
	{
		return npcs;
	}

	public List<TileObject> getTileObjects()
	{
		return tileObjects;
	}

	public List<TileItem> getTileItems()
	{
		return tileItems;
	}

	public boolean isRunEnabled()
	{
		return runEnabled;
	}

	public void setRunEnabled(boolean runEnabled)
	{
		this.runEnabled = runEnabled;
	}

	public int getRunEnergy()
	{
		return runEnergy;
	}

	public void setRunEnergy(int runEnergy)
	{
		this.runEnergy = runEnergy;
	}

	public boolean isBankOpen()
	{
		return bankOpen;
	}

	public void setBankOpen(boolean bankOpen)
	{
		this.bankOpen = bankOpen;
	}

	/** Whether a bank is close enough for Bank.open() to open it. */
	public boolean isBankNearby()
	{
		return bankNearby;
	}

	public boolean isEnterInputOpen()
	{
		return enterInputOpen;
	}

	public void setEnterInputOpen(boolean enterInputOpen)
	{
		this.enterInputOpen = enterInputOpen;
	}

	/** The options of the open dialog; empty when no options are shown. */
	public List<String> getDialogOptions()
	{
		return dialogOptions;
	}
}
