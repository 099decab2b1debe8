/*
 * Maps a player animation id to the harvesting kind it shows.
 */
package app.bravanor.banking;

import javax.annotation.Nullable;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Player animations of harvesting.
 */
@Getter
@AllArgsConstructor
public enum AnimationIds
{
	HERB(2282);

	private final int animationId;

	@Nullable
	public static AnimationIds fromAnimation(int animationId)
	{
		// Scans the constants in declaration order and returns the first whose id matches; an id
		// no constant carries gives null.
		for (AnimationIds animation : values())
		{
			if (animation.animationId == animationId)
			{
				return animation;
			}
		}
		return null;
	}
}
