/*
 * Drives the music player screen. It inflates the player layout, wires the transport buttons, the
 * seek bar, the album art and two song lists to click handlers, and mirrors MusicPlayerService
 * through broadcasts that reach receiveSongFromBroadcast. The play queue is the static
 * songListWillPlay, and the source it came from is held in static fields: a Selected set written
 * by setValueForBundle and a Current set written by setValueForCurrentPlaying. The async loader
 * reads these fields to rebuild the queue from the database or media store, then starts audio or
 * video in its after step. In video mode the same queue drives an embedded YouTube player:
 * playYoutube searches for the current song, plays the first result, and MyPlaybackEventListener
 * keeps statusSong in step. Receivers are registered in initData and unregistered in onDestroy,
 * which also stops the seek bar refresh loop.
 */
package com.renronor.freesongmp3.fragments.main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.renronor.freesongmp3.R;
import com.renronor.freesongmp3.broadservice.IBluetoothControlStatus;
import com.renronor.freesongmp3.broadservice.IUpdateSongHandle;
import com.renronor.freesongmp3.broadservice.ProcessBluetoothControlReceiver;
import com.renronor.freesongmp3.broadservice.UpdateSongQueueReceiver;
import com.renronor.freesongmp3.configuration.ConfigApp;
import com.renronor.freesongmp3.configuration.ConstantConfig;
import com.renronor.freesongmp3.database.dao.DatabaseManager;
import com.renronor.freesongmp3.database.datamodel.Genre;
import com.renronor.freesongmp3.database.datamodel.Playlist;
import com.renronor.freesongmp3.database.datamodel.Song;
import com.renronor.freesongmp3.database.datamodel.SongYoutube;
import com.renronor.freesongmp3.interfacemain.IAddPlaylistCallback;
import com.renronor.freesongmp3.interfacemain.IDeleteSongCallback;
import com.renronor.freesongmp3.interfacemain.IMoreFunctionLibCallback;
import com.renronor.freesongmp3.interfacemain.IMoreFunctionSongOnlineCallback;
import com.renronor.freesongmp3.interfacemain.IResetScoreFavorCallback;
import com.renronor.freesongmp3.mainactivities.RenroNorFreeHandler;
import com.renronor.freesongmp3.mainactivities.YoutubePlayerScreeActivity;
import com.renronor.freesongmp3.managementbase.AdsFaceManager;
import com.renronor.freesongmp3.managementbase.ApiManager;
import com.renronor.freesongmp3.managementbase.DialogManager;
import com.renronor.freesongmp3.managementbase.IApiCallback;
import com.renronor.freesongmp3.managementbase.MediaManager;
import com.renronor.freesongmp3.managementbase.ParserManager;
import com.renronor.freesongmp3.managementbase.SharedPreferenceManager;
import com.renronor.freesongmp3.managementbase.ToastManager;
import com.renronor.freesongmp3.musicplayercore.MusicPlayerService;
import com.renronor.freesongmp3.network.AsyncLongTaskListener;
import com.renronor.freesongmp3.network.AsyncLongTaskProcess;
import com.renronor.freesongmp3.uicustomize.adapterlistview.MusicOnlineAdapter;
import com.renronor.freesongmp3.utilbase.SmartLog;
import com.renronor.freesongmp3.utilbase.StringUtility;
import com.renronor.freesongmp3.utilbase.UiUtil;

import java.util.ArrayList;

import jp.wasabeef.blurry.Blurry;

/**
 * Acts as the click listener for every player button, the seek bar listener for the progress bar
 * and the action bar navigation callback; onClick dispatches by view id.
 */
