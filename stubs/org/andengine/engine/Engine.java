/* Stand-in for AndEngine's Engine (see README): holds the camera, the current scene and the managers, runs an
 * update step about every 1/60 s on the main looper while started (update-thread runnables first, then the
 * scene), and hands touches on its view to the scene in camera coordinates. There is no renderer. */
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine implements View.OnTouchListener {
	private static final long STEP_MILLIS = 16;

	private final EngineOptions mEngineOptions;
	private final TextureManager mTextureManager = new TextureManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final MusicManager mMusicManager = new MusicManager();
	private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Scene mScene;
	private long mLastTick;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			final long now = SystemClock.uptimeMillis();
			Engine.this.onUpdate((now - Engine.this.mLastTick) / 1000f);
			Engine.this.mLastTick = now;
			Engine.this.mHandler.postDelayed(this, STEP_MILLIS);
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		this.mEngineOptions = pEngineOptions;
	}

	public void start() {
		this.mHandler.removeCallbacks(this.mTick);
		this.mLastTick = SystemClock.uptimeMillis();
		this.mHandler.postDelayed(this.mTick, STEP_MILLIS);
	}

	public void stop() {
		this.mHandler.removeCallbacks(this.mTick);
	}

	public void onUpdate(final float pSecondsElapsed) {
		final ArrayList<Runnable> runnables = new ArrayList<Runnable>(this.mUpdateThreadRunnables);
		this.mUpdateThreadRunnables.clear();
		for(final Runnable runnable : runnables) {
			runnable.run();
		}
		if(this.mScene != null) {
			this.mScene.onUpdate(pSecondsElapsed);
		}
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		this.mUpdateThreadRunnables.add(pRunnable);
	}

	/**
	 * In this stub every touch goes straight to the scene on the calling thread and true is always
	 * returned, even while the engine is stopped; AndEngine's own Engine passes touches on only
	 * while it is running and returns false otherwise.
	 */
	@Override
	public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
		final Camera camera = this.getCamera();
		this.mScene.onSceneTouchEvent(new TouchEvent(pMotionEvent.getActionMasked(),
				pMotionEvent.getX() * camera.getWidth() / pView.getWidth(),
				pMotionEvent.getY() * camera.getHeight() / pView.getHeight()));
		return true;
	}

	public Camera getCamera() {
		return this.mEngineOptions.getCamera();
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mVertexBufferObjectManager;
	}

	public SoundManager getSoundManager() {
		if(!this.mEngineOptions.getAudioOptions().needsSound()) {
			throw new IllegalStateException("To enable the SoundManager, check the EngineOptions.");
		}
		return this.mSoundManager;
	}

	public MusicManager getMusicManager() {
		if(!this.mEngineOptions.getAudioOptions().needsMusic()) {
			throw new IllegalStateException("To enable the MusicManager, check the EngineOptions.");
		}
		return this.mMusicManager;
	}
}
