/* Stand-in for AndEngine's SequenceEntityModifier (see README): runs its modifiers one after another. */
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public class SequenceEntityModifier implements IEntityModifier {
	private final IEntityModifier[] mEntityModifiers;
	private int mCurrent;

	/**
	 * Accepts no modifiers and is then finished at once; AndEngine throws
	 * IllegalArgumentException.
	 */
	public SequenceEntityModifier(final IEntityModifier... pEntityModifiers) {
		this.mEntityModifiers = pEntityModifiers;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final Entity pEntity) {
		float used = 0;
		while(this.mCurrent < this.mEntityModifiers.length) {
			used += this.mEntityModifiers[this.mCurrent].onUpdate(pSecondsElapsed - used, pEntity);
			if(!this.mEntityModifiers[this.mCurrent].isFinished()) {
				break;
			}
			this.mCurrent++;
		}
		return used;
	}

	@Override
	public boolean isFinished() {
		return this.mCurrent == this.mEntityModifiers.length;
	}
}
