/*
 * Shows the title menu and starts a game from it. init builds the title image and five buttons,
 * and gives each a tag. Every button sends its taps to onClick, which acts on that tag. The sound
 * flag is read from SPUtil, decides whether taps play btnPressedSound and is passed into
 * MainScene. Both start buttons fade the screen to black, then build a MainScene with mode 1 or 2
 * and hand it to the engine. How-to shows an overlay over disabled buttons, and a tap or Back
 * closes it once it is fully shown.
 */
package com.brireno.jeweldice;

import android.opengl.GLES20;
import android.view.KeyEvent;

import java.io.IOException;

import jp.maru.scorecenter.ScoreCenter;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.FadeInModifier;
import org.andengine.entity.modifier.FadeOutModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.ButtonSprite;

/**
 * The scene is the click listener for every button it builds, so the button's tag alone decides
 * what a tap does.
 */
public class  InitialScene extends KeyListenScene implements ButtonSprite.OnClickListener {
	/**
	 * Created by prepareSoundAndMusic, and onClick plays it for each tap while sound is on, so it
	 * must be loaded before the first tap.
	 */
	private Sound btnPressedSound;

	/**
	 * Holds the last MainScene built by a start button, which is given both to the engine and to
	 * appendScene.
	 */
	KeyListenScene scene;

	/**
	 * Copy of the saved setting: init reads it, the sound button flips and saves it, and it is
	 * passed into MainScene.
	 */
	private boolean sound = true;

	/**
	 * Tags that onClick's switch acts on, so each must be distinct; the overlay gets
	 * INITIAL_HOWTOCLICK only when its fade-in ends.
	 */
	private static final int INITIAL_START_60S	= 1;
	private static final int INITIAL_START_30T = 2;
	private static final int INITIAL_RANKING = 3;
	private static final int INITIAL_SOUND = 4;
	private static final int INITIAL_HOWTO = 5;
	private static final int INITIAL_HOWTOCLICK = 6;

	private ButtonSprite btnStart1;
	private ButtonSprite btnStart2;
	private ButtonSprite btnRanking;
	private ButtonSprite btnSound;
	private ButtonSprite btnHowto;
	/**
	 * Built anew on each How-to tap, and shown over the menu buttons, which stay disabled until it
	 * is closed.
	 */
	private ButtonSprite btnHowtoOverlay;

	/**
	 * True only while the overlay is fully shown and can be closed: the opening timer sets it and
	 * the closing timer clears it.
	 */
	private boolean isHowto = false;

	ScoreCenter scoreCenter;

	/**
	 * init runs inside the constructor, so the buttons exist as soon as the scene is built.
	 */
	public InitialScene(MultiSceneActivity context, ScoreCenter sc) {
		super(context);
		this.scoreCenter = sc;
		init();
	}

