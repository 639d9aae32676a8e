/* Stand-in for AndEngine's MusicManager (see README): keeps the music made for it. */
package org.andengine.audio.music;

import java.util.ArrayList;
import java.util.List;

public class MusicManager {
	private final ArrayList<Music> mMusics = new ArrayList<Music>();

	void add(final Music pMusic) {
		this.mMusics.add(pMusic);
	}

	public List<Music> getMusics() {
		return this.mMusics;
	}
}
