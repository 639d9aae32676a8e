/* Stand-in for the jp.maru.scorecenter leaderboard SDK (see README): there is no leaderboard server; it keeps
 * the scores posted in this run, per leaderboard, and show() lists them in a dialog, best first. */
package jp.maru.scorecenter;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ScoreCenter {
	private final Context mContext;
	private final TreeMap<String, List<Long>> mLeaderboards = new TreeMap<String, List<Long>>();

	public ScoreCenter(final Context pContext) {
		this.mContext = pContext;
	}

	public void postScore(final String pLeaderboardId, final String pScore) {
		List<Long> scores = this.mLeaderboards.get(pLeaderboardId);
		if(scores == null) {
			scores = new ArrayList<Long>();
			this.mLeaderboards.put(pLeaderboardId, scores);
		}
		scores.add(Long.parseLong(pScore));
	}

	public void show() {
		final StringBuilder text = new StringBuilder();
		for(final Map.Entry<String, List<Long>> leaderboard : this.mLeaderboards.entrySet()) {
			final List<Long> scores = new ArrayList<Long>(leaderboard.getValue());
			Collections.sort(scores, Collections.reverseOrder());
			text.append(leaderboard.getKey()).append(": ").append(scores).append('\n');
		}
		new AlertDialog.Builder(this.mContext)
				.setTitle("Ranking")
				.setMessage(text.length() == 0 ? "No scores yet" : text)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
