/* Stand-in for AndEngine's DelayModifier (see README): only takes time. */
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public class DelayModifier extends DurationEntityModifier {
	public DelayModifier(final float pDuration) {
		super(pDuration);
	}

	@Override
	protected void onProgress(final float pPercentage, final Entity pEntity) {
	}
}
