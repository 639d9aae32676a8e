/* Stand-in for AndEngine's TextureRegion (see README): knows its image's asset file and size. */
package org.andengine.opengl.texture.region;

public class TextureRegion {
	private final String mAssetPath;
	private final float mWidth;
	private final float mHeight;

	public TextureRegion(final String pAssetPath, final float pWidth, final float pHeight) {
		this.mAssetPath = pAssetPath;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public String getAssetPath() {
		return this.mAssetPath;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}
}
