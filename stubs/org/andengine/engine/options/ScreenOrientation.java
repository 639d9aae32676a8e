/* Stand-in for AndEngine's ScreenOrientation (see README); the manifest fixes the orientation. */
package org.andengine.engine.options;

public enum ScreenOrientation {
	PORTRAIT_FIXED
}