	@Override
	public void init() {
		// If any sprite fails to load, the error is printed and setup stops, so the buttons after
		// it are never built.
		try {
			// The title is attached first, so it is drawn beneath every button.
			attachChild(getBaseActivity().getResourceUtil().getSprite("title.png"));

			// Sound is on when nothing has been saved yet, since SPUtil.getSound defaults to true.
			sound = SPUtil.getInstance(getBaseActivity()).getSound();

			// The buttons stand in one column at x 150, 70 px apart starting at y 160, with the
			// slot at y 300 left empty.
			btnStart1 = getBaseActivity().getResourceUtil().getButtonSprite("60s-button.png", "60s-button-s.png");
			btnStart1.setPosition(150, 160);
			btnStart1.setTag(INITIAL_START_60S);
			btnStart1.setOnClickListener(this);
			attachChild(btnStart1);
			registerTouchArea(btnStart1);

			btnStart2 = getBaseActivity().getResourceUtil().getButtonSprite("30t-button.png", "30t-button-s.png");
			btnStart2.setPosition(150, 230);
			btnStart2.setTag(INITIAL_START_30T);
			btnStart2.setOnClickListener(this);
			attachChild(btnStart2);
			registerTouchArea(btnStart2);

			/* サウンドON/OFF管理ボタン */
			if(sound){
				// The pressed and normal images are the same, so the button shows only the current
				// state.
				btnSound = getBaseActivity().getResourceUtil().getButtonSprite("sound_on.png", "sound_on.png");
			}else{
				btnSound = getBaseActivity().getResourceUtil().getButtonSprite("sound_off.png", "sound_off.png");
			}
			btnSound.setPosition(150, 370);
			btnSound.setTag(INITIAL_SOUND);
			btnSound.setOnClickListener(this);
			attachChild(btnSound);
			registerTouchArea(btnSound);

			btnRanking = getBaseActivity().getResourceUtil().getButtonSprite("Ranking.png", "Ranking-s.png");
			btnRanking.setPosition(150, 440);
			btnRanking.setTag(INITIAL_RANKING);
			btnRanking.setOnClickListener(this);
			attachChild(btnRanking);
			registerTouchArea(btnRanking);

			btnHowto = getBaseActivity().getResourceUtil().getButtonSprite("howtoplay.png", "howtoplay-s.png");
			btnHowto.setPosition(150, 510);
			btnHowto.setTag(INITIAL_HOWTO);
			btnHowto.setOnClickListener(this);
			attachChild(btnHowto);
			registerTouchArea(btnHowto);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void prepareSoundAndMusic() {
		try {
			btnPressedSound = SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(), getBaseActivity(),"select.mp3");
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void stopsound() {
	}

	@Override
	public void startsound() {
	}

	/**
	 * Back only closes the how-to overlay once isHowto is set, 1.5 s after it opened; otherwise
	 * false is returned and the key is not consumed here. While the overlay fades out, Back is
	 * consumed and does nothing. These are the same steps as the INITIAL_HOWTOCLICK case, so keep
	 * both in step.
	 */
	public boolean dispatchKeyEvent(final KeyEvent pKeyEvent) {
		if(pKeyEvent.getAction() == KeyEvent.ACTION_DOWN &&
				pKeyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK &&
				isHowto == true)
		{
			if(!btnHowtoOverlay.isEnabled()){
				return true;
			}
			btnHowtoOverlay.setEnabled(false);
			unregisterTouchArea(btnHowtoOverlay);
			btnHowtoOverlay.registerEntityModifier(new SequenceEntityModifier(
					new DelayModifier(0.5f),new FadeOutModifier(1f)));

			// Fires when the 0.5 s delay plus the 1 s fade-out end, at 1.5 s.
			this.registerUpdateHandler(new TimerHandler(1.5f, new ITimerCallback() {
				public void onTimePassed(TimerHandler pTimerHandler) {
					btnHowtoOverlay.detachSelf();
					unregisterTouchArea(btnHowtoOverlay);
					btnStart1.setEnabled(true);
					btnStart2.setEnabled(true);
					btnRanking.setEnabled(true);
					btnSound.setEnabled(true);
					btnHowto.setEnabled(true);
					registerTouchArea(btnStart1);
					registerTouchArea(btnStart2);
					registerTouchArea(btnRanking);
					registerTouchArea(btnSound);
					registerTouchArea(btnHowto);
					isHowto = false;
				}
			}));

			return true;
		}
		return false;
	}

	public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {

		// The sound plays before the switch, so any tap on a tagged button makes it, the overlay's
		// close tap included.
		if(sound){
			btnPressedSound.play();
		}
		switch (pButtonSprite.getTag()) {
		case INITIAL_START_60S:
			// This is a full-screen black cover that stays at alpha 0 for 0.1 s, then fades in
			// over 0.5 s. The 0.6 s timer below fires as it becomes opaque. The start buttons stop
			// taking touches, so a second tap can't start a second game.
			unregisterTouchArea(btnStart1);
			unregisterTouchArea(btnStart2);
			final Rectangle fade1 = new Rectangle(0, 0, getBaseActivity().getEngine().getCamera().getWidth(), getBaseActivity().getEngine().getCamera().getHeight(), getBaseActivity().getVertexBufferObjectManager());
			fade1.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			fade1.setColor(0f, 0f, 0f);
			fade1.setAlpha(0f);
			this.attachChild(fade1);

			fade1.registerEntityModifier(new SequenceEntityModifier(
					new DelayModifier(0.1f),
					new FadeInModifier(0.5f)));

			this.registerUpdateHandler(new TimerHandler(0.6f, new ITimerCallback() {
				public void onTimePassed(TimerHandler pTimerHandler) {
					fade1.detachSelf();
					ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();
					// Mode 1 goes with the 60s button and mode 2 with the 30t button, together
					// with the current sound flag.
					scene = new MainScene(getBaseActivity(), scoreCenter, 1, sound);
					// The new scene is shown by the engine and also added to the activity's scene
					// list.
					getBaseActivity().getEngine().setScene(scene);
					getBaseActivity().appendScene(scene);
				}
			}));
			break;
		// Same fade and timing as the 60s case; only the mode passed to MainScene differs.
		case INITIAL_START_30T:
			unregisterTouchArea(btnStart1);
			unregisterTouchArea(btnStart2);
			final Rectangle fade2 = new Rectangle(0, 0, getBaseActivity().getEngine().getCamera().getWidth(), getBaseActivity().getEngine().getCamera().getHeight(), getBaseActivity().getVertexBufferObjectManager());
			fade2.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			fade2.setColor(0f, 0f, 0f);
			fade2.setAlpha(0f);
			this.attachChild(fade2);

			fade2.registerEntityModifier(new SequenceEntityModifier(
					new DelayModifier(0.1f),
					new FadeInModifier(0.5f)));

			this.registerUpdateHandler(new TimerHandler(0.6f, new ITimerCallback() {
				public void onTimePassed(TimerHandler pTimerHandler) {
					fade2.detachSelf();
					ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();
					scene = new MainScene(getBaseActivity(), scoreCenter, 2, sound);
					getBaseActivity().getEngine().setScene(scene);
					getBaseActivity().appendScene(scene);
				}
			}));
			break;
		// Only the score board opens here; the menu stays active.
		case INITIAL_RANKING:
			scoreCenter.show();
			break;
		case INITIAL_SOUND:
			// The setting is saved at once so init picks it up next time. The icon is swapped by
			// building a new button at the same position, which takes over the old one's touch area.
			unregisterTouchArea(btnSound);
			// The old button is detached before its replacement is attached, so only one sound
			// button is ever in the scene.
			if(sound){
				detachChild(btnSound);
				sound = false;
				SPUtil.getInstance(getBaseActivity()).setSound(sound);
				btnSound = getBaseActivity().getResourceUtil().getButtonSprite("sound_off.png", "sound_off.png");
				btnSound.setPosition(150, 370);
				attachChild(btnSound);
			}else{
				detachChild(btnSound);
				sound = true;
				SPUtil.getInstance(getBaseActivity()).setSound(sound);
				btnSound = getBaseActivity().getResourceUtil().getButtonSprite("sound_on.png", "sound_on.png");
				btnSound.setPosition(150, 370);
				attachChild(btnSound);
			}
			// Tag and listener are set again because the replacement is a fresh sprite from
			// getButtonSprite.
			btnSound.setTag(INITIAL_SOUND);
			btnSound.setOnClickListener(this);
			registerTouchArea(btnSound);
			break;
		// Every menu button is disabled and loses its touch area, so nothing behind the overlay
		// reacts while it is open.
		case INITIAL_HOWTO:
			btnStart1.setEnabled(false);
			btnStart2.setEnabled(false);
			btnRanking.setEnabled(false);
			btnSound.setEnabled(false);
			btnHowto.setEnabled(false);
			unregisterTouchArea(btnStart1);
			unregisterTouchArea(btnStart2);
			unregisterTouchArea(btnRanking);
			unregisterTouchArea(btnSound);
			unregisterTouchArea(btnHowto);

			btnHowtoOverlay = getBaseActivity().getResourceUtil().getButtonSprite("howto.png", "howto.png");
			// Centred on a 480x800 screen; for example, an image 400 wide gets x = (480 - 400) / 2
			// = 40.
			btnHowtoOverlay.setX((480 - btnHowtoOverlay.getWidth()) / 2);
			btnHowtoOverlay.setY((800 - btnHowtoOverlay.getHeight()) / 2);
			btnHowtoOverlay.setOnClickListener(this);
			// The overlay starts transparent and with no touch area, then fades in over 1 s after
			// a 0.5 s delay.
			btnHowtoOverlay.setAlpha(0f);
			attachChild(btnHowtoOverlay);

			btnHowtoOverlay.registerEntityModifier(new SequenceEntityModifier(
					new DelayModifier(0.5f),new FadeInModifier(1f)));

			// At 0.5 + 1 = 1.5 s the overlay is fully shown, so from then on it takes taps as
			// INITIAL_HOWTOCLICK and Back can close it.
			this.registerUpdateHandler(new TimerHandler(1.5f, new ITimerCallback() {
				public void onTimePassed(TimerHandler pTimerHandler) {
					btnHowtoOverlay.setTag(INITIAL_HOWTOCLICK);
					registerTouchArea(btnHowtoOverlay);
					isHowto = true;
				}
			}));

			break;
		// Disabling the overlay first means a second tap during the fade-out can't start a second
		// close.
		case INITIAL_HOWTOCLICK:
			btnHowtoOverlay.setEnabled(false);
			unregisterTouchArea(btnHowtoOverlay);
			btnHowtoOverlay.registerEntityModifier(new SequenceEntityModifier(
					new DelayModifier(0.5f),new FadeOutModifier(1f)));

			// When the 1.5 s fade-out ends, the overlay leaves the scene and all five menu buttons
			// are enabled and take touches again.
			this.registerUpdateHandler(new TimerHandler(1.5f, new ITimerCallback() {
				public void onTimePassed(TimerHandler pTimerHandler) {
					btnHowtoOverlay.detachSelf();
					unregisterTouchArea(btnHowtoOverlay);
					btnStart1.setEnabled(true);
					btnStart2.setEnabled(true);
					btnRanking.setEnabled(true);
					btnSound.setEnabled(true);
					btnHowto.setEnabled(true);
					registerTouchArea(btnStart1);
					registerTouchArea(btnStart2);
					registerTouchArea(btnRanking);
					registerTouchArea(btnSound);
					registerTouchArea(btnHowto);
					isHowto = false;
				}
			}));

			break;
		default:
			break;
		}
	}
}
