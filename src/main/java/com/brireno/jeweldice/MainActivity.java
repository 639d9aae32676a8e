package com.brireno.jeweldice;

import jp.maru.scorecenter.ScoreCenter;

import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;

/**
 * The launcher activity: a 480 x 800 portrait game with sound and music, starting on the title
 * screen.
 */
public class MainActivity extends MultiSceneActivity {
	private static final int CAMERA_WIDTH = 480;
	private static final int CAMERA_HEIGHT = 800;

	private ScoreCenter scoreCenter;

	@Override
	public EngineOptions onCreateEngineOptions() {
		final Camera camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		EngineOptions eo = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera);
		eo.getAudioOptions().setNeedsSound(true);
		eo.getAudioOptions().setNeedsMusic(true);
		return eo;
	}

	@Override
	protected void onCreateResources() {
		// Sounds and music are in assets/mfx/.
		SoundFactory.setAssetBasePath("mfx/");
		MusicFactory.setAssetBasePath("mfx/");
		scoreCenter = new ScoreCenter(this);
	}

	@Override
	protected Scene onCreateScene() {
		InitialScene initialScene = new InitialScene(this, scoreCenter);
		appendScene(initialScene);
		return initialScene;
	}

	/**
	 * The game reset the textures that the first title screen used, so a fresh one is built.
	 */
	@Override
	public void backToInitial() {
		getSceneArray().clear();
		InitialScene initialScene = new InitialScene(this, scoreCenter);
		getEngine().setScene(initialScene);
		appendScene(initialScene);
	}

	@Override
	public void refreshRunningScene(KeyListenScene scene) {
		getSceneArray().remove(getSceneArray().size() - 1);
		getEngine().setScene(scene);
		appendScene(scene);
	}
}
