/* Stand-in for AndEngine's FadeOutModifier (see README): alpha from 1 to 0. */
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public class FadeOutModifier extends DurationEntityModifier {
	public FadeOutModifier(final float pDuration) {
		super(pDuration);
	}

	@Override
	protected void onProgress(final float pPercentage, final Entity pEntity) {
		pEntity.setAlpha(1 - pPercentage);
	}
}