public class MusicPlayerMainFragment extends ContentBaseFragment implements ActionBar.OnNavigationListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    // list transfer to musicplayerService
    public static ArrayList<Song> songListWillPlay = new ArrayList<Song>();
    public static ArrayList<Song> songListWillPlayClone = new ArrayList<Song>();
    /**
     * Selection written by setValueForBundle. The loader reads typeLibSelected together with
     * valueLibCurrent, not this value, so most library handlers call both setters with the same
     * arguments.
     */
    public static String valueLibSelected = "0";
    public static String titleActionBar = ConstantConfig.TITLE_HEADER_DEFAULT;
    /**
     * Source type code. The loader runs a different query for 0, 1, 2, 3, 4, 5 and 10, getExtras
     * treats a fixed group of codes from 20 upward as online sources, and
     * onMoreInfoYoutubeListener picks a menu variant from it.
     */
    public static int typeLibSelected = 0;
    /**
     * Playlist type carried through both setters: 3 by default and 5 for video playlists, the same
     * values processAddNewPlaylistInAllPlaylist stores for isMusic 0 and for kinds other than 0 or
     * 1.
     */
    public static int typePlaylist = 3;
    /**
     * Index into songListWillPlay of the song that is shown and played. playSong and playYoutube
     * reset it to 0 when it falls outside the list instead of playing.
     */
    public static int orderSongPlaying = 0;
    /**
     * Index held before the last skip, previous or list click, saved before the index changes.
     */
    public static int prevOrderSongPlaying = 0;
    /**
     * Selection of the list that is actually loaded, written by setValueForCurrentPlaying; the
     * loader takes its id or name from here.
     */
    public static String valueLibCurrent = "0";
    public static String titleActionBarCurrent = "Music";
    /**
     * Starts at -1 until a source has been chosen through getExtras or a library dialog.
     */
    public static int typeLibCurrent = -1;
    // check param set to setinfoforlistsong
    public static boolean isPlayOnline = true;
    /**
     * True while the album art panel is shown rather than the queue list. Because it is static,
     * the choice carries over to the next instance of this fragment; setShowVideoPlayer overwrites
     * it when the mode changes.
     */
    public static boolean isAvatarShow = true;
    /**
     * Whether the row of extra action buttons is visible; tapping the album art toggles it, and
     * setAvatarShow applies it only while the art is visible.
     */
    public static boolean isMoreControlLayoutShow = true;
    public static boolean isShowCached = false;
    /**
     * Switches play, skip, previous, favourite, share and add-to-playlist from the audio service
     * to the embedded YouTube player.
     */
    public static boolean isVideoPlay = false;
    /** check play or pause song */
    public static int statusSong = MediaManager.STATUS_STOP_SONG;
    // count time starting playing
    private static long timeStartPlayingSong = 0L;
    // count time end playing
    private static long timeEndPlaySong = 0L;

    /** set and create layout for SlidingupPanelLayout */
    private RelativeLayout playinfoLayout;
    /**
     * Background image that receives a blurred copy of the small album art in setInfoForSong.
     */
    private ImageView albumArtLargeBg;
    private LinearLayout albumArtLayout;
    /**
     * Large art fills the player panel; small art sits in the collapsed row and spins while audio
     * plays.
     */
    private ImageView albumArtLarge, albumArtSmall;

    /** control in player section */
    private LinearLayout shortPlayLayout;
    /**
     * Index row; hidden in both sliding panel states.
     */
    private LinearLayout indexSongLayout;

    private RelativeLayout likeLayout;
    private ImageView favoriteImg, viewCommentImg, addPlaylistImg, shareImg, albumRelateImg,
            artistRelateImg, downloadSongImg,
            moreSongImg, backPlayNowBtn, playlistBtn, videoPlayBtn;
    /**
     * indexSongTxt and totalSongTxt show a one-based position and the queue size.
     */
    private TextView nameSongTxt, artistSongTxt, currentTimeTxt, durationSongTxt, indexSongTxt,
            totalSongTxt;
    /**
     * Max is the song duration and progress the position, both in milliseconds, so
     * onProgressChanged can pass progress straight to seekTo.
     */
    private SeekBar progressSeekBar;
    private AudioManager audioManager;
    /**
     * playBtn and playBtnShort both go through clickPlaySong; pauseBtn goes to clickPauseSong.
     */
    private ImageButton shuffleBtn, prevBtn, nextBtn, repeatBtn, playBtn, pauseBtn, moreFunctionBtn, playBtnShort;

    private RelativeLayout rootPlayerLayout;
    private FrameLayout actionMoreFrameLayout;
    /**
     * Holds the progress bar; hidden in video mode.
     */
    private FrameLayout progressbarFrame;
    private RelativeLayout playerMediaButtonsFrame;
    /**
     * Hosts the YouTube fragment added in onCreateView.
     */
    private FrameLayout containerFrame;
    private FrameLayout playerInfoFrame;

    /** Handle key */
    private RenroNorFreeHandler handler = new RenroNorFreeHandler();

    /**
     * Source row; setInfoForSong makes it visible for each song.
     */
    private LinearLayout powerbyLayout;
    private TextView sourceFileTxt;
    private ImageView poweredbyImg;

    // database
    private ArrayList<Playlist> playlistRowModelList = new ArrayList<>();
    /**
     * Filled by actionGenres from the device media store. Positions from the genre dialog index
     * straight into this list.
     */
    private ArrayList<Genre> genreRowModelList = new ArrayList<>();
    /***
     * adapter to control song
     ***/
    private ListView songListView;
    /**
     * Queue list shown under the album art. Both lists use onListItemClick, so a row position is
     * read as an index into songListWillPlay.
     */
    private ListView songDragListView;
    /**
     * Both adapters are built over songListWillPlay. The queue adapter uses
     * onMoreInfoYoutubeListener for its more button, which expects a comma-separated string tag
     * rather than an Integer.
     */
    private MusicOnlineAdapter addSongAdapter = null;
    private MusicOnlineAdapter musicOnlineDragAdapter = null;
    private String[] sortList;
    /**
     * Root view kept so setInfoForSong can look up the blur target after creation.
     */
    private View view;
    // check send order song from queue
    private boolean isChooseFromLib = false;
    // count time playing
    private int startTime = 0;
    /**
     * Position and duration in milliseconds last pushed to the seek bar and time labels.
     */
    private int finalTime = 0;

    /** process bluetooth control */
    private ProcessBluetoothControlReceiver bluetoothControlReceiver = null;

    /** process broadcast when musicplayer playing song */
    private UpdateSongQueueReceiver updateSongReceiver;
    /**
     * Intent extras read in getExtras. playSong starts the service when they are present and, when
     * they are absent and nothing was picked from a library, only restores the display.
     */
    private Bundle extras = null;
    /**
     * Scroll direction and drag state written by onScrollListener.
     */
    boolean isScrollUp = true;
    boolean isScrollListView = false;
    private boolean isUpToTop = false;
    int mLastFirstVisibleItem = 0;
    /**
     * When false, the next list reload skips playSong once and sets the flag back to true.
     */
    private boolean isPlaySongAfterRequest = true;
    /**
     * Menu variant chosen from typeLibSelected in onMoreInfoYoutubeListener: 20 gives 3, 22 gives
     * 0, 27 gives 1, 30 gives 5, 39 gives 6, and any other code gives 3.
     */
    public int typeMoreFunctionVideo = 3;
    /**
     * Takes the static orderSongPlaying at construction and is set again in getExtras.
     */
    private int orderRemoveAnimation = orderSongPlaying;
    private ArrayAdapter<CharSequence> sortAdapter = null;

    /** youtube player state */
    private SongYoutube youtubeCurrentSong;
    private YouTubePlayerSupportFragment youtubeFragment;
    /**
     * Null until onInitializationSuccess runs. playVideoAtSelection and the video skip and
     * previous methods check it before use.
     */
    private YouTubePlayer youtubePlayer;
    private MyPlaybackEventListener playbackEventListener = new MyPlaybackEventListener();
    /**
     * Lets callRequestSongYoutube retry once with a second form of the query when the first search
     * returns nothing.
     */
    private boolean isFirstRequestYoutube = true;
    /**
     * Index into youtubeRelateFirstSongList; a new search result always resets it to 0.
     */
    public int orderYoutubePlaying = 0;
    /**
     * Start index passed with each YouTube search; it stays 0 here.
     */
    private int startIndexYoutubeQuery = 0;
    /**
     * Results of the latest primary search, replaced on each successful response.
     */
    private ArrayList<SongYoutube> youtubeRelateFirstSongList = new ArrayList<>();
    /**
     * Set when a video was requested before the player was ready, cleared when a load is
     * attempted.
     */
    private boolean isInitFail = false;
    private long timeStartPlaying = 0L;
    private long timeEndPlaying = 0L;
    private Song prevCurrentSong = new Song();

    /**
     * track scroll direction of list
     */
    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        // Tracks the list scroll state and the direction of scrolling.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only a finger drag counts as scrolling; a fling or the idle state clears the flag.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                isScrollListView = true;
            } else {
                isScrollListView = false;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            SmartLog.d("firstVisibleItem", String.valueOf(firstVisibleItem));
            int currentFirstVisibleItem = firstVisibleItem;
            // Direction comes from the first visible row. For example, a move from row 3 to row 5
            // sets isScrollUp to false and a move back to row 4 sets it to true. An unchanged row
            // leaves the flag as it was.
            if (currentFirstVisibleItem > mLastFirstVisibleItem) {
                isScrollUp = false;
            } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
                isScrollUp = true;
            }
            if (mLastFirstVisibleItem != currentFirstVisibleItem) {
                mLastFirstVisibleItem = currentFirstVisibleItem;
            }
        }
    };

    /**
     * Turns on the options menu so onCreateOptionsMenu runs, and reads the source type from the
     * fragment arguments, with 20 as the default when the key is missing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            typeLibSelected = bundle.getInt("typeLibSelected", 20);
        }
    }

    /**
     * Looks up every view, points their clicks at this fragment, embeds a hidden YouTube fragment
     * and applies the audio layout. Data loading waits for onViewCreated, so no list content
     * exists yet.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;
        // The inflated root is not attached to container; the fragment manager adds the returned
        // view.
        view = inflater.inflate(2130903204, container, false);

        /** getviewbyID */
        // slinding panel info
        nameSongTxt = (TextView) view.findViewById(R.id.song_collapsed_title);
        artistSongTxt = (TextView) view.findViewById(R.id.song_collapsed_artist);
        powerbyLayout = (LinearLayout) view.findViewById(R.id.song_on_source);
        sourceFileTxt = (TextView) view.findViewById(R.id.show_source_sound);
        sourceFileTxt.setOnClickListener(this);
        poweredbyImg = (ImageView) view.findViewById(R.id.power_by_img);
        // update time for textview
        indexSongTxt = (TextView) view.findViewById(R.id.currentsongtxt);
        totalSongTxt = (TextView) view.findViewById(R.id.totalsongtxt);
        // TitleSong
        nameSongTxt.setSelected(true);
        artistSongTxt.setSelected(true);

        // mediacontroller buttons
        playBtn = (ImageButton) view.findViewById(R.id.playBtn);
        playBtn.setOnClickListener(this);
        pauseBtn = (ImageButton) view.findViewById(R.id.pauseBtn);
        pauseBtn.setOnClickListener(this);
        shortPlayLayout = (LinearLayout) view.findViewById(R.id.layout_short_song);
        indexSongLayout = (LinearLayout) view.findViewById(R.id.layout_no_song);
        playBtnShort = (ImageButton) view.findViewById(R.id.player_pause);
        playBtnShort.setOnClickListener(this);
        nextBtn = (ImageButton) view.findViewById(R.id.nextbtn);
        nextBtn.setOnClickListener(this);
        prevBtn = (ImageButton) view.findViewById(R.id.prevbtn);
        prevBtn.setOnClickListener(this);
        repeatBtn = (ImageButton) view.findViewById(R.id.repeatbtn);
        repeatBtn.setOnClickListener(this);
        shuffleBtn = (ImageButton) view.findViewById(R.id.shufflebtn);
        shuffleBtn.setOnClickListener(this);
        playlistBtn = (ImageView) view.findViewById(R.id.showplaylist);
        playlistBtn.setOnClickListener(this);
        videoPlayBtn = (ImageView) view.findViewById(R.id.triggerbtn);
        videoPlayBtn.setOnClickListener(this);
        moreFunctionBtn = (ImageButton) view.findViewById(R.id.moresonginfo);
        moreFunctionBtn.setOnClickListener(this);

        // hide and show
        backPlayNowBtn = (ImageView) view.findViewById(R.id.backtoplaying);
        rootPlayerLayout = (RelativeLayout) view.findViewById(R.id.roothoot);
        actionMoreFrameLayout = (FrameLayout) view.findViewById(R.id.more_info_layout);
        progressbarFrame = (FrameLayout) view.findViewById(R.id.progress_bar_frame);
        playerMediaButtonsFrame = (RelativeLayout) view.findViewById(R.id.player_control_frame);
        containerFrame = (FrameLayout) view.findViewById(R.id.container_frame);
        // The video plays over the content frame, shown only in video mode (setShowVideoPlayer).
        youtubeFragment = new YouTubePlayerSupportFragment();
        // commit is asynchronous, so the fragment is attached later. setShowVideoPlayer shows and
        // hides this same instance with its own transactions.
        getChildFragmentManager().beginTransaction().add(R.id.container_frame, youtubeFragment).hide(youtubeFragment).commit();
        // Initialisation completes asynchronously. Until onInitializationSuccess runs,
        // youtubePlayer stays null and playVideoAtSelection records isInitFail instead of loading.
        youtubeFragment.initialize(ConfigApp.DEVELOPER_KEY, new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                youtubePlayer = player;
                player.setPlaybackEventListener(playbackEventListener);
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
            }
        });
        playerInfoFrame = (FrameLayout) view.findViewById(R.id.player_info_frame);

        // button more control
        favoriteImg = (ImageView) view.findViewById(R.id.favoriteimg);
        favoriteImg.setOnClickListener(this);
        addPlaylistImg = (ImageView) view.findViewById(R.id.addtoplaylistimg);
        addPlaylistImg.setOnClickListener(this);
        shareImg = (ImageView) view.findViewById(R.id.sharesongimg);
        shareImg.setOnClickListener(this);
        albumRelateImg = (ImageView) view.findViewById(R.id.relatedalbumimg);
        albumRelateImg.setOnClickListener(this);
        artistRelateImg = (ImageView) view.findViewById(R.id.relatedartistimg);
        artistRelateImg.setOnClickListener(this);
        downloadSongImg = (ImageView) view.findViewById(R.id.downloadsongimg);
        downloadSongImg.setOnClickListener(this);
        viewCommentImg = (ImageView) view.findViewById(R.id.comment_img);
        viewCommentImg.setOnClickListener(this);
        moreSongImg = (ImageView) view.findViewById(R.id.more_queue_img);
        moreSongImg.setOnClickListener(this);
        // content layout
        albumArtLargeBg = (ImageView) view.findViewById(R.id.backgroundweb);
        albumArtLarge = (ImageView) view.findViewById(R.id.albumArtImg);
        albumArtLayout = (LinearLayout) view.findViewById(R.id.layout_albumart);
        albumArtLayout.setOnClickListener(this);
        albumArtSmall = (ImageView) view.findViewById(R.id.small_album_art);
        playinfoLayout = (RelativeLayout) view.findViewById(R.id.playinfolayout);

        // Needs context and both buttons, so it runs after they have been found.
        updateStatusButtonRepeatShuffle();

        songListView = (ListView) view.findViewById(R.id.listmusicitems);
        songListView.setOnItemClickListener(onListItemClick);
        songListView.setFastScrollEnabled(true);
        // set progress SeekBar
        progressSeekBar = (SeekBar) view.findViewById(R.id.progress_seekbar);
        progressSeekBar.setOnSeekBarChangeListener(this);
        currentTimeTxt = (TextView) view.findViewById(R.id.currentduration);
        durationSongTxt = (TextView) view.findViewById(R.id.totalduration);
        // set font for control
        UiUtil.setFontForControl(currentTimeTxt, UiUtil.getFont(context, "fonts/FF_DIN_Condensed_Regular.otf"));
        UiUtil.setFontForControl(durationSongTxt, UiUtil.getFont(context, "fonts/FF_DIN_Condensed_Regular.otf"));
        UiUtil.setFontForControl(indexSongTxt, UiUtil.getFont(context, "fonts/FF_DIN_Condensed_Regular.otf"));
        UiUtil.setFontForControl(totalSongTxt, UiUtil.getFont(context, "fonts/FF_DIN_Condensed_Regular.otf"));
        UiUtil.setFontForControl(nameSongTxt, UiUtil.getFont(context, "fonts/FF_DIN_Condensed_Regular.otf"));
        UiUtil.setFontForControl(artistSongTxt, UiUtil.getFont(context, "fonts/FF_DIN_Condensed_Regular.otf"));
        UiUtil.setFontForControl(artistSongTxt, UiUtil.getFont(context, "fonts/FF_DIN_Condensed_Regular.otf"));
        // audio manager
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // init list view and adapter
        songDragListView = (ListView) view.findViewById(R.id.listnowplaying);
        // Queue rows share the click handler of the library list, so both start the service for
        // the tapped index.
        songDragListView.setOnItemClickListener(onListItemClick);
        songDragListView.setFastScrollEnabled(true);
        // set list view default
        songListView.setVisibility(View.GONE);
        songDragListView.setVisibility(View.VISIBLE);

        setAvatarShow();
        // check expan
        setLayoutForSlidingPanel(false);
        return view;
    }

    /**
     * Order matters: getExtras sets the static selection and orderSongPlaying, then initData
     * builds the adapters and calls refreshListSongNew, which plays from that index.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // get extras if need
        getExtras();
        initData();
        //check show video player
        if (!ConfigApp.IS_MUSIC) {
            setShowVideoPlayer();
        }
    }

    /**
     * set layout for sliding panel state
     *
     * @param is_expanded
     */
    public void setLayoutForSlidingPanel(boolean is_expanded) {
        if (is_expanded) {
            // control two layout info small player
            shortPlayLayout.setVisibility(View.VISIBLE);
            albumArtSmall.setVisibility(View.VISIBLE);
            // set index for song playing
            indexSongLayout.setVisibility(View.GONE);
            backPlayNowBtn.setVisibility(View.VISIBLE);
            playBtnShort.setVisibility(View.GONE);
        } else {
            // control two layout info small player
            shortPlayLayout.setVisibility(View.VISIBLE);
            albumArtSmall.setVisibility(View.VISIBLE);
            // set index for song playing
            indexSongLayout.setVisibility(View.GONE);
            backPlayNowBtn.setVisibility(View.GONE);
            playBtnShort.setVisibility(View.VISIBLE);
        }
    }

    /**
     * refresh music list when new retrieved
     */
    public void refreshSongQueue() {
        // Rebinds the queue adapter to the static list. The loaders assign a new ArrayList to
        // songListWillPlay, so an adapter keeps the old list until it is rebound.
        musicOnlineDragAdapter.setSongList(songListWillPlay);
        // update adapter
        musicOnlineDragAdapter.notifyDataSetChanged();
    }

    /**
     * setShowVideoPlayer function
     */
    private void setShowVideoPlayer() {
        // Video mode hides the album art, both lists, the progress bar and the source link, and
        // shows the video and the comment button. isAvatarShow is forced here so the screen returns to album art
        // when leaving video.
        if (isVideoPlay) {
            // set layout display
            albumArtLayout.setVisibility(View.GONE);
            songListView.setVisibility(View.GONE);
            songDragListView.setVisibility(View.GONE);
            progressbarFrame.setVisibility(View.GONE);
            sourceFileTxt.setVisibility(View.GONE);
            actionMoreFrameLayout.setVisibility(View.VISIBLE);
            // Fragment visibility changes must go through a transaction; hiding the fragment does
            // not release the player.
            getChildFragmentManager().beginTransaction().show(youtubeFragment).commit();
            videoPlayBtn.setImageResource(2130837765);
            isAvatarShow = false;
            viewCommentImg.setVisibility(View.VISIBLE);
            albumRelateImg.setVisibility(View.GONE);
            moreSongImg.setVisibility(View.GONE);
        } else {
            albumArtLayout.setVisibility(View.VISIBLE);
            songListView.setVisibility(View.GONE);
            songDragListView.setVisibility(View.VISIBLE);
            progressbarFrame.setVisibility(View.VISIBLE);
            sourceFileTxt.setVisibility(View.VISIBLE);
            actionMoreFrameLayout.setVisibility(View.VISIBLE);
            getChildFragmentManager().beginTransaction().hide(youtubeFragment).commit();
            videoPlayBtn.setImageResource(2130837703);
            isAvatarShow = true;
            viewCommentImg.setVisibility(View.GONE);
            albumRelateImg.setVisibility(View.GONE);
            moreSongImg.setVisibility(View.VISIBLE);

        }
    }

    /**
     * set and show Album avatar
     */
    private void setAvatarShow() {
        if (!isVideoPlay) {
            if (isAvatarShow) {
                albumArtLayout.setVisibility(View.VISIBLE);
                songListView.setVisibility(View.GONE);
                setMoreControlsShow(isMoreControlLayoutShow);
            } else {
                albumArtLayout.setVisibility(View.GONE);
                songListView.setVisibility(View.GONE);
                // Rebinding makes the queue list show the current songListWillPlay now that the
                // art no longer covers it.
                refreshDragListSong();
                setMoreControlsShow(false);
            }
        }
    }

    /**
     * set more controls show/hide
     *
     * @param isShow
     */
    private void setMoreControlsShow(boolean isShow) {
        if (isShow) {
            actionMoreFrameLayout.setVisibility(View.VISIBLE);
        } else {
            actionMoreFrameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads launch arguments from the host activity's intent. When they exist, they replace the
     * static selection, set orderSongPlaying to the chosen index and decide isPlayOnline from a
     * fixed set of type codes.
     */
    private void getExtras() {

        // get extras when user choose item list and on click
        extras = context.getIntent().getExtras();
        if (extras != null) {// get value when user choose
            // reset value to start new song when user click each item
            orderSongPlaying = 0;
            // Missing keys read as 0 for ints and null for strings, so an intent without an index
            // starts at the first song.
            typeLibSelected = extras.getInt("type_lib");
            valueLibSelected = extras.getString("value_lib_selected");
            titleActionBar = extras.getString("value_name_lib");
            // Type 5 is a search: the query becomes the title and is what the type 5 loader uses.
            if (typeLibSelected == 5) {
                querySearch = extras.getString("value_query_search");
                titleActionBar = querySearch; // title is the search query
            }
            // user choose song new
            orderSongPlaying = extras.getInt("order_song_playing");
            // Codes listed here count as online sources. Any other code, including the library
            // types 0 to 10 used by the loader, sets isPlayOnline to false.
            if (typeLibSelected == 20 || typeLibSelected == 27 || typeLibSelected == 22 || typeLibSelected == 21
                    || typeLibSelected == 25 || typeLibSelected == 33 || typeLibSelected == 28 || typeLibSelected == 29
                    || typeLibSelected == 30 || typeLibSelected == 31 || typeLibSelected == 32
                    || typeLibSelected == 35 || typeLibSelected == 36 || typeLibSelected == 38 || typeLibSelected == 37) {
                isPlayOnline = true;
            } else {
                isPlayOnline = false;
            }

            orderRemoveAnimation = orderSongPlaying;
            // Only the Current set is written here. typeLibSelected was already assigned above, so
            // a later load sees the new type together with valueLibCurrent.
            setValueForCurrentPlaying(typeLibSelected, valueLibSelected, orderSongPlaying, typePlaylist, titleActionBar, isChooseFromLib);
        }

    }


    /**
     * initAdapterSong function
     */
    private void initData() {

        // init add songlist adapter
        addSongAdapter = new MusicOnlineAdapter(context, songListWillPlay, onPlaySongListener, onMoreInfoListener, true);
        // The library list adapter gets onMoreInfoListener, whose row tags are Integer positions.
        songListView.setAdapter(addSongAdapter);

        // init drag list view
        musicOnlineDragAdapter = new MusicOnlineAdapter(context, songListWillPlay, onPlaySongListener, onMoreInfoYoutubeListener, true);

        songDragListView.setAdapter(musicOnlineDragAdapter);


        // declare type lib is default lib music
        isMusic = 0;

        // handler update status song is playing
        updateSongReceiver = new UpdateSongQueueReceiver(new IUpdateSongHandle() {

            @Override
            public void onUpdateQueue(String data) {
                receiveSongFromBroadcast(data);
            }
        });
        // handler control bluetooth
        bluetoothControlReceiver = new ProcessBluetoothControlReceiver(iBluetoothControlListener);
        // register receiver for update playing song
        // and bluetooth control
        if (context != null) {
            // If registering throws, both receivers are unregistered and registered again. A
            // failure there only shows a toast and leaves the receivers as those calls left them.
            try {
                context.registerReceiver(updateSongReceiver, new IntentFilter("com.renronor.freesongmp3.ACTION_STATUS_SONG_PLAYING_ITUBEMUSICMP3"));
                context.registerReceiver(bluetoothControlReceiver, new IntentFilter("com.renronor.freesongmp3.ACTION_BLUETOOTH_CONTROL_ITUBEMUSICMP3"));
            } catch (Exception ex) {
                try {
                    context.unregisterReceiver(updateSongReceiver);
                    context.unregisterReceiver(bluetoothControlReceiver);
                    context.registerReceiver(updateSongReceiver,
                            new IntentFilter("com.renronor.freesongmp3.ACTION_STATUS_SONG_PLAYING_ITUBEMUSICMP3"));
                    context.registerReceiver(bluetoothControlReceiver, new IntentFilter("com.renronor.freesongmp3.ACTION_BLUETOOTH_CONTROL_ITUBEMUSICMP3"));
                } catch (Exception ex2) {
                    ToastManager.showShortToastMessage(context, "UnregisterReceiver fail");
                }

            }

        }


        // Both time labels start at zero until a song reports its duration.
        currentTimeTxt.setText("00:00");
        durationSongTxt.setText("00:00");


        // Uses the static list already in memory instead of loading from storage, so a queue kept
        // from an earlier screen is shown and played as is.
        refreshListSongNew();

    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * refreshListSong async
     */

    private void refreshListSong() {
        // Runs asyncLongTaskGetSongListener. before shows a progress dialog, progress replaces
        // songListWillPlay according to typeLibSelected, and after rebinds the lists and plays. A
        // new task object is created for each call.
        longTaskGetSongFromDatabase = new AsyncLongTaskProcess(asyncLongTaskGetSongListener);
        longTaskGetSongFromDatabase.execute();
    }

    /**
     * Same steps as the loader's after without the query: rebind both lists, close the dialog,
     * then play video or audio, unless a reload asked to skip playback once.
     */
    private void refreshListSongNew() {
        // update list new
        addSongAdapter.setSongList(songListWillPlay);
        addSongAdapter.notifyDataSetChanged();
        refreshDragListSong();
        // close progress dialog
        DialogManager.closeProgressDialog();

        //check play the first item

        if (isVideoPlay) {
            playYoutube();
        } else {
            if (isPlaySongAfterRequest) {
                playSong();
            } else {
                // reset value request
                isPlaySongAfterRequest = true;
            }
        }
    }

    /**
     * when list song playing have new add so update and refresh
     */
    private void refreshDragListSong() {
        // Called whenever the queue list becomes visible or the service reports a queue change.
        musicOnlineDragAdapter.setSongList(songListWillPlay);
        musicOnlineDragAdapter.notifyDataSetChanged();
    }

    /**
     * set status button repeat shuffle
     */
    private void updateStatusButtonRepeatShuffle() {
        // set status shuffle
        if (SharedPreferenceManager.getInstance(context).getValueShuffle() == MediaManager.STATUS_SHUFFLE_OFF) {
            // Shuffle and repeat are stored in shared preferences, so the icons are restored from
            // there each time the view is created. Repeat has three states: none, all and a third
            // that shows the repeat-one icon.
            shuffleBtn.setImageResource(2130837761);
        } else {
            shuffleBtn.setImageResource(2130837730);
        }
        // set status repeat
        if (SharedPreferenceManager.getInstance(context).getValueRepeat() == MediaManager.STATUS_REPEAT_NONE) {
            repeatBtn.setImageResource(2130837741);
        } else if (SharedPreferenceManager.getInstance(context).getValueRepeat() == MediaManager.STATUS_REPEAT_ALL) {
            repeatBtn.setImageResource(2130837731);
        } else {
            repeatBtn.setImageResource(2130837642);
        }

    }


    /**
     * proccess data send back by broadcast
     *
     * @param data
     */
    private void receiveSongFromBroadcast(String data) {
        // Dispatches on the event string from the player service. Play and resume reload the song
        // info and restart the seek bar from 0 or from the saved playbackPosition. Pause, complete
        // and stop cancel the refresh runnable. Next and previous only refresh the title and art.
        // Strings that match no branch are ignored.
        if (data.equals("com.renronor.freesongmp3.DATA_SONG_PLAY_ITUBEMUSICMP3")) {
            addSongAdapter.setPlayingSong(true);
            // set values when start play
            setInfoForSong(MusicPlayerService.currentSong);
            // Starting from 0 also reads the duration from the service and schedules the refresh
            // runnable.
            setSeekBarWhenReceiveBroadcast(0);
            playBtn.setImageResource(2130837769);
            playBtnShort.setImageResource(2130837710);
            // The small art spins only while audio plays; pause and stop clear the animation.
            albumArtSmall.startAnimation(AnimationUtils.loadAnimation(context, 2130968612));
        } else if (data.equals("com.renronor.freesongmp3.DATA_SONG_PLAYING_REFRESH_ITUBEMUSICMP3")) {
            // refresh new playing song queue

            refreshSongQueue();

        } else if (data.equals("com.renronor.freesongmp3.DATA_SONG_RESUME_ITUBEMUSICMP3")) {
            addSongAdapter.setPlayingSong(true);
            // set values when start play
            setInfoForSong(MusicPlayerService.currentSong);
            // playbackPosition is also written by onProgressChanged when the user drags, so a
            // resume after a seek shows the new spot.
            setSeekBarWhenReceiveBroadcast(MusicPlayerService.playbackPosition);
            playBtn.setImageResource(2130837769);
            playBtnShort.setImageResource(2130837710);
            albumArtSmall.startAnimation(AnimationUtils.loadAnimation(context, 2130968612));

        } else if (data.equals("com.renronor.freesongmp3.DATA_SONG_PAUSE_ITUBEMUSICMP3")) {
            pauseAudioPlayService();
            addSongAdapter.setPlayingSong(false);
            setInfoForSong(MusicPlayerService.currentSong);
            // Stops the refresh loop so the bar stays on the paused position.
            removeHandlerRunnableSeekBar();
            playBtn.setImageResource(2130837713);
            playBtnShort.setImageResource(2130837585);
            albumArtSmall.clearAnimation();
        } else if (data.equals("com.renronor.freesongmp3.DATA_SONG_COMPLETE_ITUBEMUSICMP3")) {
            addSongAdapter.setPlayingSong(false);
            setInfoForSong(MusicPlayerService.currentSong);
            removeHandlerRunnableSeekBar();
            // reset time for seekbar
            resetSeekBarWhenReceiveBroadcast();
            setImageForMediaInPlayingMode();
        } else if (data.equals("com.renronor.freesongmp3.DATA_SONG_NEXT_ITUBEMUSICMP3")) {
            // Next and previous leave the seek bar as it is; only the title, artist, art and
            // highlighted row change.
            addSongAdapter.setPlayingSong(false);
            setInfoForSong(MusicPlayerService.currentSong);

        } else if (data.equals("com.renronor.freesongmp3.DATA_SONG_PREV_ITUBEMUSICMP3")) {
            addSongAdapter.setPlayingSong(false);
            setInfoForSong(MusicPlayerService.currentSong);

        } else if (data.equals("com.renronor.freesongmp3.DATA_SONG_STOP_ITUBEMUSICMP3")) {
            addSongAdapter.setPlayingSong(false);
            playBtn.setImageResource(2130837713);
            removeHandlerRunnableSeekBar();
            resetSeekBarWhenReceiveBroadcast();
            // The song's own getDuration is multiplied by 1000, so it is in seconds, while the
            // service's getDuration used for the seek bar is already in milliseconds.
            durationSongTxt.setText(StringUtility.getTimeFromMiliseconds(MusicPlayerService.currentSong.getDuration() * 1000));
            currentTimeTxt.setText(StringUtility.getTimeFromMiliseconds(0));
            albumArtSmall.clearAnimation();

        } else if (data.equals("com.renronor.freesongmp3.DATA_UPDATE_QUEUE_ITUBEMUSICMP3")) {
            // Queue updates only rebind the queue list; the library list is left as it is.
            refreshDragListSong();
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The player's library dialogs, its search of the device's songs and saving the queue.
        inflater.inflate(R.menu.menu_player, menu);
        // The SearchView is created in code and attached as the search item's action view, so
        // onQueryTextListener receives both typing and submit.
        SearchView playerSearchView = new SearchView(context);
        playerSearchView.setOnQueryTextListener(onQueryTextListener);
        menu.findItem(R.id.action_player_search).setActionView(playerSearchView);
    }

    @Override
    public boolean onNavigationItemSelected(int position, long itemId) {
        ToastManager.showShortToastMessage(context, "Selected: " + sortList[position]);
        return true;
    }

    /**
     * After a handled item the method returns false; ids it does not handle go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home and the back-to-playing item both finish the host activity.
            case android.R.id.home:
                // toggle back screen
                context.finish();
                break;

            case R.id.backtoplaying:
                context.finish();
                break;

            // Saves the current queue through the add-to-playlist flow.
            case 2131625990:
                actionsavePlayingList();
                break;

            case R.id.action_player_playlists:
                actionPlaylists();
                break;

            case R.id.action_player_genres:
                actionGenres();
                break;


            default:
                return super.onOptionsItemSelected(item);
        }

        return false;
    }

    /**
     * Sets the base selection type to 50 and opens the add-to-playlist flow; an empty queue only
     * shows a toast.
     */
    private void actionsavePlayingList() {
        typeLibSelectedBase = 50;
        if (songListWillPlay.size() > 0) {
            processAddToPlaylist();
        } else {
            ToastManager.showShortToastMessage(context, 2131165370);
        }

    }

    /**
     * Rescans genres on every call and keeps the result in genreRowModelList, whose indexes the
     * genre dialog callbacks use.
     */
    private void actionGenres() {
        genreRowModelList = MediaManager.scanGenreOnDevice(context);
        DialogManager.showGenreDialog(context, genreRowModelList, onClickLibGenre, onMoreInfoListenerGenre, onClickLibGenreYoutube, true);
    }


    private void actionPlaylists() {
        // Reloads every playlist from the database. Music and video playlists share this one list,
        // which is why the video callbacks add an offset to the dialog position.
        playlistRowModelList = DatabaseManager.instance(context).getAllPlaylists();
        DialogManager.showPlaylistDialog(context, playlistRowModelList, onClickLibPlaylists, onClickLibPlaylistsYoutube, onMoreInfoListenerPlaylist, onMoreInfoListenerPlaylistYoutube, onClickLibPlaylistsYoutubeItem, onClickLibVideoPlaylistsYoutubeItem, onClickCreateNewPlaylist, true);

    }

    /**
     * set value for bundle info
     *
     * @param typeLibSelected
     * @param valueLibSelected
     */

    private void setValueForBundle(int typeLibSelected, String valueLibSelected, int orderSongPlaying, int typePlaylist, String titleActionBar, boolean isChooseFromLib) {
        // Writes the Selected set of static fields plus isChooseFromLib and orderSongPlaying. With
        // isChooseFromLib true, a later playSong starts the service instead of only restoring the
        // display.
        MusicPlayerMainFragment.typeLibSelected = typeLibSelected;
        MusicPlayerMainFragment.valueLibSelected = valueLibSelected;
        MusicPlayerMainFragment.typePlaylist = typePlaylist;
        MusicPlayerMainFragment.titleActionBar = titleActionBar;
        this.isChooseFromLib = isChooseFromLib;
        MusicPlayerMainFragment.orderSongPlaying = orderSongPlaying;
    }

    /**
     * set value for current Playing
     *
     * @param typeLibSelected
     * @param valueLibSelected
     */

    private void setValueForCurrentPlaying(int typeLibSelected, String valueLibSelected, int orderSongPlaying, int typePlaylist, String titleActionBar, boolean isChooseFromLib) {
        // Same as setValueForBundle but for the Current set, which the loader reads for the id or
        // name. typePlaylist, isChooseFromLib and orderSongPlaying are written by both setters.
        MusicPlayerMainFragment.typeLibCurrent = typeLibSelected;
        MusicPlayerMainFragment.valueLibCurrent = valueLibSelected;
        MusicPlayerMainFragment.typePlaylist = typePlaylist;
        MusicPlayerMainFragment.titleActionBarCurrent = titleActionBar;
        this.isChooseFromLib = isChooseFromLib;
        MusicPlayerMainFragment.orderSongPlaying = orderSongPlaying;
    }

    /**
     * Plays as video the song whose row opened the more-function dialog. When it switches from
     * audio, controlSong first acts on the audio service according to its state, pausing it if it
     * plays, before the video search starts.
     */
    private void processPlayVideoPlaying() {
        DialogManager.closeMoreFunctionDialog();
        orderSongPlaying = positionMoreFunction; //set source song
        //set and check show/hide layout
        if (!isVideoPlay) {
            isVideoPlay = true;
            setShowVideoPlayer();
            controlSong();
            playYoutube();
        } else {
            playYoutube();
        }

    }

    /**
     * processShowDialogDeleteConfirm function
     */
    private void processShowDialogDeleteConfirm() {
        // set title and message content
        String titleDialog = getString(2131165536);
        String messageDialog = getString(2131165544);
        // Picks the dialog texts from statusMoreFunction. The listeners here set 0 for a queue
        // song, 2 for a playlist, 4 for a genre, 5 for a search result and 6 for a video playlist;
        // codes with no case keep the default pair.
        switch (statusMoreFunction) {
            case 1:
                titleDialog = getString(2131165666);
                messageDialog = getString(2131165260);
                break;
            case 2:
                titleDialog = getString(2131165266);
                messageDialog = getString(2131165358);
                break;
            case 3:
                titleDialog = getString(2131165508);
                messageDialog = getString(2131165594);
                break;
            case 4:
                titleDialog = getString(2131165281);
                messageDialog = getString(2131165396);
                break;
            case 6:
                titleDialog = getString(2131165266);
                messageDialog = getString(2131165358);
                break;

            default:
                break;
        }
        // Video playlists get the alert dialog and every other code gets the confirm dialog; both
        // report back to iDeleteSongCallback.
        if (statusMoreFunction != 6) {
            DialogManager.showConfirmDeleteDialog(context, titleDialog, messageDialog, iDeleteSongCallback);
        } else{
            DialogManager.alertDeleteSongDialog(context, titleDialog, messageDialog, iDeleteSongCallback);
        }
    }

    /**
     * process play video lib
     */
    private void processPlayVideoLib(boolean isVideolibrary) {
        // Sets the Selected fields for the item behind the more-function dialog. Case 0 replays
        // the current source from the current index, cases 2 and 4 start a playlist or genre at
        // index 0, and case 6 starts a video playlist with type 5. The list is reloaded only when
        // isVideolibrary is false; iMoreFunctionLibCallback.playVideo passes true.
        switch (statusMoreFunction) {
            case 0:
                setValueForBundle(typeLibCurrent, valueLibCurrent, orderSongPlaying, 3, titleActionBarCurrent, true);
                break;


            case 2:
                Playlist rowModelPlaylist = playlistRowModelList.get(positionMoreFunction);
                setValueForBundle(2, rowModelPlaylist.getId(), 0, 3, rowModelPlaylist.getName(), true);
                break;

            case 4:
                Genre rowModelGenre = genreRowModelList.get(positionMoreFunction);
                setValueForBundle(4, rowModelGenre.getId(), 0, 3, rowModelGenre.getName(), true);
                break;

            case 6:
                Playlist rowModelPlaylistVideo = playlistRowModelList.get(positionMoreFunction);
                setValueForBundle(2, rowModelPlaylistVideo.getId(), 0, 5, rowModelPlaylistVideo.getName(), true);
                break;

            default:
                break;
        }


        // close dialog gender after clicking
        DialogManager.closeLibDialog();
        DialogManager.closeMoreFunctionDialog();
        if (isVideolibrary == false) { // refresh list only when not playing video
            refreshListSong();
        }

    }


    /**
     * process play lib
     */
    private void processPlayAudioLib() {
        // Like processPlayVideoLib but writes both field sets, so the loader uses the new id. Case
        // 6 writes only the Selected set. After the switch, shuffle is turned on and saved, the
        // icon and a toast follow, and the list is reloaded and played.
        switch (statusMoreFunction) {
            case 0:
                setValueForBundle(0, "0", 0, 3, getString(2131165268), true);
                setValueForCurrentPlaying(0, "0", 0, 3, getString(2131165268), true);
                break;

            case 2:
                Playlist rowModelPlaylist = playlistRowModelList.get(positionMoreFunction);
                int numberSongsOfPlaylist = rowModelPlaylist.getNumberSongs();

                // An empty playlist returns with a toast before any dialog closes or shuffle
                // changes.
                if (numberSongsOfPlaylist > 0) {
                    setValueForBundle(2, rowModelPlaylist.getId(), 0, 3, rowModelPlaylist.getName(), true);
                    setValueForCurrentPlaying(2, rowModelPlaylist.getId(), 0, 3, rowModelPlaylist.getName(), true);

                } else {
                    ToastManager.showShortToastMessage(context, 2131165279);
                    return; // break play if no has song
                }
                break;

            case 4:
                Genre rowModelGenre = genreRowModelList.get(positionMoreFunction);
                setValueForBundle(4, rowModelGenre.getId(), 0, 3, rowModelGenre.getName(), true);
                setValueForCurrentPlaying(4, rowModelGenre.getId(), 0, 3, rowModelGenre.getName(), true);

                break;

            case 6:
                Playlist rowModelPlaylistVideo = playlistRowModelList.get(positionMoreFunction);
                setValueForBundle(2, rowModelPlaylistVideo.getId(), 0, 5, rowModelPlaylistVideo.getName(), true);

                break;

            default:
                break;
        }


        // close dialog gender after clicking
        DialogManager.closeLibDialog();
        DialogManager.closeMoreFunctionDialog();

        //set random mode
        SharedPreferenceManager.getInstance(context).setValueShuffle(MediaManager.STATUS_SHUFFLE_ON);
        shuffleBtn.setImageResource(2130837730);
        ToastManager.showShortToastMessage(context, 2131165321);

        refreshListSong();


    }

    /**
     * create new playlist clicked
     */
    View.OnClickListener onClickCreateNewPlaylist = new View.OnClickListener() {

        // Opens the new-playlist dialog from the playlist list dialog.
        @Override
        public void onClick(View v) {
            addPlaylist();
        }
    };

    /**
     * Dispatches by view id. Several branches index songListWillPlay with orderSongPlaying, so
     * they expect a queue with a song at that index.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_source_sound: {
                // directer source link
                clickSoundCloudURL();
            }
            break;
            case R.id.addtoplaylistimg: {
                // add song to playlist
                clickAddToPlaylistImg();
            }
            break;
            case R.id.downloadsongimg: {
                // download song
                clickDownloadSong();
            }
            break;
            case R.id.favoriteimg: {
                // add song to favorite
                clickFavoriteImg();

            }
            break;
            case R.id.sharesongimg: {
                // click share utility
                clickShareSongImg();

            }
            break;
            case R.id.more_queue_img: {
                //show more songs
                songOnlineSelected = songListWillPlay.get(orderSongPlaying);
                processMoreSongs(songOnlineSelected);
            }
            break;
            case R.id.relatedalbumimg: {
                // view list relate album
                clickRelateAlbumImg();

            }
            break;

            case R.id.relatedartistimg: {
                // view list relate artist
                clickRelateArtistImg();
            }
            break;


            case R.id.triggerbtn: {
                // triger video
                clickPlayVideo();

            }
            break;

            case R.id.nextbtn: {
                // play next song
                clickNextSong();

            }
            break;

            case R.id.player_pause: {
                clickPlaySong();

            }
            break;

            case R.id.pauseBtn: {
                // play, pause
                clickPauseSong();

            }
            break;

            case R.id.playBtn: {
                // play, pause
                clickPlaySong();
            }
            break;
            case R.id.prevbtn: {
                // play previous button
                clickPrevSong();

            }
            break;

            case R.id.repeatbtn: {
                // set repeat mode
                clickRepeatSong();

            }
            break;


            case R.id.shufflebtn: {
                // set shuffle mode
                clickShuffleSong();
            }
            break;

            case R.id.showplaylist: {
                // show current playlist
                clickCurrentPlaylist();
            }
            break;

            case R.id.backtoplaying: {
                // back due to action bar
                context.finish();

            }
            break;
            case R.id.moresonginfo: {
                // show more song info
                processMoreFunctionCurrentSong();
            }
            break;
            // Hides the info and like rows.
            case 2131625837: {
                // hide player info
                clickUpToTop();
            }
            break;
            // Shows the info and like rows again.
            case 2131625838: {
                // show player info
                clickDownToBottom();
            }
            break;
            // Opens comments for the video that is currently playing, not for a queue row.
            case R.id.comment_img: {
                // open comment
                processViewComment(youtubeCurrentSong);
            }
            break;
            case R.id.layout_albumart: {
                // change more control
                clickAlbumArtImg();
            }
            break;


            default:
                break;
        }

    }

    /**
     * Opens the song popup anchored on the more button with menu type 7 for the current song. With
     * an empty queue nothing happens.
     */
    private void processMoreFunctionCurrentSong() {
        if (songListWillPlay.size() > 0) {
            songOnlineSelected = songListWillPlay.get(orderSongPlaying);
            showPopupMenuSong(moreFunctionBtn, 7, onMenuOnlineSongListener, true);
        }

    }

    /***
     * process clicksound cloud link
     */
    private void clickSoundCloudURL() {
        // Opens the share link of the current queue song through gotoWebPageNew.
        String linkSong = songListWillPlay.get(orderSongPlaying).getLinkShare();
        gotoWebPageNew(linkSong);

    }

    private void clickDownloadSong() {
        // The null check runs before getTitle, so a null entry or an empty title is skipped
        // without error.
        if (songListWillPlay.get(orderSongPlaying) != null && songListWillPlay.get(orderSongPlaying).getTitle().length() > 0) {
            // process download on itunes
            processDownloadOnITunes(songListWillPlay.get(orderSongPlaying));
        }
    }

    /**
     * shuffle
     */
    private void clickShuffleSong() {
        // Flips the saved shuffle flag, updates the icon and shows a toast naming the new state.
        if (SharedPreferenceManager.getInstance(context).getValueShuffle() == MediaManager.STATUS_SHUFFLE_OFF) {
            SharedPreferenceManager.getInstance(context).setValueShuffle(MediaManager.STATUS_SHUFFLE_ON);
            shuffleBtn.setImageResource(2130837730);
            ToastManager.showShortToastMessage(context, 2131165321);
        } else {
            SharedPreferenceManager.getInstance(context).setValueShuffle(MediaManager.STATUS_SHUFFLE_OFF);
            shuffleBtn.setImageResource(2130837658);
            ToastManager.showShortToastMessage(context, 2131165542);
        }

    }

    /**
     * repeat
     */

    private void clickRepeatSong() {

        // Cycles none to all, all to one, and any other value back to none, saving each step and
        // changing the icon and toast to match.
        if (SharedPreferenceManager.getInstance(context).getValueRepeat() == MediaManager.STATUS_REPEAT_NONE) {
            SharedPreferenceManager.getInstance(context).setValueRepeat(MediaManager.STATUS_REPEAT_ALL);
            repeatBtn.setImageResource(2130837731);
            ToastManager.showShortToastMessage(context, 2131165481);
        } else if (SharedPreferenceManager.getInstance(context).getValueRepeat() == MediaManager.STATUS_REPEAT_ALL) {
            SharedPreferenceManager.getInstance(context).setValueRepeat(MediaManager.STATUS_REPEAT_ONE);
            repeatBtn.setImageResource(2130837642);
            ToastManager.showShortToastMessage(context, 2131165655);
        } else {
            SharedPreferenceManager.getInstance(context).setValueRepeat(MediaManager.STATUS_REPEAT_NONE);
            repeatBtn.setImageResource(2130837741);
            ToastManager.showShortToastMessage(context, 2131165634);
        }

    }

    /**
     * Toggles the static flag for the extra controls and applies it at once.
     */
    private void clickAlbumArtImg() {
        if (isMoreControlLayoutShow) {
            isMoreControlLayoutShow = false;
        } else {
            isMoreControlLayoutShow = true;
        }
        setMoreControlsShow(isMoreControlLayoutShow);
    }

    /**
     * click favor song
     */
    private void clickFavoriteImg() {

        // In audio mode the current queue song is added to favourites. In video mode the overload
        // without arguments works on songYoutubeSelected, so that field is set first.
        if (!isVideoPlay) {
            processAddToFavorite(songListWillPlay.get(orderSongPlaying));
        } else {
            songYoutubeSelected = youtubeCurrentSong;
            processAddToFavorite();
        }
    }

    /**
     * add to playlist
     */
    private void clickAddToPlaylistImg() {

        if (!isVideoPlay) {
            //select song to add
            songOnlineSelected = songListWillPlay.get(orderSongPlaying);
            // isMusic is taken from the song to add: typeSong 1 gives 0, anything else gives 1,
            // and video mode uses 2.
            if(songOnlineSelected.getTypeSong() == 1){
                isMusic = 0;
            } else{
                isMusic = 1;
            }

            processAddToPlaylist();
        } else {
            // Video mode uses kind 2 and the current YouTube result as the item to add.
            isMusic = 2;
            songYoutubeSelected = youtubeCurrentSong;
            processAddToPlaylist();
        }
    }


    /**
     * share song
     */
    private void clickShareSongImg() {
        // Video mode shares the current YouTube result after storing it in songYoutubeSelected,
        // which processShareVideo reads.
        if (!isVideoPlay) {
            processShareSongSoundCloud(songListWillPlay.get(orderSongPlaying));
        } else {
            //get youtube song
            // share
            songYoutubeSelected = youtubeCurrentSong;
            processShareVideo();
        }
    }

    /*
     * album relate
     */
    private void clickRelateAlbumImg() {
        // Stores the current song in songOnlineSelected because processViewRelateAlbum takes no
        // argument.
        songOnlineSelected = songListWillPlay.get(orderSongPlaying);
        processViewRelateAlbum();
    }

    private void clickRelateArtistImg() {
        // Same as the album case; processViewRelateArtist reads songOnlineSelected.
        songOnlineSelected = songListWillPlay.get(orderSongPlaying);
        processViewRelateArtist();
    }

    /**
     * previous song
     */
    private void clickPrevSong() {
        processPrevSong();

    }

    /**
     * NextSong
     */
    private void clickNextSong() {
        processSkipSong();
    }

    /**
     * Pause song
     */
    private void clickPauseSong() {
    }

    /**
     * play song
     */
    private void clickPlaySong() {

        // Sends the play button to the audio service or to the YouTube player, depending on the
        // mode.
        if (!isVideoPlay) {
            controlSong();
        } else {
            controlSongVideo();
        }
    }

    /**
     * switch between video and audio
     */
    private void clickPlayVideo() {

        // Leaving video restores the audio layout, lets controlSongVideo pause or resume the video
        // according to statusSong, starts the audio service and requests a fullscreen ad. Entering
        // video switches the layout, lets controlSong act on the audio service, then searches for
        // and plays the current song as video.
        if (isVideoPlay) { //play video
            isVideoPlay = false;
            setShowVideoPlayer();
            controlSongVideo();
            startAudioPlayService();
            //play interstitial ad
            AdsFaceManager.getInstance(context).displayInterstitial(ConstantConfig.FLAG_DISPLAY_FULLSCREEN);

        } else {
            isVideoPlay = true;
            setShowVideoPlayer();
            controlSong();
            playYoutube();

        }
    }

    /***
     * open and current playlist
     */
    private void clickCurrentPlaylist() {
        // In audio mode it toggles the album art against the queue list. In video mode both are
        // hidden, so the queue opens in a dialog whose clicks play the chosen song as video.
        if (!isVideoPlay) {
            if (isAvatarShow) {
                isAvatarShow = false;
            } else {
                isAvatarShow = true;
            }

            setAvatarShow();
        } else {
            DialogManager.showMusicOnlineListDialog(context, songListWillPlay, true, orderSongPlaying, onPlaySongYoutubeDialogListener, onMoreInfoYoutubeListener);
        }
    }

    /**
     * click up to top
     */
    private void clickUpToTop() {
        // Collapses the info and like rows and records the state in isUpToTop.
        isUpToTop = true;
        // hide controler
        playinfoLayout.setVisibility(View.GONE);
        likeLayout.setVisibility(View.GONE);

    }

    /**
     * set down to bottom
     */
    private void clickDownToBottom() {
        isUpToTop = false;
        // show controler
        playinfoLayout.setVisibility(View.VISIBLE);
        likeLayout.setVisibility(View.VISIBLE);

    }

    /**
     * control song
     */
    private void controlSong() {
        // Acts on the service's static state: Stopped starts from the queue through playSong,
        // Paused resumes and Playing pauses, then the icons are redrawn. A state none of these
        // branches matches is left alone. An empty queue only shows a toast, and exceptions become
        // a toast and a log entry.
        try {
            // check list song
            if (songListWillPlay.size() > 0) {
                // check playstate
                if (MusicPlayerService.mState == MusicPlayerService.State.Stopped) {
                    playSong();
                } else if (MusicPlayerService.mState == MusicPlayerService.State.Paused) {
                    // resume audio
                    startAudioResumeService();
                    setImageForMediaInPlayingMode();
                } else if (MusicPlayerService.mState == MusicPlayerService.State.Playing) {
                    // pause audio
                    pauseAudioPlayService();
                    setImageForMediaInPlayingMode();
                }
            } else {
                ToastManager.showShortToastMessage(context, 2131165384);
            }
        } catch (Exception ex) {
            ToastManager.showShortToastMessage(context, context.getString(2131165395));
            SmartLog.logError(tag, ex);
        }
    }

    /**
     * control song youtube
     */
    private void controlSongVideo() {
        // statusSong holds the next action. STATUS_PAUSE_SONG means the video is playing, so a
        // press pauses it and stores STATUS_RESUME_SONG; STATUS_RESUME_SONG plays and stores
        // STATUS_PAUSE_SONG; STOP starts a new search. If the player is not ready, the call ends
        // in the catch and a toast is shown.
        try {
            // check playstate
            if (statusSong == MediaManager.STATUS_STOP_SONG) {
                playYoutube();
            } else if (statusSong == MediaManager.STATUS_PAUSE_SONG){
                youtubePlayer.pause();
                statusSong = MediaManager.STATUS_RESUME_SONG;
                setImageForMediaInPlayingMode();
            } else if (statusSong == MediaManager.STATUS_RESUME_SONG){
                youtubePlayer.play();
                statusSong = MediaManager.STATUS_PAUSE_SONG;
                setImageForMediaInPlayingMode();
            }
        } catch (Exception ex) {
            ToastManager.showShortToastMessage(context, getString(2131165395));
        }
    }


    /***
     * playSong function
     */
    private void playSong() {
        // check index song
        if (orderSongPlaying < songListWillPlay.size() && songListWillPlay.size() > 0 && orderSongPlaying >= 0) {
            // Runs only when orderSongPlaying indexes the queue; otherwise the index goes to 0 and
            // the first song's info is shown without playing. With no extras and no library pick
            // it starts nothing: it shows the service's song and position when the service has a
            // current song, or zeros with the state set to Paused when it has none. In every other
            // case it starts playback through startAudioPlayService.
            try {
                if (extras == null && isChooseFromLib == false) {
                    currentSong = songListWillPlay.get(orderSongPlaying);
                    // set info for that song
                    if (MusicPlayerService.currentSong != null) {
                        setInfoForSong(currentSong);
                        // Position and duration are read only for the debug log; the seek bar
                        // reads the position again below.
                        int currentPosition = MusicPlayerService.getInstance(context).getCurrentPosition();
                        int duration = MusicPlayerService.getInstance(context).getDuration();
                        SmartLog.d("PlaySong", "-------- currentPosition: " + currentPosition + " duration" + duration);
                        // set value for seek bar

                        setSeekBarWhenReceiveBroadcast(MusicPlayerService.getInstance(context).getCurrentPosition());
                    } else {
                        // reset  time for seekbar
                        durationSongTxt.setText(StringUtility.getTimeFromMiliseconds(0));
                        currentTimeTxt.setText(StringUtility.getTimeFromMiliseconds(0));
                        progressSeekBar.setProgress(startTime);
                        MusicPlayerService.mState = MusicPlayerService.State.Paused;
                    }
                    // update image for play button
                    setImageForMediaInPlayingMode();


                } else {
                    // start song together with activity
                    startAudioPlayService();
                }


            } catch (Exception ex) {
                SmartLog.e(getString(2131165291));
                ToastManager.showShortToastMessage(context, 2131165291);
            }

        } else {
            // An index outside the queue is reset; for example, index 7 in a 5-song queue becomes
            // 0 and the first song is displayed.
            orderSongPlaying = 0;
            if (songListWillPlay.size() > 0) {
                setInfoForSong(songListWillPlay.get(orderSongPlaying));
            }
        }

    }

    /**
     * set seek bar from given position
     *
     * @param startdurationSong
     */
    public void setSeekBarWhenReceiveBroadcast(int startdurationSong) {
        // put finaldurationSong to progress
        startTime = startdurationSong;
        // get finaldurationSong
        finalTime = MusicPlayerService.getInstance(context).getDuration();
        //  reset  time for seekbar
        durationSongTxt.setText(StringUtility.getTimeFromMiliseconds(finalTime));
        currentTimeTxt.setText(StringUtility.getTimeFromMiliseconds(startTime));
        // Max is set before progress so a new position is not clamped by the old max. For example,
        // a 200000 ms song resumed at 65000 ms sets the bar to 65000 of 200000, and the runnable
        // then moves it forward every TIME_STAMP_REFRESH_SEEKBAR.
        progressSeekBar.setMax(finalTime);
        progressSeekBar.setProgress(startTime);

        // Each call restarts the refresh loop.
        addSeekBarHandler();
    }

    /**
     * Unlike setSeekBarWhenReceiveBroadcast it does not schedule the refresh runnable, so the bar
     * stays at 0 until the next play event.
     */
    public void resetSeekBarWhenReceiveBroadcast() {
        // put finaldurationSong to progress
        startTime = 0;
        // get finaldurationSong; a service that has already ended is started again and gives 0
        MusicPlayerService service = MusicPlayerService.getInstance(context);
        finalTime = service != null ? service.getDuration() : 0;
        // Durations above ten hours are shown as 0, which leaves the bar with max 0.
        if (finalTime > 36000 * 1000) {
            // For example, 36000001 ms becomes 0, while exactly 36000000 ms is kept.
            finalTime = 0;
        }
        //  reset  time for seekbar
        durationSongTxt.setText(StringUtility.getTimeFromMiliseconds(finalTime));
        currentTimeTxt.setText(StringUtility.getTimeFromMiliseconds(startTime));
        progressSeekBar.setMax(finalTime);
        progressSeekBar.setProgress(startTime);
    }

    /**
     * processSkipSong function
     */
    private void processSkipSong() {
        //get prev order song playing
        prevOrderSongPlaying = orderSongPlaying;
        // Audio skips are passed to skipService; video skips move orderSongPlaying forward here
        // and search again.
        if(!isVideoPlay){
            // send broadcast to playing next song
            skipService();
        } else{
            processSkipSongVideo();
        }


    }

    /**
     * process to play prev song
     */

    private void processPrevSong() {
        //get prev order song playing
        prevOrderSongPlaying = orderSongPlaying;

        // send broadcast to playing previous song
        if(!isVideoPlay){
            // Audio goes back through prevService; video steps the index back and searches for
            // that song.
            prevService();
        } else{
            processPrevSongVideo();
        }

    }

    /**
     * handle add seekbar
     */
    private void addSeekBarHandler() {
        // Removing first keeps at most one pending runnable; otherwise each play event would add
        // another chain refreshing at the same time.
        removeHandlerRunnableSeekBar();
        if (handler != null) {
            handler.myPostDelayed(runnableRefreshSeekBar, ConstantConfig.TIME_STAMP_REFRESH_SEEKBAR);
        }
    }

    /**
     * remove handler for runnable
     */
    public void removeHandlerRunnableSeekBar() {
        // Safe to call when nothing is posted; removeCallbacks simply finds nothing.
        if (handler != null) {
            handler.removeCallbacks(runnableRefreshSeekBar);
        }
    }

    /**
     * refresh music player
     */
    private void refreshCurrentTimeSong() {

        // If the service call throws, the method returns before touching the bar, so the last
        // position stays shown.
        try {
            startTime = MusicPlayerService.getInstance(context).getCurrentPosition();
            currentTimeTxt.setText(StringUtility.getTimeFromMiliseconds(startTime));
        } catch (Exception ex) {
            return; // break flow if player not exist
        }

        progressSeekBar.setProgress(startTime);

    }

    /**
     * Reschedules itself: each run reads the position and posts itself again after
     * TIME_STAMP_REFRESH_SEEKBAR. It stops only through removeHandlerRunnableSeekBar, which pause,
     * complete, stop, list clicks, addSeekBarHandler and onDestroy call.
     */
    private Runnable runnableRefreshSeekBar = new Runnable() {
        @Override
        public void run() {
            // refresh seekbar
            refreshCurrentTimeSong();
            try {
                handler.myPostDelayed(runnableRefreshSeekBar, ConstantConfig.TIME_STAMP_REFRESH_SEEKBAR);
            } catch (Exception e) {
                SmartLog.e(e);
            }
        }
    };

    /**
     * set image for button playing in playing mode
     */
    private void setImageForMediaInPlayingMode() {
        // In audio mode any state other than Paused or Stopped counts as playing: the same icon
        // pair as the play broadcast is shown and the small art spins. In video mode
        // STATUS_PAUSE_SONG means playing, RESUME and STOP show the paused icons, and the art
        // animation is left as it is.
        if(!isVideoPlay){
            // check prepare player
            if (MusicPlayerService.mState != MusicPlayerService.State.Paused && MusicPlayerService.mState != MusicPlayerService.State.Stopped) {
                playBtn.setImageResource(2130837769);
                playBtnShort.setImageResource(2130837710);
                albumArtSmall.startAnimation(AnimationUtils.loadAnimation(context, 2130968612));
            } else {
                playBtn.setImageResource(2130837713);
                playBtnShort.setImageResource(2130837585);
                albumArtSmall.clearAnimation();
            }
        } else{
            // check prepare player
            if (statusSong == MediaManager.STATUS_PAUSE_SONG) {
                playBtn.setImageResource(2130837769);
                playBtnShort.setImageResource(2130837710);
            } else if(statusSong == MediaManager.STATUS_RESUME_SONG || statusSong == MediaManager.STATUS_STOP_SONG) {
                playBtn.setImageResource(2130837713);
                playBtnShort.setImageResource(2130837585);
            }
        }

    }


    /**
     * setInfoForSong function
     *
     */
    private void setInfoForSong(Song currentSongPlaying) {

        // set song info
        nameSongTxt.setText(currentSongPlaying.getTitle());
        // Fills in the title, artist, source line, index text and art for the given song. The art
        // branch reads the type and uri from songListWillPlay at orderSongPlaying, not from the
        // argument, so the index must point at a song in the queue.
        artistSongTxt.setText(currentSongPlaying.getArtist());
        powerbyLayout.setVisibility(View.VISIBLE);
        // The source line is formatted from the uploader and link only when a share link exists;
        // otherwise it is cleared.
        if(currentSongPlaying.getLinkShare().length() > 0){
            sourceFileTxt.setText(context.getString(2131165665, currentSongPlaying.getUsername(), currentSongPlaying.getLinkShare()));
        }
        else{
            sourceFileTxt.setText("");
        }

        // The index is shown one-based: orderSongPlaying 0 in a 12-song queue shows 1 and 12.
        indexSongTxt.setText(String.valueOf(orderSongPlaying + 1));
        totalSongTxt.setText(String.valueOf(songListWillPlay.size()));

        // set artist cover
        if (songListWillPlay.get(orderSongPlaying).getTypeSong() != 1) { // is online song
            // Types other than 1 load art by URL through cacheImage, the large view using the HD
            // form of the same address from StringUtility.getImageHD. With no cache or an empty
            // address, default images are set instead.
            poweredbyImg.setVisibility(View.VISIBLE);
            if (cacheImage != null && !currentSongPlaying.getAlbumArt().equals("")) {

                String strImageDefaut = currentSongPlaying.getAlbumArt();
                String strImageLarge = StringUtility.getImageHD(strImageDefaut);
                // push image to L cache and M cache
                cacheImage.loadAlbumStreamProfileImage(strImageLarge, albumArtLarge);
                cacheImage.loadAlbumStreamProfileImage(strImageDefaut, albumArtSmall);

                albumArtLargeBg.setVisibility(View.GONE);
                // Blurry captures the small art view, blurs it with radius 20 at a sampling of 4
                // off the main thread, and writes the result into the background view, which is
                // hidden while the capture is taken.
                Blurry.with(context).radius(20).sampling(4).async().capture(albumArtSmall).into((ImageView) (view.findViewById(R.id.backgroundweb)));
                albumArtLargeBg.setVisibility(View.VISIBLE);
            } else {
                albumArtLarge.setImageResource(2130837664);
                albumArtSmall.setImageResource(2130837586);
            }
        } else { // is music local
            poweredbyImg.setVisibility(View.GONE);
            if(songListWillPlay.get(orderSongPlaying).getUri().length() > 0){
                try{
                    // Embedded artwork is read from the file itself. A file with no picture yields
                    // no bytes, the decode line throws, and the catch sets the default images.
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(songListWillPlay.get(orderSongPlaying).getUri());
                    byte[] b = mmr.getEmbeddedPicture();
                    // The retriever is released as soon as the bytes have been read; decoding only
                    // needs the array.
                    mmr.release();
                    Bitmap bm = BitmapFactory.decodeByteArray(b, 0, b.length);
                    albumArtLarge.setImageBitmap(bm);
                    albumArtSmall.setImageBitmap(bm);
                    albumArtLargeBg.setVisibility(View.GONE);
                    Blurry.with(context).radius(20).sampling(4).async().capture(albumArtSmall).into((ImageView) (view.findViewById(R.id.backgroundweb)));
                    albumArtLargeBg.setVisibility(View.VISIBLE);
                } catch (Exception ex){
                    albumArtLarge.setImageResource(2130837664);
                    albumArtSmall.setImageResource(2130837664);
                }
            }
            else{
                albumArtLarge.setImageResource(2130837664);
                albumArtSmall.setImageResource(2130837664);
                albumArtLargeBg.setVisibility(View.GONE);
                Blurry.with(context).radius(20).sampling(4).async().capture(albumArtSmall).into((ImageView) (view.findViewById(R.id.backgroundweb)));
                albumArtLargeBg.setVisibility(View.VISIBLE);
            }

        }

        //set index playing song
        musicOnlineDragAdapter.setPositionCurrentSongPlaying(orderSongPlaying);
        // The queue adapter highlights the row at orderSongPlaying.
        musicOnlineDragAdapter.notifyDataSetChanged();

        // process visible listview
        songDragListView.setSelection(orderSongPlaying);
        // setSelection scrolls the chosen list to the index; any exception here is ignored.
        try {
            if(isPlayOnline){
                songDragListView.setSelection(orderSongPlaying);
            } else{
                songListView.setSelection(orderSongPlaying);
            }

        } catch (Exception ex) {

        }
    }

    /**
     * set and create seekbar
     *
     * @param seekBar
     * @param progress
     * @param fromUser
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        //check if player null
        try {
            // Only user drags seek. setProgress calls from the refresh runnable arrive with
            // fromUser false and do not seek again. Progress is in milliseconds, so it goes
            // unchanged to seekTo and is saved as playbackPosition for a later resume. With no
            // player, a toast is shown and the bar goes back to 0.
            if (MusicPlayerService.mPlayer != null) {
                if (fromUser) {
                    MusicPlayerService.mPlayer.seekTo(progress);
                    MusicPlayerService.playbackPosition = progress;
                    startTime = progress;
                    currentTimeTxt.setText(StringUtility.getTimeFromMiliseconds(startTime));
                }
            } else if (MusicPlayerService.mPlayer == null) {
                ToastManager.showLongToastMessage(context, 2131165350);
                progressSeekBar.setProgress(0);
            }

        } catch (Exception ex) {
            SmartLog.e("seek bar", "" + ex);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * bluetooth control listener
     */

    IBluetoothControlStatus iBluetoothControlListener = new IBluetoothControlStatus() {

        // Stop, resume, play and pause all call controlSong, which chooses to start, resume or
        // pause from the service state; a remote stop while playing therefore pauses.
        @Override
        public void onActionStop() {
            controlSong();
        }

        @Override
        public void onActionResume() {
            controlSong();
        }

        @Override
        public void onActionPlay() {
            controlSong();
        }

        @Override
        public void onActionPause() {
            controlSong();
        }

        @Override
        public void onActionPrevious() {
            // Remote previous and next follow the same paths as the on-screen buttons, including
            // the video branch.
            processPrevSong();
        }

        @Override
        public void onActionNext() {
            processSkipSong();
        }
    };

    /**
     * Stops the refresh loop first so no runnable touches the views afterwards, then unregisters
     * both receivers. When the screen closes in video mode with auto-play on, it sends the SKIP
     * action to the music service, and it clears YoutubePlayerScreeActivity.isOnYouTubePlayer.
     */
    @Override
    public void onDestroy() {
        // cancel handler update time seekbar
        removeHandlerRunnableSeekBar();

        // unregister receiver update statusplaying
        if (context != null && updateSongReceiver != null) {
            context.unregisterReceiver(updateSongReceiver);
        }

        // unregister receiver bluetooth connecting
        if (context != null && bluetoothControlReceiver != null) {
            context.unregisterReceiver(bluetoothControlReceiver);
        }

        if(isVideoPlay){
            if(SharedPreferenceManager.getInstance(context).getAutoPlaySong() == true){
                context.startService(new Intent("com.renronor.freesongmp3.musicplayercore.action.SKIP"));
            }
        }

        YoutubePlayerScreeActivity.isOnYouTubePlayer = false;
        super.onDestroy();
    }

    /**
     * add playlist to database
     */

    private void addPlaylist() {
        // dialog add new playlist

        isMusic = 0;
        // The dialog gets isMusic 0 as its starting kind and returns a kind through the callback,
        // which processAddNewPlaylistInAllPlaylist maps to a playlist type.
        DialogManager.showAddNewPlaylistDialog(context, new IAddPlaylistCallback() {

            @Override
            public void addPlaylist(String namePlaylist, int isMusic) {
                processAddNewPlaylistInAllPlaylist(namePlaylist, isMusic);
            }
        }, isMusic);
    }

    /**
     * Maps isMusic 0, 1 and any other value to playlist types 3, 4 and 5. A non-negative insert
     * result broadcasts the change and reopens the playlist dialog. The toast helper chooses its
     * success or failure text from the same code, and the add dialog is closed either way.
     */
    private void processAddNewPlaylistInAllPlaylist(String newPlaylist, int isMusic) {
        Playlist rowModelPlaylist = new Playlist();
        // The id is the current time in milliseconds written as text.
        rowModelPlaylist.setId(String.valueOf(System.currentTimeMillis()));
        rowModelPlaylist.setName(newPlaylist);
        if (isMusic == 0) {
            rowModelPlaylist.setType(3);
        } else if (isMusic == 1) {
            rowModelPlaylist.setType(4);
        } else {
            rowModelPlaylist.setType(5);
        }

        long returnCode = DatabaseManager.instance(context).insertPlaylist(rowModelPlaylist);
        // insert title to database
        if (returnCode > -1) {
            // update new
            sendBroadcastUpdateSongInPlaylist();
            actionPlaylists();
        }

        //process confirm and update database
        ToastManager.showShortToastConfirmWithDatabase(context, returnCode, getString(2131165272), getString(2131165618));
        // close add new playlist dialog
        DialogManager.closeAddNewPlaylistDialog();

    }

    /**
     * search query
     * @param queryString
     */

    @Override
    public void processGetDataForSearchYoutubeQuery(String queryString) {
        // Searches the song database with the query on the calling thread, shows the results in a
        // dialog with this fragment's listeners, and then records the query.
        querySearch = queryString; // get query
        songSearchListWillPlay = (ArrayList<Song>) DatabaseManager.instance(context).searchAllSongs(querySearch);
        DialogManager.showSongSearchDialog(context, songSearchListWillPlay, onClickSongResultItem, onMoreInfoListenerSearch, onPlayYoutubeFromSearchForSongListener, true);
        // insert query search to database
        processInsertSearchQuery(queryString);
    }

    /**
     * search view query listener
     */
    SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {

        // Returning false leaves the SearchView's default handling in place; typing only fetches
        // suggestions through getKeySearchByQuery.
        @Override
        public boolean onQueryTextSubmit(String query) {
            processGetDataForSearchYoutubeQuery(query);
            return false;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            getKeySearchByQuery(query);
            return false;
        }
    };

    /**
     * search view suggestion listener
     */
    SearchView.OnSuggestionListener onSuggestionListener = new SearchView.OnSuggestionListener() {

        @Override
        public boolean onSuggestionSelect(int position) {
            return false;
        }

        @Override
        public boolean onSuggestionClick(int position) {
            // The suggestion text is read from the suggest_text_1 column of the cursor row at the
            // clicked position, and the search is then run directly.
            Cursor cursor = (Cursor) mSuggestionsAdapter.getItem(position);
            String query = cursor.getString(cursor.getColumnIndex("suggest_text_1"));
            searchView.setQuery(query, true);
            processGetDataForSearchYoutubeQuery(query);
            return true;
        }
    };

    /**
     * play video of the current youtube song
     */
    private void playVideoAtSelection() {
        // Loads the chosen result by its video id and sets statusSong to STATUS_PAUSE_SONG,
        // meaning playing. With no player yet it only records isInitFail; load errors show a
        // toast.
        try {
            if (youtubePlayer != null) {
                isInitFail = false;
                youtubePlayer.loadVideo(youtubeCurrentSong.getSongId());
                statusSong = MediaManager.STATUS_PAUSE_SONG;
            } else {
                isInitFail = true;
                SmartLog.e("Error play youtube  Player is null");
            }
        } catch (Exception ex) {
            ToastManager.showLongToastMessage(context, 2131165337);
        }
    }

    /**
     * Bounds are left to playYoutube, which resets an index outside the queue to 0 instead of
     * playing.
     */
    private void increaseOrderSongPlaying() {
        orderSongPlaying++;
    }

    private void decreaseOrderSongPlaying() {
        orderSongPlaying--;
    }

    /**
     * Does nothing without a player. Otherwise it moves to the next index and searches for it;
     * skipping past the last song sets the index to 0 in playYoutube without starting a video.
     */
    private void processSkipSongVideo() {
        statusSong = MediaManager.STATUS_STOP_SONG;
        if (youtubePlayer != null) {
            increaseOrderSongPlaying();
            playYoutube();
        }
    }

    /**
     * Rewinds and pauses the current video before stepping back and searching; going back from
     * index 0 gives -1, which playYoutube resets to 0 without playing.
     */
    private void processPrevSongVideo() {
        statusSong = MediaManager.STATUS_STOP_SONG;
        if (youtubePlayer != null) {
            youtubePlayer.seekToMillis(0);
            playbackEventListener.onSeekTo(0);
            youtubePlayer.pause();
            decreaseOrderSongPlaying();
            playYoutube();
        }
    }

    /**
     * playYoutube function
     */
    private void playYoutube() {
        // Makes the song the service's currentSong, shows its info and starts a YouTube search
        // built from it; status 0 marks a primary search.
        if (orderSongPlaying >= 0 && orderSongPlaying < songListWillPlay.size()) {
            MusicPlayerService.currentSong = songListWillPlay.get(orderSongPlaying);
            setInfoForSong(songListWillPlay.get(orderSongPlaying));
            String querySong = StringUtility.getQuerySong(songListWillPlay.get(orderSongPlaying));
            callRequestSongYoutube(querySong, 0);
        } else {
            orderSongPlaying = 0;
        }
    }

    /**
     * request youtube video for a song query
     */
    public void callRequestSongYoutube(String query, final int statusRelated) {
        // Only statusRelated 0 is handled on success. The results replace
        // youtubeRelateFirstSongList and the first one is played if its title is not empty. An
        // empty result list triggers one retry with getQuerySongSecond: on the first empty reply
        // the guard flips to false and the retry runs, and on a second empty reply it is set back
        // to true and a toast is shown. HTTP failures show a toast.
        ApiManager.requestSongFromYoutube(context, statusRelated, "", "", new IApiCallback() {

            @Override
            public void responseSuccess(String response) {
                if (statusRelated == 0) {
                    youtubeRelateFirstSongList = ParserManager.parserYoutubeSongInfoResponse(response);
                    if (youtubeRelateFirstSongList.size() > 0) {
                        isFirstRequestYoutube = true;
                        orderYoutubePlaying = 0;
                        // Only the first result is checked; an empty title shows a toast instead
                        // of trying the next one.
                        if (!youtubeRelateFirstSongList.get(orderYoutubePlaying).getTitle().equalsIgnoreCase("")) {
                            youtubeCurrentSong = youtubeRelateFirstSongList.get(orderYoutubePlaying);
                            playVideoAtSelection();
                        } else {
                            ToastManager.showLongToastMessage(context, 2131165337);
                        }
                    } else if (isFirstRequestYoutube) {
                        // retry once with the second form of the query
                        isFirstRequestYoutube = false;
                        String querySecond = StringUtility.getQuerySongSecond(songListWillPlay.get(orderSongPlaying));
                        callRequestSongYoutube(querySecond, 0);
                    } else {
                        isFirstRequestYoutube = true;
                        ToastManager.showShortToastMessage(context, 2131165559);
                    }
                }
            }

            @Override
            public void responseFailWithCode(int statusCode) {
                ToastManager.showToastMessage(context, MusicPlayerMainFragment.this.getString(2131165499));
            }
        }, query, startIndexYoutubeQuery);
    }

    /**
     * onPlaySong clicked
     */

    private View.OnClickListener onPlaySongListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    /**
     * request more info song
     */

    private View.OnClickListener onMoreInfoListener = new View.OnClickListener() {

        // Row tags are Integer positions in the queue. Status 0 makes later delete, play and add
        // callbacks act on that queue song.
        @Override
        public void onClick(View v) {
            positionMoreFunction = (Integer) v.getTag();
            songOnlineSelected = songListWillPlay.get(positionMoreFunction); // store
            statusMoreFunction = 0;
            isMusic = 0;
            DialogManager.showMoreFunctionLibDialog(context, songOnlineSelected.getTitle(), statusMoreFunction, iMoreFunctionLibCallback);
        }
    };

    /**
     * onCLickItem for Search song
     */
    private AdapterView.OnItemClickListener onClickSongResultItem = new AdapterView.OnItemClickListener() {
        // Replaces the queue with a copy of the search results and plays from the tapped position.
        // Both field sets get type 5 with the position as value; with isChooseFromLib true,
        // playSong starts the service.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DialogManager.closeLibDialog();
            orderSongPlaying = position;
            setValueForCurrentPlaying(5, String.valueOf(orderSongPlaying), orderSongPlaying, 3, querySearch, true);
            setValueForBundle(5, String.valueOf(orderSongPlaying), orderSongPlaying, 3, querySearch, true);
            songListWillPlay = copySongList(songSearchListWillPlay);
            addSongAdapter.setSongList(songListWillPlay);
            addSongAdapter.notifyDataSetChanged();
            playSong();

        }
    };

    /**
     * on request more function
     */

    private View.OnClickListener onMoreInfoListenerSearch = new View.OnClickListener() {

        // Status 5 makes delete remove the row from songSearchListWillPlay and reopen the search
        // dialog.
        @Override
        public void onClick(View v) {
            positionMoreFunction = (Integer) v.getTag();
            songOnlineSelected = songSearchListWillPlay.get(positionMoreFunction); // store
            statusMoreFunction = 5;
            isMusic = 1;
            DialogManager.showMoreFunctionLibDialog(context, songOnlineSelected.getTitle(), statusMoreFunction, iMoreFunctionLibCallback);
        }
    };

    /**
     * play youtube for song from search
     */

    private View.OnClickListener onPlayYoutubeFromSearchForSongListener = new View.OnClickListener() {

        // The value passed is String.valueOf(orderSongPlaying), which setValueForBundle has just
        // set to the tapped position.
        @Override
        public void onClick(View v) {

            // set song selected
            positionMoreFunction = (Integer) v.getTag();
            currentSong = songSearchListWillPlay.get(positionMoreFunction);
            setValueForBundle(5, String.valueOf(positionMoreFunction), positionMoreFunction, 3, querySearch, true);
            processPlayVideoForListSong(5, querySearch, String.valueOf(orderSongPlaying), typePlaylist);

        }
    };

    /**
     * play youtube for song
     */
    private View.OnClickListener onPlayYoutubeForSongListener = new View.OnClickListener() {

        // Stores the tapped queue song as currentSong and hands the current source to
        // processPlayVideoForListSong.
        @Override
        public void onClick(View v) {
            //get position song
            positionMoreFunction = (Integer) v.getTag();
            currentSong = songListWillPlay.get(positionMoreFunction); // store
            processPlayVideoForListSong(typeLibCurrent, titleActionBar, valueLibCurrent, typePlaylist);
        }
    };

    /**
     * onMenuItemClick callback to call back
     */
    protected PopupMenu.OnMenuItemClickListener onMenuOnlineSongListener = new PopupMenu.OnMenuItemClickListener() {
        // Acts on songOnlineSelected, set by whichever listener opened the popup. Every item
        // returns true, so the click counts as handled.
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case 2131625940: {

                    processAddToPlaylist(songOnlineSelected);
                }
                break;
                case 2131625944: {

                    processAddToFavorite(songOnlineSelected);

                }
                break;
                case 2131625946: {

                    clickSoundCloudURL();
                }
                break;
                case 2131625964: {

                    processAddAlbumToFavorite(songOnlineSelected);
                }
                break;
                case 2131625965: {
                    processViewRelateAlbum();
                }
                break;
                case 2131625966: {
                    // Deletion reports back through iDeleteSongCallback, which reads
                    // statusMoreFunction.
                    processDeleteSongYoutube(iDeleteSongCallback);
                }
                break;
                case 2131625967: {
                    // request and share song
                    processRequestAndShareSongYoutube(songOnlineSelected);
                }
                break;
                case 2131625968: {

                    processDownloadOnITunes(songOnlineSelected);
                }
                break;
                case 2131625969: {
                    processMoreSongs(songOnlineSelected);
                }
                break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * onMoreInfo youtube click
     */
    private View.OnClickListener onMoreInfoYoutubeListener = new View.OnClickListener() {

        // Queue rows tag their more button with a comma-separated string whose second field is the
        // row position; a tag such as "a,4" selects the fifth song. A tag with fewer than two
        // fields throws here.
        @Override
        public void onClick(View v) {
            //get array tag
            String[] arrValueTag = ((String) v.getTag()).split(",");
            // set order song for more function
            positionMoreFunction = Integer.valueOf(arrValueTag[1]);
            isMusic = 2;
            //check type video to show menu
            switch (typeLibSelected) {

                case 20:
                    typeMoreFunctionVideo = 3;
                    break;
                case 22:
                    typeMoreFunctionVideo = 0;
                    break;
                case 27:
                    typeMoreFunctionVideo = 1;
                    break;
                case 30:
                    typeMoreFunctionVideo = 5;
                    break;

                case 39:
                    typeMoreFunctionVideo = 6;
                    break;
                default:
                    typeMoreFunctionVideo = 3;
                    break;
            }

            // store song selected
            songOnlineSelected = songListWillPlay.get(positionMoreFunction); // store
            showPopupMenuSong(v, typeLibSelected, onMenuOnlineSongListener, true);
        }
    };

    /**
     * onplay youtube clicked from history dialog
     */
    private AdapterView.OnItemClickListener onPlaySongYoutubeDialogListener = new AdapterView.OnItemClickListener() {
        // Plays the chosen queue row as video, records it as the previous index and closes the
        // dialog.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            orderSongPlaying = position;
            setInfoForSong(songListWillPlay.get(orderSongPlaying));
            prevOrderSongPlaying = orderSongPlaying;
            playYoutube();
            // close dialog after clicking
            DialogManager.closeYoutubeHistoryDialog();
        }
    };

    /**
     * play song clicked in list
     */
    private AdapterView.OnItemClickListener onListItemClick = new AdapterView.OnItemClickListener() {
        // Stops the old refresh loop before switching, sets the index and the displayed info, then
        // starts the service for the new song.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            removeHandlerRunnableSeekBar();
            orderSongPlaying = position;
            setInfoForSong(songListWillPlay.get(orderSongPlaying));
            prevOrderSongPlaying = orderSongPlaying;
            startAudioPlayService();
        }
    };

    /**
     * playlist item clicked
     */
    private AdapterView.OnItemClickListener onClickLibPlaylists = new AdapterView.OnItemClickListener() {
        // Empty playlists only show a toast. Otherwise the Selected set keeps the playlist's own
        // type while the Current set uses 3, and the list is reloaded so the type 2 loader fetches
        // the songs by id.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Playlist rowModelPlaylist = playlistRowModelList.get(position);
            int numberSongsOfPlaylist = rowModelPlaylist.getNumberSongs();

            if (numberSongsOfPlaylist > 0) {
                setValueForBundle(2, rowModelPlaylist.getId(), 0, rowModelPlaylist.getType(), rowModelPlaylist.getName(), true);
                setValueForCurrentPlaying(2, rowModelPlaylist.getId(), 0, 3, rowModelPlaylist.getName(), true);
                refreshListSong();
                DialogManager.closeLibDialog();
            } else {
                ToastManager.showShortToastMessage(context, 2131165279);
            }
        }
    };

    /**
     * youtube playlist item clicked
     */

    private AdapterView.OnItemClickListener onClickLibPlaylistsYoutube = new AdapterView.OnItemClickListener() {
        // Dialog positions count video playlists only, so the number of music playlists from
        // getAllPlaylistsMusic(0) is added to reach the index in playlistRowModelList. With 3
        // music playlists, dialog row 1 becomes index 4; the offset relies on music playlists
        // coming first in that list.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // close dialog
            DialogManager.closeLibDialog();
            int sizePlaylistMusic = DatabaseManager.instance(context).getAllPlaylistsMusic(0).size();
            positionMoreFunction = position + sizePlaylistMusic;
            Playlist rowModelPlaylist = playlistRowModelList.get(positionMoreFunction);
            setValueForBundle(2, rowModelPlaylist.getId(), 0, 5, rowModelPlaylist.getName(), true);
            processPlayVideo(typeLibSelected, titleActionBar, valueLibSelected, typePlaylist);
        }
    };

    /**
     * private on Click lib playlist youtube
     */

    private View.OnClickListener onClickLibPlaylistsYoutubeItem = new View.OnClickListener() {

        // Uses the row tag as the index into playlistRowModelList and plays the playlist as video
        // with type 3.
        @Override
        public void onClick(View v) {

            // close dialog
            DialogManager.closeLibDialog();
            int position = (Integer) v.getTag();
            Playlist rowModelPlaylist = playlistRowModelList.get(position);
            setValueForBundle(2, rowModelPlaylist.getId(), 0, 3, rowModelPlaylist.getName(), true);
            processPlayVideo(typeLibSelected, titleActionBar, valueLibSelected, typePlaylist);
        }
    };

    /**
     * private view click lib video playlist youtube item
     */
    private View.OnClickListener onClickLibVideoPlaylistsYoutubeItem = new View.OnClickListener() {

        // Offsets the tag by the size of getAllPlaylistsMusic(2) before indexing
        // playlistRowModelList, and plays the playlist with type 5.
        @Override
        public void onClick(View v) {

            // close dialog
            DialogManager.closeLibDialog();
            int sizePlaylistMusic = DatabaseManager.instance(context).getAllPlaylistsMusic(2).size();
            int position = (Integer) v.getTag() + sizePlaylistMusic;
            Playlist rowModelPlaylist = playlistRowModelList.get(position);
            setValueForBundle(2, rowModelPlaylist.getId(), 0, 5, rowModelPlaylist.getName(), true);
            processPlayVideo(typeLibSelected, titleActionBar, valueLibSelected, typePlaylist);

        }
    };



    /*
     * more info
    */

    private View.OnClickListener onMoreInfoListenerPlaylist = new View.OnClickListener() {

        // Status 2 makes delete remove the playlist's songs and the playlist itself, and makes
        // play actions start it at index 0.
        @Override
        public void onClick(View v) {
            positionMoreFunction = (Integer) v.getTag(); // get indexplaylist playlist
            currentPlaylistSelected = playlistRowModelList.get(positionMoreFunction); // get plalist Selected
            statusMoreFunction = 2;

            isMusic = 0;
            DialogManager.showMoreFunctionLibDialog(context, currentPlaylistSelected.getName(), statusMoreFunction, iMoreFunctionLibCallback);
        }
    };

    /**
     * more info youtube
     */
    private View.OnClickListener onMoreInfoListenerPlaylistYoutube = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // position is offset by the number of music playlists
            positionMoreFunction = (Integer) v.getTag() + DatabaseManager.instance(context).getAllPlaylistsMusic(0).size();
            currentPlaylistSelected = playlistRowModelList.get(positionMoreFunction); // get plalist Selected
            // Status 6 makes delete use the alert dialog and remove only the database rows, never
            // media files.
            statusMoreFunction = 6;

            isMusic = 2;
            DialogManager.showMoreFunctionLibDialog(context, currentPlaylistSelected.getName(), statusMoreFunction, iMoreFunctionLibCallback);

        }
    };

    /**
     * more info genre
     */
    private View.OnClickListener onMoreInfoListenerGenre = new View.OnClickListener() {

        // Status 4 makes delete remove the genre from the media store and reopen the genre dialog.
        @Override
        public void onClick(View v) {
            positionMoreFunction = (Integer) v.getTag(); // get index genre
            currentGenreSelected = genreRowModelList.get(positionMoreFunction);
            statusMoreFunction = 4;
            isMusic = 0;

            DialogManager.showMoreFunctionLibDialog(context, currentGenreSelected.getName(), statusMoreFunction, iMoreFunctionLibCallback);
        }
    };


    /**
     * play video of genre
     */
    private View.OnClickListener onClickLibGenreYoutube = new View.OnClickListener() {

        // Plays the genre as video; only the Selected set is written, so processPlayVideo receives
        // the genre id.
        @Override
        public void onClick(View v) {

            // close dialog
            DialogManager.closeLibDialog();
            int position = (Integer) v.getTag();
            Genre rowModelGenre = genreRowModelList.get(position);
            setValueForBundle(4, rowModelGenre.getId(), 0, 3, rowModelGenre.getName(), true);
            processPlayVideo(typeLibSelected, titleActionBar, valueLibSelected, typePlaylist);

        }
    };
    /**
     * genre
     */
    private AdapterView.OnItemClickListener onClickLibGenre = new AdapterView.OnItemClickListener() {
        // Writes both field sets so the type 4 loader parses this genre id with Long.valueOf.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // close gender dialog
            DialogManager.closeLibDialog();
            Genre rowModelGenre = genreRowModelList.get(position);
            setValueForBundle(4, rowModelGenre.getId(), 0, 3, rowModelGenre.getName(), true);
            setValueForCurrentPlaying(4, rowModelGenre.getId(), 0, 3, rowModelGenre.getName(), true);
            refreshListSong();
        }
    };

    /**
     * more function callback for online song
     */

    private IMoreFunctionSongOnlineCallback iMoreFunctionSongOnlineCallback = new IMoreFunctionSongOnlineCallback() {

        // viewArtistRelate opens the song's source link rather than an artist list.
        @Override
        public void viewArtistRelate() {
            clickSoundCloudURL();
        }

        @Override
        public void viewAlbumRelate() {
            // The title for the related-album screen is formatted from the song title.
            titleActionBarBase = context.getString(2131165283, songOnlineSelected.getTitle());
            processViewRelateAlbum();
        }

        @Override
        public void viewLyrics() {

        }

        @Override
        public void shareMusicOnline() {
            processShareSongSoundCloud(songOnlineSelected);
        }

        @Override
        public void playVideo() {
            processPlayVideoPlaying();
        }

        @Override
        public void moreSongs() {
            processMoreSongsFromSoundCloud(songOnlineSelected);
        }

        // Removes the row from the queue and steps positionMoreFunction back by one unless it is
        // already 0.
        @Override
        public void deleteSong() {
            songListWillPlay.remove(positionMoreFunction);
            if (positionMoreFunction > 0) {
                positionMoreFunction--;
            }

        }

        @Override
        public void autoCachedSongs() {

        }



        @Override
        public void addToQueue() {

        }

        @Override
        public void addToPlaylist() {
            processAddToPlaylist(songOnlineSelected);
        }

        @Override
        public void addToPlayNext() {

        }

        @Override
        public void addToFavorite() {
            processAddToFavorite(songOnlineSelected);
        }

        @Override
        public void addArtistToFollowing() {
            processAddToFollowing(songOnlineSelected);
        }

        // The dialog is closed before the download flow starts.
        @Override
        public void downloadITunes() {
            // dismiss more function dialog
            DialogManager.closeMoreFunctionDialog();
            processDownloadOnITunes(songOnlineSelected);
        }
    };

    /**
     * interface more function
     */
    private IMoreFunctionLibCallback iMoreFunctionLibCallback = new IMoreFunctionLibCallback() {

        // Called from the more-function dialog; each action reads the selection fields set by the
        // listener that opened it.
        @Override
        public void viewArtistRelate() {
            titleActionBarBase = context.getString(2131165357, songOnlineSelected.getTitle());
            processViewRelateArtist();
        }

        @Override
        public void viewAlbumRelate() {
            titleActionBarBase = context.getString(2131165283, songOnlineSelected.getTitle());
            processViewRelateAlbum();
        }

        @Override
        public void viewInfo() {

            // Shows the properties of the current selection.
            processViewPropeties();
        }

        @Override
        public void renamePlaylist() {

        }

        @Override
        public void playVideo() {
            // Passes true, so processPlayVideoLib does not reload the list.
            processPlayVideoLib(true);
        }

        @Override
        public void playAudio() {
            processPlayAudioLib();
        }

        @Override
        public void deleteSong() {
            processShowDialogDeleteConfirm();
        }

        @Override
        public void addToPlaylist() {
            processAddToPlaylist();
        }

        @Override
        public void resetScoreFavorSong() {
        }

        @Override
        public void moreSongs() {
            processMoreSongs(songOnlineSelected);
        }

        @Override
        public void addToFavorite() {
            processAddToFavorite(songOnlineSelected);
        }
    };

    /**
     * reset favor
     */

    protected IResetScoreFavorCallback iResetScoreFavorCallback = new IResetScoreFavorCallback() {
    };

    /**
     * IDeleteSongCallback
     */
    protected IDeleteSongCallback iDeleteSongCallback = new IDeleteSongCallback() {
        // returnCode starts at -1 and ends as the result of the last database or media-store call
        // in the chosen case. A failed file delete returns at once with a toast and leaves the
        // dialogs open. Any final result above -1 counts as success: the dialog closes, a toast
        // and an update broadcast follow, and the matching library dialog is reopened.
        @Override
        public void processDeleteSong(boolean isDeleteFile) {
            long returnCode = -1;
            switch (statusMoreFunction) {

                case 0:
                    if (isDeleteFile) {
                        //return = 1 if delete success , return = -1 if delete fail
                        if(MediaManager.deleteSongInMediaStore(context, songOnlineSelected) < 0){
                            ToastManager.showShortToastMessage(context, 2131165328);
                            return; //break will not delete song
                        } else{
                            returnCode = DatabaseManager.instance(context).deleteSong(songOnlineSelected);
                        }
                    } else{
                        returnCode = DatabaseManager.instance(context).deleteSong(songOnlineSelected.getSongId());
                    }
                    // update DB status
                    if(returnCode > 0){//delete success
                        songListWillPlay.remove(positionMoreFunction);

                        //update adapter after delete
                        addSongAdapter.setSongList(songListWillPlay);
                        addSongAdapter.notifyDataSetChanged();

                    }
                    break;


                case 2:
                    //check if delete file playlist
                    if (isDeleteFile) { // delete all file in media store, and all database
                        // Media files are deleted one at a time, and the first failure ends the
                        // method, so songs deleted before it stay deleted while the playlist
                        // remains.
                        ArrayList<Song> listSongDelete = (ArrayList<Song>) DatabaseManager.instance(context).selectAllSongsOnPlaylist(currentPlaylistSelected.getId());
                        //delete database and media file in external storage
                        for (Song itemSong : listSongDelete) {
                            //return = 1 if delete success , return = -1 if delete fail
                            if(MediaManager.deleteSongInMediaStore(context, itemSong) < 0){
                                ToastManager.showShortToastMessage(context, 2131165328);
                                return; //break will not delete song
                            } else{
                                // delete song on database if delete in media store success
                                returnCode = DatabaseManager.instance(context).deleteSong(itemSong);
                            }
                        }
                    }
                    // delete all song have in playlist
                    returnCode = DatabaseManager.instance(context).deleteAllSongOnPlaylist(currentPlaylistSelected.getId());
                    // delete playlist in databasae
                    returnCode = DatabaseManager.instance(context).deletePlaylist(currentPlaylistSelected.getId());
                    break;
                case 4:
                    if (isDeleteFile) {
                        // delete all file in media store, and all database
                        ArrayList<Song> listSongDelete = MediaManager.getSongListOfGenre(context, Long.valueOf(currentGenreSelected.getId()));
                        //delete database and media file in external storage
                        for (Song itemSong : listSongDelete) {
                            // delete info
                            if(MediaManager.deleteSongInMediaStore(context, itemSong) < 0){
                                ToastManager.showShortToastMessage(context, 2131165328);
                                return; //break will not delete song
                            } else{
                                returnCode = DatabaseManager.instance(context).deleteSong(itemSong);
                            }
                        }
                    }
                    // delete genre in media store
                    returnCode = MediaManager.deleteGenreInMediaStore(context, currentGenreSelected);
                    break;
                // After a file delete, the row is deleted again by id, and that result replaces
                // the earlier code.
                case 5:
                    if (isDeleteFile) {
                        //return = 1 if delete success , return = -1 if delete fail
                        if(MediaManager.deleteSongInMediaStore(context, songOnlineSelected) < 0){
                            ToastManager.showShortToastMessage(context, 2131165328);
                            return; //break will not delete song
                        } else{
                            returnCode = DatabaseManager.instance(context).deleteSong(songOnlineSelected);
                        }
                    }
                    // delete song in database
                    returnCode = DatabaseManager.instance(context).deleteSong(songOnlineSelected.getSongId());

                    //delete song from search result
                    songSearchListWillPlay.remove(positionMoreFunction);
                    break;

                // Video playlists lose their song rows and the playlist row; media files are not
                // touched.
                case 6:
                    // delete all song video have in playlist
                    returnCode = DatabaseManager.instance(context).deleteAllSongOnPlaylist(currentPlaylistSelected.getId());
                    // delete playlist in databasae
                    returnCode = DatabaseManager.instance(context).deletePlaylist(currentPlaylistSelected.getId());
                    break;

                default:
                    break;
            }

            // With status 0 and a result of 0, this still counts as success although the queue row
            // was kept.
            if (returnCode > -1) {
                // close dialog
                DialogManager.closeMoreFunctionDialog();
                //show toast message delete success
                ToastManager.showShortToastMessage(context, 2131165449);
                // show updateList again
                sendBroadcastUpdateSongInPlaylist();
                // show list library again
                switch (statusMoreFunction) {
                    case 2:
                        actionPlaylists();
                        break;
                    case 4:
                        actionGenres();
                        break;

                    //show new list
                    case 6:
                        actionPlaylists();
                        break;

                    // The search dialog is reopened over the shortened result list.
                    case 5:
                        // update list again if use delete
                        DialogManager.showSongSearchDialog(context, songSearchListWillPlay, onClickSongResultItem, onMoreInfoListenerSearch, onPlayYoutubeFromSearchForSongListener, true);
                        break;

                    default:
                        break;
                }
            } else {
                // showMessage
                ToastManager.showShortToastMessage(context, 2131165300);
            }


            // Runs after either outcome, but not after the early returns above.
            DialogManager.closeAlertDialog();
        }
    };

    /**
     * asyncGetSong
     */
    private AsyncLongTaskProcess longTaskGetSongFromDatabase;
    /**
     * before shows the dialog, progress picks the query from typeLibSelected and, for types 1 to
     * 4, the id or name in valueLibCurrent, and after binds the lists and plays. Types with no
     * case leave songListWillPlay unchanged.
     */
    private AsyncLongTaskListener asyncLongTaskGetSongListener = new AsyncLongTaskListener() {

        @Override
        public void before() {
            //show dialog loading when scan

            SmartLog.e(tag, "start scan media");
            DialogManager.showSimpleProgressDialog(context);

        }

        @Override
        public void progress() {

            switch (typeLibSelected) {

                case 0:

                    songListWillPlay = (ArrayList<Song>) DatabaseManager.instance(context).getAllSongs();
                    break;


                case 1:

                    songListWillPlay = (ArrayList<Song>) DatabaseManager.instance(context).getAllSongsFromArtistName(valueLibCurrent);
                    break;

                case 2:
                    // get list of Playlist by id playlist

                    songListWillPlay = (ArrayList<Song>) DatabaseManager.instance(context).selectAllSongsOnPlaylist(valueLibCurrent);
                    break;
                case 3:

                    songListWillPlay = (ArrayList<Song>) DatabaseManager.instance(context).getAllSongsFromAlbumName(valueLibCurrent);
                    break;

                case 4:
                    // The genre id is parsed with Long.valueOf, so a non-numeric value throws
                    // NumberFormatException.
                    songListWillPlay = MediaManager.getSongListOfGenre(context, Long.valueOf(valueLibCurrent));
                    break;

                case 5:
                    // Search reloads use querySearch, set by getExtras or a search.
                    songListWillPlay = (ArrayList<Song>) DatabaseManager.instance(context).searchAllSongs(querySearch);
                    break;
                case 10:
                    songListWillPlay = (ArrayList<Song>) DatabaseManager.instance(context).selectMostListenSongs();
                    break;

                default:
                    break;
            }

        }

        @Override
        public void after() {
            // Both adapters must be rebound because progress assigned a new list object to
            // songListWillPlay.
            addSongAdapter.setSongList(songListWillPlay);
            addSongAdapter.notifyDataSetChanged();
            refreshDragListSong();
            // close progress dialog
            DialogManager.closeProgressDialog();
            //check play the first item

            if (isVideoPlay) {
                playYoutube();
            } else {
                if (isPlaySongAfterRequest) {
                    playSong();
                } else {
                    // reset value request
                    isPlaySongAfterRequest = true;
                }
            }
        }
    };

    /**
     * asyncInsert history song
     */
    private AsyncLongTaskProcess insertHistorySongDatabase;
    /**
     * Marks the finished video with 0, stamps it with the current time in milliseconds and stores
     * it in the database.
     */
    private AsyncLongTaskListener insertHistorySongListener = new AsyncLongTaskListener() {

        @Override
        public void before() {
        }

        @Override
        public void progress() {
            // insert history song

            youtubeCurrentSong.setMarkWatch(0);
            // set date add
            youtubeCurrentSong.setDateAdd(String.valueOf(System.currentTimeMillis()));
            DatabaseManager.instance(context).insertSongYoutube(youtubeCurrentSong);

        }

        @Override
        public void after() {
        }
    };

    /**
     * search song on music player
     */
    AsyncLongTaskListener asyncLongTaskSearchSongOnMusicPlayerListener = new AsyncLongTaskListener() {

        // Runs the same database search as processGetDataForSearchYoutubeQuery, but through the
        // async task with a progress dialog.
        @Override
        public void before() {
            DialogManager.showSimpleProgressDialog(context);
        }

        @Override
        public void progress() {
            songSearchListWillPlay = (ArrayList<Song>) DatabaseManager.instance(context).searchAllSongs(querySearch);
        }

        @Override
        public void after() {

            // close dialog loading
            DialogManager.closeProgressDialog();

            // show dialog result list
            DialogManager.showSongSearchDialog(context, songSearchListWillPlay, onClickSongResultItem, onMoreInfoListenerSearch, onPlayYoutubeFromSearchForSongListener, true);
        }
    };

    /**
     * youtube playback events
     */
    private final class MyPlaybackEventListener implements YouTubePlayer.PlaybackEventListener {

        /**
         * Player callbacks keep statusSong in step with the video: playing stores
         * STATUS_PAUSE_SONG, paused stores STATUS_RESUME_SONG and stopped stores STATUS_STOP_SONG;
         * each then redraws the buttons.
         */
        @Override
        public void onPlaying() {
            statusSong = MediaManager.STATUS_PAUSE_SONG;
            setImageForMediaInPlayingMode();
        }

        @Override
        public void onBuffering(boolean isBuffering) {
        }

        /**
         * A stop also saves the current video to the history table on a background task when one
         * is set.
         */
        @Override
        public void onStopped() {
            statusSong = MediaManager.STATUS_STOP_SONG;
            setImageForMediaInPlayingMode();
            // save the watched video to history
            if (youtubeCurrentSong != null) {
                insertHistorySongDatabase = new AsyncLongTaskProcess(insertHistorySongListener);
                insertHistorySongDatabase.execute();
            }
        }

        @Override
        public void onPaused() {
            statusSong = MediaManager.STATUS_RESUME_SONG;
            setImageForMediaInPlayingMode();
        }

        @Override
        public void onSeekTo(int endPositionMillis) {
        }
    }
}
