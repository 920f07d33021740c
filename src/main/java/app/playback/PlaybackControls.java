/*
 * Static hub for the main screen's playback controls. Button ids reach onControlClick, which
 * changes AudioPlayer's paused flag and play tasks and PlaybackQueue's state, then calls
 * updateButtons to repaint the play and sequence buttons. updateTitle and showMessageOnUi push
 * text into the views and activity held in static fields. The activity must assign these fields
 * first; until then, these methods return early. playbackListener turns remote-key callbacks into
 * delayed tasks on the receiver, and playNext either resumes, advances or pauses, depending on
 * which play tasks are still running.
 */
package app.playback;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

import app.article.parse.ArticleParser;
import app.article.parse.ReaderHelper;
import app.playback2.AudioPlayerCore;
import app.settings.PlaybackCallback;
import com.cylato.tingting.R;
import com.cylato.tingting.activityArticle.ArticleActivity;
import com.cylato.tingting.activityMain.MainActivity;
import com.cylato.tingting.audio.AudioPlayer;
import com.cylato.tingting.audio.TingTingBroadcastReceiver;

public final class PlaybackControls
{
	/**
	 * Chooses the tip text in the chapter-jump and sequence cases: 0 selects the first message of
	 * each pair, and any other value selects the second.
	 */
	public static int readMode;
	//mainActivity 依赖
	public static MainActivity mainActivity = null;
	/**
	 * Null until the activity sets it; each updater skips a null view.
	 */
	public static TextView titleView = null;
	public static Button playButton = null;
	//播放控制按钮
	public static Button sequenceButton = null;
	public static int audioSettingsGranted = 0;
	public static int backgroundControl = 0;
	public static boolean running = true;
	//正在播放的音频的路径和标题
	public static String currentPath;
	public static String currentTitle = "";
	public static int followMode;

	public static int phoneStateGranted = 0;
	public static int stopMusicAuto;
	/** 听听遥控 */
	public static TingTingBroadcastReceiver receiver;

