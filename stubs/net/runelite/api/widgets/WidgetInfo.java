// Stand-in for the host client's API: only the members this plug-in calls.
package net.runelite.api.widgets;

/** Named widgets; the stand-in client maps each to a Widget set by the test. */
public enum WidgetInfo
{
	DIALOG_NPC_TEXT,
	DIALOG_NPC_NAME,
	DIALOG_NPC_HEAD_MODEL,
	LOGIN_CLICK_TO_PLAY_SCREEN_MESSAGE_OF_THE_DAY
}
