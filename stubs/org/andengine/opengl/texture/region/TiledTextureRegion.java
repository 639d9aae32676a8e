/* Stand-in for AndEngine's TiledTextureRegion (see README): an image cut into columns x rows equal tiles. */
package org.andengine.opengl.texture.region;

public class TiledTextureRegion extends TextureRegion {
	private final int mTileColumns;
	private final int mTileRows;

	public TiledTextureRegion(final String pAssetPath, final float pWidth, final float pHeight, final int pTileColumns, final int pTileRows) {
		super(pAssetPath, pWidth, pHeight);
		this.mTileColumns = pTileColumns;
		this.mTileRows = pTileRows;
	}

	public float getTileWidth() {
		return this.getWidth() / this.mTileColumns;
	}

	public float getTileHeight() {
		return this.getHeight() / this.mTileRows;
	}
}
