/*
 * Receives system broadcasts for screen on and off, media keys, phone state and music volume
 * changes, and turns bursts of key or volume presses into playback commands. Each press only
 * increments the shared pressCount. The press that raises it to 1 schedules a VolumeTask on the
 * shared timer, so later presses inside the 400, 600 or 800 ms window just raise the count. When
 * the task fires it reads the count, sends a message code to ReceiverHandler or acts directly, and
 * sets pressCount back to 0 to open the next window. While AudioPlayer.paused is true, the screen
 * is off and two PlaybackControls flags are 1, small volume steps measured against oldVolume are
 * undone and read as previous or next commands.
 */
package com.cylato.tingting.audio;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.cylato.tingting.activityArticle.ArticleActivity;

import java.util.Timer;
import java.util.TimerTask;

import app.article.parse.AppHelper;
import app.article.parse.ArticleParser;
import app.article.parse.ReaderHelper;
import app.playback.PlaybackControls;


public class TingTingBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Empty marker type for callback; ReceiverHandler casts callback to ShortBackAction before
	 * every action, so only that implementation works there.
	 */
	public interface ActionCallback {
	}
	
	 /**
	  * One timer for every instance, since a broadcast may get a new one. Scheduled tasks run on
	  * that timer's thread, not on the thread that delivered the broadcast.
	  */
	 public static Timer timer = new Timer();
	 /**
	  * Presses seen in the current window; 0 means no task is pending. Media keys and volume
	  * changes share it, so a press of another kind inside a window only raises the count and is
	  * judged by the pending task's action.
	  */
	 public static int pressCount = 0;
	 public static TingTingBroadcastReceiver instance = null;
	 /**
	  * Not set here; ReceiverHandler needs it to hold a ShortBackAction.
	  */
	 public static ActionCallback callback = null;
	 /**
	  * Each instance has its own handler; VolumeTask is an inner class, so a task sends messages
	  * to the handler of the receiver that scheduled it.
	  */
	 public ReceiverHandler handler = null;
	 /**
	  * Set on screen off and cleared on screen on; volume remapping only happens while it is true.
	  */
	 public static boolean screenOff =false;
	 /**
	  * Music stream volume baseline, -1 until the first screen broadcast. Screen on and off
	  * capture it, a remapped step is restored to it, and adjustVolume moves it.
	  */
	 public static int oldVolume=-1;
	 /**
	  * Last volume counted by the volume branch. A broadcast reporting the same value is dropped,
	  * and each volume task resets this field to oldVolume.
	  */
	 public static int lastVolume = -1;
	

	    /**
	     * Each construction replaces PlaybackControls.receiver with the new instance.
	     */
	    public TingTingBroadcastReceiver() {
	        handler = new ReceiverHandler();
	        PlaybackControls.receiver = this;
	    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any exception while handling is dropped without logging, so the broadcast simply has no
        // effect.
        try {
            String action = intent.getAction();
            Log.d("xxx","----------onReceive------------" +action);
            if (action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0);
                if (state == BluetoothAdapter.STATE_DISCONNECTED) {
                   
                } else if (state == BluetoothAdapter.STATE_CONNECTED) {

                }
            } else if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                if (intent.hasExtra("state")) {
                    if (intent.getIntExtra("state", 2) == 0) {
                       
                    } else if (intent.getIntExtra("state", 2) == 1) {

                    }
                }
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            	// When the screen goes off and ArticleParser.currentIndex is 1, pending play tasks
            	// are reset, autoPlayIndex steps back one (never below 0) and currentIndex returns
            	// to 0.
            	screenOff = true;
            	if (ArticleParser.currentIndex == 1) {
                     AudioPlayer.resetPlayTasks();
                     if (AudioPlayer.autoPlayIndex>0) {
                          AudioPlayer.autoPlayIndex--;
                     }
                     ArticleParser.currentIndex = 0;
                 }
            	// The music volume at screen off becomes the baseline that later volume changes
            	// are measured against.
            	AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            	oldVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            	Log.d("audio_manager","audioManager5 ACTION_SCREEN_OFF  m_old_volume =" + oldVolume);
            }else if (action.equals(Intent.ACTION_SCREEN_ON)) {
            	        screenOff = false;
            	        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    	oldVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    	Log.d("audio_manager","audioManager5 ACTION_SCREEN_OFF  m_old_volume =" + oldVolume);
                    	// When currentIndex is 0, the article has audio and segmentStep is 1, play
                    	// tasks are reset, autoPlayIndex steps back one if it is positive, and the
                    	// article surface is redrawn.
                    	if (ArticleParser.currentIndex == 0 && ArticleParser.hasAudio && ArticleParser.segmentStep == 1) {
                            AudioPlayer.resetPlayTasks();
                            if (AudioPlayer.autoPlayIndex>0) {
                                 AudioPlayer.autoPlayIndex--;
                            }
                            ArticleActivity.refreshSurfaceView(false);
                        }
            	        
            } else if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
                // Only ACTION_UP events are acted on below, so each physical key press is counted
                // once.
                KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                Log.d("ACTION_MEDIA_BUTTON","keyEvent.getKeyCode() ="+keyEvent.getKeyCode()+", keyEvent.getAction()="+keyEvent.getAction());
                long currentTime = System.currentTimeMillis();

                // KEYCODE_HEADSETHOOK is not handled here
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT
                        && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    // The next key opens a 600 ms pause-action window: one press sends message 2
                    // (next), and two or more send 7 (double press).
                    scheduleActionOne();
                } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS
                        && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                	// The previous key opens a 600 ms window whose task sends 6 (previous) for one
                	// press and 1 (short back) for more.
                	pressCount++;
    		        if(pressCount == 1){
                        TimerTask task = new VolumeTask(imageButtonPlayPreClick);
                        timer.schedule(task, WORKTIME_LONG);
    		        }
                } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE
                        && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                	// With PlaybackControls.followMode at 1 the key waits only 400 ms and uses the
                	// next/double-press task instead.
                	if (PlaybackControls.followMode == 1) {
                         scheduleActionFour();
                    } else {
                    	scheduleActionOne();
                    }
                } else if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY || keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE)
                        && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                	    // Play is handled the same as pause.
                	    if (PlaybackControls.followMode == 1) {
                            scheduleActionFour();
                        } else {
                        	scheduleActionOne();
                        }
                }  else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                        && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                	    // Play/pause follows the same followMode rule. Otherwise it uses the pause
                	    // action with an 800 ms window instead of 600 ms, giving more time for a
                	    // second press.
                	    if (PlaybackControls.followMode == 1) {
                            scheduleActionFour();
                        } else {
                        	pressCount++;
        		        if(pressCount == 1){
                            TimerTask task = new VolumeTask(imageButtonPauseClick);
                            timer.schedule(task, WORKTIME_LONG+200);
        		        }
                        }
                }
            }else if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            	  String state = intent
                          .getStringExtra(TelephonyManager.EXTRA_STATE);
                  // A ringing or answered call clears AudioPlayer.paused and resets the play
                  // tasks.
                  if (state
                          .equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)
                          || state
                                  .equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                	  AudioPlayer.paused = false;
                	  AudioPlayer.resetPlayTasks();
                  }
            }
            	
            else if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
            	long currentTime = System.currentTimeMillis();
            	// Volume steps are only taken as commands while AudioPlayer.paused is true, both
            	// PlaybackControls flags are 1 and the screen is off.
            	if(AudioPlayer.paused&&PlaybackControls.audioSettingsGranted==1&&PlaybackControls.backgroundControl==1&&screenOff) {
            	AudioManager mAudioManager;
            	mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            	int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            	Log.d("audio_manager","audioManager1  start m_old_volume ="+oldVolume+", currentVolume="+currentVolume);
            	// The same value reported twice counts once; the early return leaves pressCount
            	// untouched.
            	if (lastVolume ==  currentVolume) {
            		return;
            	}else{
            		lastVolume=currentVolume;
            	}
               
            		// The first counted change schedules an action-0 task after 800 ms; later
            		// changes in that window only raise pressCount.
            		pressCount++;
        		if(pressCount == 1){
        		  TimerTask task = new VolumeTask(mAudioManager);
        		  timer.schedule(task, WORKTIME_LONG+200);
        	
        		}
            	}
            	
              }
         
        } catch (Exception e) {
           
        }
    }
    
    /**
     * Registers this receiver class, by package and class name, with AudioManager so media button
     * intents reach it; any failure is printed and ignored.
     */
    public static void registerMediaButton(AudioPlayer context) {
    	try {
            AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);

            ComponentName mRemoteControlResponder = new ComponentName(context.getPackageName(), TingTingBroadcastReceiver.class.getName());

            audioManager.registerMediaButtonEventReceiver(mRemoteControlResponder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /*******
     * KeyEvent.KEYCODE_HEADSETHOOK 79 KeyEvent.KEYCODE_MEDIA_PREVIOUS 88
     * KeyEvent.KEYCODE_MEDIA_NEXT 87 KeyEvent.KEYCODE_MEDIA_PAUSE 127
     * KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE 85 "android.media.VOLUME_CHANGED_ACTION"
     */
    private static long WORKTIME_LONG = 600;
    /**
     * Shorter window, used when PlaybackControls.followMode is 1.
     */
    private static long WORKTIME_SHORT = 400;

    /**
     * Counts a press into the pause-action window and starts a 600 ms task only on the first
     * press. Example: two next-key presses 300 ms apart leave pressCount at 2 when the task fires,
     * so it sends 7.
     */
    public final void scheduleActionOne(){
        pressCount++;
        if(pressCount == 1){
            TimerTask task = new VolumeTask(imageButtonPauseClick);
            timer.schedule(task, WORKTIME_LONG);
        }
    }
    
    /**
     * Counts presses the same way, but with the next/double-press action and a 400 ms window: one
     * press plays the next item, and two or more run AppHelper.handleDoublePress.
     */
    public final void scheduleActionFour(){
        pressCount++;
        if(pressCount == 1){
            TimerTask task = new VolumeTask(imageButtonPlayNext2BackClick);
            timer.schedule(task, WORKTIME_SHORT);
        }
    }

    /**
     * Action codes carried by VolumeTask; 0 is kept for the volume mode chosen by the AudioManager
     * constructor.
     */
    private static final int imageButtonPauseClick = 1;
    private static final int imageButtonPlayPreClick = 2;
    private static final int imageButtonPlayNextClick = 3;
    private static final int imageButtonPlayNext2BackClick = 4;
    private static final int imageButtonStopClick = 5;

    /**
     * Runs on the timer thread after the window closes and reads pressCount then, not when
     * scheduled, so every press made during the delay is counted. Each handled branch sets
     * pressCount back to 0, which lets the next press schedule a new task.
     */
    public final class VolumeTask extends TimerTask {
        public int action = 0;
        public AudioManager audioManager=null;

        public VolumeTask(int action) {
            this.action = action;
            this.audioManager = null;
        }

        /**
         * Leaves action at 0, which run treats as a volume change when audioManager is set.
         */
        public VolumeTask(AudioManager audioManager) {
            this.action = 0;
            this.audioManager = audioManager;
        }

        @Override
        public final void run() {
            try {
            	 if ( audioManager != null&&action == 0)  {
            		 if (pressCount == 1 || pressCount == 2) {
            			 	// a small volume step is undone and taken as a previous/next command
            			 	int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            			 	int volume = oldVolume;
            			 	// Example with oldVolume 7: a current volume of 8 or 9 is set back to
            			 	// 7 and sends 6 (previous), and 6 or 5 is set back to 7 and sends 2
            			 	// (next). A step of 0 or of more than 2 falls to adjustVolume.
            			 	int diff = currentVolume - volume;
            			 	if (diff == 1 || diff == 2) {
            			 		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            			 		handler.sendEmptyMessage(6);
            			 	} else if (diff == -1 || diff == -2) {
            			 		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            			 		handler.sendEmptyMessage(2);
            			 	} else {
            			 		adjustVolume(audioManager);
            			 	}
            			} else if (pressCount > 2) {
            				
            				// Three or more changes in one window are taken as a real volume
            				// adjustment.
            				adjustVolume(audioManager);
            			}
            		 // With lastVolume at the baseline, a later broadcast reporting the restored
            		 // value is not counted as a new press.
            		 lastVolume = oldVolume;
                     pressCount = 0;
                     Log.d("audio_manager","audioManager1  end m_old_volume ="+oldVolume+", currentVolume="+audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                }else if (action == imageButtonPauseClick) {
                    // Pause action: one press sends 2 (next), and more send 7 (double press).
                    if (pressCount == 1) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(7);
                    }
                    pressCount = 0;
                }else if (action == imageButtonPlayPreClick) {
                    // Previous action: one press sends 6 (previous), and more send 1 (short back).
                    if (pressCount == 1) {
                        handler.sendEmptyMessage(6);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                    pressCount = 0;
                }else if (action == imageButtonPlayNextClick) {
                    if (pressCount == 1) {
                        PlaybackControls.playNext();
                        //play
                        if (ReaderHelper.readMode == 1) {
            				ArticleActivity.instance.updateStartStopButton();
            			} else {
            				PlaybackControls.updateButtons();
            			}
                    } else {
                    	if (ReaderHelper.readMode == 1) {
                    	    if (AppHelper.stepCounter >= 6)	
                       		 AppHelper.stepCounter = 0;
                    		if (AppHelper.stepCounter < 3) {
                    			if ((++(ArticleParser.saveState)) > 2) {
                    				ArticleParser.saveState = 0;
                    			}
                    			AppHelper.refreshSlot(null);
                    			ReaderHelper.refreshArticleView();
                    		} else {
                    			if ((++(ArticleParser.sentenceStep)) > 2) {
                    				ArticleParser.sentenceStep = 0;
                    			}
                    			AppHelper.applyChanges();
                    			ReaderHelper.refreshArticleView();

                    		}
                    		AppHelper.stepCounter = (AppHelper.stepCounter+1);

                    	}
                    }

                    pressCount = 0;
                }else if (action == imageButtonPlayNext2BackClick) {
                    if (pressCount == 1) {
                        // The next/double-press action makes its calls on the timer thread itself
                        // rather than through handler. After playNext it refreshes the reader's
                        // start/stop button when readMode is 1, and the main buttons otherwise.
                        PlaybackControls.playNext();
                        //play
                        if (ReaderHelper.readMode == 1) {
            				ArticleActivity.instance.updateStartStopButton();
            			} else {
            				PlaybackControls.updateButtons();
            			}
                    } else {
                        AppHelper.handleDoublePress();
                    }

                    pressCount = 0;
                }else if (action == imageButtonStopClick) {

                    if (pressCount == 1) {
                    	if (ReaderHelper.readMode == 1) {
                    		int waitCount = ArticleParser.listenMode;
                    		if (waitCount == 2 || waitCount == 1
                    				|| waitCount == 0) {
                    			if (null != AudioPlayer.currentWordCount) {
                    				if (AudioPlayer.currentWordCount.index != 
                    				 AudioPlayer.currentWordCount.chapter.indexOfWordsDrawable) {
                    					AudioPlayer.currentWordCount.index =  AudioPlayer.currentWordCount.chapter.indexOfWordsDrawable;
                                       
                    				} else {
                    					AudioPlayer.currentWordCount.index = -1;
                    				}
                    				AppHelper.applyChanges();
                    				ReaderHelper.refreshArticleView();

                    			}
                    		}
                    	}
                    }else{
                    	if (ReaderHelper.readMode == 1) {
                    		ArticleParser.isLoading = !ArticleParser.isLoading;
							AppHelper.applyChanges();
							ReaderHelper.refreshArticleView();
                    	}
                    }
                    pressCount = 0;
                }

            } catch (Exception e) {
                // A failed action still ends its window, so the next press schedules a task.
                pressCount = 0;
            }
        }

        
	        /**
	         * Lets the volume move at most one step from the baseline. With oldVolume 7: a current
	         * volume of 10 is set to 8, 4 (more than 1 below) is set to 6, and 6 or 7 is kept.
	         * Reads through the task's own audioManager field and writes through the parameter,
	         * which the callers here pass as that same object.
	         */
	        public final void adjustVolume(
					AudioManager audioManager) {
		        	int currentVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					    // An unset or zero baseline skips the limit, so the current volume is
					    // accepted as it is.
					    if (oldVolume>0) {
					    	if ((currentVolume-oldVolume)>0) {
					    	oldVolume = oldVolume+1;
							audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, oldVolume, 0);
							currentVolume = oldVolume;
					    	}else if ((currentVolume-oldVolume)<-1){
					    		oldVolume = oldVolume-1;
					    		 audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, oldVolume, 0);
					    		 currentVolume = oldVolume;
					    	}
					 }
					    // The resulting volume becomes the baseline for the next window.
					    oldVolume = currentVolume;
		        	Log.d("audio_manager", "changeValunm: " + currentVolume);
					
		}

    }
    
}
