/* Stand-in for AndEngine's FadeInModifier (see README): alpha from 0 to 1. */
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public class FadeInModifier extends DurationEntityModifier {
	public FadeInModifier(final float pDuration) {
		super(pDuration);
	}

	@Override
	protected void onProgress(final float pPercentage, final Entity pEntity) {
		pEntity.setAlpha(pPercentage);
	}
}
