/* Stand-in for AndEngine's RatioResolutionPolicy (see README): the engine scales touches to the camera instead. */
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
	}
}
