/*
 * Embeds a YouTube player as a child fragment and drives it from app-wide broadcast commands,
 * reporting player events back out as broadcasts. onCreateView attaches the player fragment and
 * starts its asynchronous initialization. Until onInitializationSuccess stores the player and
 * wires its listeners, commands that touch the player are skipped. initData registers two
 * receivers, and onDestroyView unregisters them: one maps command strings to load, play, pause or
 * quit, the other switches the player's controls on drag maximize or minimize. The listeners keep
 * the static statusSong and YoutubePlayerScreeActivity.isOnYouTubePlayer flags current, and a stop
 * event queues a history insert on a background task.
 */
package com.renronor.freesongmp3.fragments.main;

import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.renronor.freesongmp3.R;
import com.renronor.freesongmp3.broadservice.IUpdateSongHandle;
import com.renronor.freesongmp3.broadservice.UpdateSongYoutubeReceiver;
import com.renronor.freesongmp3.broadservice.ViewDragReceiver;
import com.renronor.freesongmp3.configuration.ConfigApp;
import com.renronor.freesongmp3.configuration.ConstantConfig;
import com.renronor.freesongmp3.database.dao.DatabaseManager;
import com.renronor.freesongmp3.database.datamodel.SongYoutube;
import com.renronor.freesongmp3.mainactivities.YoutubePlayerScreeActivity;
import com.renronor.freesongmp3.managementbase.ToastManager;
import com.renronor.freesongmp3.network.AsyncLongTaskListener;
import com.renronor.freesongmp3.network.AsyncLongTaskProcess;

/**
 * The click and seek bar callbacks are empty; playback control comes only through broadcasts.
 */
public class YoutubeViewFragment extends ContentBaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		YouTubePlayer.OnFullscreenListener, YouTubePlayer.OnInitializedListener {
	
	private View view;
	private LinearLayout youtubeLayout;
	
	private UpdateSongYoutubeReceiver updateYoutubeReceiver;
	private ViewDragReceiver viewDragReceiver;
	
	private boolean mAutoRotation = false;
	private boolean isInitFail = false;
	
	/**
	 * Child fragment that renders the player; it is placed into youtube_layout.
	 */
	private YouTubePlayerSupportFragment  youtubeFragment ;

	/* youtube player */
	private YouTubePlayer playerYoutube;
	/**
	 * Both listeners are created in onCreateView and attached to the player in
	 * onInitializationSuccess.
	 */
	private MyPlayerStateChangeListener playerStateChangeListener;
	private MyPlaybackEventListener playbackEventListener;
	
	// save last id video playing
	private String lastIdVideoPlaying = "";
	/**
	 * Id of the last song queued for history, so stopping the same song again does not insert a
	 * duplicate row.
	 */
	private String lastIdVideoHistory = "";
	/**
	 * The song handed to the history task; the task reads this field rather than the shared
	 * current song.
	 */
	private SongYoutube historySong;
	/**
	 * Shared across the app: STATUS_PAUSE_SONG while a video plays, STATUS_RESUME_SONG while
	 * paused, STATUS_STOP_SONG once stopped.
	 */
	public static int statusSong = ConstantConfig.STATUS_STOP_SONG;
	public static int statusMoreFunction = 0;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.inflater = inflater;
		view = inflater.inflate(R.layout.fragment_youtube, container, false);
		
		youtubeLayout = (LinearLayout) view.findViewById(R.id.youtube_layout);

