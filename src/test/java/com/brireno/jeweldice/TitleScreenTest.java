/*
 * Plays the title screen: its buttons, the sound switch, the how-to overlay and the ranking
 * dialog. The sound switch is checked on screen, in SPUtil, across the how-to overlay and after a
 * relaunch, and with sound off no click or music may play. The overlay tests time taps and Back
 * presses against its fade in and fade out, and check that the title buttons below it take no
 * touch while it is up.
 */
package com.brireno.jeweldice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;

import org.andengine.audio.sound.Sound;
import org.andengine.entity.sprite.ButtonSprite;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class TitleScreenTest extends GameTestBase {

	@Test
	public void launchShowsTitleScreenWithItsButtons() {
		assertTrue(scene() instanceof InitialScene);
		assertNotNull(sprite("title.png"));
		for (String button : new String[] {"60s-button.png", "30t-button.png", "sound_on.png", "Ranking.png", "howtoplay.png"}) {
			assertTrue(button, sprite(button) instanceof ButtonSprite);
		}
	}

	@Test
	public void soundButtonKeepsTogglingAroundHowToAndIsSaved() {
		tap(sprite("sound_on.png"));
		// A tap replaces the button: sound_on.png goes and sound_off.png appears in its place.
		assertNull(sprite("sound_on.png"));
		assertNotNull(sprite("sound_off.png"));
		assertFalse(SPUtil.getInstance(activity).getSound());

		openAndCloseHowTo();
		tap(sprite("sound_off.png"));
		assertNotNull(sprite("sound_on.png"));
		openAndCloseHowTo();
		tap(sprite("sound_on.png"));
		assertNotNull(sprite("sound_off.png"));

		// start launches a second activity, and its title screen must read the saved setting and
		// show sound_off.png.
		start();
		assertNotNull(sprite("sound_off.png"));
		assertNull(sprite("sound_on.png"));
	}

	@Test
	public void soundOffPlaysNoClickAndNoMusic() {
		tap(sprite("sound_on.png"));
		// Clicks are counted as the sum of play counts over all sounds, so any sound played after
		// this point changes the total.
		int plays = clicks();
		tap(sprite("60s-button.png"));
		idle(5);
		assertTrue(scene() instanceof MainScene);
		assertEquals(plays, clicks());
		assertNull(playingMusic());
	}

	@Test
	public void howToOpensAfterFadeAndClosesByTapOrBack() {
		tap(sprite("howtoplay.png"));
		ButtonSprite howto = (ButtonSprite) sprite("howto.png");
		idle(1);
		// At 1 s the overlay is still fading in, and this tap must not close it.
		tap(howto);
		tap(sprite("Ranking.png"));
		idle(2);
		assertNotNull("a tap before 1.5 s does not close it", sprite("howto.png"));
		// Ranking lies under the overlay; with no dialog shown, that tap never reached it.
		assertNull("title buttons are out of touch", ShadowAlertDialog.getLatestAlertDialog());

		tap(howto);
		idle(1);
		// The overlay is fading out here and still takes the tap, so no dialog opens.
		tap(sprite("Ranking.png"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		idle(1);
		assertNull(sprite("howto.png"));

		tap(sprite("howtoplay.png"));
		idle(1.6);
		// 1.6 s after opening, Back is taken and closes the overlay.
		assertTrue(key(KeyEvent.KEYCODE_BACK));
		idle(0.5);
		// A second Back during the fade out is still taken, so it neither leaves the title screen
		// nor finishes the activity.
		assertTrue("Back while it fades out is still taken", key(KeyEvent.KEYCODE_BACK));
		idle(1.1);
		tap(sprite("howtoplay.png"));
		idle(1.6);
		// That second Back must not carry over and close the overlay opened again afterwards.
		assertNotNull("the second Back does not close the reopened overlay", sprite("howto.png"));
		assertTrue(key(KeyEvent.KEYCODE_BACK));
		idle(1.6);
		assertNull(sprite("howto.png"));
		assertFalse(activity.isFinishing());

		// With no overlay the scene does not take Back, so the activity passes the key on to
		// Android.
		assertFalse("Back with no overlay is Android's", ((InitialScene) scene()).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		key(KeyEvent.KEYCODE_BACK);
		// Android's handling of Back finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rankingShowsTheLeaderboards() {
		tap(sprite("Ranking.png"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// A fresh activity has posted no scores, so the dialog shows the empty message.
		assertEquals("No scores yet", shadowOf(dialog).getMessage().toString());
	}

	private void openAndCloseHowTo() {
		tap(sprite("howtoplay.png"));
		idle(1.6);
		tap(sprite("howto.png"));
		idle(1.6);
	}

	private int clicks() {
		int plays = 0;
		for (Sound sound : activity.getSoundManager().getSounds()) {
			plays += sound.getPlayCount();
		}
		return plays;
	}
}
