package com.brireno.jeweldice;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Makes sprites from the images in assets/. Each image gets its own texture the first time it is
 * asked for, and its region is cached by file name until resetAllTexture.
 */
public class ResourceUtil {
	private static ResourceUtil self;
	private final MultiSceneActivity gameActivity;
	private final HashMap<String, TextureRegion> textureRegionPool = new HashMap<String, TextureRegion>();
	private final HashMap<String, TiledTextureRegion> tiledTextureRegionPool = new HashMap<String, TiledTextureRegion>();
	private final ArrayList<BitmapTextureAtlas> textureAtlasList = new ArrayList<BitmapTextureAtlas>();

	private ResourceUtil(MultiSceneActivity gameActivity) {
		this.gameActivity = gameActivity;
	}

	/**
	 * The instance belongs to one activity; a new activity, with its own engine, gets a new one.
	 */
	public static synchronized ResourceUtil getInstance(MultiSceneActivity gameActivity) {
		if (self == null || self.gameActivity != gameActivity) {
			self = new ResourceUtil(gameActivity);
		}
		return self;
	}

	public Sprite getSprite(String fileName) {
		return new Sprite(0, 0, getTextureRegion(fileName), gameActivity.getVertexBufferObjectManager());
	}

	public ButtonSprite getButtonSprite(String normal, String pressed) {
		return new ButtonSprite(0, 0, getTextureRegion(normal), getTextureRegion(pressed), gameActivity.getVertexBufferObjectManager());
	}

	public AnimatedSprite getAnimatedSprite(String fileName, int column, int row) {
		TiledTextureRegion region = tiledTextureRegionPool.get(fileName);
		if (region == null) {
			BitmapTextureAtlas atlas = createTextureAtlas();
			region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlas, gameActivity, fileName, 0, 0, column, row);
			atlas.load();
			tiledTextureRegionPool.put(fileName, region);
		}
		return new AnimatedSprite(0, 0, region, gameActivity.getVertexBufferObjectManager());
	}

	private TextureRegion getTextureRegion(String fileName) {
		TextureRegion region = textureRegionPool.get(fileName);
		if (region == null) {
			BitmapTextureAtlas atlas = createTextureAtlas();
			region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, gameActivity, fileName, 0, 0);
			atlas.load();
			textureRegionPool.put(fileName, region);
		}
		return region;
	}

	// 1024 x 1024 holds every image of the game, the largest being 480 x 800 and 640 x 64.
	private BitmapTextureAtlas createTextureAtlas() {
		BitmapTextureAtlas atlas = new BitmapTextureAtlas(gameActivity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
		textureAtlasList.add(atlas);
		return atlas;
	}

	/**
	 * Unloads every texture made so far and forgets the cached regions.
	 */
	public void resetAllTexture() {
		for (BitmapTextureAtlas atlas : textureAtlasList) {
			atlas.unload();
		}
		textureAtlasList.clear();
		textureRegionPool.clear();
		tiledTextureRegionPool.clear();
	}
}
