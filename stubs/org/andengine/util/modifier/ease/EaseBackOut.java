/* Stand-in for AndEngine's EaseBackOut (see README): the usual back-out curve, which overshoots 1 before settling. */
package org.andengine.util.modifier.ease;

public class EaseBackOut implements IEaseFunction {
	private static final EaseBackOut INSTANCE = new EaseBackOut();

	public static EaseBackOut getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		return 1 - EaseBackIn.getInstance().getPercentage(pDuration - pSecondsElapsed, pDuration);
	}
}
