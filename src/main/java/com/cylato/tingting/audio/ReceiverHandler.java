/*
 * Turns the message codes posted by TingTingBroadcastReceiver's timer tasks into player actions on
 * this handler's thread. Codes 1, 3, 4 and 5 run ShortBackAction's short replay. Codes 6 and 2
 * press the article reader's previous or next button when ReaderHelper.readMode is 1, and the main
 * playback controls' button otherwise. Code 7 runs AppHelper.handleDoublePress.
 */
package com.cylato.tingting.audio;

import android.os.Handler;
import android.os.Message;

import com.cylato.tingting.R;

import app.article.parse.AppHelper;
import app.article.parse.ReaderHelper;
import app.playback.PlaybackControls;

/**
 * The no-argument Handler constructor binds each instance to the looper of the thread that creates
 * it, so messages sent from the timer thread are handled there.
 */
public final class ReceiverHandler extends Handler {
	

		
	    @Override
	    public final void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        try {
	            // Every branch first goes through TingTingBroadcastReceiver.callback as a
	            // ShortBackAction, so when it is null or another type the exception is printed and
	            // no action runs.
	            if (msg.what == 1){
	                ((ShortBackAction)TingTingBroadcastReceiver.callback).playBackShort();
	            } else if(msg.what == 3){
	                ((ShortBackAction)TingTingBroadcastReceiver.callback).playBackShort();
	            } else if(msg.what == 6){
	                ((ShortBackAction)TingTingBroadcastReceiver.callback).getClass();
	                if (ReaderHelper.readMode == 1) {
	    				ReaderHelper.onPlayerButtonClick(R.id.btn_article_active_back_pre);
	    			} else {
	    				PlaybackControls.onControlClick(R.id.btn_main_activity_play_pre_back);
	    			}
	            } else if(msg.what == 4){
	                ((ShortBackAction)TingTingBroadcastReceiver.callback).playBackShort();
	            } else if(msg.what == 5){
	                ((ShortBackAction)TingTingBroadcastReceiver.callback).playBackShort();
	            } else if(msg.what == 2){
	                ((ShortBackAction)TingTingBroadcastReceiver.callback).getClass();
	                if (ReaderHelper.readMode == 1) {
	    				ReaderHelper.onPlayerButtonClick(R.id.btn_article_active_next_play);
	    			} else {
	    				PlaybackControls.onControlClick(R.id.btn_main_activity_play_next);
	    			}
	    				
	            }else if(msg.what == 7){
	                ((ShortBackAction)TingTingBroadcastReceiver.callback).getClass();
	                AppHelper.handleDoublePress();    
	            }
	    
	        } catch (Exception e) {
	            e.printStackTrace();
	           
	        }
	    }
}
