/*
 * Shared harness: before each test it saves sound as on and launches a fresh MainActivity through
 * Robolectric, and the tests then act on it with touches, keys and time. Time passes only through
 * idle, which advances the paused main looper and so runs the engine's update steps posted there.
 * touch turns camera coordinates into view pixels, and the finders walk the current scene depth
 * first for sprites by image name, for texts, and for music that is playing.
 */
package com.brireno.jeweldice;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.andengine.audio.music.Music;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Starts MainActivity as Android does and plays it as a player would: taps, keys and time. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public abstract class GameTestBase {
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void launch() {
		// Sound is set on before launch so that a setting saved in an earlier run does not carry
		// over.
		SPUtil.getInstance(RuntimeEnvironment.getApplication()).setSound(true);
		start();
	}

	protected void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// A short idle lets the engine's first update steps run before the test acts.
		idle(0.1);
	}

	protected Scene scene() {
		return activity.getEngine().getScene();
	}

	protected void idle(double seconds) {
		// Runs every task that falls due in the given time, engine ticks included; fractions below
		// a millisecond are cut off.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** A touch at camera coordinates, sent to the content view. */
	protected void touch(int action, float x, float y) {
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// Scales the 480 x 800 camera to the view's size. Example: in a 960 x 1600 view, (80, 232)
		// becomes (160, 464), and the engine divides it back on the way in.
		MotionEvent event = MotionEvent.obtain(now, now, action, x * view.getWidth() / 480f, y * view.getHeight() / 800f, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	protected void tap(Entity entity) {
		// The entity's top-left in scene coordinates plus half its size gives its centre.
		tap(entity.getSceneX() + entity.getWidth() / 2, entity.getSceneY() + entity.getHeight() / 2);
	}

	protected boolean key(int keyCode) {
		// Only the result for the key down is returned; the up is sent too so that each press is a
		// full down and up.
		boolean handled = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		return handled;
	}

	/** Every entity below the scene, depth first. */
	protected List<Entity> entities() {
		List<Entity> all = new ArrayList<Entity>();
		collect(scene(), all);
		return all;
	}

	private static void collect(Entity parent, List<Entity> all) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			all.add(parent.getChildByIndex(i));
			collect(parent.getChildByIndex(i), all);
		}
	}

	/** The last attached sprite showing the image, or null. */
	protected Sprite sprite(String image) {
		// Every match overwrites found, so the last one in depth-first order wins, and null comes
		// back when none matches.
		Sprite found = null;
		for (Entity e : entities()) {
			if (e instanceof Sprite && ((Sprite) e).getTextureRegion().getAssetPath().equals(image)) {
				found = (Sprite) e;
			}
		}
		return found;
	}

	protected List<String> texts() {
		List<String> texts = new ArrayList<String>();
		for (Entity e : entities()) {
			if (e instanceof Text) {
				texts.add(((Text) e).getText().toString());
			}
		}
		return texts;
	}

	protected Music playingMusic() {
		// Gives the first playing music in the order the manager keeps them, or null when none
		// plays.
		for (Music music : activity.getMusicManager().getMusics()) {
			if (music.isPlaying()) {
				return music;
			}
		}
		return null;
	}
}
