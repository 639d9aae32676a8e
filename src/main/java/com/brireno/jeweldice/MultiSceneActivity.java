package com.brireno.jeweldice;

import android.view.KeyEvent;

import java.util.ArrayList;

import org.andengine.ui.activity.SimpleBaseGameActivity;

/**
 * Base activity that keeps the game's scenes. The last appended scene is the running one: it gets
 * every key event first, and its sound is stopped on pause and started again on resume.
 */
public abstract class MultiSceneActivity extends SimpleBaseGameActivity {
	private ArrayList<KeyListenScene> mSceneArray = new ArrayList<KeyListenScene>();

	public ResourceUtil getResourceUtil() {
		return ResourceUtil.getInstance(this);
	}

	protected ArrayList<KeyListenScene> getSceneArray() {
		return mSceneArray;
	}

	public void appendScene(KeyListenScene scene) {
		mSceneArray.add(scene);
	}

	/** Shows the title screen again. */
	public abstract void backToInitial();

	/** Puts the given scene in place of the running one. */
	public abstract void refreshRunningScene(KeyListenScene scene);

	private KeyListenScene getRunningScene() {
		if (mSceneArray.isEmpty()) {
			return null;
		}
		return mSceneArray.get(mSceneArray.size() - 1);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		KeyListenScene scene = getRunningScene();
		if (scene != null && scene.dispatchKeyEvent(e)) {
			return true;
		}
		return super.dispatchKeyEvent(e);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (getRunningScene() != null) {
			getRunningScene().stopsound();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getRunningScene() != null) {
			getRunningScene().startsound();
		}
	}
}
