/* Stand-in for AndEngine's ITimerCallback (see README). */
package org.andengine.engine.handler.timer;

public interface ITimerCallback {
	void onTimePassed(TimerHandler pTimerHandler);
}
