/*
 * Wraps the "jeweldice" shared preferences in one shared instance that stores a high score for
 * each game mode (1 or 2) and the sound on/off flag. Every setter commits at once.
 */
package com.brireno.jeweldice;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
	private static SPUtil instance;
	private static  SharedPreferences settings;
	private static SharedPreferences.Editor editor;

	/**
	 * The first caller's context opens the preferences, and contexts passed later are ignored.
	 */
	public static synchronized SPUtil getInstance(Context context){
		if(instance==null){
			instance = new SPUtil(context);
		}
		return instance;
	}

	private SPUtil(Context context) {
		settings = context.getSharedPreferences("jeweldice", 0);
		editor = settings.edit();
	}

	/**
	 * Any mode other than 1 or 2 reads as 0, and setHighScore ignores it.
	 */
	public int getHighScore(int mode){
		int score = 0;
		if(mode == 1){
			score = settings.getInt("highScore-mode1", 0);
		}
		if(mode == 2){
			score = settings.getInt("highScore-mode2", 0);
		}
		return score;
	}

	public void setHighScore(int mode, int value) {
		if(mode == 1){
			editor.putInt("highScore-mode1", value);
			editor.commit();
		}
		if(mode == 2){
			editor.putInt("highScore-mode2", value);
			editor.commit();
		}
	}

	public boolean getSound(){
		return settings.getBoolean("sound", true);
	}

	public void setSound(boolean sound){
		editor.putBoolean("sound", sound);
		editor.commit();
	}
}
