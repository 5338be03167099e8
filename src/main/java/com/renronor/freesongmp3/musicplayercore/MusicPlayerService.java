package com.renronor.freesongmp3.musicplayercore;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.RemoteViews;

import com.renronor.freesongmp3.R;
import com.renronor.freesongmp3.configuration.ConfigApp;
import com.renronor.freesongmp3.configuration.ConstantConfig;
import com.renronor.freesongmp3.database.dao.DatabaseManager;
import com.renronor.freesongmp3.database.datamodel.Song;
import com.renronor.freesongmp3.fragments.main.MusicPlayerMainFragment;
import com.renronor.freesongmp3.mainactivities.RenroNorFreeActivity;
import com.renronor.freesongmp3.managementbase.ApiManager;
import com.renronor.freesongmp3.managementbase.DialogManager;
import com.renronor.freesongmp3.managementbase.IApiCallback;
import com.renronor.freesongmp3.managementbase.MediaManager;
import com.renronor.freesongmp3.managementbase.ParserManager;
import com.renronor.freesongmp3.managementbase.SharedPreferenceManager;
import com.renronor.freesongmp3.managementbase.ToastManager;
import com.renronor.freesongmp3.utilbase.StringUtility;

import java.io.IOException;
import java.util.ArrayList;

public class MusicPlayerService extends Service implements OnCompletionListener, OnErrorListener, OnPreparedListener,
        MusicFocusable, PrepareMusicRetrieverTask.MusicRetrieverPreparedListener {

    // The volume we set the media player to when we lose audio focus, but are
    // allowed to reduce the volume instead of stopping playback.
    public final float DUCK_VOLUME = 0.1f;
    // Intent actions handled by this service.
    public static final String ACTION_PLAY = "com.renronor.freesongmp3.musicplayercore.action.PLAY";
    public static final String ACTION_PAUSE = "com.renronor.freesongmp3.musicplayercore.action.PAUSE";
    public static final String ACTION_STOP = "com.renronor.freesongmp3.musicplayercore.action.STOP";
    public static final String ACTION_SKIP = "com.renronor.freesongmp3.musicplayercore.action.SKIP";
    public static final String ACTION_PREV = "com.renronor.freesongmp3.musicplayercore.action.PREV";
    public static final String ACTION_RESUME = "com.renronor.freesongmp3.musicplayercore.action.RESUME";
    public static final String ACTION_URL = "com.renronor.freesongmp3.musicplayercore.action.URL";

    public static int playbackPosition = 0; // we starts at 0    
    public static MusicPlayerService musicService;
    public static MediaPlayer mPlayer = null;
    public static State mState = State.Stopped;
    public static Song currentSong = null;
    public static Song prevCurrentSong = null;
    public static int prevCurrentPosition = 0;


    NotificationManager mNotificationManager;

    /**
     * startService only queues the start; onCreate, which sets musicService, runs later on the
     * main thread. So the first call returns null, and callers get the instance only on a later
     * call.
     */
    public static MusicPlayerService getInstance(Context context) {
        if (musicService == null) {
            Intent intentMusicService = new Intent(context, MusicPlayerService.class);
            context.startService(intentMusicService);
        }
        return musicService;
    }

    /**
     * Makes sure the media player exists and has been reset. This will create
     * the media player
     * if needed, or reset the existing media player if one already exists.
     */
    void createMediaPlayerIfNeeded() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            // Make sure the media player will acquire a wake-lock while
            // playing. If we don't do
            // that, the CPU might go to sleep while the song is playing,
            // causing playback to stop.
            // This requires the WAKE_LOCK permission.
            mPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
        } else
            mPlayer.reset();
    }

    public static OnPreparedListener onPrepareMusic = new OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {

        }
    };

    public int getCurrentPosition() {
        int curent = 0;
        try {
            // With no player yet, one is created and 0 is returned.
            if (mPlayer == null) {
                createMediaPlayerIfNeeded();
            } else {
                curent = mPlayer.getCurrentPosition();
            }
        } catch (Exception ex) {

        }
        return curent;
    }

    public int getDuration() {
        int duration = 0;
        try {
            if (mPlayer == null) {
                createMediaPlayerIfNeeded();
            } else {
                duration = mPlayer.getDuration();
            }
        } catch (Exception ex) {

        }
        return duration;
    }
    
    public static OnCompletionListener onCompleteMusic = new OnCompletionListener(){

        @Override
        public void onCompletion(MediaPlayer mp) {
        }

    };

    public static OnErrorListener onErrorMusic = new OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return false;
        }
    };

    @Override
    public void onCreate() {
        currentSong = new Song();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // setNextSongForPlay and the other index helpers dereference this instance, so it must
        // exist before any request is handled.
        if (SharedPreferenceManager.instance == null) {
            SharedPreferenceManager.instance = new SharedPreferenceManager();
        }
        mRetriever = new MusicRetriever(getContentResolver(), this);
        // Create the retriever and start an asynchronous task that will
        // prepare it.
        (new PrepareMusicRetrieverTask(mRetriever, this)).execute();
        // create the Audio Focus Helper, if the Audio Focus feature is
        // available (SDK 8 or above)
        if (Build.VERSION.SDK_INT >= 8) {
            mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
        } else {
            mAudioFocus = AudioFocus.Focused; // no focus feature, so we always
            // "have" audio focus
        }
        musicService = this;
    }

    /**
     * Called when we receive an Intent. When we receive an intent sent to us
     * via startService(),
     * this is the method that gets called. So here we react appropriately
     * depending on the
     * Intent's action, which specifies what is being requested of us.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts the service.
        String action = intent != null ? intent.getAction() : null;
        // getInstance() starts the service without an action
        if (action == null) {
            return START_NOT_STICKY;
        }
        if (action.equals(ACTION_PLAY)) {
            processPlayRequest();
        } else if (action.equals(ACTION_RESUME)) {
            processResumeRequest();
        } else if (action.equals(ACTION_PAUSE)) {
            processPauseRequest();
        } else if (action.equals(ACTION_SKIP)) {
            processSkipRequest();
        } else if (action.equals(ACTION_STOP)) {
            processStopRequest();
        } else if (action.equals(ACTION_PREV)) {
            processRewindRequest();
        } else if (action.equals(ACTION_URL)) {
            processAddRequest();
        }
        return START_NOT_STICKY; // Means we started the service, but don't want
        // it to
        // restart in case it's killed.
    }

    public void processPlayRequest() {
        // check if player is busy (retriever is preparing)
        if (mState == State.Retrieving) {
            // if we are in retrieving but we still don't have a URL, we don't
            // have anything
            // to play
            mWhatToPlayAfterRetrieve = null;
            mStartPlayingAfterRetrieve = true;
            return;
        }
        tryToGetAudioFocus();
        playbackPosition = 0; // we start at 0s every time
        // orderSongPlaying must already be within the list. Unlike skip and rewind, this path does
        // not bounds-check it before get.
        if (MusicPlayerMainFragment.songListWillPlay.size() > 0) {
            Song tempSong = MusicPlayerMainFragment.songListWillPlay.get(MusicPlayerMainFragment.orderSongPlaying);
            // Songs of type 1 or 8, or with cached status 1, play their stored URI directly. All
            // others first look up a URI through SoundCloud.
            if (tempSong.getTypeSong() == 1 ||
                getCurrentSong().getStatusCached() == 1 ||
                getCurrentSong().getTypeSong() == 8) {
                playNextSong(false);
            } else {
                processGetSongSoundCloud(getCurrentSong(), 1);
            }
        }
    }

    public void processResumeRequest() {
        // check if player is Paused
        if (mState == State.Paused) {
            // A player released by stop or by an I/O failure cannot be resumed. The song is
            // started again from 0 instead.
            if (mPlayer != null) {
                tryToGetAudioFocus();
                // Playing is set before notificationCustom so the notification shows the pause
                // button.
                mState = State.Playing;
                notificationCustom();
                // start playing again
                configAndStartMediaPlayer();
                sendBroadcastStatusSong("com.renronor.freesongmp3.DATA_SONG_RESUME_ITUBEMUSICMP3");
            }else{
                processPlayRequest();
            }
        }
    }

    public void processPauseRequest() {
        if (mState == State.Retrieving) {
            // If we are still retrieving media, don't start playing when we're
            // ready
            mStartPlayingAfterRetrieve = false;
        } else if (mState == State.Playing) {
            // The position is read after pause() so it matches where playback stopped. With false,
            // relaxResources keeps the player, so resume can restart it.
            mState = State.Paused;
            mPlayer.pause();
            sendBroadcastStatusSong("com.renronor.freesongmp3.DATA_SONG_PAUSE_ITUBEMUSICMP3");
            playbackPosition = mPlayer.getCurrentPosition();
            relaxResources(false); // while paused, we always retain the
            // MediaPlayer
            giveUpAudioFocus();
            notificationCustom(); // update notification
        }
    }

    public void processRewindRequest() {
        if (MusicPlayerMainFragment.songListWillPlay.size() > 0) {
            setPrevSongForPlay();
            
            // setPrevSongForPlay leaves -1 when repeat is off. That wraps to 0 here, so "previous"
            // on the first song replays it.
            if (MusicPlayerMainFragment.orderSongPlaying < 0 || MusicPlayerMainFragment.orderSongPlaying >= MusicPlayerMainFragment.songListWillPlay
                .size()) {
                MusicPlayerMainFragment.orderSongPlaying = 0;
            }
            if (getCurrentSong().getTypeSong() == 1 ||
                getCurrentSong().getStatusCached() == 1 ||
                getCurrentSong().getTypeSong() == 8){
                playNextSong(false);
            }else{
                processGetSongSoundCloud(getCurrentSong(), 4);
            }
        }
    }

    public void processSkipRequest() {
        tryToGetAudioFocus();
        if (MusicPlayerMainFragment.songListWillPlay.size() > 0) {
            setNextSongForPlay();
            // With repeat off, skipping from the last of 5 songs gives index 5. That is reset to
            // 0, so the skip wraps to the start.
            if (MusicPlayerMainFragment.orderSongPlaying < 0 || MusicPlayerMainFragment.orderSongPlaying >= MusicPlayerMainFragment.songListWillPlay
            .size()) {
                MusicPlayerMainFragment.orderSongPlaying = 0;
            }
            if (getCurrentSong().getTypeSong() == 1 ||
                getCurrentSong().getStatusCached() == 1 || 
                getCurrentSong().getTypeSong() == 8) {
                playNextSong(false);
            } else {
                processGetSongSoundCloud(getCurrentSong(), 3);
            }
        }
    }

    public void processStopRequest() {
        // Stop only acts from Playing or Paused. From Stopped it does nothing, which is what ends
        // the call back from notificationCustom.
        if (mState == State.Playing || mState == State.Paused) {
            mState = State.Stopped;
            
            // let go of all resources...
            relaxResources(true);
            giveUpAudioFocus();
            // broadcast the stop event
            sendBroadcastStatusSong("com.renronor.freesongmp3.DATA_SONG_STOP_ITUBEMUSICMP3");
            notificationCustom(); // clear notification
            // service is no longer necessary. Will be started again if needed.
            stopSelf();
        }
    }

    enum PauseReason {
        UserRequest, // paused by user request
        FocusLoss, // paused because of audio focus loss
    }

    private int countPlayFail = 0;
    private int countRequestFail = 0;
    private int countPlayFailNoCache = 0;
    private boolean isFirstRequestSoundCloud = true; // check request with track and
    // artist or track

    /**
     * Releases the MediaPlayer used by the service for playback, if asked to.
     *
     * @param releaseMediaPlayer
     *            Indicates whether the Media Player should also be released or
     *            not
     */
    void relaxResources(boolean releaseMediaPlayer) {
        // stop and release the Media Player, if it's available
        if (releaseMediaPlayer && mPlayer != null) {
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }

    }

    void giveUpAudioFocus() {
        // The state changes only when the helper reports that focus was really abandoned.
        if (mAudioFocus == AudioFocus.Focused && mAudioFocusHelper != null && mAudioFocusHelper.abandonFocus()) {
            mAudioFocus = AudioFocus.NoFocusNoDuck;
        }
    }

    /**
     * Reconfigures MediaPlayer according to audio focus settings and
     * starts/restarts it. This method
     * starts/restarts the MediaPlayer respecting the current audio focus state.
     * So if we have focus, it will
     * play normally; if we don't have focus, it will either pause the
     * MediaPlayer or set
     * it to a low volume, depending on what is allowed by the current focus
     * settings. This method assumes
     * mPlayer != null, so if you are calling it, you have to do so from a
     * context where you are sure this is the case.
     */
    void configAndStartMediaPlayer() {
        // Without focus a playing player is paused and a stopped one is left as is. This method
        // never starts playback in that case.
        if (mAudioFocus == AudioFocus.NoFocusNoDuck) {
            // If we don't have audio focus and can't duck, we have to pause
            // and move to the Paused state.
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                mState = State.Paused;
                playbackPosition = mPlayer.getCurrentPosition();
                sendBroadcastStatusSong("com.renronor.freesongmp3.DATA_SONG_PAUSE_ITUBEMUSICMP3");
                notificationCustom(); // update notification
            }
            return;
        } else if (mAudioFocus == AudioFocus.NoFocusCanDuck) {
            // 0.1 on both channels is 10% of full volume.
            mPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME); // we'll be
            // relatively
            // quiet
        } else {
            mPlayer.setVolume(1.0f, 1.0f); // we can be loud
        }

        // The failure counters are reset only here, when start() is really called. A player that
        // is already playing leaves them unchanged.
        if (!mPlayer.isPlaying()) {
            mPlayer.start();
            countPlayFail = 0;
            countPlayFailNoCache = 0;
            sendBroadcastStatusSong("com.renronor.freesongmp3.DATA_SONG_PLAY_ITUBEMUSICMP3");
            DialogManager.closeProgressDialog();
        }
    }

    void processAddRequest() {
        if (mState == State.Retrieving) {
            // If we are still retrieving media, just set the flag to start playing when we're
            // ready
            mWhatToPlayAfterRetrieve = Uri.parse(currentSong.getUri());
            mStartPlayingAfterRetrieve = true;
        }

        tryToGetAudioFocus();
        playNextSong(false);
    }

    void tryToGetAudioFocus() {
        // If the request is refused, the old focus state stays and configAndStartMediaPlayer will
        // pause or duck.
        if (mAudioFocus != AudioFocus.Focused && mAudioFocusHelper != null && mAudioFocusHelper.requestFocus()) {
            mAudioFocus = AudioFocus.Focused;
        }
    }

    /**
     * Starts playing the song at the current position of the play list. If
     * playPreview is set, an online song that is not cached plays its preview
     * URI instead of its full URI.
     */
    void playNextSong(boolean playPreview) {
        mState = State.Stopped;
        relaxResources(false); // release everything except MediaPlayer
        try {            
            // An out-of-range index is wrapped to 0 but nothing is played, and the state stays
            // Stopped. Only the else branch starts a song.
            if (MusicPlayerMainFragment.orderSongPlaying < 0 ||
                    MusicPlayerMainFragment.orderSongPlaying > MusicPlayerMainFragment.songListWillPlay
                        .size() - 1) {
                MusicPlayerMainFragment.orderSongPlaying = 0;                
            } else {
                // The previous song and position must be captured before createMediaPlayerIfNeeded
                // resets the player. After the reset the position would read as 0.
                prevCurrentSong = currentSong.cloneSong();
                if(mPlayer!=null){
                    prevCurrentPosition = mPlayer.getCurrentPosition();
                }
                currentSong = MusicPlayerMainFragment.songListWillPlay
                        .get(MusicPlayerMainFragment.orderSongPlaying);
                if (currentSong == null) {
                    ToastManager.showShortToastMessage(this, R.string.msg_error);
                } else {
                    createMediaPlayerIfNeeded();
                    mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // Every call in this class passes false, so the full URI is used in all of
                    // them.
                    if (currentSong.getTypeStore() == 0 || currentSong.getTypeSong() == 0 || 
                        currentSong.getTypeSong() == 8 || currentSong.getStatusCached() == 1 ||
                        !playPreview) {
                        mPlayer.setDataSource(currentSong.getUri());
                    } else {
                        mPlayer.setDataSource(currentSong.getUriPreview());
                    }
                    mState = State.Preparing;
                    mSongTitle = currentSong.getTitle();                
                    // The listener is set again on every song, not only when the player is
                    // created.
                    mPlayer.setOnPreparedListener(this);
                    mPlayer.prepareAsync(); // prepare async to not block main thread
                }

            }

        } catch (IOException ex) {
            // Only IOException from setDataSource is caught here. The player is released, and the
            // next request creates a new one.
            relaxResources(true);
            ex.printStackTrace();
        }
    }
    
    private void sendBroadcastStatusSong(String value){
        //send Broadcast to UI
        Intent mIntent = new Intent("com.renronor.freesongmp3.ACTION_STATUS_SONG_PLAYING_ITUBEMUSICMP3");
        mIntent.putExtra("com.renronor.freesongmp3.VALUE_STATUS_SONG_PLAYING_ITUBEMUSICMP3", value);
        sendBroadcast(mIntent);
    }

    /**
     * Called when media player is done playing the current song.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        // Paused has to be set before notificationCustom below. If the state were still Stopped,
        // that call would stop the service and cancel the notification.
        mState = State.Paused;
        playbackPosition = 0;
        setNextSongWhenCompletePlay();
        sendBroadcastStatusSong("com.renronor.freesongmp3.DATA_SONG_COMPLETE_ITUBEMUSICMP3");                
        notificationCustom(); // update notification
        // With repeat off, finishing the last song leaves the index at size. It is reset to 0 and
        // playback stops there. With repeat one the index is unchanged, so the same song is
        // replayed.
        if (MusicPlayerMainFragment.orderSongPlaying < 0 || MusicPlayerMainFragment.orderSongPlaying >= MusicPlayerMainFragment.songListWillPlay
            .size()) {
            MusicPlayerMainFragment.orderSongPlaying = 0;
        }else{
            if (getCurrentSong().getTypeSong() == 1 ||
                getCurrentSong().getStatusCached() == 1 || 
                getCurrentSong().getTypeSong() == 8) {
                playNextSong(false);
            } else {
                processGetSongSoundCloud(getCurrentSong(), 7);
            }
        }
    }

    /**
     * Called when media player is done prepareAsync() on the media player.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        // The media player is done preparing. That means we can start playing if we
        // have audio focus.
        mState = State.Playing;
        notificationCustom();
        updateNotification(mSongTitle + " (playing)");
        configAndStartMediaPlayer();
    }

    /**
     * Updates the notification.
     */
    void updateNotification(String text) {

    }

    /**
     * Cancels the notification.
     */
    void closeNotification() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(NOTIFICATION_ID);
    }

    final int NOTIFICATION_ID = ConfigApp.NOTIFITION_ID;
    Notification mNotification = null;

    @SuppressWarnings("deprecation")
    void notificationCustom() {
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_music_player_sky);
        contentView.setImageViewResource(R.id.image, R.drawable.otp_logo_notification);
        contentView.setTextViewText(R.id.title, currentSong.getTitle());
        contentView.setTextViewText(R.id.txtAlbum, currentSong.getArtist());

        Intent intentSkip = new Intent(ACTION_SKIP);
        // All these PendingIntents use request code 0. They stay distinct only because their
        // actions differ. Two with the same action would share one PendingIntent.
        PendingIntent serviceSkipIntent = PendingIntent.getService(this, 0, intentSkip, 0);
        contentView.setOnClickPendingIntent(R.id.btnSkip, serviceSkipIntent);

        Intent intentPrev = new Intent(ACTION_PREV);
        PendingIntent servicePrevIntent = PendingIntent.getService(this, 0, intentPrev, 0);
        contentView.setOnClickPendingIntent(R.id.btnPrev, servicePrevIntent);

        Intent intentStop = new Intent(ACTION_STOP);
        PendingIntent serviceStopIntent = PendingIntent.getService(this, 0, intentStop, 0);
        contentView.setOnClickPendingIntent(R.id.btnStop, serviceStopIntent);

        // Stopped here means stop the whole service. processStopRequest sets Stopped before
        // calling back in, and its own state check then returns at once, which keeps this from
        // looping. Any caller that wants the notification kept must set Playing or Paused first.
        if (mState == State.Stopped) {
            processStopRequest();
            closeNotification();
        } else {
            if (mState == State.Playing) {
                contentView.setImageViewResource(R.id.btnPlay, R.drawable.btn_pause_2);
                Intent intentPlay = new Intent(ACTION_PAUSE);
                PendingIntent servicePlayIntent = PendingIntent.getService(this, 0, intentPlay, 0);
                contentView.setOnClickPendingIntent(R.id.btnPlay, servicePlayIntent);
            } else if (mState == State.Paused) {
                contentView.setImageViewResource(R.id.btnPlay, R.drawable.btn_play_gray);
                Intent intentPlay = new Intent(ACTION_RESUME);
                PendingIntent servicePlayIntent = PendingIntent.getService(this, 0, intentPlay, 0);
                contentView.setOnClickPendingIntent(R.id.btnPlay, servicePlayIntent);
            }
            mNotification = new Notification(R.drawable.otp_logo_notification, getString(R.string.app_name), System.currentTimeMillis());
            mNotification.contentView = contentView;
            Intent i = new Intent(this, RenroNorFreeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i, 0);
            mNotification.contentIntent = contentIntent;
            mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
            mNotificationManager.notify(NOTIFICATION_ID, mNotification);
        }
    }

    /**
     * Called when there's an error playing media. Depending on the error, the
     * song is retried, skipped or marked as not cached.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // Returning true below keeps MediaPlayer from also calling onCompletion, which would
        // advance the index a second time.
        if (what == -38 && extra == 0) {
            // error -38 with extra 0 is ignored
        } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN
            && extra == MediaPlayer.MEDIA_ERROR_SYSTEM) {// None Cached and error not play

            // This counter, like countPlayFail, is cleared only when configAndStartMediaPlayer
            // actually starts playback. Failures across several songs therefore add up until one
            // plays. If the limit were 3, the third consecutive failure stops retrying.
            countPlayFailNoCache++;
            if (countPlayFailNoCache < ConstantConfig.NUMBER_LIMIT_PLAY_SONG_NO_CACHE_FAIL) {
                Song tempSongError = getCurrentSong();
                tempSongError.setStatusCached(0);
                DatabaseManager.instance(getApplicationContext()).updateSongOnline(tempSongError);
                MusicPlayerMainFragment.songListWillPlay.get(MusicPlayerMainFragment.orderSongPlaying).setStatusCached(
                    0);
                processPlayRequest();
            } else {
                playNextSongWhenFail();
            }
            DialogManager.closeProgressDialog();
        } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN
            && extra == MediaPlayer.MEDIA_ERROR_IO) {// Cache Fail not play
            Song tempSongError = getCurrentSong();
            tempSongError.setStatusCached(2);
            countPlayFail++;
            if (countPlayFail < ConstantConfig.NUMBER_LIMIT_PLAY_SONG_FAIL) {
                playNextSong(false);
            }
            DatabaseManager.instance(getApplicationContext()).updateSongOnline(tempSongError);
        } else {
            playNextSongWhenFail();
        }

        // true if the method handled the error, false if it didn't. Returning
        // false, or one
        // can trigger an OnCompletionListener.
        return true;
    }

    /**
     * Called by the AudioFocusHelper on audio focus changes.
     */
    @Override
    public void onGainedAudioFocus() {
        // A paused player stays paused; a playing (ducked) one gets its full volume back.
        mAudioFocus = AudioFocus.Focused;
        if (mPlayer != null && mPlayer.isPlaying())
            configAndStartMediaPlayer();
    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {
        mAudioFocus = canDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;

        // start/restart/pause media player with new focus settings
        if (mPlayer != null && mPlayer.isPlaying())
            configAndStartMediaPlayer();
    }

    /**
     * Called when MediaRetriever is ready.
     */
    @Override
    public void onMusicRetrieverPrepared() {
        // Done retrieving! A song started meanwhile (the first request does not wait for the
        // retriever) keeps its state.
        if (mState == State.Retrieving) {
            mState = State.Stopped;
        }

        // If the flag indicates we should start playing after retrieving, let's do that now.
        if (mStartPlayingAfterRetrieve) {
            tryToGetAudioFocus();
            playNextSong(false); // start playing next song
        }
    }

    @Override
    public void onDestroy() {
        // Service is being killed, so make sure we release our resources
        mState = State.Stopped;
        // This releases the static player and sets it to null, so it is recreated on the next
        // play.
        relaxResources(true);
        giveUpAudioFocus();
        musicService = null;
    }

    public enum State {
        Retrieving, // the MediaRetriever is retrieving music
        Stopped, // media player is stopped and not prepared to play
        Preparing, // media player is preparing...
        Playing, // playback active (media player ready!)
        Paused
        // playback paused (media player ready!)
    };

    // do we have audio focus?
    enum AudioFocus {
        NoFocusNoDuck, // we don't have audio focus, and can't duck
        NoFocusCanDuck, // we don't have focus, but can play at a low volume
        // ("ducking")
        Focused // we have full audio focus
    }

    // our AudioFocusHelper object, if it's available (it's available on SDK level >= 8)
    AudioFocusHelper mAudioFocusHelper = null;
    // if in Retrieving mode, this flag indicates whether we should start playing
    // immediately
    // when we are ready or not.
    boolean mStartPlayingAfterRetrieve = false;
    // if mStartPlayingAfterRetrieve is true, this variable indicates the URL that we should
    // start playing when we are ready.
    Uri mWhatToPlayAfterRetrieve = null;
    PauseReason mPauseReason = PauseReason.UserRequest; // why did we pause?
    // (if we lost audio focus, or user
    // requested)
    AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck; // do we have audio
    // focus?
    // title of the song we are currently playing
    String mSongTitle = "";
    // whether the song we are playing is streaming from the network
    boolean mIsStreaming = false;

    MusicRetriever mRetriever;
    
    /**
     * Searches SoundCloud for the given song and plays the first result.
     *
     * @param song
     *            The song to search for.
     * @param statusPlay
     *            The kind of request, used to pick the broadcast sent afterwards.
     */
    private void processGetSongSoundCloud(final Song song, final int statusPlay) {
        String query = song.getTitle() + " " + song.getArtist();
        // Songs of type 105 are searched by title alone.
        if (song.getTypeSong() == 105) {
            query = song.getTitle();
        }
        // A false flag, set after an empty result, makes this one request use the title only. The
        // flag is then restored, so the following request goes back to title plus artist.
        if (isFirstRequestSoundCloud == false) {
            query = song.getTitle();
            isFirstRequestSoundCloud = true;
        }
        // replace "-", "(" and ")" with spaces
        query = query.replace("-", " ").replace("(", " ").replace(")", " ");
        ApiManager.requestSoundCloud(getApplicationContext(), query, new IApiCallback() {

            @Override
            public void responseSuccess(String value) {
                ArrayList<Song> songSoundCloudList = ParserManager.parserSoundCloudSongResponse(value);
                Song tempSongError = getCurrentSong();
                if (songSoundCloudList.size() > 0) {
                    song.setUri(songSoundCloudList.get(0).getUri());
                    song.setLinkShare(songSoundCloudList.get(0).getLinkShare());
                    song.setDuration(songSoundCloudList.get(0).getDuration());                
                    song.setUsername(songSoundCloudList.get(0).getUsername());  
                    // A song skipped while its link was looked up keeps the link but is not played.
                    if (song == getCurrentSong())
                        playNextSong(false);                  
                    countRequestFail = 0;
                } else {
                    // Retries continue while the count is at most the limit, so a limit of 3
                    // allows four title-only retries before the toast. Each retry passes
                    // statusPlay 3, so it broadcasts NEXT whatever the original request was.
                    if (countRequestFail <= ConstantConfig.NUMBER_LIMIT_PLAY_SONG_FAIL) {
                        isFirstRequestSoundCloud = false;
                        processGetSongSoundCloud(getCurrentSong(), 3);
                        countRequestFail++;
                    } else {
                        ToastManager.showLongToastMessage(getApplicationContext(),
                            getString(R.string.toast_can_not_find_the_song, song.getTitle()));
                    }
                }
                // This broadcast is sent for every response, including an empty result that has
                // just started a retry.
                switch (statusPlay) {
                    case 3:
                        sendBroadcastStatusSong("com.renronor.freesongmp3.DATA_SONG_NEXT_ITUBEMUSICMP3");
                        break;
                    case 4:
                        sendBroadcastStatusSong("com.renronor.freesongmp3.DATA_SONG_PREV_ITUBEMUSICMP3");
                        break;
                    case 7:
                        sendBroadcastStatusSong("com.renronor.freesongmp3.DATA_SONG_COMPLETE_ITUBEMUSICMP3");
                        break;
                }
            }

            @Override
            public void responseFailWithCode(int statusCode) {
                // countPlayFail is 0 only for the first failure in a run, so the toast is shown
                // once rather than for every skipped song.
                if (countPlayFail == 0) {
                    ToastManager.showLongToastMessage(getApplicationContext(),
                        getString(R.string.toast_can_not_find_the_song, song.getTitle()));
                }
                playNextSongWhenFail();
                DialogManager.closeProgressDialog();
            }
        });
    }

    public Song getCurrentSong() {
        // Throws IndexOutOfBoundsException when the list is empty or orderSongPlaying is out of
        // range. Callers check the index first.
        return MusicPlayerMainFragment.songListWillPlay.get(MusicPlayerMainFragment.orderSongPlaying);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    private void playNextSongWhenFail() {
        countPlayFail++;
        if (countPlayFail < ConstantConfig.NUMBER_LIMIT_PLAY_SONG_FAIL) {
            processSkipRequest();
        } else {
            ToastManager.showLongToastMessage(getApplicationContext(), getString(R.string.msg_play_all_fail));
        }
    }
    
    public void setNextSongForPlay() {
        if (MediaManager.STATUS_SHUFFLE_ON == SharedPreferenceManager.instance.getValueShuffle()) {
            MusicPlayerMainFragment.orderSongPlaying = StringUtility.getRandomSong(MusicPlayerMainFragment.songListWillPlay
            .size());
        } else {
            MusicPlayerMainFragment.orderSongPlaying++;
            // On a manual skip, repeat one wraps like repeat all. Without repeat the index may
            // equal the list size, and the caller resets it.
            if (MediaManager.STATUS_REPEAT_ALL == SharedPreferenceManager.instance.getValueRepeat() || MediaManager.STATUS_REPEAT_ONE == SharedPreferenceManager.instance.getValueRepeat()) {
                if (MusicPlayerMainFragment.orderSongPlaying == MusicPlayerMainFragment.songListWillPlay.size()) {
                    MusicPlayerMainFragment.orderSongPlaying = 0;
                }
            }
        }
    }
    
    public void setPrevSongForPlay() {
        if (MediaManager.STATUS_SHUFFLE_ON == SharedPreferenceManager.instance.getValueShuffle()) {
            MusicPlayerMainFragment.orderSongPlaying = StringUtility.getRandomSong(MusicPlayerMainFragment.songListWillPlay
            .size());
        } else {
            MusicPlayerMainFragment.orderSongPlaying--;
            if (MediaManager.STATUS_REPEAT_ALL == SharedPreferenceManager.instance.getValueRepeat() || MediaManager.STATUS_REPEAT_ONE == SharedPreferenceManager.instance.getValueRepeat()) {
                // The end-of-list wrap to size - 1 happens only when a repeat mode is on.
                // Otherwise -1 is left for the caller.
                if (MusicPlayerMainFragment.orderSongPlaying == -1) {
                    MusicPlayerMainFragment.orderSongPlaying = MusicPlayerMainFragment.songListWillPlay.size() - 1;
                }
            }
        }
    }
    
    public void setNextSongWhenCompletePlay(){
        // Repeat one keeps the index, and shuffle is ignored in that mode.
        if (MediaManager.STATUS_REPEAT_ONE == SharedPreferenceManager.instance.getValueRepeat()) {
            
        }else{
            if(MediaManager.STATUS_SHUFFLE_ON == SharedPreferenceManager.instance.getValueShuffle()){
                MusicPlayerMainFragment.orderSongPlaying = StringUtility.getRandomSong(MusicPlayerMainFragment.songListWillPlay
                .size());
            }else{
                if (MediaManager.STATUS_REPEAT_ALL == SharedPreferenceManager.instance.getValueRepeat()) {
                    MusicPlayerMainFragment.orderSongPlaying++;
                    if(MusicPlayerMainFragment.orderSongPlaying == MusicPlayerMainFragment.songListWillPlay.size()){
                        MusicPlayerMainFragment.orderSongPlaying = 0;
                    }
                }else{
                    MusicPlayerMainFragment.orderSongPlaying++;
                }
            }            
        }
    }
    
    

}
