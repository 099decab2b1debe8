/*
 * Names the stages a patch or bin can be in, each paired with the AWT colour used to draw it.
 */
package app.bravanor.banking;

import java.awt.Color;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Stage of what grows in a patch or rots in a compost bin, with the colour the overlay draws it in.
 */
@Getter
@AllArgsConstructor
public enum BinStage
{
	EMPTY(Color.GRAY),
	FILLING(Color.CYAN),
	GROWING(Color.YELLOW),
	HARVESTABLE(Color.GREEN),
	DISEASED(Color.ORANGE),
	DEAD(Color.RED);

	private final Color color;
}
