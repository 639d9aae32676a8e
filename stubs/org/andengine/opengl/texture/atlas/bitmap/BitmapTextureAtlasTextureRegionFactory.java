/* Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory (see README): makes regions from PNG assets,
 * reading each image's size from its header; a missing or unreadable file fails. */
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;

import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
	public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY) {
		final int[] size = readSize(pContext, pAssetPath);
		return new TextureRegion(pAssetPath, size[0], size[1]);
	}

	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY, final int pTileColumns, final int pTileRows) {
		final int[] size = readSize(pContext, pAssetPath);
		return new TiledTextureRegion(pAssetPath, size[0], size[1], pTileColumns, pTileRows);
	}

	/* A PNG starts with an 8-byte signature, then the IHDR chunk: length, type, width, height. */
	private static int[] readSize(final Context pContext, final String pAssetPath) {
		try (DataInputStream in = new DataInputStream(pContext.getAssets().open(pAssetPath))) {
			in.skipBytes(16);
			return new int[] {in.readInt(), in.readInt()};
		} catch (final IOException e) {
			throw new IllegalArgumentException("Failed loading Bitmap from asset: " + pAssetPath, e);
		}
	}
}
