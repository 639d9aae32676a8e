/*
 * Runs one round of a 6 by 6 jewel-chaining game on an AndEngine scene: each jewel has a color and
 * a number from 1 to 6. The player drags from a jewel to a neighboring jewel that shares its color
 * or its number, then lifts to remove the chain for points. onSceneTouchEvent builds, scores and
 * removes the chain, while a 60 Hz update handler animates the falls, respawns jewels into emptied
 * cells and, in mode 1, runs the clock. Both sides share the parallel per-slot arrays and the
 * counters jewel_fall, jewel_make and chein, and a new chain can start only when all three are
 * zero. Play begins once the intro timers register the update handler; showMenu and end_game
 * unregister it, and onClick or the back key re-register it or leave the scene.
 */
package com.brireno.jeweldice;

import static android.opengl.GLES20.GL_ONE_MINUS_SRC_ALPHA;
import static android.opengl.GLES20.GL_SRC_ALPHA;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.IOException;

import jp.maru.scorecenter.ScoreCenter;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.FadeInModifier;
import org.andengine.entity.modifier.FadeOutModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.ButtonSprite.OnClickListener;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.BitmapFont;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.ease.EaseBackIn;
import org.andengine.util.modifier.ease.EaseBackOut;

/**
 * Extends KeyListenScene for the key dispatch and sound hooks it overrides, and serves as its own
 * scene touch listener and button click listener.
 */
public class MainScene extends KeyListenScene implements IOnSceneTouchListener, OnClickListener {

	/**
	 * Loop counters shared by every method and by the update handler; nested loops use different
	 * letters, so a loop body must not call code that reuses its own counter.
	 */
	private int s,r,t,u;

	/**
	 * Tags set on the pause and end-screen buttons and switched on in onClick.
	 */
	private final static int MENU_MENU = 1;
	private final static int MENU_RETRY = 2;
	private final static int MENU_RETURNGAME = 3;
	
	/**
	 * Sprite for each of the 36 slots; a refill replaces it with a new sprite.
	 */
	private Sprite[] jewel;
	// 0: idle, 1: selected, 2: falling, 3: removed, 4: newly spawned
	private int[] jewel_status;
	/**
	 * Color of the jewel in each slot, from 1 to 6; together with jewel_num it picks the sprite
	 * file jewel-<color>-<num>.png.
	 */
	private int[] jewel_color;
	/**
	 * Number on each jewel, from 1 to 6; it is the base of the points a chain step earns.
	 */
	private int[] jewel_num;
	/**
	 * Current board column and row of each slot. A slot keeps its index while its jewel falls or
	 * is respawned elsewhere, so a cell's jewel is always found by scanning these arrays.
	 */
	private int[] jewel_x;
	private int[] jewel_y;
	/**
	 * 1 for a cell held by an idle jewel, 0 for an empty one; rebuilt from scratch after each fall
	 * pass.
	 */
	private int[][] sheet_status;
	/**
	 * Highlights over chained cells. A highlight takes the first free slot, which has nothing to
	 * do with the jewel's own slot, and its status is 1 while it is attached.
	 */
	private Sprite[] jewel_flash;
	private int[] jewel_flash_status;
	/**
	 * White-out sprites over respawned jewels; they take slots the same way as the highlights and
	 * are faded by the update handler.
	 */
	private Sprite[] jewel_birth;
	private int[] jewel_birth_status;
	
	/**
	 * Overlay for the pause menu or the end screen. The buttons are its children so they can be
	 * found and unregistered together.
	 */
	private Rectangle pauseBg;

	/**
	 * Cell, color and number of the last jewel in the open chain; the next step must be adjacent
	 * to this cell and match one of these values.
	 */
	private int select_x;
	private int select_y;
	private int select_color;
	private int select_num;

	/**
	 * Stack of the open chain, one entry per chained jewel, with selectlog_count as its depth;
	 * moving back onto the second-to-last entry pops the top entry. Unused entries hold -1.
	 */
	private int[] selectlog_x;
	private int[] selectlog_y;
	private int[] selectlog_color;
	private int[] selectlog_num;
	/**
	 * Points that each chain step added to scorememo, so that popping an entry subtracts exactly
	 * that amount.
	 */
	private int[] selectlog_score;
	
	private int selectlog_count = 0;
	/**
	 * Points of the open chain; they are added to currentScore only when a chain of two or more
	 * jewels is released.
	 */
	private int scorememo = 0;
	/**
	 * Number of jewels in the open chain, 0 when none is open; it also multiplies each step's
	 * points and picks the release banner.
	 */
	private int chein = 0;
	private int last_score = 0;
	private int currentScore;
	/**
	 * In mode 1, update frames left, decremented once per frame; in mode 2, removals left,
	 * decremented once per released chain.
	 */
	private int last_count;
	
	private Text currentScoreText;
	private Text ScoreDraw;
	private Text HighScoreText;
	private Text HighScoreDraw;
	private Text select;
	private Text lastcount;
	private Text lastcountDraw;
	private Text lastScore;
	
	/**
	 * Preview of the last chained jewel, redrawn at (292, 45) on each step and detached when the
	 * chain ends.
	 */
	private Sprite jewel_disp;
	private int jewel_disp_x = 292;
	private int jewel_disp_y = 45;
	
	/**
	 * Frames left in the current fall pass; falling jewels move 8 pixels per frame, so a value of
	 * 8 moves them exactly one 64-pixel cell.
	 */
	private int jewel_fall = 0;
	/**
	 * Frames left of the respawn flash, set to 16 at each refill.
	 */
	private int jewel_make = 0;
	
	/**
	 * Set by showMenu and end_game. It blocks chain input, and while it is true the back key
	 * resumes play unless the round has ended.
	 */
	private boolean isPaused;
	private boolean isEnd = false;
	/**
	 * Becomes true once the intro finishes and the update handler is first registered; touches and
	 * the menu key do nothing before that.
	 */
	private boolean isStart = false;
	private boolean touch_check = false;
	
	/**
	 * 1 for the timed round and 2 for the round limited by removals; it also picks the background,
	 * the music, the high-score slot and the leaderboard.
	 */
	private int mode;
	private Music mainBGM;

	private Sound endSound;
	private Sound selectSound;
	private Sound countSound;
	private Sound deleteSound;
	private Sound pushSound;
	
