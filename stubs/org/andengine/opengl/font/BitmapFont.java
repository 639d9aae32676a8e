/* Stand-in for AndEngine's BitmapFont (see README): opens its font asset (a TrueType file here) and measures
 * text with it through java.awt; nothing is drawn. */
package org.andengine.opengl.font;

import android.content.res.AssetManager;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.io.InputStream;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class BitmapFont {
	private static final float SIZE = 24;
	private static final FontRenderContext RENDER_CONTEXT = new FontRenderContext(null, true, true);
	private final Font mFont;

	public BitmapFont(final TextureManager pTextureManager, final AssetManager pAssetManager, final String pAssetPath, final TextureOptions pTextureOptions) {
		try (InputStream in = pAssetManager.open(pAssetPath)) {
			this.mFont = Font.createFont(Font.TRUETYPE_FONT, in).deriveFont(SIZE);
		} catch (final Exception e) {
			throw new IllegalArgumentException("Could not load font: " + pAssetPath, e);
		}
	}

	/** There is no renderer to upload the glyphs to. */
	public void load() {
	}

	public float measureText(final String pText) {
		return (float) this.mFont.getStringBounds(pText, RENDER_CONTEXT).getWidth();
	}

	public float getLineHeight() {
		return this.mFont.getLineMetrics("", RENDER_CONTEXT).getHeight();
	}
}
