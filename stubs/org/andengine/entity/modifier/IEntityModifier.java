/* Stand-in for AndEngine's IEntityModifier (see README). */
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public interface IEntityModifier {
	/** Advances by up to pSecondsElapsed and returns the seconds used. */
	float onUpdate(float pSecondsElapsed, Entity pEntity);

	boolean isFinished();
}