        // The child fragment manager ties the player fragment's lifecycle to this fragment.
        youtubeFragment = new YouTubePlayerSupportFragment();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.youtube_layout, youtubeFragment);
        fragmentTransaction.commit();
        // Initialization is asynchronous; its result arrives through onInitializationSuccess or
        // onInitializationFailure on this fragment.
        youtubeFragment.initialize(ConfigApp.DEVELOPER_KEY, this);

		playerStateChangeListener = new MyPlayerStateChangeListener();
		playbackEventListener = new MyPlaybackEventListener();
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Receivers are registered once the view exists, which pairs with their unregistration in
		// onDestroyView.
		initData();
	}
	
	/**
	 * 
	 * init data
	 */
	private void initData(){

		updateYoutubeReceiver = new UpdateSongYoutubeReceiver(new IUpdateSongHandle() {
			@Override
			public void onUpdateQueue(String response) {
				// Null responses are dropped before dispatch.
				if (response != null) {
					receiveSongFromBroadcast(response);
				}
			}
		});

		viewDragReceiver = new ViewDragReceiver(new IUpdateSongHandle() {
			@Override
			public void onUpdateQueue(String response) {
				receiveViewDragBroadcast(response);
			}
		});

		// With no context, no receivers are registered and no broadcast commands reach this
		// fragment.
		if(context != null) {
			try {
				context.registerReceiver(updateYoutubeReceiver, new IntentFilter("com.renronor.freesongmp3.ACTION_STATUS_YOUTUBE_PLAYING_ITUBEMUSICMP3"));
				context.registerReceiver(viewDragReceiver, new IntentFilter("com.renronor.freesongmp3.ACTION_VIEW_DRAG_PLAY_TUBE_ITUBEMUSICMP3"));
			} catch (Exception e) {
				// If registration throws, both receivers are unregistered and registered again; if
				// that retry also throws, only a short toast is shown.
				try {
					context.unregisterReceiver(updateYoutubeReceiver);
					context.unregisterReceiver(viewDragReceiver);

					context.registerReceiver(updateYoutubeReceiver, new IntentFilter("com.renronor.freesongmp3.ACTION_STATUS_YOUTUBE_PLAYING_ITUBEMUSICMP3"));
					context.registerReceiver(viewDragReceiver, new IntentFilter("com.renronor.freesongmp3.ACTION_VIEW_DRAG_PLAY_TUBE_ITUBEMUSICMP3"));
				} catch (Exception e2) {
					ToastManager.showShortToastMessage(context, "UnregisterReceiver fail");
				}
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Cleared on pause; onPlaying and onBuffering set it true again.
		YoutubePlayerScreeActivity.isOnYouTubePlayer = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroyView() {

		// Each receiver is unregistered only if it was created and a context exists.
		if(context!=null && updateYoutubeReceiver!=null){
			context.unregisterReceiver(updateYoutubeReceiver);
		}
		if(context!=null && viewDragReceiver!=null){
			context.unregisterReceiver(viewDragReceiver);
		}
		YoutubePlayerScreeActivity.isOnYouTubePlayer = false;
		super.onDestroyView();
	}
	
	@Override
	public void onClick(View view) {
	}
	

	private final class MyPlayerStateChangeListener implements YouTubePlayer.PlayerStateChangeListener {

		@Override
		public void onLoading() {
		}

		@Override
		public void onLoaded(String videoId) {
		}

		@Override
		public void onAdStarted() {
		}

		@Override
		public void onVideoStarted() {
			// A newly started video resets the related list's playing order to 0.
			YoutubeRelatedFragment.orderYoutubePlaying = 0;
		}

		@Override
		public void onVideoEnded() {
			sendBroadcastYoutubeSongUI("com.renronor.freesongmp3.DATA_YOUTUBE_COMPLETE_ITUBEMUSICMP3");
		}

		@Override
		public void onError(YouTubePlayer.ErrorReason reason) {
			// Unauthorized overlay errors are not reported; every other error reason is broadcast
			// as a playback error.
			if (!reason.equals(YouTubePlayer.ErrorReason.UNAUTHORIZED_OVERLAY)) {
				sendBroadcastYoutubeSongUI("com.renronor.freesongmp3.DATA_YOUTUBE_ERROR_ITUBEMUSICMP3");
			}
		}
	}
	
	private final class MyPlaybackEventListener implements YouTubePlayer.PlaybackEventListener {

		@Override
		public void onPlaying() {
			statusSong = ConstantConfig.STATUS_PAUSE_SONG;
			YoutubePlayerScreeActivity.isOnYouTubePlayer = true;
			// update UI
			sendBroadcastPlayPauseYoutube("com.renronor.freesongmp3.DATA_YOUTUBE_PAUSE_ITUBEMUSICMP3");
		}

		@Override
		public void onBuffering(boolean isBuffering) {
			YoutubePlayerScreeActivity.isOnYouTubePlayer = true;
		}

		@Override
		public void onStopped() {
			statusSong = ConstantConfig.STATUS_STOP_SONG;
			// History is recorded only when a current song exists and its title is not empty.
			if(YoutubeRelatedFragment.youtubeCurrentSong!=null
					&& YoutubeRelatedFragment.youtubeCurrentSong.getTitle().length()>0){
				// save to database
				String songIdHistory = YoutubeRelatedFragment.youtubeCurrentSong.getSongId();
				// Compared case-insensitively with the last saved id. Stopping song A twice
				// inserts one row; A, then B, then A again inserts three.
				if(!lastIdVideoHistory.equalsIgnoreCase(songIdHistory)){
					lastIdVideoHistory = YoutubeRelatedFragment.youtubeCurrentSong.getSongId();
					historySong = YoutubeRelatedFragment.youtubeCurrentSong;
					insertHistorySongDatabase = new AsyncLongTaskProcess(insertHistorySongListener);
					// A new task is built for each insert and run with no arguments.
					insertHistorySongDatabase.execute(new String[0]);
				}
			}
			YoutubePlayerScreeActivity.isOnYouTubePlayer = false;
			// update UI
			sendBroadcastPlayPauseYoutube("com.renronor.freesongmp3.DATA_YOUTUBE_STOP_ITUBEMUSICMP3");
		}

		@Override
		public void onPaused() {
			// A paused video leaves STATUS_RESUME_SONG, so the next action offered is resume.
			statusSong = ConstantConfig.STATUS_RESUME_SONG;
			sendBroadcastPlayPauseYoutube("com.renronor.freesongmp3.DATA_YOUTUBE_PLAY_ITUBEMUSICMP3");
		}

		@Override
		public void onSeekTo(int endPositionMillis) {
		}
	}
	
	/**
	 * region broadcast song current
	 */
	private void receiveSongFromBroadcast(String strBroadcast) {

		// Commands match by exact string. PLAY, COMPLETE, NEXT and PREV all end in
		// playVideoAtSelection, which takes whatever song YoutubeRelatedFragment currently holds.
		if (strBroadcast.equals("com.renronor.freesongmp3.DATA_YOUTUBE_PLAY_ITUBEMUSICMP3")) {
			playVideoAtSelection();
		} else if (strBroadcast.equals("com.renronor.freesongmp3.DATA_YOUTUBE_RESUME_ITUBEMUSICMP3")) {
			if (playerYoutube != null) {
				playerYoutube.play();
			}
		} else if (strBroadcast.equals("com.renronor.freesongmp3.DATA_YOUTUBE_PAUSE_ITUBEMUSICMP3")) {
			if (playerYoutube != null) {
				playerYoutube.pause();
			}
		} else if (strBroadcast.equals("com.renronor.freesongmp3.DATA_YOUTUBE_COMPLETE_ITUBEMUSICMP3")) {
			playVideoAtSelection();
		} else if (strBroadcast.equals("com.renronor.freesongmp3.DATA_YOUTUBE_NEXT_ITUBEMUSICMP3")) {
			playVideoAtSelection();
		} else if (strBroadcast.equals("com.renronor.freesongmp3.DATA_YOUTUBE_PREV_ITUBEMUSICMP3")) {
			playVideoAtSelection();
		} else if (strBroadcast.equals("com.renronor.freesongmp3.DATA_YOUTUBE_STOP_ITUBEMUSICMP3")) {
			// STOP only pauses the player, and only while a video is playing.
			if (playerYoutube != null && playerYoutube.isPlaying()) {
				playerYoutube.pause();
			}
		} else if (strBroadcast.equals("com.renronor.freesongmp3.DATA_DATA_YOUTUBE_STOP_QUIT_ITUBEMUSICMP3")) {
			if (playerYoutube != null && playerYoutube.isPlaying()) {
				playerYoutube.pause();
			}
			
			// The activity finishes even when no player is ready.
			context.finish();
		} else if (strBroadcast.equals("com.renronor.freesongmp3.DATA_UPDATE_QUEUE_ITUBEMUSICMP3")) {
		}
	}
	
	private void receiveViewDragBroadcast(String strBroadcast){
		// Drag events are ignored until the player has initialized.
		if(playerYoutube==null){
			return;
		}
		
		if(strBroadcast.equals("com.renronor.freesongmp3.DATA_VIEW_MAXIMIZE_ITUBEMUSICMP3")){
			// DEFAULT shows the full player controls; CHROMELESS hides them for the minimized
			// view.
			playerYoutube.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
		} else if(strBroadcast.equals("com.renronor.freesongmp3.DATA_VIEW_MINIMIZE_ITUBEMUSICMP3")){
			playerYoutube.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
		}
	}

	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	

	/**
	 * On failure playerYoutube stays null, so play, pause and drag commands are skipped.
	 */
	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer player, boolean wasRestored) {
		playerYoutube = player;
		// This fragment receives fullscreen changes, and the two inner listeners receive state and
		// playback events.
		player.setOnFullscreenListener(this);
		player.setPlayerStateChangeListener(playerStateChangeListener);
		player.setPlaybackEventListener(playbackEventListener);

	}

	/**
	 * play video at select
	 */
	private void playVideoAtSelection() {
            try {
                if (playerYoutube != null) {
                    // The id comes from the shared current song; if that song is null the
                    // exception is caught below and a long toast is shown.
                    String idVideoNowPlay = YoutubeRelatedFragment.youtubeCurrentSong.getSongId();
                    // lastIdVideoPlaying starts empty, so the first call always loads. For
                    // example, a repeated PLAY for id "x" resumes with play() and keeps its
                    // position, while a new id reloads from the start.
                    if (!lastIdVideoPlaying.equalsIgnoreCase(idVideoNowPlay)) {
                        playerYoutube.loadVideo(idVideoNowPlay);
                        // The id is recorded only after loadVideo returns without throwing.
                        lastIdVideoPlaying = idVideoNowPlay;
                    } else {
                        if (playerYoutube != null) {
                            playerYoutube.play();
                        }
                    }
                    // Set when the command is issued; onPlaying sets the same value again once
                    // playback actually starts.
                    statusSong = ConstantConfig.STATUS_PAUSE_SONG;
                }
            } catch (Exception e) {
                ToastManager.showLongToastMessage(context,  R.string.play_youtube_fail);
            }
	}

	/**
	 * set layout landscape
     */
	private void setLayoutLandscape() {
		// Landscape and fullscreen share one broadcast, so the host can enlarge the player view.
		sendBroadcastFullScreen("com.renronor.freesongmp3.DATA_FULL_SCREEN_ITUBEMUSICMP3");
	}

    /**
     * set layout portrait
     */
	private void setLayoutPortrait() {
		sendBroadcastFullScreen("com.renronor.freesongmp3.DATA_MINIMIZE_SCREEN_ITUBEMUSICMP3");
	}

	@Override
	public void onFullscreen(boolean fullsize) {
		// The player's own fullscreen toggle produces the same broadcasts as a device rotation.
		if (fullsize) { // full size
			setLayoutLandscape();
		} else {
			setLayoutPortrait();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Orientations other than landscape or portrait send no broadcast.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setLayoutLandscape();
		}

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setLayoutPortrait();
		}
	}

	
	/**
	 * Replaced with a new task on every history insert started in onStopped.
	 */
	private AsyncLongTaskProcess insertHistorySongDatabase;
	/**
	 * One listener is shared by all history tasks; each run reads historySong at the time it
	 * executes.
	 */
	private AsyncLongTaskListener insertHistorySongListener = new AsyncLongTaskListener() {

		@Override
		public void before() {

		}

		@Override
		public void progress() {
			// The song that stopped is changed in place before it is inserted (the current song may
			// already be the next one). The broadcast goes out only when the insert returns a
			// positive id.
			historySong.setMarkWatch(0);
			historySong.setDateAdd(String.valueOf(System.currentTimeMillis()));
			historySong.setTypeYoutubeSong(105);
			// The insert returns the new row id, and a value of 0 or less counts as failure.
			long ret = DatabaseManager.instance(context).insertSongYoutube(historySong);
			if(ret>0)
				// send broadcast
				sendBroadcastUpdateHistoryYoutube();
		}

		@Override
		public void after() {
		}
	};
    
}
