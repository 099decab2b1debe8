/*
 * Lists the nest item ids, 5070 to 5075, that count as loot to deposit.
 */
package app.bravanor.banking;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * What emptied bird houses give that goes to the bank: the bird nests.
 */
@Getter
@AllArgsConstructor
public enum BravanorDepositItem
{
	NEST_RED_EGG(5070),
	NEST_GREEN_EGG(5071),
	NEST_BLUE_EGG(5072),
	NEST_SEEDS(5073),
	NEST_RING(5074),
	NEST_EMPTY(5075);

	private final int itemId;
}
