/*
 * Plays the game board the way a player would, starting each mode from the title screen, and
 * checks the score, the time or turns left, the refill, the pause menu, the end screen and the
 * music. The helpers read the board back from the scene: settled jewels sit on a 6 x 6 grid of 64
 * px cells whose top-left corner is at (48, 200), and each jewel's image name carries two digits.
 * chain searches that grid depth first for a legal path, drag replays it as down, moves and up,
 * and chainScore works out the expected score by itself, so the tests need no fixed board.
 */
package com.brireno.jeweldice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class BoardTest extends GameTestBase {
	/**
	 * The first digit is used as the colour and the second as the number, as jewel, extend and
	 * chainScore read them.
	 */
	private static final Pattern JEWEL = Pattern.compile("jewel-(\\d)-(\\d)\\.png");

	@Test
	public void sixtySecondButtonOpensModeOneBoard() {
		// Mode 1's stored high score is set in advance so that the HighScore label has a known
		// value to show.
		SPUtil.getInstance(activity).setHighScore(1, 77);
		tap(sprite("60s-button.png"));
		// The second tap lands while the first is still being handled; the scene array check below
		// expects the title screen plus only one board.
		tap(sprite("60s-button.png"));
		// 0.7 s lets the board come up; startGame waits the same time before the banner.
		idle(0.7);
		assertTrue(scene() instanceof MainScene);
		assertEquals("a double tap starts one game", 2, activity.getSceneArray().size());
		assertNotNull(sprite("back-1.png"));
		assertEquals(36, jewelCount());
		assertEquals("0", textAfter("Score:"));
		assertEquals("77", textAfter("HighScore:"));
		assertEquals("60 Sec", textAfter("last:"));

		int[] pair = chain(2);
		// This drag comes while the start banner is up, so the score must stay 0.
		drag(pair);
		idle(1.5);
		assertEquals("the board takes no touch before the start banner", "0", textAfter("Score:"));
		// About 4 s after the board appears, the banner is over and the mode 1 music plays.
		idle(2.5);
		assertEquals("main_bgm-1", music());
		idle(2);
		// The clock starts at the end of the banner, so two more seconds take 60 Sec to 58 Sec.
		assertEquals("58 Sec", textAfter("last:"));
	}

	@Test
	public void thirtyTurnButtonOpensModeTwoBoard() {
		startGame("30t-button.png");
		// Mode 2 uses back.png rather than back-1.png, which is how the two modes can be told
		// apart on screen.
		assertNotNull(sprite("back.png"));
		assertNull(sprite("back-1.png"));
		assertEquals(36, jewelCount());
		assertEquals("30 Times", textAfter("last:"));
		assertEquals("main_bgm-2", music());
	}

	@Test
	public void chainClearsScoresFallsAndRefills() {
		startGame("30t-button.png");
		Sprite[][] grid = grid();
		int[] path = chain(3);
		// Finds the topmost path cell in the start column; the jewel just above it, if it lies on
		// the board and is not in the path, should fall by the number of path cells in that
		// column.
		Sprite top = null;
		int topCol = path[0];
		int topRow = path[1];
		for (int i = 0; i < path.length; i += 2) {
			if (path[i] == topCol && path[i + 1] < topRow) {
				topRow = path[i + 1];
			}
		}
		// Row 0 has nothing above it, and a cell that is itself in the path is cleared, so top
		// stays null in both cases and the fall check is skipped.
		if (topRow > 0 && !inPath(path, topCol, topRow - 1)) {
			top = grid[topCol][topRow - 1];
		}
		drag(path);
		// The score is read right after the finger lifts, before any fall or refill.
		assertEquals(String.valueOf(chainScore(grid, path)), textAfter("Score:"));
		assertNotNull(sprite("good.png"));
		assertNotNull(sprite("effect.png"));
		assertEquals("29 Times", textAfter("last:"));
		// 1.5 s lets the fall and refill finish, because grid only counts sprites that sit exactly
		// on cell positions.
		idle(1.5);
		Sprite[][] after = grid();
		for (int c = 0; c < 6; c++) {
			for (int r = 0; r < 6; r++) {
				assertNotNull("every cell is filled again", after[c][r]);
			}
		}
		assertEquals(36, jewelCount());
		if (top != null) {
			int drop = 0;
			for (int i = 0; i < path.length; i += 2) {
				drop += path[i] == topCol ? 1 : 0;
			}
			// Example: path (2,3), (2,4), (3,4) gives topRow 3 and top at (2,2); two path cells
			// are in column 2, so top must be at (2, 3 - 1 + 2) = (2,4).
			assertSame("the jewel above falls into the hole", top, after[topCol][topRow - 1 + drop]);
		}
	}

	@Test
	public void draggingBackUndoesTheLastStep() {
		startGame("30t-button.png");
		Sprite[][] grid = grid();
		int[] path = chain(3);
		touch(MotionEvent.ACTION_DOWN, centerX(path[0]), centerY(path[1]));
		touch(MotionEvent.ACTION_MOVE, centerX(path[2]), centerY(path[3]));
		touch(MotionEvent.ACTION_MOVE, centerX(path[4]), centerY(path[5]));
		// Moving back onto the second cell takes the third cell out of the chain, so only the
		// first pair is cleared and scored.
		touch(MotionEvent.ACTION_MOVE, centerX(path[2]), centerY(path[3]));
		touch(MotionEvent.ACTION_UP, centerX(path[2]), centerY(path[3]));
		int[] pair = {path[0], path[1], path[2], path[3]};
		assertEquals(String.valueOf(chainScore(grid, pair)), textAfter("Score:"));
		idle(1.5);
		// entities walks the whole scene, so this also passes if the jewel has been moved but not
		// removed.
		assertTrue("the undone jewel stays", entities().contains(grid[path[4]][path[5]]));
	}

	@Test
	public void singleJewelSecondPressEdgeAndOffBoardClearNothing() {
		startGame("30t-button.png");
		Sprite[][] grid = grid();
		int[] pair = chain(2);
		// A single jewel is not a chain, so tapping one clears nothing.
		tap(centerX(pair[0]), centerY(pair[1]));

		touch(MotionEvent.ACTION_DOWN, centerX(pair[0]), centerY(pair[1]));
		touch(MotionEvent.ACTION_MOVE, centerX(pair[2]), centerY(pair[3]));
		// A second press in the middle of a drag, followed by an up, is expected not to clear the
		// pair.
		touch(MotionEvent.ACTION_DOWN, centerX(pair[2]), centerY(pair[3]));
		touch(MotionEvent.ACTION_UP, centerX(pair[2]), centerY(pair[3]));

		// A press 3 px inside the cell's left edge, away from its centre, is expected not to start
		// a chain.
		touch(MotionEvent.ACTION_DOWN, 48 + 64 * pair[0] + 3, centerY(pair[1]));
		touch(MotionEvent.ACTION_MOVE, centerX(pair[2]), centerY(pair[3]));
		touch(MotionEvent.ACTION_UP, centerX(pair[2]), centerY(pair[3]));

		// (20, 150) lies left of and above the board, whose cells start at (48, 200).
		touch(MotionEvent.ACTION_DOWN, 20, 150);
		touch(MotionEvent.ACTION_MOVE, centerX(pair[2]), centerY(pair[3]));
		touch(MotionEvent.ACTION_UP, centerX(pair[2]), centerY(pair[3]));
		idle(1.5);
		assertEquals("0", textAfter("Score:"));
		assertEquals("30 Times", textAfter("last:"));
		Sprite[][] after = grid();
		for (int c = 0; c < 6; c++) {
			for (int r = 0; r < 6; r++) {
				// The same sprite objects must sit in the same cells, so none was cleared, moved
				// or replaced.
				assertSame(grid[c][r], after[c][r]);
			}
		}
	}

	@Test
	public void timeUpShowsEndScreenSavesHighScoreAndRetryStartsOver() {
		// A high score of 0 makes any score from this game the new best.
		SPUtil.getInstance(activity).setHighScore(1, 0);
		startGame("60s-button.png");
		drag(chain(2));
		String score = textAfter("Score:");
		idle(55);
		// 55 s after the start the game is still running; 6 s later the end screen shows, so the
		// 60 s clock runs out in between.
		assertNull(sprite("gameend.png"));
		idle(6);
		// The end screen shows the score as one text, "Score : N", unlike the board's label
		// followed by a separate number.
		assertTrue(texts().contains("Score : " + score));
		controller.pause();
		controller.resume();
		// A pause and resume after the game has ended must not start the music again.
		assertNull("no music after the game ends", playingMusic());
		assertEquals(Integer.parseInt(score), SPUtil.getInstance(activity).getHighScore(1));
		idle(2);
		Sprite retry = sprite("retry.png");
		// After 2 s the retry button is expected to rest at y = 500.
		assertEquals(500, retry.getY(), 0.01);
		tap(retry);
		idle(1.2);
		assertTrue(scene() instanceof MainScene);
		assertNotNull(sprite("back-1.png"));
		assertEquals("0", textAfter("Score:"));
		// The new board's HighScore label shows the score that was just saved.
		assertEquals(score, textAfter("HighScore:"));
	}

	@Test
	public void lastTurnEndsGamePostsScoreAndMenuLeadsToRanking() {
		startGame("30t-button.png");
		// Each drag uses one turn and 1.5 s lets the board settle; after the 30th the end screen
		// is already up, with no extra wait.
		for (int turn = 30; turn > 0; turn--) {
			assertEquals(turn + " Times", textAfter("last:"));
			drag(chain(2));
			idle(1.5);
		}
		String score = textAfter("Score:");
		assertTrue(texts().contains("Score : " + score));
		idle(2);
		tap(sprite("menu.png"));
		idle(1.2);
		assertTrue(scene() instanceof InitialScene);
		tap(sprite("Ranking.png"));
		String ranking = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The leaderboard lists scores in brackets per board; with one game played in this run,
		// LEADERBOARD_ID_2 holds only this game's score.
		assertTrue(ranking, ranking.contains("LEADERBOARD_ID_2: [" + score + "]"));
	}

	@Test
	public void menuKeyPausesAndBackOrReturnResumesOrMenuLeaves() {
		startGame("60s-button.png");
		int[] open = chain(2);
		touch(MotionEvent.ACTION_DOWN, centerX(open[0]), centerY(open[1]));
		// The chain is left open, with no up, when Menu is pressed.
		touch(MotionEvent.ACTION_MOVE, centerX(open[2]), centerY(open[3]));
		assertTrue(key(KeyEvent.KEYCODE_MENU));
		idle(0.1);
		assertNotNull(sprite("returngame.png"));
		String clock = textAfter("last:");
		// While the pause menu is up, a drag scores nothing and the clock stays where it was.
		drag(chain(2));
		idle(2);
		assertEquals(clock, textAfter("last:"));
		assertEquals("0", textAfter("Score:"));

		assertTrue(key(KeyEvent.KEYCODE_BACK));
		idle(2);
		assertNull(sprite("returngame.png"));
		// After Back closes the menu, two seconds later the clock must show another value.
		assertTrue(!clock.equals(textAfter("last:")));

		key(KeyEvent.KEYCODE_MENU);
		idle(0.1);
		tap(sprite("returngame.png"));
		idle(0.1);
		assertNull(sprite("returngame.png"));
		Sprite[][] grid = grid();
		int[] pair = chain(2);
		drag(pair);
		// The score must equal the new pair's score alone, so the chain opened before the pause
		// added nothing.
		assertEquals("the chain left open at the pause scores nothing", String.valueOf(chainScore(grid, pair)), textAfter("Score:"));

		idle(1.5);
		key(KeyEvent.KEYCODE_MENU);
		idle(0.1);
		tap(sprite("menu.png"));
		idle(1.2);
		assertTrue(scene() instanceof InitialScene);
		// The title screen reached through the menu is a new one, and it must still start a game.
		tap(sprite("30t-button.png"));
		idle(0.7);
		assertTrue("the new title screen works", scene() instanceof MainScene);
	}

	@Test
	public void musicPausesWithTheActivityAndPlaysOnResume() {
		tap(sprite("60s-button.png"));
		idle(0.7);
		controller.pause();
		controller.resume();
		// Pausing and resuming during the start banner must not start the music early.
		assertNull("no music during the start banner", playingMusic());
		idle(3.7);
		assertEquals("main_bgm-1", music());
		controller.pause();
		assertNull(playingMusic());
		controller.resume();
		// Resume starts the same track again rather than another.
		assertEquals("main_bgm-1", music());
	}

	/**
	 * 0.7 s brings up the board and 3.7 s more covers the start banner, so the board takes touches
	 * when this returns.
	 */
	private void startGame(String button) {
		tap(sprite(button));
		idle(0.7);
		idle(3.7);
	}

	private String music() {
		// For example, mfx/main_bgm-1.mp3 becomes main_bgm-1, or null when nothing plays.
		return playingMusic() == null ? null : playingMusic().getAssetPath().replace("mfx/", "").replace(".mp3", "");
	}

	private String textAfter(String label) {
		List<String> texts = texts();
		// Gives the text that follows the label in depth-first order; with no such label indexOf
		// gives -1, so the first text comes back instead.
		return texts.get(texts.indexOf(label) + 1);
	}

	private int jewelCount() {
		int count = 0;
		for (Sprite[] column : grid()) {
			for (Sprite jewel : column) {
				count += jewel == null ? 0 : 1;
			}
		}
		return count;
	}

	/** The settled jewels by column and row. */
	private Sprite[][] grid() {
		Sprite[][] grid = new Sprite[6][6];
		for (int i = 0; i < scene().getChildCount(); i++) {
			Entity e = scene().getChildByIndex(i);
			// Only direct children of the scene are checked, and only those at exact cell
			// positions; a jewel still falling is left out. Example: x 176, y 264 gives column
			// (176 - 48) / 64 = 2 and row (264 - 200) / 64 = 1.
			if (e instanceof Sprite && JEWEL.matcher(((Sprite) e).getTextureRegion().getAssetPath()).matches()
					&& e.getY() >= 200 && (e.getX() - 48) % 64 == 0 && (e.getY() - 200) % 64 == 0) {
				grid[(int) (e.getX() - 48) / 64][(int) (e.getY() - 200) / 64] = (Sprite) e;
			}
		}
		return grid;
	}

	private static int[] jewel(Sprite sprite) {
		Matcher m = JEWEL.matcher(sprite.getTextureRegion().getAssetPath());
		// matches must run before group; a sprite whose image is not a jewel makes group throw
		// IllegalStateException.
		m.matches();
		return new int[] {Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
	}

	/** A path of the given length, as column, row pairs, each step to a neighbour sharing colour or number. */
	private int[] chain(int length) {
		Sprite[][] grid = grid();
		// Start cells are tried column by column and the first path found wins; a board with no
		// such path fails the test with an AssertionError.
		for (int c = 0; c < 6; c++) {
			for (int r = 0; r < 6; r++) {
				List<Integer> path = new ArrayList<Integer>();
				if (extend(grid, path, c, r, length)) {
					int[] cells = new int[path.size()];
					for (int i = 0; i < cells.length; i++) {
						cells[i] = path.get(i);
					}
					return cells;
				}
			}
		}
		throw new AssertionError("no chain of " + length + " on this board");
	}

	private boolean extend(Sprite[][] grid, List<Integer> path, int c, int r, int length) {
		path.add(c);
		path.add(r);
		// Each cell takes two entries, column and row, so a path of length cells is complete at
		// length * 2 entries.
		if (path.size() == length * 2) {
			return true;
		}
		int[] here = jewel(grid[c][r]);
		// Looks at all eight neighbours, diagonals included; the cell itself (dc = dr = 0) is
		// rejected by inPath.
		for (int dc = -1; dc <= 1; dc++) {
			for (int dr = -1; dr <= 1; dr++) {
				int nc = c + dc;
				int nr = r + dr;
				if (nc >= 0 && nc < 6 && nr >= 0 && nr < 6 && !inPath(path, nc, nr)) {
					int[] next = jewel(grid[nc][nr]);
					if ((next[0] == here[0] || next[1] == here[1]) && extend(grid, path, nc, nr, length)) {
						return true;
					}
				}
			}
		}
		// No path went on from this cell, so its two entries are taken off before the caller tries
		// its next neighbour.
		path.remove(path.size() - 1);
		path.remove(path.size() - 1);
		return false;
	}

	private static boolean inPath(List<Integer> path, int c, int r) {
		for (int i = 0; i < path.size(); i += 2) {
			// Comparing an Integer from the list with an int unboxes it, so this compares values,
			// not objects.
			if (path.get(i) == c && path.get(i + 1) == r) {
				return true;
			}
		}
		return false;
	}

	private static boolean inPath(int[] path, int c, int r) {
		for (int i = 0; i < path.length; i += 2) {
			if (path[i] == c && path[i + 1] == r) {
				return true;
			}
		}
		return false;
	}

	/** The scoring rule: the first jewel's number, then number x matches x chain length so far per step. */
	private static int chainScore(Sprite[][] grid, int[] path) {
		// Example: jewels (1,3), (1,5), (2,5) give 3, then 5 x 1 match x 1 = 5, then 5 x 1 match x
		// 2 = 10, 18 in all.
		int[] previous = jewel(grid[path[0]][path[1]]);
		int score = previous[1];
		for (int i = 2; i < path.length; i += 2) {
			int[] next = jewel(grid[path[i]][path[i + 1]]);
			int matches = (next[0] == previous[0] ? 1 : 0) + (next[1] == previous[1] ? 1 : 0);
			// i / 2 is the step's place in the path: 1 for the second cell, 2 for the third.
			score += next[1] * matches * (i / 2);
			previous = next;
		}
		return score;
	}

	private void drag(int[] path) {
		touch(MotionEvent.ACTION_DOWN, centerX(path[0]), centerY(path[1]));
		for (int i = 2; i < path.length; i += 2) {
			touch(MotionEvent.ACTION_MOVE, centerX(path[i]), centerY(path[i + 1]));
		}
		// The finger lifts on the last cell, which the game takes as the end of the chain.
		touch(MotionEvent.ACTION_UP, centerX(path[path.length - 2]), centerY(path[path.length - 1]));
	}

	private static float centerX(int column) {
		// Centre of a 64 px cell: column 0 gives 48 + 32 = 80.
		return 48 + 64 * column + 32;
	}

	private static float centerY(int row) {
		return 200 + 64 * row + 32;
	}
}
