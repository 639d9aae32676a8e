/* Stand-in for AndEngine's SoundManager (see README): keeps the sounds made for it. */
package org.andengine.audio.sound;

import java.util.ArrayList;
import java.util.List;

public class SoundManager {
	private final ArrayList<Sound> mSounds = new ArrayList<Sound>();

	void add(final Sound pSound) {
		this.mSounds.add(pSound);
	}

	public List<Sound> getSounds() {
		return this.mSounds;
	}
}
