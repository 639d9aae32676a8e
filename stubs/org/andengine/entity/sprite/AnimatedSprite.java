/* Stand-in for AndEngine's AnimatedSprite (see README): one tile of a tiled region in size; nothing is drawn,
 * so animate has no frames to step through. */
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends Sprite {
	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		this.mWidth = pTiledTextureRegion.getTileWidth();
		this.mHeight = pTiledTextureRegion.getTileHeight();
	}

	public void animate(final long pFrameDurationEach) {
	}
}
