/* Stand-in for AndEngine's HorizontalAlign (see README). */
package org.andengine.util;

public enum HorizontalAlign {
	LEFT
}
