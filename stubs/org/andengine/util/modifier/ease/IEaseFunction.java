/* Stand-in for AndEngine's IEaseFunction (see README). */
package org.andengine.util.modifier.ease;

public interface IEaseFunction {
	float getPercentage(float pSecondsElapsed, float pDuration);
}
