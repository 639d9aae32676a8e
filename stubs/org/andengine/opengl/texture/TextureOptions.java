/* Stand-in for AndEngine's TextureOptions (see README). */
package org.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions BILINEAR = new TextureOptions();
}