	/**
	 * When false, no music or sound effect plays, although all of them are still loaded.
	 */
	private boolean sound = false;
	
	private int jewel_max_x = 6;
	private int jewel_max_y = 6;

	/**
	 * Number of removals a mode 2 round allows.
	 */
	private int mode2_count = 30;
	/**
	 * Screen y of the board's top edge; the left edge is fixed at x = 48 and cells are 64 pixels
	 * square.
	 */
	private int y_posi = 200;
	
	ScoreCenter scoreCenter;
	
	/**
	 * Any mode other than 2 falls back to 1, so an input of 0 or 3 gives the timed round. init
	 * runs at once and builds the whole scene.
	 */
	public MainScene(MultiSceneActivity baseActivity, ScoreCenter sc, int input_mode, boolean input_sound) {
		super(baseActivity);
		
		scoreCenter = sc;
		sound = input_sound;
		
		mode = 1;
		if(input_mode == 1 || input_mode == 2)
			mode = input_mode;
		
		init();
	}

	/**
	 * Draws the mode's background and label, builds the board, then runs a timed intro before play
	 * can start.
	 */
	@Override
	public void init() {
		
		Sprite modedraw;
		
		if(mode == 1){
			
			attachChild(getBaseActivity().getResourceUtil().getSprite("back-1.png"));
			
			modedraw = getBaseActivity().getResourceUtil().getSprite("60s-button.png");
		}
		else {
			attachChild(getBaseActivity().getResourceUtil().getSprite("back.png"));
			
			modedraw = getBaseActivity().getResourceUtil().getSprite("30t-button.png");
		}
		
		// Centers the label on x = 240.
		modedraw.setPosition(240 - (modedraw.getWidth()/2), 110);
		attachChild(modedraw);
		
		jeweldice_init();
		
		final Rectangle fade  = new Rectangle(0,0,getBaseActivity().getEngine().getCamera().getWidth(), getBaseActivity().getEngine().getCamera().getHeight(),getBaseActivity().getVertexBufferObjectManager());
		fade.setBlendFunction(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
		fade.setColor(0,0,0);
		
		attachChild(fade);

		// The black cover waits 1 s and then fades out over 1 s, which matches the 2 s timer that
		// removes it.
		fade.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(1),new FadeOutModifier(1)));
		
		registerUpdateHandler(new TimerHandler(2, new ITimerCallback(){
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				fade.detachSelf();
				
				final Sprite start = getBaseActivity().getResourceUtil().getSprite("gamestart.png");
				start.setPosition(480+start.getWidth(),300);
				attachChild(start);
				start.registerEntityModifier(new SequenceEntityModifier(
						new MoveModifier(1, 480+start.getWidth(), 240 -(start.getWidth()/2), 300, 300, EaseBackOut.getInstance()),
						new DelayModifier(0.1f),
						new MoveModifier(0.5f, 240 -(start.getWidth()/2), 0-start.getWidth(), 300, 300, EaseBackIn.getInstance())
				));
				
				// 1.6 s covers the banner's 1 s + 0.1 s + 0.5 s slide, so the banner is off screen
				// when it is removed. Play begins only here.
				registerUpdateHandler(new TimerHandler(1.6f, new ITimerCallback(){
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						start.detachSelf();
						// Registering the handler starts falls, refills and the mode 1 clock;
						// nothing on the board moves before this.
						registerUpdateHandler(updateHandler);
						
						isStart = true;
						
						if(sound){
							try {
								mainBGM.play();
							}
							catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}));				
			}
		}));
		
