/* Stand-in for AndEngine's MoveModifier (see README): moves from one position to another along an ease. */
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class MoveModifier extends DurationEntityModifier {
	private final float mFromX;
	private final float mToX;
	private final float mFromY;
	private final float mToY;
	private final IEaseFunction mEaseFunction;

	public MoveModifier(final float pDuration, final float pFromX, final float pToX, final float pFromY, final float pToY, final IEaseFunction pEaseFunction) {
		super(pDuration);
		this.mFromX = pFromX;
		this.mToX = pToX;
		this.mFromY = pFromY;
		this.mToY = pToY;
		this.mEaseFunction = pEaseFunction;
	}

	@Override
	protected void onProgress(final float pPercentage, final Entity pEntity) {
		final float eased = this.mEaseFunction.getPercentage(pPercentage, 1);
		pEntity.setPosition(this.mFromX + (this.mToX - this.mFromX) * eased, this.mFromY + (this.mToY - this.mFromY) * eased);
	}
}
