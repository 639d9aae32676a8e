package com.brireno.jeweldice;

import android.view.KeyEvent;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;

/**
 * Base of the game's scenes. The scene's sounds are prepared as soon as it is made; key events and
 * the activity's pause and resume reach it through MultiSceneActivity.
 */
public abstract class KeyListenScene extends Scene {
	private MultiSceneActivity baseActivity;

	public KeyListenScene(MultiSceneActivity baseActivity) {
		super();
		this.baseActivity = baseActivity;
		prepareSoundAndMusic();
	}

	public MultiSceneActivity getBaseActivity() {
		return baseActivity;
	}

	public abstract void init();

	public abstract void prepareSoundAndMusic();

	/**
	 * Returns true when the scene has handled the key; otherwise Android handles it.
	 */
	public abstract boolean dispatchKeyEvent(KeyEvent e);

	/** Called when the activity pauses. */
	public abstract void stopsound();

	/** Called when the activity resumes. */
	public abstract void startsound();

	/**
	 * Centres the sprite horizontally on the camera, at height y.
	 */
	public void placeToCenterX(Sprite sp, float y) {
		sp.setPosition((baseActivity.getEngine().getCamera().getWidth() - sp.getWidth()) / 2, y);
	}
}