		setOnSceneTouchListener(this);
	}

	/**
	 * Runs every 1/60 second while registered, in four stages: fading the respawn flashes,
	 * advancing a fall pass, clearing a chain left open by a lift while paused, and, in mode 1,
	 * counting down the clock.
	 */
	public TimerHandler updateHandler = new TimerHandler(1/60.0f, true, new ITimerCallback() {
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {

			// Each frame lowers the flash's alpha by 0.01, or 0.16 over the 16 frames; after that
			// the flash is detached and the spawned jewels turn idle.
			if(jewel_make > 0){
				u = 0;
				while(u < jewel_max_x*jewel_max_y){
					if(jewel_birth_status[u] == 1){
						jewel_birth[u].setAlpha(jewel_birth[u].getAlpha()-0.01f);
					}
					u++;
				}
				
				jewel_make--;
				
				if(jewel_make == 0){
					u = 0;
					while(u < jewel_max_x*jewel_max_y){
						if(jewel_birth_status[u] == 1){
							jewel_birth_status[u] = 0;
							detachChild(jewel_birth[u]);
						}
						if(jewel_status[u] == 4){
							jewel_status[u] = 0;
						}
						u++;
					}
				}
			}
			
			// In a fall pass, every falling jewel drops 8 pixels per frame until jewel_fall
			// reaches 0, which after 8 frames is one 64-pixel cell.
			if(jewel_fall > 0){
				
				r = 0;
				while(r < jewel_max_x){
					
					s = 0;
					while(s < jewel_max_y){
						int number = r*jewel_max_x+s;
						if(jewel_status[number] == 2){
							jewel[number].setY(jewel[number].getY()+8);
						}
						s++;
					}
					
					r++;
				}		
				
				jewel_fall--;
				
				// At the end of a pass, the fallen jewels take their new row, the occupancy grid
				// is rebuilt from idle jewels, and any idle jewel above a gap starts another pass.
				// The gaps are refilled only when nothing more falls.
				if(jewel_fall == 0){
					
					r = 0;
					while(r < jewel_max_x){
						
						s = 0;
						while(s < jewel_max_y){
							int number = r*jewel_max_x+s;
							if(jewel_status[number] == 2){
								jewel_status[number] = 0;
								jewel_y[number]++;
							}					
							s++;
						}
						
						r++;
					}
					
					r = 0;
					while(r < jewel_max_x){
						
						s = 0;
						while(s < jewel_max_y){
							
							sheet_status[r][s] = 0;
							
							s++;
						}
						
						r++;
					}
					
					// Removed slots (status 3) are left out, so their old cells count as empty.
					r = 0;
					while(r < jewel_max_x){
						
						s = 0;
						while(s < jewel_max_y){
							int number = r*jewel_max_x+s;
							if(jewel_status[number] == 0){
								sheet_status[jewel_x[number]][jewel_y[number]] = 1;
							}					
							s++;
						}
						
						r++;
					}
					
					// Every idle jewel higher in the same column as an empty cell drops one row
					// per pass. Example: with rows 4 and 5 emptied, rows 0 to 3 move down one row
					// in each of two passes and end in rows 2 to 5, leaving rows 0 and 1 empty for
					// the refill.
					r = 0;
					while(r < jewel_max_x){
						s = 0;
						while(s < jewel_max_y){
							
							if(sheet_status[r][s] == 0){
								
								t = 0;
								while(t < jewel_max_x){
									u = 0;
									while(u < jewel_max_y){
										int number = t*jewel_max_x+u;
										
										if((r == jewel_x[number] && s > jewel_y[number]) && jewel_status[number] == 0){
											jewel_status[number] = 2;
											jewel_fall = 8;
										}
										
										u++;
									}
									
									t++;
								}
								
							}
							
							s++;
						}
						r++;
					}
					
					// Nothing is falling now, so the empty cells sit at the tops of their columns.
					// Each one reuses the first removed slot, which gets a new color and number,
					// status 4, a fresh sprite and a flash in the first free flash slot.
					if(jewel_fall == 0){
						r = 0;
						while(r < jewel_max_x){
							s = 0;
							while(s < jewel_max_y){
								
								if(sheet_status[r][s] == 0){
									t = 0;
									while(t < jewel_max_x*jewel_max_y){
										if(jewel_status[t] == 3){
											
											jewel_make = 16;
											jewel_status[t] = 4;
											// (int)(Math.random()*6)+1 gives a value from 1 to 6.
											jewel_color[t] = (int)(Math.random()*6)+1;
											jewel_num[t] = (int)(Math.random()*6)+1;
											jewel_x[t] = r;
											jewel_y[t] = s;
											jewel[t] = getBaseActivity().getResourceUtil().getSprite("jewel-" + jewel_color[t] + "-" + jewel_num[t] + ".png");
											jewel[t].setPosition(r*64+48,s*64+y_posi);
											
											attachChild(jewel[t]);
											
											u = 0;
											while(u < jewel_max_x*jewel_max_y){
												if(jewel_birth_status[u] == 0){
													jewel_birth_status[u] = 1;
													jewel_birth[u] = getBaseActivity().getResourceUtil().getSprite("jewel-birth.png");
													jewel_birth[u].setPosition(r*64+48,s*64+y_posi);
													attachChild(jewel_birth[u]);
													break;
												}
												
												u++;
											}
											break;
										}
										t++;
									}
								}
								s++;
							}
							r++;
						}
						// Re-sorts by z-index so effects (50) and banners (300) stay drawn above
						// the newly attached jewels.
						sortChildren();
					}
				}
			}
			
			// touch_check is set by a release that came while paused or before the start. The
			// cleanup runs on the first frame the handler is registered again and drops the open
			// chain with its pending score.
			if(touch_check){	
				r = 0;
				while(r < jewel_max_x){
					
					s = 0;
					while(s < jewel_max_y){
						int number = r*jewel_max_x+s;
						if(jewel_status[number] == 1){
							jewel_status[number] = 0;
						}					
						s++;
					}
					
					r++;
				}
				
				t = 0;
				while(t < jewel_max_x*jewel_max_y){
					if(jewel_flash_status[t] == 1){
						jewel_flash_status[t] = 0;
						detachChild(jewel_flash[t]);
					}
					t++;
				}
				
				scorememo = 0;
				selectlog_count = 0;
				chein = 0;
				touch_check = false;
			}
			
			// The mode 1 clock starts at 3600 frames, which is 60 seconds at 60 Hz. The label
			// shows last_count/60 + 1, so 59 frames left reads "1 Sec". The count sound plays at
			// 300, 240, 180, 120 and 60 frames left, once per second over the last five.
			if(mode == 1){
				if(last_count > 0){
					
					last_count--;
					
					lastcountDraw.setText((last_count/60)+1+" Sec");
					lastcountDraw.setX(215-lastcountDraw.getWidth());
					
					if((last_count == 60||last_count == 120||last_count == 180||last_count == 240||last_count == 300) && sound){
						countSound.play();
					}
					
					// Reaching 0 ends the round from inside this handler, and end_game unregisters
					// the handler.
					if(last_count == 0){
						end_game();
					}
				}
			}
		}
	});

	/**
	 * Returns true when the touch drove the chain, and false when it was ignored or when a
	 * touch-down cancelled an open chain.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		
		float x = pSceneTouchEvent.getX();
		float y = pSceneTouchEvent.getY();

		int xx = 0;
		int yy = 0;
		
		boolean release = false;
		
		// Touches near the edge of a cell or outside the board do not select a jewel
		if((x-48)%64 < 7 || (x-48)%64 > 56 || (y-y_posi)%64 < 7 || (y-y_posi)%64 > 56){
			release = true;
		}
		
		// Inside the 384-pixel board the cell is the offset divided by 64, and a point can get a
		// cell and still be flagged by the edge test. Example: x = 120, y = 330 gives offsets 72
		// and 130 and so cell (1, 2), but 130 % 64 = 2 is under 7, so the touch counts as a
		// release.
		if(x >= 48 && x < (48+(64*jewel_max_x)) && y >= (y_posi) && y < (y_posi+(64*jewel_max_y))){
			xx = (int)(x-48)/64; 
			yy = (int)(y-y_posi)/64; 
		}
		else {
			release = true;
		}
		
		// All chain input needs a started, unpaused round; otherwise only a lift is handled, in
		// the else branch at the end.
		if(!isPaused && isStart){
		
			if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN){
				
				// A new chain starts only when the board is still and no chain is open. The first
				// jewel scores its own number, e.g. 5 for a 5.
				if(jewel_fall == 0 && jewel_make == 0 && chein == 0){
	
					if(!release){	
						r = 0;
						while(r < jewel_max_x){
							
							s = 0;
							while(s < jewel_max_y){
								
								int number = r*jewel_max_x+s;
								
								// Slots are scanned for the one whose current cell matches,
								// because slot index and cell differ after falls.
								if(jewel_x[number] == xx && jewel_y[number] == yy){
									
									jewel_status[number] = 1;
									
									select_x = xx;
									select_y = yy;
									select_color = jewel_color[number];
									select_num = jewel_num[number];
									
									chein = 1;
									
									selectlog_x[selectlog_count] = select_x;
									selectlog_y[selectlog_count] = select_y;
									selectlog_color[selectlog_count] = select_color;
									selectlog_num[selectlog_count] = select_num;
									selectlog_score[selectlog_count] = select_num;
									// The log now holds one entry, and each MOVE step pushes the
									// next entry at this depth.
									selectlog_count = 1;
									
									if(sound){
										selectSound.play();
									}
									
									scorememo +=select_num;
									
									// Takes the first free highlight slot.
									t = 0;
									while(t < jewel_max_x*jewel_max_y){
										if(jewel_flash_status[t] == 0){
											jewel_flash_status[t] = 1;
											jewel_flash[t]=getBaseActivity().getResourceUtil().getSprite("jewel-select.png");
											jewel_flash[t].setPosition(xx*64+48,yy*64+y_posi);
											jewel_flash[t].setAlpha(0.6f);
											attachChild(jewel_flash[t]);
											break;
										}
										t++;
									}
									
									jewel_disp = getBaseActivity().getResourceUtil().getSprite("jewel-" + jewel_color[number] + "-" + jewel_num[number] + ".png");
									jewel_disp.setPosition(jewel_disp_x,jewel_disp_y);
									attachChild(jewel_disp);
									
									break;
								}
								s++;
							}
							r++;
						}
						return true;
					}
				}
				else {
					// With the board still, this branch is reached only by a second touch-down
					// before the lift, e.g. from a second finger. The chain is dropped without
					// scoring and false is returned.
					if(chein > 0){
						
						r = 0;
						while(r < jewel_max_x){
							
							s = 0;
							while(s < jewel_max_y){
								
								int number = r*jewel_max_x+s;
								
								if(jewel_status[number] == 1){
									jewel_status[number] = 0;
								}					
								
								selectlog_count = 0;
								selectlog_x[number] = -1;
								selectlog_y[number] = -1;
								selectlog_color[number] = -1;
								selectlog_num[number] = -1;
								selectlog_score[number] = -1;
								
								s++;
							}
							
							r++;
						}

						t = 0;
						while(t < jewel_max_x*jewel_max_y){
							if(jewel_flash_status[t] == 1){
								jewel_flash_status[t] = 0;								
								detachChild(jewel_flash[t]);
							}
							t++;
						}
						
						detachChild(jewel_disp);
						
						scorememo = 0;
						chein = 0;
						
						return false;
					}
				}
			}
			else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP || pSceneTouchEvent.getAction() == MotionEvent.ACTION_CANCEL){
				// A chain of two or more jewels is removed on lift; a single jewel is only
				// deselected in the else branch.
				if(chein > 1){
					
					// Starting at 1 makes one handler frame run the end-of-pass step even when no
					// jewel sits above a removed one, e.g. when only top-row jewels were removed,
					// so the refill still happens. Any jewel that must fall raises the value to 8.
					jewel_fall = 1;
					
					r = 0;
					while(r < jewel_max_x){
						
						s = 0;
						while(s < jewel_max_y){
							
							int number = r*jewel_max_x+s;
							
							if(jewel_status[number] == 1){
								
								// Status 3 marks the slot for reuse by the refill; its sprite is
								// detached now and replaced at refill time.
								jewel_status[number] = 3;
								detachChild(jewel[number]);
								
								cleate_effect(jewel_x[number],jewel_y[number]);
								
								// Idle jewels above this one in its column start falling. Chained
								// jewels above it are not marked, since they are being removed
								// too.
								t = 0;
								while(t < jewel_max_x){
									u = 0;
									while(u < jewel_max_y){
										int number2 = t*jewel_max_x+u;
										
										if((jewel_x[number] == jewel_x[number2] && jewel_y[number] > jewel_y[number2]) && jewel_status[number2] == 0){
											jewel_status[number2] = 2;
											jewel_fall = 8;
										}
										
										u++;
									}
									
									t++;
								}
							}
							s++;
						}
						
						r++;
					}
					
					r = 0;
					while(r < jewel_max_x){
						s = 0;
						while(s < jewel_max_y){
							int number = r*jewel_max_x+s;
							if(jewel_flash_status[number] == 1){
								jewel_flash_status[number] = 0;								
								detachChild(jewel_flash[number]);
							}					
							selectlog_count = 0;
							selectlog_x[number] = -1;
							selectlog_y[number] = -1;
							selectlog_color[number] = -1;
							selectlog_num[number] = -1;
							selectlog_score[number] = -1;
							s++;
						}
						r++;
					}
					
					detachChild(jewel_disp);

					if(sound){
						deleteSound.play();
					}

					// The whole pending chain total is added here. Example: a 5 followed by a 4
					// that matches on color gives 5 + 4*1*1 = 9.
					currentScore = currentScore + scorememo;
					
					ScoreDraw.setText(""+currentScore);
					ScoreDraw.setX(215-ScoreDraw.getWidth());
					
					// The banner depends on chain length: 3 or 4 jewels show "good", 5 to 9
					// "great", 10 or more "excellent", and 2 show none. Each banner slides in over
					// 0.5 s, waits 0.1 s and slides out over 0.5 s, after which the 1.1 s timer
					// detaches it; z-index 300 keeps it above jewels and effects.
					if(chein > 2){
						if(chein < 5){
							final Sprite start = getBaseActivity().getResourceUtil().getSprite("good.png");
							start.setPosition(480+start.getWidth(),300);
							start.setZIndex(300);
							attachChild(start);
							sortChildren();
							start.registerEntityModifier(new SequenceEntityModifier(
									new MoveModifier(0.5f, 480+start.getWidth(), 240 -(start.getWidth()/2), 300, 300, EaseBackOut.getInstance()),
									new DelayModifier(0.1f),
									new MoveModifier(0.5f, 240 -(start.getWidth()/2), 0-start.getWidth(), 300, 300, EaseBackIn.getInstance())
							));
							
							registerUpdateHandler(new TimerHandler(1.1f, new ITimerCallback(){
								@Override
								public void onTimePassed(TimerHandler pTimerHandler) {
									start.detachSelf();	
								}
							}));			
						}
						if(chein >= 5 && chein < 10){
							final Sprite start = getBaseActivity().getResourceUtil().getSprite("great.png");
							start.setPosition(480+start.getWidth(),300);
							start.setZIndex(300);
							attachChild(start);
							sortChildren();
							start.registerEntityModifier(new SequenceEntityModifier(
									new MoveModifier(0.5f, 480+start.getWidth(), 240 -(start.getWidth()/2), 300, 300, EaseBackOut.getInstance()),
									new DelayModifier(0.1f),
									new MoveModifier(0.5f, 240 -(start.getWidth()/2), 0-start.getWidth(), 300, 300, EaseBackIn.getInstance())
							));
							
							registerUpdateHandler(new TimerHandler(1.1f, new ITimerCallback(){
								@Override
								public void onTimePassed(TimerHandler pTimerHandler) {
									start.detachSelf();	
								}
							}));			
						}
						if(chein >= 10){
							final Sprite start = getBaseActivity().getResourceUtil().getSprite("excellent.png");
							start.setPosition(480+start.getWidth(),300);
							start.setZIndex(300);
							attachChild(start);
							sortChildren();
							start.registerEntityModifier(new SequenceEntityModifier(
									new MoveModifier(0.5f, 480+start.getWidth(), 240 -(start.getWidth()/2), 300, 300, EaseBackOut.getInstance()),
									new DelayModifier(0.1f),
									new MoveModifier(0.5f, 240 -(start.getWidth()/2), 0-start.getWidth(), 300, 300, EaseBackIn.getInstance())
							));
							
							registerUpdateHandler(new TimerHandler(1.1f, new ITimerCallback(){
								@Override
								public void onTimePassed(TimerHandler pTimerHandler) {
									start.detachSelf();	
								}
							}));			
						}
					}
					
					scorememo = 0;
					chein = 0;
					
					// Mode 2 counts one use per removed chain, not per touch. The count sound
					// plays for the last five uses, and reaching 0 ends the round.
					if(mode == 2){
						if(last_count > 0){
							last_count--;
							
							lastcountDraw.setText(last_count + " Times");
							lastcountDraw.setX(215-lastcountDraw.getWidth());
							
							if(last_count <= 5 && last_count > 0 && sound){
								countSound.play();
							}						
							
							if(last_count == 0){
								end_game();
							}
						}
					}
						
					return true;
				}
				else {

					// A lift with one jewel or none clears the selection and the logs without
					// scoring, and returns true.
					r = 0;
					while(r < jewel_max_x){
						
						s = 0;
						while(s < jewel_max_y){
							
							int number = r*jewel_max_x+s;
							
							if(jewel_status[number] == 1){
								jewel_status[number] = 0;
							}					
							
							selectlog_count = 0;
							selectlog_x[number] = -1;
							selectlog_y[number] = -1;
							selectlog_color[number] = -1;
							selectlog_num[number] = -1;
							selectlog_score[number] = -1;
							
							s++;
						}
						
						r++;
					}

					t = 0;
					while(t < jewel_max_x*jewel_max_y){
						if(jewel_flash_status[t] == 1){
							jewel_flash_status[t] = 0;								
							detachChild(jewel_flash[t]);
						}
						t++;
					}
					
					detachChild(jewel_disp);
					
					scorememo = 0;
					chein = 0;
					
					return true;
				}
			}
			else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_MOVE){
				// Dragging extends or shortens the open chain; drags over a cell edge or off the
				// board change nothing.
				if(chein > 0){
					if(!release){			
						// Squared offsets of at most 1 allow the eight neighbors, diagonals
						// included, and the current cell itself, which changes nothing below
						// because its jewel is already selected.
						if(((select_x-xx)*(select_x-xx)) <= 1 && ((select_y-yy)*(select_y-yy)) <= 1){
							
							r = 0;
							while(r < jewel_max_x){
								
								s = 0;
								while(s < jewel_max_y){
									
									int number = r*jewel_max_x+s;
									
									int check_point = 0;
									
									// Only an idle jewel at the target cell can join, so a cell
									// already in the chain is never added twice.
									if(jewel_x[number] == xx && jewel_y[number] == yy && jewel_status[number] == 0){
										
										if(jewel_color[number] == select_color){
											check_point++;
										}
										
										if(jewel_num[number] == select_num){
											check_point++;
										}
										
										// A step's points are the new jewel's number times its
										// matches (1 or 2) times the chain length before the step.
										// Example: after a chain of 2, a 3 sharing only the color
										// adds 3*1*2 = 6; after a chain of 1, a 4 matching both
										// values adds 4*2*1 = 8.
										if(check_point > 0){
											
											if(sound)
												selectSound.play();
											
											jewel_status[number] = 1;
											
											select_x = xx;
											select_y = yy;
											select_color = jewel_color[number];
											select_num = jewel_num[number];											
											
											last_score = select_num*check_point*chein;
											
											chein++;
	
											selectlog_x[selectlog_count] = select_x;
											selectlog_y[selectlog_count] = select_y;
											selectlog_color[selectlog_count] = select_color;
											selectlog_num[selectlog_count] = select_num;
											selectlog_score[selectlog_count] = last_score;
											
											selectlog_count++;
											
											scorememo +=last_score;
											
											detachChild(jewel_disp);
											
											jewel_disp = getBaseActivity().getResourceUtil().getSprite("jewel-" + jewel_color[number] + "-" + jewel_num[number] + ".png");
											jewel_disp.setPosition(jewel_disp_x,jewel_disp_y);
											attachChild(jewel_disp);
											
											t = 0;
											while(t < jewel_max_x*jewel_max_y){
												if(jewel_flash_status[t] == 0){
													jewel_flash_status[t] = 1;
													jewel_flash[t]=getBaseActivity().getResourceUtil().getSprite("jewel-select.png");
													jewel_flash[t].setPosition(xx*64+48,yy*64+y_posi);
													jewel_flash[t].setAlpha(0.6f);
													attachChild(jewel_flash[t]);
													break;
												}
												t++;
											}
										}
										
										// The target cell was found, so the scan stops whether or
										// not its jewel joined.
										break;
									}
									else {
										// Moving back onto the previous jewel undoes the last selection
										if(selectlog_count >= 2 && (selectlog_x[selectlog_count-2] == xx && selectlog_y[selectlog_count-2] == yy)){
											
											// Runs at most once per event because of the break
											// below. The pop happens while scanning slot 0, since
											// the target cell's jewel is selected and never
											// matches the first branch. The new top entry becomes
											// the last selection again, and the popped entry's
											// score, status and highlight are undone through its
											// stored cell.
											selectlog_count--;
											
											select_x = selectlog_x[selectlog_count-1];
											select_y = selectlog_y[selectlog_count-1];
											select_color = selectlog_color[selectlog_count-1];
											select_num = selectlog_num[selectlog_count-1];
											
											chein--;
											
											if(sound)
												selectSound.play();
											
											scorememo -=selectlog_score[selectlog_count];
											
											detachChild(jewel_disp);
											
											jewel_disp = getBaseActivity().getResourceUtil().getSprite("jewel-" + select_color + "-" + select_num + ".png");
											jewel_disp.setPosition(jewel_disp_x,jewel_disp_y);
											attachChild(jewel_disp);
											
											t = 0;
											while(t < jewel_max_x*jewel_max_y){
												if(jewel_status[t] == 1){
													if(jewel_x[t] == selectlog_x[selectlog_count] && jewel_y[t] == selectlog_y[selectlog_count]){
														jewel_status[t] = 0;
														break;
													}
												}
												t++;
											}
											
											t = 0;
											while(t < jewel_max_x*jewel_max_y){
												if(jewel_flash_status[t] == 1){
													// A highlight's cell is recovered from its position;
													// the division is exact because highlights are
													// placed at whole multiples of 64 from the board
													// origin.
													if((jewel_flash[t].getX()-48)/64 == selectlog_x[selectlog_count] && (jewel_flash[t].getY()-y_posi)/64 == selectlog_y[selectlog_count]){
														jewel_flash_status[t] = 0;
														detachChild(jewel_flash[t]);
														break;
													}
												}
												t++;
											}
											
											break;
										}
									}
									
									s++;
								}
								
								r++;
							}
							
							return true;
						}
						return true;
					}
				}
			}
		}
		else {
			// The preview is hidden at once, while the chain itself is cleared later by the update
			// handler.
			if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP || pSceneTouchEvent.getAction() == MotionEvent.ACTION_CANCEL){
				
				touch_check = true;
				
				detachChild(jewel_disp);
				
				return true;
			}	
		}
		return false;
	}

	/**
	 * Dispatches on the tag set in showMenu or end_game. Menu and retry fade the screen to black
	 * over 1 s after a 0.1 s delay, then pause the music and act when the 1.1 s timer fires.
	 */
	@Override
	public void onClick(final ButtonSprite pButtonSprite, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		
		if(sound){
			pushSound.play();
		}
		
		switch (pButtonSprite.getTag()) {
		case MENU_MENU:

			final Rectangle fade  = new Rectangle(0,0,getBaseActivity().getEngine().getCamera().getWidth(), getBaseActivity().getEngine().getCamera().getHeight(),getBaseActivity().getVertexBufferObjectManager());
			fade.setBlendFunction(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
			fade.setColor(0,0,0);
			fade.setAlpha(0);
			
			attachChild(fade);

			fade.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.1f),new FadeInModifier(1)));
			
			registerUpdateHandler(new TimerHandler(1.1f, new ITimerCallback(){
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					
					stopsound();
					
					fade.detachSelf();					
					getBaseActivity().backToInitial();				
				}
			}));
			
			break;

		case MENU_RETRY:
			
			final Rectangle fade2  = new Rectangle(0,0,getBaseActivity().getEngine().getCamera().getWidth(), getBaseActivity().getEngine().getCamera().getHeight(),getBaseActivity().getVertexBufferObjectManager());
			fade2.setBlendFunction(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
			fade2.setColor(0,0,0);
			fade2.setAlpha(0);
			
			attachChild(fade2);

			fade2.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.1f),new FadeInModifier(1)));
			
			registerUpdateHandler(new TimerHandler(1.1f, new ITimerCallback(){
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					
					stopsound();
					
					fade2.detachSelf();			
					// Retry builds a fresh scene with the same mode and sound setting, so the
					// board, score and clock all restart.
					MainScene newScene = new MainScene(getBaseActivity(), scoreCenter, mode, sound);
					getBaseActivity().refreshRunningScene(newScene);
				}
			}));
			
			break;
			
		case MENU_RETURNGAME:
			// The overlay teardown is queued with runOnUpdateThread. The cast expects each overlay
			// child to be a ButtonSprite, which holds for the two buttons that showMenu attaches.
			getBaseActivity().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					for(int i = 0; i< pauseBg.getChildCount(); i++){
						unregisterTouchArea((ButtonSprite) pauseBg.getChildByIndex(i));
					}
					pauseBg.detachChildren();
					pauseBg.detachSelf();
				}
			});
			// Re-registering the handler resumes the clock and any fall or flash that showMenu
			// froze part-way.
			registerUpdateHandler(updateHandler);
			isPaused = false;

			break;
			
		default:
			break;
		}
	}

	/**
	 * Loads the five sound effects. A failed load prints the stack trace and leaves the fields
	 * after the failing one as they were.
	 */
	@Override
	public void prepareSoundAndMusic() {
		try{
			endSound = SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(), getBaseActivity(), "honobono.mp3");
			selectSound = SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(), getBaseActivity(), "button4.mp3");
			countSound = SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(), getBaseActivity(), "count.mp3");
			deleteSound = SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(), getBaseActivity(), "delete.mp3");
			pushSound = SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(), getBaseActivity(), "select.mp3");
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back resumes a paused, unfinished round the same way as the return button and consumes the
	 * key; any other back press returns false. Menu opens the pause overlay only during a started,
	 * unpaused round, but it is consumed either way.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {	
		boolean rc = false;
		
		if (e.getAction() == KeyEvent.ACTION_DOWN && e.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if (isPaused && !isEnd)
			{
				
				getBaseActivity().runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						for(int i = 0; i< pauseBg.getChildCount(); i++){
							unregisterTouchArea((ButtonSprite) pauseBg.getChildByIndex(i));
						}
						pauseBg.detachChildren();
						pauseBg.detachSelf();
					}
				});		
				registerUpdateHandler(updateHandler);
				isPaused = false;
				
				rc = true;
			}
		}
		else if (e.getAction() == KeyEvent.ACTION_DOWN && e.getKeyCode() == KeyEvent.KEYCODE_MENU)
		{
			if (!isPaused && isStart)
			{
				// The pause overlay is built on the update thread, like the scene changes above.
				getBaseActivity().runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						showMenu();
					}
				});
			}
			rc = true;
		}
		
		return rc;
	}
	
	/**
	 * Allocates the 36-slot parallel arrays, loads music and sounds, fills every cell with a
	 * random jewel and builds the score, high-score and remaining-count labels. Slot r*6+s starts
	 * at cell (r, s), so slot and cell agree only until the first fall.
	 */
	public void jeweldice_init(){
		
		jewel = new Sprite[jewel_max_x*jewel_max_y];
		jewel_status = new int[jewel_max_x*jewel_max_y];
		jewel_color = new int[jewel_max_x*jewel_max_y];
		jewel_num = new int[jewel_max_x*jewel_max_y];
		jewel_x = new int[jewel_max_x*jewel_max_y];	
		jewel_y = new int[jewel_max_x*jewel_max_y];
		jewel_flash = new Sprite[jewel_max_x*jewel_max_y];
		jewel_flash_status = new int[jewel_max_x*jewel_max_y];
		jewel_birth = new Sprite[jewel_max_x*jewel_max_y];
		jewel_birth_status = new int[jewel_max_x*jewel_max_y];
		selectlog_x = new int[jewel_max_x*jewel_max_y];
		selectlog_y = new int[jewel_max_x*jewel_max_y];
		selectlog_color = new int[jewel_max_x*jewel_max_y];
		selectlog_num = new int[jewel_max_x*jewel_max_y];
		selectlog_score = new int[jewel_max_x*jewel_max_y];
		
		// Indexed [x][y].
		sheet_status = new int[jewel_max_x][jewel_max_y];
	
		try {
			mainBGM = null;
			// Music is loaded from mfx/, and modes 1 and 2 have separate looping tracks.
			MusicFactory.setAssetBasePath("mfx/");
			if(mode == 1)
				mainBGM = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(), getBaseActivity(), "main_bgm-1.mp3");
			else
				mainBGM = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(), getBaseActivity(), "main_bgm-2.mp3");
			
			mainBGM.setLooping(true);
				
			endSound = SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(), getBaseActivity(), "honobono.mp3");
			selectSound = SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(), getBaseActivity(), "button4.mp3");
			countSound = SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(), getBaseActivity(), "count.mp3");
			deleteSound = SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(), getBaseActivity(), "delete.mp3");
			pushSound = SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(), getBaseActivity(), "select.mp3");
		}
		catch (IOException e) {
			e.printStackTrace();
		}			
		
		r = 0;
		while(r < jewel_max_x){
			s = 0;
			while(s < jewel_max_y){
				int number = r*jewel_max_x+s;
				jewel_status[number] = 0;
				jewel_color[number] = (int)(Math.random()*6)+1;
				jewel_num[number] = (int)(Math.random()*6)+1;
				jewel_x[number] = r;
				jewel_y[number] = s;
				selectlog_x[number] = -1;
				selectlog_y[number] = -1;
				selectlog_color[number] = -1;
				selectlog_num[number] = -1;
				selectlog_score[number] = -1;
				jewel_flash_status[number] = 0;
				jewel_birth_status[number] = 0;
				jewel[number] = getBaseActivity().getResourceUtil().getSprite("jewel-" + jewel_color[number] + "-" + jewel_num[number] + ".png");
				// Cell (r, s) is drawn at (r*64+48, s*64+200), e.g. cell (2, 3) at (176, 392).
				jewel[number].setPosition(r*64+48,s*64+y_posi);
				attachChild(jewel[number]);
				sheet_status[r][s] = 1;
				s++;
			}
			r++;
		}
		
		currentScore = 0; 
		
		final BitmapFont bitmapFont = new BitmapFont(getBaseActivity().getTextureManager(), getBaseActivity().getAssets(), "font/yurufont.fnt",TextureOptions.BILINEAR);
		bitmapFont.load();
		
		currentScoreText = new Text(62, 20, bitmapFont, "Score:", 20, new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		attachChild(currentScoreText);
		
		ScoreDraw = new Text(20, 20, bitmapFont, "" + currentScore, 20, new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		// Value labels are right-aligned so they end at x = 215, and every later setText repeats
		// this alignment.
		ScoreDraw.setX(215-ScoreDraw.getWidth());
		attachChild(ScoreDraw);
		
		HighScoreText = new Text(20, 40, bitmapFont, "HighScore:", 20, new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		attachChild(HighScoreText);
		
		HighScoreDraw = new Text(20, 40, bitmapFont, "" + SPUtil.getInstance(getBaseActivity()).getHighScore(mode), 20, new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		HighScoreDraw.setX(215-HighScoreDraw.getWidth());
		attachChild(HighScoreDraw);
		
		select = new Text(262, 20, bitmapFont, "Select Jewel", 20, new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		attachChild(select);
		
		if(mode == 1){
			// 60*5*12 = 3600 update frames, which is 60 seconds at the handler's 60 Hz.
			last_count = 60*5*12;
			lastcount = new Text(20, 70, bitmapFont, "last:", 20, new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
			attachChild(lastcount);
			lastcountDraw = new Text(20, 70, bitmapFont, (last_count/60)+" Sec", 20, new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
			lastcountDraw.setX(215-lastcountDraw.getWidth());
			attachChild(lastcountDraw);
		}
		if(mode == 2){
			last_count = mode2_count;
			lastcount = new Text(20, 70, bitmapFont, "last:", 20, new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
			attachChild(lastcount);
			lastcountDraw = new Text(20, 70, bitmapFont, last_count + " Times", 20, new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
			lastcountDraw.setX(215-lastcountDraw.getWidth());
			attachChild(lastcountDraw);
		}		
	}
	
	/**
	 * Plays a 10-frame burst over a cell. At 50 ms per frame it lasts 500 ms, which the 0.5 s
	 * timer matches before detaching it; z-index 50 with sortChildren keeps it above the jewels.
	 */
	public void cleate_effect(int x, int y){	
		final AnimatedSprite effect = getBaseActivity().getResourceUtil().getAnimatedSprite("effect.png", 10, 1);
		effect.setPosition(x*64+48,y*64+y_posi);
		effect.setZIndex(50);
		attachChild(effect);
		sortChildren();
		
		effect.animate(50);
		
		registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback(){
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				effect.detachSelf();
			}
		}));
	}
	
	/**
	 * Covers the screen with a 95%-opaque gray overlay and freezes the board by unregistering the
	 * update handler. Its two buttons are children of the overlay and touch areas of the scene;
	 * onClick and the back key both undo this.
	 */
	public void showMenu(){
		
		pauseBg = new Rectangle(0,0,getBaseActivity().getEngine().getCamera().getWidth(), getBaseActivity().getEngine().getCamera().getHeight(),getBaseActivity().getVertexBufferObjectManager());
		pauseBg.setBlendFunction(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
		pauseBg.setColor(0.8f,0.8f,0.8f);
		pauseBg.setAlpha(0.95f);
		
		attachChild(pauseBg);
		unregisterUpdateHandler(updateHandler);
		
		try {

			final ButtonSprite btnMenu = getBaseActivity().getResourceUtil().getButtonSprite("menu.png", "menu-s.png");
			placeToCenterX(btnMenu,400);

			btnMenu.setTag(MENU_MENU);
			btnMenu.setOnClickListener(this);

			pauseBg.attachChild(btnMenu);
			registerTouchArea(btnMenu);
		
			final ButtonSprite btnReturn = getBaseActivity().getResourceUtil().getButtonSprite("returngame.png", "returngame-s.png");
			placeToCenterX(btnReturn,250);		
			
			btnReturn.setTag(MENU_RETURNGAME);
			btnReturn.setOnClickListener(this);
			
			pauseBg.attachChild(btnReturn);
			registerTouchArea(btnReturn);

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		isPaused = true;
	}
	
	/**
	 * Stops the music, shows the end overlay and freezes the handler. It also stores a new high
	 * score for the mode and posts the score to the mode's leaderboard. Setting isEnd and isPaused
	 * blocks chain input, the back-key resume and the menu key.
	 */
	public void end_game(){
		
		isEnd = true;
		
		if(sound){
			mainBGM.stop();
			endSound.play();
		}
		
		pauseBg = new Rectangle(0,0,getBaseActivity().getEngine().getCamera().getWidth(), getBaseActivity().getEngine().getCamera().getHeight(),getBaseActivity().getVertexBufferObjectManager());
		pauseBg.setBlendFunction(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
		pauseBg.setColor(0.8f,0.8f,0.8f);
		pauseBg.setAlpha(0.95f);
		
		attachChild(pauseBg);
		
		unregisterUpdateHandler(updateHandler);
		
		// The stored high score is replaced only when it is strictly exceeded, so a tie leaves it
		// unchanged.
		if(currentScore > SPUtil.getInstance(getBaseActivity()).getHighScore(mode)){
			SPUtil.getInstance(getBaseActivity()).setHighScore(mode, currentScore);
		}
		
		try {
			
			final BitmapFont bitmapFont = new BitmapFont(getBaseActivity().getTextureManager(), getBaseActivity().getAssets(), "font/yurufont.fnt",TextureOptions.BILINEAR);
			bitmapFont.load();
			
			Sprite lastword = getBaseActivity().getResourceUtil().getSprite("gameend.png");
			placeToCenterX(lastword,-100);
			attachChild(lastword);
			
			lastScore = new Text(20, 100, bitmapFont, "Score : " + currentScore, 20, new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
			lastScore.setScale(1.5f);
			lastScore.setX(240-(lastScore.getWidth()/2));
			lastScore.setY(-100);
			
			attachChild(lastScore);

			final ButtonSprite btnMenu = getBaseActivity().getResourceUtil().getButtonSprite("menu.png", "menu-s.png");
			placeToCenterX(btnMenu,-100);
			btnMenu.setTag(MENU_MENU);
			btnMenu.setOnClickListener(this);
			pauseBg.attachChild(btnMenu);
			registerTouchArea(btnMenu);
			
			final ButtonSprite retrybutton = getBaseActivity().getResourceUtil().getButtonSprite("retry.png", "retry-s.png");
			placeToCenterX(retrybutton,-100);
			retrybutton.setTag(MENU_RETRY);
			retrybutton.setOnClickListener(this);
			pauseBg.attachChild(retrybutton);
			registerTouchArea(retrybutton);
			
			if(mode == 1)
				scoreCenter.postScore("LEADERBOARD_ID_1", String.valueOf(currentScore));
			if(mode == 2)
				scoreCenter.postScore("LEADERBOARD_ID_2", String.valueOf(currentScore));
			
			// The title, score and both buttons start at y = -100 and drop to 200, 300, 400 and
			// 500. Their delays run from 0.5 s down to 0.2 s, so the lowest item lands first.
			lastword.registerEntityModifier(new SequenceEntityModifier(
					new DelayModifier(0.5f),
					new MoveModifier(1, lastword.getX(), lastword.getX(), -100, 200, EaseBackOut.getInstance())
			));
			
			lastScore.registerEntityModifier(new SequenceEntityModifier(
					new DelayModifier(0.4f),
					new MoveModifier(1, lastScore.getX(), lastScore.getX(), -100, 300, EaseBackOut.getInstance())
			));
			
			btnMenu.registerEntityModifier(new SequenceEntityModifier(
					new DelayModifier(0.3f),
					new MoveModifier(1, btnMenu.getX(), btnMenu.getX(), -100, 400, EaseBackOut.getInstance())
			));
			
			retrybutton.registerEntityModifier(new SequenceEntityModifier(
					new DelayModifier(0.2f),
					new MoveModifier(1, retrybutton.getX(), retrybutton.getX(), -100, 500, EaseBackOut.getInstance())
			));
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		isPaused = true;
	}

	/**
	 * Pauses the music if it is playing; this is skipped only when isEnd is true and isStart is
	 * false. Any exception, e.g. from music that failed to load, is printed rather than thrown.
	 */
	@Override
	public void stopsound() {
		try {
			if(!isEnd || isStart){
				if(sound){
					if(mainBGM.isPlaying())
					mainBGM.pause();
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resumes the music only during a started, unfinished round with sound on. Any exception is
	 * printed rather than thrown.
	 */
	@Override
	public void startsound() {
		try {
			if(isStart && !isEnd){
				if(sound){
					if(!mainBGM.isPlaying())
					mainBGM.play();
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