	@SuppressLint("HandlerLeak")
	public static void updateTitle(String title) {

		// A null title is derived from the parser's file path. For example, "/books/unit1.xml" has
		// its last slash at 6, so the name runs from index 7 to length minus 4, giving "unit1".
		// Paths shorter than 5 characters return with nothing changed.
		if (title == null) {
			if (ArticleParser.currentFilePath == null)
				return;

			if (ArticleParser.currentFilePath != null && ArticleParser.currentFilePath.length() < 5) {
				return;
			}

			// The path is also recorded in currentPath, which the article-open listener reads.
			currentPath = ArticleParser.currentFilePath;
			title = ArticleParser.currentFilePath.substring(currentPath.lastIndexOf("/") + 1, currentPath.length() - 4);
		}

		currentTitle = title;
		if (titleView == null) return;

		try {
			// Posting through a main-looper Handler lets callers use any thread. The message reads
			// currentTitle when it runs, so a later call's title wins if both are still pending.
			Handler handler = new Handler(Looper.getMainLooper()) {
				public void handleMessage(Message mag) {

					titleView.setText(currentTitle);
					titleView.invalidate();
				}
			};

			//发送message信息
			handler.sendEmptyMessage(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops the message when no activity is attached; otherwise the tip is shown on the UI thread,
	 * and any exception from it is only printed.
	 */
	public static void showMessageOnUi(String message, int duration) {
		if (mainActivity == null)
			return;

		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					mainActivity.showTipFor(message, duration);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	public static void updateButtons() {
		// The player's and the keys' threads call this too; the views change on the UI thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					updateButtons();
				}
			});
			return;
		}
		// When not paused, the button shows a green ">"; when paused, it shows a blue "||".
		if (playButton != null) {
			try {
				if (!AudioPlayer.paused) {
					playButton.setBackgroundColor(Color.parseColor("#4CAF50"));
					playButton.setText(">");
				} else {
					playButton.setBackgroundColor(Color.parseColor("#2196F3"));
					playButton.setText("||");
				}

				playButton.invalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (sequenceButton != null) {
			// When playRequested is true the single-mode label is shown; when false, the all-mode
			// label; onControlClick toggles this flag.
			if (PlaybackQueue.playRequested)
				sequenceButton.setText(R.string.main_activity_sequence_mode_single);
			else
				sequenceButton.setText(R.string.main_activity_sequence_mode_all);
		}
	}

	/**
	 * 播放遥控器各键按下的事件
	 */
	public static PlaybackCallback playbackListener = new PlaybackCallback() {
		@Override
		public void onLeft() {
			// receiver must be set before any key callback, since each one dereferences it. Left
			// and right queue VolumeTask(5), up queues 2, and camera queues 3.
			TingTingBroadcastReceiver tingTing = receiver;
			// Only the first press of a burst schedules a VolumeTask, 600 ms later; further presses
			// only raise the shared count.
			if (++TingTingBroadcastReceiver.pressCount == 1)
				tingTing.timer.schedule(tingTing.new VolumeTask(5), 600L);
		}

		@Override
		public void onUp() {
			TingTingBroadcastReceiver tingTing = receiver;
			if (++TingTingBroadcastReceiver.pressCount == 1)
				tingTing.timer.schedule(tingTing.new VolumeTask(2), 600L);
		}

		@Override
		public void onRight() {
			TingTingBroadcastReceiver tingTing = receiver;
			if (++TingTingBroadcastReceiver.pressCount == 1)
				tingTing.timer.schedule(tingTing.new VolumeTask(5), 600L);
		}

		@Override
		public void onOk() {
			// OK and down leave the press counting to the receiver: one press goes to the next item.
			receiver.scheduleActionOne();
		}

		@Override
		public void onDown() {
			receiver.scheduleActionOne();
		}

		@Override
		public void onCamera() {
			TingTingBroadcastReceiver tingTing = receiver;
			if (++TingTingBroadcastReceiver.pressCount == 1)
				tingTing.timer.schedule(tingTing.new VolumeTask(3), 600L);
		}
	};


	/**
	 * Synchronized on the class, so clicks arriving from different threads run one at a time. Each
	 * click first sets ReaderHelper.readMode to 0, and is then ignored while the reader is loading
	 * or before mainActivity is set.
	 */
	public static synchronized void onControlClick(int id) {
		try {
			ReaderHelper.readMode = 0;
			if (ReaderHelper.loading)
				return;

			if (mainActivity == null)
				return;

			switch (id) {
				case R.id.btn_main_activity_start_stop:
					// running starts true, so only the first start/stop press refreshes the
					// playlist. That press sets paused to false, which the toggle below then flips
					// to true.
					if (running) {
						running = false;
						try {
							PlaybackQueue.refreshPlaylist();
						} catch (Exception e) {
							e.printStackTrace();
						}
						AudioPlayer.paused = false;
					}

					// Later presses toggle paused, and resuming also calls resetPlayTasks.
					if (AudioPlayer.paused) {
						AudioPlayer.paused = false;
						AudioPlayer.resetPlayTasks();
					} else {
						AudioPlayer.paused = true;
					}
					// Once paused with no current file path, the queue is asked to review
					// sentences.
					if (AudioPlayer.paused) {
						if (ArticleParser.currentFilePath == null || ArticleParser.currentFilePath.length() == 0)
							PlaybackQueue.reviewSentences(null);
					}
					break;
				case R.id.btn_main_activity_play_pre_back: //返回播放
					AudioPlayer.resetPlayTasks();

					// As in the other navigation cases, a null or empty current file path first
					// makes the queue review sentences.
					if (ArticleParser.currentFilePath == null || ArticleParser.currentFilePath.length() == 0)
						PlaybackQueue.reviewSentences(null);

					// Rewinds the article's auto play, clears the selected indexes, and leaves
					// playback paused.
					ArticleActivity.rewindAutoPlay();
					PlaybackQueue.selectedIndexes.clear();
					AudioPlayer.paused = true;
					break;
				case R.id.btn_main_activity_play_next: //向前播放
					if (ArticleParser.currentFilePath == null || ArticleParser.currentFilePath.length() == 0)
						PlaybackQueue.reviewSentences(null);
					AudioPlayer.paused = true;
					AudioPlayer.resetPlayTasks();
					String articlePath = ArticleActivity.xmlFileName;
					AudioPlayer.resetPlayTasks();
					AudioPlayer.runOnce = true;
					AudioPlayer.paused = true;

					break;

				case R.id.btn_main_activity_play_back_little_more: //稍微后退一点

					if (ArticleParser.currentFilePath == null || ArticleParser.currentFilePath.length() == 0)
						PlaybackQueue.reviewSentences(null);

					AudioPlayer.paused = true;
					AudioPlayerCore currentTask = AudioPlayer.currentTask;
					// The step back is handed to the current task as command 6, but only when a
					// task exists and has not stopped.
					if (currentTask != null && !currentTask.isStopped)
						currentTask.handleCommand(null, 6);
					break;
				case R.id.btn_main_activity_play_chapter_next: //下一文件
					updateTitle("Loading...");
					AudioPlayer.paused = true;
					// An empty playlist is rebuilt before moving, and the title reads "Loading..."
					// until the next title update.
					if (PlaybackQueue.playlist.size() == 0)
						PlaybackQueue.refreshPlaylist();
					PlaybackQueue.playNext();
					// readMode 0 picks the first tip text, and any other value picks the second.
					mainActivity.showTip(readMode == 0 ? "已跳转到您学习过的下一节(设置中可改为本书的下一节)。" : "已跳转到本书的下一节\n" + "(设置中可改为已学习过的下一节\n" + "文章列表中可改为跳过-不听本书)。");

					break;
				case R.id.btn_main_activity_play_pre_chapter_back: //上一文件
					updateTitle("Loading...");
					AudioPlayer.paused = true;
					if (PlaybackQueue.playlist.size() == 0)
						PlaybackQueue.refreshPlaylist();
					PlaybackQueue.playPrevious();
					mainActivity.showTip(readMode == 0 ? "已跳转到您学习过的上一节(设置中可改为本书的上一节)。" : "已跳转到本书的上一节\n" + "(设置中可改为已学习过的下一节; \n" + "文章列表中可改为跳过-不听本书)。");

					break;
				case R.id.btn_main_activity_sequence_mode:
					//切换单节循环与全部播放
					AudioPlayer.paused = true;
					if (PlaybackQueue.playlist.size() == 0)
					    PlaybackQueue.refreshPlaylist();
					// Flipping playRequested changes the sequence button's label when
					// updateButtons runs below.
					PlaybackQueue.playRequested = !PlaybackQueue.playRequested;
					mainActivity.showTip(PlaybackQueue.playRequested ? "已经调整为单节循环播放。" : (readMode == 0 ? "已经调整为自动播放您学习过的全部音频。" : "已经调整为自动播放本书的全部音频。"));
					break;
			}

			// Reached after every case, including unknown ids, so the buttons match the new paused
			// and sequence state.
			updateButtons();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If paused, playback resumes with playCounter set to 1. resumeIndex defaults to autoPlayIndex
	 * minus 1 (for example, 4 gives 3), but the first play task that has not stopped overrides it
	 * with its own index.
	 */
	public static void playNext() {
		if (AudioPlayer.paused) {
			AudioPlayer.paused = false;
			AudioPlayer.playCounter = 1;
			AudioPlayer.resumeIndex = AudioPlayer.autoPlayIndex - 1;
			for (int index = 0; index < AudioPlayer.playTasks.size(); index++) {
				AudioPlayerCore task = AudioPlayer.playTasks.get(index);
				if (!task.isStopped) {
					AudioPlayer.resumeIndex = task.index;
					// That first live task also has its repeatCount cleared.
					task.repeatCount = 0;
					break;
				}
			}

			return;
		} else {
			boolean found = false;
			// While playing, the first running task's index becomes resumeIndex.
			for (int index = 0; index < AudioPlayer.playTasks.size(); index++) {
				AudioPlayerCore task = AudioPlayer.playTasks.get(index);
				if (!task.isStopped) {
					AudioPlayer.resumeIndex = task.index;
					found = true;
					break;
				}
			}

			// With no running task, playback pauses and the counter returns to 0. A positive
			// counter also sends autoPlayIndex back to resumeIndex.
			if (!found) {
				if (AudioPlayer.playCounter > 0) {
					AudioPlayer.autoPlayIndex = AudioPlayer.resumeIndex;
					// The item is played again, not taken as the end of a pass.
					PlaybackQueue.selectedIndexes.remove(AudioPlayer.resumeIndex);
				}
				AudioPlayer.paused = true;
				AudioPlayer.playCounter = 0;
			} else {
				// With a running task, the counter grows by one before the tasks are reset.
				AudioPlayer.playCounter++;
				AudioPlayer.resetPlayTasks();
			}
		}
	}

}
