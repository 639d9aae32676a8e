/* Stand-in for AndEngine's duration modifiers (see README): runs for a fixed time and applies the share done. */
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public abstract class DurationEntityModifier implements IEntityModifier {
	private final float mDuration;
	private float mSecondsElapsed;

	protected DurationEntityModifier(final float pDuration) {
		this.mDuration = pDuration;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final Entity pEntity) {
		float used = pSecondsElapsed;
		if(this.mSecondsElapsed + pSecondsElapsed >= this.mDuration) {
			used = this.mDuration - this.mSecondsElapsed;
			this.mSecondsElapsed = this.mDuration;
		} else {
			this.mSecondsElapsed += pSecondsElapsed;
		}
		this.onProgress(this.mDuration == 0 ? 1 : this.mSecondsElapsed / this.mDuration, pEntity);
		return used;
	}

	@Override
	public boolean isFinished() {
		return this.mSecondsElapsed >= this.mDuration;
	}

	/** pPercentage runs from 0 to 1 over the duration. */
	protected abstract void onProgress(float pPercentage, Entity pEntity);
}
