/* Stand-in for AndEngine's Sound (see README): no audio is produced; it counts its plays. */
package org.andengine.audio.sound;

public class Sound {
	private int mPlayCount;

	public void play() {
		this.mPlayCount++;
	}

	public int getPlayCount() {
		return this.mPlayCount;
	}
}
