/*
 * Hosts the app's main screen. It picks one of two layouts and builds either a left slide menu
 * that swaps grid fragments or a single tab fragment, then stacks an audio player in a sliding-up
 * panel and a video player in a draggable panel. Switching between audio and video mode moves the
 * play queue and position between static fields of MusicPlayerMainFragment and
 * YoutubeRelatedFragment. It binds to AppService through a pair of Messengers so the service can
 * ask for full-screen ads, gated by YoutubePlayerScreeActivity.isOnYouTubePlayer, which onResume
 * clears and onPause sets. Back presses lead to a quit dialog that can end the whole process.
 */
package com.renronor.freesongmp3.mainactivities;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PersistableBundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.renronor.freesongmp3.R;
import com.renronor.freesongmp3.appservice.AppService;
import com.renronor.freesongmp3.broadservice.BackFragmentReceiver;
import com.renronor.freesongmp3.broadservice.IBackFragmentHandle;
import com.renronor.freesongmp3.configuration.ConfigApp;
import com.renronor.freesongmp3.configuration.ConstantConfig;
import com.renronor.freesongmp3.database.dao.DaoSongYoutube;
import com.renronor.freesongmp3.database.datamodel.Region;
import com.renronor.freesongmp3.database.datamodel.Song;
import com.renronor.freesongmp3.database.datamodel.SongYoutube;
import com.renronor.freesongmp3.fragmentactivities.YoutubeDetailScreen;
import com.renronor.freesongmp3.fragments.grid.GridMusicOnlineFragmentTabFavoriteAlbum;
import com.renronor.freesongmp3.fragments.grid.GridMusicOnlineFragmentTabGenre;
import com.renronor.freesongmp3.fragments.grid.GridMusicOnlineFragmentTabTop;
import com.renronor.freesongmp3.fragments.grid.GridMusicOnlineFragmentTabTopAlbum;
import com.renronor.freesongmp3.fragments.grid.GridPlaylistFragmentTab;
import com.renronor.freesongmp3.fragments.grid.GridSongFragmentTab;
import com.renronor.freesongmp3.fragments.main.ContentBaseFragment;
import com.renronor.freesongmp3.fragments.main.MainTabFragment;
import com.renronor.freesongmp3.fragments.main.MusicPlayerMainFragment;
import com.renronor.freesongmp3.fragments.main.TopArtistTubeFragment;
import com.renronor.freesongmp3.fragments.main.YoutubeRelatedFragment;
import com.renronor.freesongmp3.fragments.main.YoutubeViewFragment;
import com.renronor.freesongmp3.managementbase.AdsFaceManager;
import com.renronor.freesongmp3.managementbase.ApiManager;
import com.renronor.freesongmp3.managementbase.DialogManager;
import com.renronor.freesongmp3.managementbase.IApiCallback;
import com.renronor.freesongmp3.managementbase.ParserManager;
import com.renronor.freesongmp3.managementbase.SharedPreferenceManager;
import com.renronor.freesongmp3.managementbase.ToastManager;
import com.renronor.freesongmp3.myui.gadget.DraggableListener;
import com.renronor.freesongmp3.myui.gadget.DraggablePanel;
import com.renronor.freesongmp3.myui.slidinguppanel.SlidingUpPanelLayout;
import com.renronor.freesongmp3.uicustomize.listviewsection.ItemMenuLeft;
import com.renronor.freesongmp3.uicustomize.sidemenu.interfaces.Resourceble;
import com.renronor.freesongmp3.uicustomize.sidemenu.interfaces.ScreenShotable;
import com.renronor.freesongmp3.uicustomize.sidemenu.model.SlideMenuItem;
import com.renronor.freesongmp3.uicustomize.sidemenu.util.ViewAnimator;
import com.renronor.freesongmp3.utilbase.SmartLog;
import com.renronor.freesongmp3.utilbase.StringUtility;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class RenroNorFreeActivity extends BaseActivity implements ServiceConnection {

	/**
	 * Menu fragments live in static fields, so every instance of this activity shares them. The
	 * playlist and song fragments are built once when the class loads and reused on every menu
	 * switch, while selectFragment rebuilds the online ones each time.
	 */
	public static GridPlaylistFragmentTab playlistFragment = GridPlaylistFragmentTab.newInstance(2);
	public static GridSongFragmentTab songsFragment = GridSongFragmentTab.newInstance(0);
	public static GridMusicOnlineFragmentTabTop topMusicOnlineFragment;
	public static GridMusicOnlineFragmentTabFavoriteAlbum favoriteAlbumFragment;
	public static GridMusicOnlineFragmentTabTopAlbum topMusicAlbumFragment;
	public static GridMusicOnlineFragmentTabGenre genreMusicOnlineFragment;
	public static MainTabFragment mainTabFragment = new MainTabFragment();

	// ----------------------------------------------------------------------------------------
	// Declare Handle Player View
	private final Handler handler = new Handler();
	private MusicPlayerMainFragment musicPlayerFragment;
	private Fragment youtubeViewFragment;
	private RelativeLayout slidingLayout;
	/**
	 * Draggable video panel state written by draggableListener: 0 after minimizing, 1 after
	 * maximizing, 2 after closing to either side. It is static, so other code can read it without
	 * a reference to the activity.
	 */
	public static int isMaximize = 0;
	private CharSequence mTitle;
	private Drawable oldBackground = null;
	private int currentColor = 0xFF666666;
	/**
	 * Last position chosen in the left menu, set by selectFragment; it starts at 1, the home
	 * entry.
	 */
	private int lastPosition = 1;
	private boolean mAutoRotation = false;

	// ---------------------------------------------------------------------------------------
	private MenuItem actionAutoCacheSongMenuItem;

	// ---------------------------------------------------------------------------------------
	// Call SlidingUpPanel and DraggablePanel
	private DraggablePanel draggablePanel;
	private SlidingUpPanelLayout slidingUpPanelLayout;

	// -----------------------------------------------------------------------------------------
	// if Using Service for Ads
	private Messenger mServiceMessenger = null;
	/**
	 * True between doBindService and doUnbindService. It guards doUnbindService so the unregister
	 * message and unbindService run once per bind.
	 */
	boolean mIsBound;
	/**
	 * Reply channel handed to AppService in each register and unregister message. Its handler is
	 * created while the framework constructs the activity on the main thread, so service messages
	 * are handled there.
	 */
	private final Messenger mMessenger = new Messenger(new IncomingMessageHandler());
	/**
	 * The activity itself is the ServiceConnection, so onServiceConnected and
	 * onServiceDisconnected below receive the binding callbacks.
	 */
	private ServiceConnection mConnection = this;
	private FragmentManager fragmentManager;
	private BackFragmentReceiver backFragmentReceiver;
	FragmentTransaction fragmentTransaction;
	// -------------------------------------------------------------------------------------------
	// For AppConfig menu_left
	private LinearLayout rootLayoutLeft;
	DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	ActionBarDrawerToggle mDrawerToggle;
	ArrayList<ItemMenuLeft> items = new ArrayList<ItemMenuLeft>();
	/**
	 * Builds and animates the slide menu views. setItemHome creates it on a fresh start, and
	 * onDrawerSlide creates it lazily when the activity was restored from saved state.
	 */
	private ViewAnimator viewAnimator;

	// ----------------------------------------------------
	// Items of slide menu left
	private List<SlideMenuItem> list = new ArrayList<SlideMenuItem>();

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Whichever layout is chosen must contain the container, sliding and draggable panel
		// views, since initDraggableAndSliding and the fragment code run in both modes. Only the
		// left-menu layout needs the drawer views that createMenuLeft looks up.
		if (ConfigApp.IS_MENU_LEFT) {
			setContentView(R.layout.activity_itube_main_left);

		} else {
			setContentView(R.layout.activity_itube_main);
		}
		// Logs the Base64 SHA digest of each signing certificate of the package named by
		// package_name_renronor_free. A missing package or algorithm is silently ignored.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getString(R.string.package_name_renronor_free), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		setToolbar(toolbar);
		// In menu mode, setItemHome places the home fragment only on a fresh start. Otherwise
		// loadFragment adds the tab fragment only if the container is empty, so a restored
		// activity keeps its restored fragment.
		if (ConfigApp.IS_MENU_LEFT) {
			createMenuLeft(savedInstanceState);
		} else {
			loadFragment();
		}

		// Must run after setContentView because it looks up the panel views. The panel listener is
		// attached before the player fragment exists, which is why the panel callbacks null-check
		// musicPlayerFragment.
		initDraggableAndSliding();

		fragmentManager = self.getSupportFragmentManager();

		// When StringUtility reports that a request is due, app info is fetched from the server.
		// Otherwise processParserOtherApps runs instead, and it also runs when the server call
		// fails.
		if (StringUtility.isRequestAppInfo(self)) {
			processCallServiceOtherApps(savedInstanceState);
		} else {
			processParserOtherApps();
		}

		// Ads and the ads service start here whichever branch above ran; a server response
		// arriving later triggers the ad check again.
		loadInfoApp(savedInstanceState);

		// ---------------------------------------------------------
		// Init BackFragment BroadcastReceiver
		backFragmentReceiver = new BackFragmentReceiver(new IBackFragmentHandle() {
			@Override
			public void onBackFragment(String response) {
				receiverBackFragment(response);
			}
		});
		if (self != null) {
			// If registering throws, the receiver is unregistered and registered once more. If
			// that retry also fails, only a toast is shown, and onDestroy still tries to
			// unregister the receiver.
			try {
				self.registerReceiver(backFragmentReceiver,
						new IntentFilter("com.renronor.freesongmp3.ACTION_BACK_FRAGMENT_ITUBEMUSICMP3"));
			} catch (Exception e) {
				try {
					self.unregisterReceiver(backFragmentReceiver);
					self.registerReceiver(backFragmentReceiver,
							new IntentFilter("com.renronor.freesongmp3.ACTION_BACK_FRAGMENT_ITUBEMUSICMP3"));
				} catch (Exception e2) {
					ToastManager.showShortToastMessage(self, "UnregisterReceiver fail");
				}

			}
		}

		// -----------------------------------------------
		FacebookSdk.sdkInitialize(getApplicationContext());
		// The Facebook SDK is initialized with the application context before activateApp logs the
		// activation through it.
		AppEventsLogger.activateApp(this);

	}

	/**************************************************************
	 * CREATE DRAGGABLE AND SLIDING UP PANEL
	 *************************************************************/
	private void initDraggableAndSliding() {
		// This listener is attached before initSlidingUpPanel creates the player fragment, so
		// early panel callbacks can see a null musicPlayerFragment.
		slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout_base_main);
		slidingUpPanelLayout.setPanelSlideListener(panelSlideListener);

		slidingLayout = (RelativeLayout) findViewById(R.id.linearlayout_slide);
		draggablePanel = (DraggablePanel) findViewById(R.id.draggable_panel);

		initYoutubeFragment();

		initSlidingUpPanel();
	}

	private void initSlidingUpPanel() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		musicPlayerFragment = new MusicPlayerMainFragment();
		// Added under the tag PlayNow into the slide container, which showMusicPlayer and
		// hideMusicPlayer make visible or hide.
		fragmentTransaction.add(R.id.linearlayout_slide, musicPlayerFragment, "PlayNow");
		fragmentTransaction.commit();
	}

	public void switchSearchTab() {
		// Delegates to the static tab fragment. A submitted search calls it so the results tab
		// becomes visible.
		mainTabFragment.switchSearchTab();
	}

	private void initYoutubeFragment() {
		youtubeViewFragment = new YoutubeViewFragment();
		// YoutubeViewFragment goes in the top slot and YoutubeRelatedFragment in the bottom slot.
		// draggableListener receives the panel's minimize, maximize and close events, and
		// initializeView is called once everything is set.
		draggablePanel.setFragmentManager(getSupportFragmentManager());
		draggablePanel.setTopFragment(youtubeViewFragment);
		draggablePanel.setBottomFragment(new YoutubeRelatedFragment());
		draggablePanel.setDraggableListener(draggableListener);
		draggablePanel.initializeView();
	}

	/*********************************************************
	 * Method Extra Orther
	 ********************************************************/
	private void processCloseVideoFragment() {
		// Broadcasts the stop action to the video side. It then clears the player flag so ads may
		// show again and counts this close toward the menu ad counter.
		sendBroadcastYoutubeSong("com.renronor.freesongmp3.DATA_YOUTUBE_STOP_ITUBEMUSICMP3");
		YoutubePlayerScreeActivity.isOnYouTubePlayer = false;
		checkDisplayAdsSearch();
	}

	private void loadInfoApp(Bundle savedInstanceState) {
		// Prepares the full-screen ad and reattaches to an ads service that is still running, then
		// starts and binds the service. A full-screen ad is requested at once only when
		// IS_FIRST_ADS and FLAG_DISPLAY_FULLSCREEN are both set.
		StringUtility.getValueApp(self);
		AdsFaceManager.getInstance(self).initFullScreenAds();
		automaticBind();
		startAdsService();
		if (ConstantConfig.IS_FIRST_ADS && ConstantConfig.FLAG_DISPLAY_FULLSCREEN) {
			checkDisplayAdsService();
		}

		// Loads the stored auto-cache setting into the static flag that onCreateOptionsMenu and
		// actionAutoCachePlaying read.
		ConstantConfig.IS_AUTO_CACHE = SharedPreferenceManager.getInstance(self).getAutoCacheSong();
	}

	protected void processCallServiceOtherApps(Bundle savedInstanceState) {
		ApiManager.callGetOtherApps(self, new IApiCallback() {

			@Override
			public void responseSuccess(String response) {
				// On success, the current day and the raw response are cached before parsing. The
				// update, promo and alert dialogs are then handled in that order, and the ad check
				// is repeated at the end.
				SharedPreferenceManager.getInstance(self).setDateLastPlay(dayCurrent);
				SharedPreferenceManager.getInstance(self).setQueryServer(response);
				moreAppList = ParserManager.parseGetMoreAppResponse(response);
				processSetInfoApp();
				displayDialogUpdate();
				getPromoAppList();
				displayDialogAlert();
				if (ConstantConfig.IS_FIRST_ADS && ConstantConfig.FLAG_DISPLAY_FULLSCREEN) {
					checkDisplayAdsService();
				}

			}

			@Override
			public void responseFailWithCode(int statusCode) {
				// Any failure status falls back to the same path used when no request is due.
				processParserOtherApps();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the player flag before checkDisplayAdsService lets a pending full-screen ad
		// show each time this screen returns. onPause sets the flag again, so checks made while
		// the activity is in the background show nothing.
		setTitleActionBar(getString(R.string.app_name));
		YoutubePlayerScreeActivity.isOnYouTubePlayer = false;
		checkDisplayAdsService();
	}

	@Override
	protected void onPause() {
		super.onPause();
		YoutubePlayerScreeActivity.isOnYouTubePlayer = true;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

	}

	@Override
	protected void onDestroy() {

		// The receiver is unregistered before the ads service is unbound. The player flag is left
		// set, so ad checks triggered later by service messages stay suppressed.
		if (self != null) {
			if (backFragmentReceiver != null) {
				self.unregisterReceiver(backFragmentReceiver);
			}
		}
		doUnbindService();
		YoutubePlayerScreeActivity.isOnYouTubePlayer = true;
		super.onDestroy();

	}

	/***********************************************************************
	 * INITIATE DRAGGABLE PANEL
	 *********************************************************************/
	DraggableListener draggableListener = new DraggableListener() {
		@Override
		public void onMinimized() {
			// Minimizing only records state 0 and broadcasts it.
			isMaximize = 0;
			sendBroadcastViewDrag("com.renronor.freesongmp3.DATA_VIEW_MINIMIZE_ITUBEMUSICMP3");
		}

		@Override
		public void onMaximized() {
			// Maximizing hides the audio bar before broadcasting, so the video fills the screen.
			isMaximize = 1;
			hideMusicPlayer();
			sendBroadcastViewDrag("com.renronor.freesongmp3.DATA_VIEW_MAXIMIZE_ITUBEMUSICMP3");
		}

		@Override
		public void onClosedToRight() {

			// Closing to either side is handled the same way: stop broadcast, ad check, then state
			// 2.
			processCloseVideoFragment();
			isMaximize = 2;
		}

		@Override
		public void onClosedToLeft() {

			processCloseVideoFragment();
			isMaximize = 2;
		}
	};

	/*********************************************************
	 * CLOSE DRAGGABLE PANEL
	 ********************************************************/
	private void closeDragPanel() {
		// Hides the panel before closing it to the right, then clears the player flag. This also
		// advances the ad counter, and it runs each time audio mode is chosen.
		draggablePanel.setVisibility(View.GONE);
		draggablePanel.closeToRight();
		YoutubePlayerScreeActivity.isOnYouTubePlayer = false;
		checkDisplayAdsSearch();
	}

	/*****************************************************************
	 * SHOW / HIDE MUSIC PLAYER
	 ****************************************************************/
	private void showMusicPlayer() {
		// Collapsed rather than expanded, so only the mini player shows. The height comes from a
		// dimension resource given by its raw id, and hideMusicPlayer undoes all three steps with
		// state HIDDEN and height 0.
		slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
		slidingUpPanelLayout.setPanelHeight((int) self.getResources().getDimension(2131296320));
		slidingLayout.setVisibility(View.VISIBLE);
	}

	private void hideMusicPlayer() {
		slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
		slidingUpPanelLayout.setPanelHeight(0);
		slidingLayout.setVisibility(View.GONE);
	}

	/*****************************************************************
	 * HANDLE SLIDING UP PANEL
	 ****************************************************************/
	SlidingUpPanelLayout.PanelSlideListener panelSlideListener = new SlidingUpPanelLayout.PanelSlideListener() {

		@Override
		public void onPanelSlide(View panel, float slideOffset) {
		}

		@Override
		public void onPanelExpanded(View panel) {
			// The null check is needed because this listener is attached before initSlidingUpPanel
			// creates the fragment.
			if (musicPlayerFragment != null) {
				musicPlayerFragment.setLayoutForSlidingPanel(true);
			}
		}

		@Override
		public void onPanelCollapsed(View panel) {
			if (musicPlayerFragment != null) {
				musicPlayerFragment.setLayoutForSlidingPanel(false);
			}
		}

		@Override
		public void onPanelAnchored(View panel) {
		}

		@Override
		public void onPanelHidden(View panel) {

			// Hiding the panel only shows the coming-soon toast.
			ToastManager.showComingSoonMessage(self);
		}
	};

	/****************************************************************
	 * HANDLE FOR MENU_LEFT
	 ***************************************************************/
	private void setItemHome() {
		// The playlist fragment is both the animator's starting screen and the fragment placed in
		// the container, so the menu animation and the visible content start in the same state.
		viewAnimator = new ViewAnimator<SlideMenuItem>(self, list, playlistFragment, mDrawerLayout, viewAnimatorListener);
		// --------------------------------------------------------------------
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.container, playlistFragment);
		fragmentTransaction.commit();
	}

	private void createMenuLeft(Bundle savedInstanceState) {

		mDrawerLayout = (DrawerLayout) self.findViewById(R.id.drawer_layout);
		// A transparent scrim leaves the content unshaded while the drawer is open.
		mDrawerLayout.setScrimColor(Color.TRANSPARENT);

		rootLayoutLeft = (LinearLayout) findViewById(R.id.id_container_menu_left);
		// Tapping anywhere on the menu container closes the drawer.
		rootLayoutLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawers();
			}
		});
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.open_drawer,
				R.string.close_drawer) {
			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);

				// Emptying the container on close is what lets onDrawerSlide build the menu
				// content again on the next open.
				rootLayoutLeft.removeAllViews();
				rootLayoutLeft.invalidate();
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
				// Content is built once per opening, when the drawer is more than 60% out and the
				// container is empty: for offsets 0.5, 0.65 and 0.8 it is built only at 0.65. The
				// animator is created here if setItemHome did not run because state was restored.
				if (slideOffset > 0.6 && rootLayoutLeft.getChildCount() == 0) {
					if (viewAnimator != null) {
						viewAnimator.showMenuContent();
					} else {

						viewAnimator = new ViewAnimator<SlideMenuItem>(self, list, playlistFragment, mDrawerLayout, viewAnimatorListener);
						viewAnimator.showMenuContent();
					}
				}
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				// In music mode, an expanded player is collapsed so it does not sit under the
				// opened menu.
				if (ConfigApp.IS_MUSIC) {
					if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED)
						slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
				}
			}
		};
		// Set the drawer toggle as the DrawerListener
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		createListMenuLeft();

		// On a restored activity the fragment manager brings back the previous fragment, so the
		// home fragment is not placed again.
		if (savedInstanceState == null) {
			setItemHome();
		}
	}

	ViewAnimator.ViewAnimatorListener viewAnimatorListener = new ViewAnimator.ViewAnimatorListener() {
		@Override
		public ScreenShotable onSwitch(Resourceble slideMenuItem, ScreenShotable screenShotable, int position) {
			// The Close entry keeps the current screen. Every other entry name is a number string
			// from createListMenuLeft, which replaceFragment parses to pick a fragment.
			switch (slideMenuItem.getName()) {
			case "Close":
				return screenShotable;
			default:
				return replaceFragment(screenShotable, position, slideMenuItem.getName());
			}
		}

		@Override
		public void disableHomeButton() {
			// The home button is disabled while the menu animation runs and re-enabled when it
			// ends, which also closes the drawer.
			getSupportActionBar().setHomeButtonEnabled(false);

		}

		@Override
		public void enableHomeButton() {
			getSupportActionBar().setHomeButtonEnabled(true);
			mDrawerLayout.closeDrawers();

		}

		@Override
		public void addViewToContainer(View view) {
			// Menu item views built by ViewAnimator go into the drawer container, which
			// onDrawerClosed empties.
			rootLayoutLeft.addView(view);
		}

	};

	private void createListMenuLeft() {
		// Item names double as positions for selectFragment, and Close, listed first, is never
		// parsed. Position 6 (genre) is added before 5 (top album), so the menu order differs from
		// the numbering: an item named "4" leads to selectFragment(4), the top 100 screen.
		SlideMenuItem closeItem = new SlideMenuItem("Close", R.drawable.icn_close);
		list.add(closeItem);
		SlideMenuItem homeItem = new SlideMenuItem(String.valueOf(1), R.drawable.icn_menu_home);
		list.add(homeItem);
		SlideMenuItem songsItem = new SlideMenuItem(String.valueOf(2), R.drawable.icn_menu_music);
		list.add(songsItem);
		SlideMenuItem favoriteItem = new SlideMenuItem(String.valueOf(3), R.drawable.icn_menu_favorite);
		list.add(favoriteItem);
		SlideMenuItem top100Item = new SlideMenuItem(String.valueOf(4), R.drawable.icn_menu_top5_songs);
		list.add(top100Item);

		SlideMenuItem genreItem = new SlideMenuItem(String.valueOf(6), R.drawable.icn_menu_genre);
		list.add(genreItem);
		SlideMenuItem topAlbumItem = new SlideMenuItem(String.valueOf(5), R.drawable.icn_menu_youtube);
		list.add(topAlbumItem);

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// mDrawerToggle exists only in left-menu mode, so toggle calls here and in
		// onConfigurationChanged are guarded by the same flag.
		if (ConfigApp.IS_MENU_LEFT) {
			// Sync the toggle state after onRestoreInstanceState has occurred.
			mDrawerToggle.syncState();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (ConfigApp.IS_MENU_LEFT) {
			// Pass any configuration change to the drawer toggles
			mDrawerToggle.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		// Every title change, including those selectFragment makes, goes to the action bar through
		// setTitleActionBar instead of the default activity title.
		mTitle = title;
		setTitleActionBar(mTitle.toString());
	}

	private void loadFragment() {
		FragmentManager fm = getSupportFragmentManager();

		// The tab fragment is added only when the container is empty, so after recreation the
		// restored fragment stays. The nation-update broadcast is sent either way.
		if (fm.findFragmentById(R.id.container) == null) {
			fm.beginTransaction().replace(R.id.container, mainTabFragment).commit();

		}
		sendBroadcastUpdateNationSong();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is
		// present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// The auto-cache checkmark reflects the static flag loaded in loadInfoApp.
		actionAutoCacheSongMenuItem = menu.findItem(R.id.action_auto_cache_song);
		actionAutoCacheSongMenuItem.setChecked(ConstantConfig.IS_AUTO_CACHE);
		// --------------------------------------------------------------------------
		// search view
		searchView = new SearchView(self);
		searchView.setQueryHint(getString(R.string.hint_search));
		searchView.setOnQueryTextListener(onQueryTextListener);
		searchView.setOnSuggestionListener(onSuggestionListener);

		MenuItem actionSearchItem = menu.findItem(R.id.action_search);
		actionSearchItem.setActionView(searchView);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case android.R.id.home:
			if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.closeDrawer(mDrawerList);
			} else {
				mDrawerLayout.openDrawer(mDrawerList);
			}
			break;
		case R.id.action_change_video:
			// The checkmark is flipped before processChangeVideoPlay reads it: checked selects
			// video mode, unchecked audio mode.
			item.setChecked(!item.isChecked());
			processChangeVideoPlay(item);
			break;
		case R.id.action_scan:
			sendBroadcastUpdateScanSong();
			break;
		case R.id.action_nation:

			showNationMaterialDialog();
			break;
		case R.id.action_share:
			actionShare(getString(R.string.subject_share_mp3_download), getString(R.string.body_share_app));
			break;
		case R.id.action_sleep_time:
			actionSleepTime();
			break;
		case R.id.action_rate:
			processRateApp();
			break;
		case R.id.action_more_apps:
			DialogManager.showMoreAppsDialog(self, moreAppList);
			break;
		case R.id.action_settings:
			gotoActivity(self, SettingsActivity.class);
			break;
		case R.id.action_send_feedback:
			processSendFeedback();
			break;
		case R.id.action_auto_cache_song:
			actionAutoCachePlaying();
			break;
		}

		// After any item, handled here or not, the superclass is still called and its result
		// returned.
		return super.onOptionsItemSelected(item);
	}

	private ScreenShotable replaceFragment(ScreenShotable screenShotable, int topPosition, String nameFragment) {
		View containerView = self.findViewById(R.id.container);
		// The reveal grows from the left edge at the tapped item's height, out to the container's
		// larger side. For a 1080 by 1920 container, the radius expands from 0 to 1920 over 500
		// ms.
		SupportAnimator animator = ViewAnimationUtils.createCircularReveal(containerView, 0, topPosition, 0,
				Math.max(containerView.getWidth(), containerView.getHeight()));
		animator.setInterpolator(new AccelerateInterpolator());
		animator.setDuration(500);

		// A screenshot of the current screen is set as the overlay background, so the old content
		// stays visible while the new fragment is revealed.
		self.findViewById(R.id.content_overlay).setBackgroundDrawable(
				new BitmapDrawable(getResources(), screenShotable.getBitmap()));

		animator.start();
		// Integer.valueOf throws on any name that is not a number. Close is the only non-numeric
		// name, and onSwitch handles it before this call.
		int position = Integer.valueOf(nameFragment);
		return selectFragment(position);
	}

	/******************************************************************
	 * Handle Select Fragment for Left Menu
	 *****************************************************************/
	private ScreenShotable selectFragment(int position) {

		// Every call counts toward the menu ad counter and replaces the container content. Each
		// online case builds a new fragment and stores it in its static field.
		lastPosition = position;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Region regionYoutube = SharedPreferenceManager.getInstance(self).getRegionYoutubeSupport();
		checkDisplayAdsSearch();
		ScreenShotable frag = null;
		switch (position) {
		// Unknown positions fall into the home case, so any number outside 2 to 6 shows the
		// playlist.
		default:
		case 1:
			// Home
			setTitle(getString(R.string.playlist));
			ft.replace(R.id.container, playlistFragment).commit();
			frag = playlistFragment;
			break;
		case 2:
			// Song Local
			setTitle(getString(R.string.library));
			ft.replace(R.id.container, songsFragment).commit();
			frag = songsFragment;

			break;
		case 3:
			// Favorite
			setTitle(getString(R.string.fav_artist_online));

			favoriteAlbumFragment = GridMusicOnlineFragmentTabFavoriteAlbum.newInstance(26);
			ft.replace(R.id.container, favoriteAlbumFragment).commit();

			frag = favoriteAlbumFragment;
			break;
		case 4:
			// Top 100
			setTitle(getString(R.string.online_top100, regionYoutube.getName()));
			topMusicOnlineFragment = GridMusicOnlineFragmentTabTop.newInstance(20);
			ft.replace(R.id.container, topMusicOnlineFragment).commit();

			frag = topMusicOnlineFragment;
			break;
		case 5:
			// Top Album
			lastPosition = 5;
			setTitle(getString(R.string.online_album_top_week, regionYoutube.getName()));

			// Positions 5 and 6 also set TopArtistTubeFragment.typeLibSelected: to 25, the code
			// the top-album fragment is built with, and to 33 for genre.
			TopArtistTubeFragment.typeLibSelected = 25;
			topMusicAlbumFragment = GridMusicOnlineFragmentTabTopAlbum.newInstance(25);
			ft.replace(R.id.container, topMusicAlbumFragment).commit();

			frag = topMusicAlbumFragment;
			break;
		case 6:
			// Genre Music
			lastPosition = 6;
			setTitle(getString(R.string.genre_music_category));
			TopArtistTubeFragment.typeLibSelected = 33;
			genreMusicOnlineFragment = GridMusicOnlineFragmentTabGenre.newInstance();
			ft.replace(R.id.container, genreMusicOnlineFragment).commit();

			frag = genreMusicOnlineFragment;
			break;
		}
		return frag;
	}

	/*****************************************************************************
	 * ACTION CLICK NATION
	 * ******************************************************************************/
	private void processClickNation(int val_pos) {
		// The previous choice is reset before the new one is marked. The position indexes
		// regionList directly, so it must follow the order of array_region_list, which labels the
		// dialog rows. The saved index is what showNationMaterialDialog preselects next time.
		resetRegionList();
		regionList.get(val_pos).setChoose(true);
		SharedPreferenceManager.getInstance(self).setRegion(regionList.get(val_pos));
		SharedPreferenceManager.getInstance(self).setValueOrderNation(val_pos);
		if (isSupportByYoutube(regionList.get(val_pos).getId())) {
			SharedPreferenceManager.getInstance(self).setIsYoutubeSupport(true);

		} else {
			SharedPreferenceManager.getInstance(self).setIsYoutubeSupport(false);
		}
		// The first-choose flag and the YouTube-support flag are written on every pick, even when
		// the same region is chosen again.
		SharedPreferenceManager.getInstance(self).setFirstChooseTop100(true);
		ToastManager.showLongToastMessage(self, R.string.msg_success_changed_region);
	}

	/************************************************************************************
	 * ACTION PLAY MUSIC TOP YOUTUBE
	 ***********************************************************************************/
	private void gotoTopYoutube() {
		// Uses the stored YouTube-supported region for the title. processPlayTop differs only in
		// using the general region, the first bundle code (11 here, 8 there) and the title string.
		Region regionYoutubeDefaut = SharedPreferenceManager.getInstance(self).getRegionYoutubeSupport();
		String titleHeader = getString(R.string.online_top100_youtube, regionYoutubeDefaut.getName());
		Bundle b = setBundle(11, titleHeader, "0", 0);
		b.putInt("type_playlist", 5);
		gotoActivity(self, YoutubeDetailScreen.class, b);
	}

	private void processPlayTop() {
		Region regionDefaut = SharedPreferenceManager.getInstance(self).getRegion();
		String titleHeader = getString(R.string.online_top100, regionDefaut.getName());
		Bundle b = setBundle(8, titleHeader, "0", 0);
		b.putInt("type_playlist", 5);
		gotoActivity(self, YoutubeDetailScreen.class, b);
	}

	/***************************************************************************
	 * AUTO_CACHE PLAYING SONG
	 ***************************************************************************/

	private void actionAutoCachePlaying() {
		// Flips the static flag and the checkmark together. The new value is not written to
		// preferences here, while loadInfoApp reads the stored value at the next onCreate.
		if (ConstantConfig.IS_AUTO_CACHE) {
			ConstantConfig.IS_AUTO_CACHE = false;
		} else {
			ConstantConfig.IS_AUTO_CACHE = true;
		}
		actionAutoCacheSongMenuItem.setChecked(ConstantConfig.IS_AUTO_CACHE);
	}

	/************************************************************************
	 * CHANGE MODE VIDEO PLAY
	 ************************************************************************/
	private void processChangeVideoPlay(MenuItem menuItem) {
		// The title is chosen from the checkmark, then IS_MUSIC is set to its opposite and saved.
		boolean isVideoCheck = menuItem.isChecked();
		if (isVideoCheck) {
			menuItem.setTitle(self.getString(R.string.menu_video_play));
		} else {
			menuItem.setTitle(self.getString(R.string.menu_youtube_mode));
		}
		ConfigApp.IS_MUSIC = !isVideoCheck;

		SharedPreferenceManager.getInstance(self).setIsVideoMusic(ConfigApp.IS_MUSIC);
		// Audio branch: closes the video panel, shows the mini player and copies title and type
		// codes from the video side. It then picks, by type code, which list and position go to
		// the audio player.
		if (ConfigApp.IS_MUSIC) {
			// Now is audio mode
			closeDragPanel();
			showMusicPlayer();
			setTypeValueForMusic();
			// Codes 20, 25, 33 and 37 copy the Song list the video side already holds, with its
			// position. Codes 7, 14 and 2 convert the load-more list but take the local position,
			// and any other code converts the load-more list with the load-more position.
			if (YoutubeRelatedFragment.typeLibSelected == 20
					|| YoutubeRelatedFragment.typeLibSelected == 25
					|| YoutubeRelatedFragment.typeLibSelected == 33
					|| YoutubeRelatedFragment.typeLibSelected == 37) {
				MusicPlayerMainFragment.songListWillPlay = copySongList(YoutubeRelatedFragment.songListWillPlay);
				MusicPlayerMainFragment.orderSongPlaying = YoutubeRelatedFragment.orderSongPlaying;
			} else if (YoutubeRelatedFragment.typeLibSelected != 7
					&& YoutubeRelatedFragment.typeLibSelected != 14
					&& YoutubeRelatedFragment.typeLibSelected != 2) {
				MusicPlayerMainFragment.songListWillPlay = convertSongYoutubeListToSongList(YoutubeRelatedFragment.songLoadmoreList);
				MusicPlayerMainFragment.orderSongPlaying = YoutubeRelatedFragment.orderLoadmorePlaying;

			} else {
				MusicPlayerMainFragment.songListWillPlay = convertSongYoutubeListToSongList(YoutubeRelatedFragment.songLoadmoreList);
				MusicPlayerMainFragment.orderSongPlaying = YoutubeRelatedFragment.orderLocalPlaying;
			}

			musicPlayerFragment.refreshSongQueue();
			// Audio playback starts only with a non-empty queue, and both stop broadcasts go out
			// first so the video side halts before the service starts.
			if (MusicPlayerMainFragment.songListWillPlay.size() > 0) {
				sendBroadcastYoutubeSong("com.renronor.freesongmp3.DATA_YOUTUBE_STOP_ITUBEMUSICMP3");
				sendBroadcastYoutubeSongUI("com.renronor.freesongmp3.DATA_YOUTUBE_STOP_ITUBEMUSICMP3");
				startAudioPlayService();
			}
		} else {
			// Now is video youtube playing
			pauseAudioPlayService();
			if (MusicPlayerMainFragment.songListWillPlay.size() > 0) {
				setTypeValueForYoutube();
				draggablePanel.setVisibility(View.VISIBLE);

				ArrayList<SongYoutube> songYoutubeList = new ArrayList<SongYoutube>();
				// Codes 20, 25, 33 and 37 share the same Song list object with the video side and
				// convert only the current song. Other codes convert the whole list to SongYoutube
				// items and store it through processAssignListYoutubeSong.
				if (MusicPlayerMainFragment.typeLibSelected == 20
						|| MusicPlayerMainFragment.typeLibSelected == 25
						|| MusicPlayerMainFragment.typeLibSelected == 33
						|| MusicPlayerMainFragment.typeLibSelected == 37) {

					YoutubeRelatedFragment.songListWillPlay = MusicPlayerMainFragment.songListWillPlay;
					YoutubeRelatedFragment.orderSongPlaying = MusicPlayerMainFragment.orderSongPlaying;

					Song song = YoutubeRelatedFragment.songListWillPlay
							.get(YoutubeRelatedFragment.orderSongPlaying);
					YoutubeRelatedFragment.youtubeCurrentSong = DaoSongYoutube.convertSongToSongYoutube(song);

					// The play broadcast is sent only when the list is non-empty and the position
					// is inside it.
					if (YoutubeRelatedFragment.songListWillPlay.size() > 0
							&& YoutubeRelatedFragment.orderSongPlaying < YoutubeRelatedFragment.songListWillPlay
									.size()) {
						sendBroadcastYoutubeSongUI("com.renronor.freesongmp3.DATA_YOUTUBE_PLAY_ITUBEMUSICMP3");
					}
				} else {
					if (MusicPlayerMainFragment.typeLibSelected != 7
							&& MusicPlayerMainFragment.typeLibSelected != 14
							&& MusicPlayerMainFragment.typeLibSelected != 2) {
						songYoutubeList = convertSongListToSongYoutubeList(MusicPlayerMainFragment.songListWillPlay);
						YoutubeRelatedFragment.orderLoadmorePlaying = MusicPlayerMainFragment.orderSongPlaying;
						processAssignListYoutubeSong(songYoutubeList);
						YoutubeRelatedFragment.youtubeCurrentSong = songYoutubeList
								.get(YoutubeRelatedFragment.orderLoadmorePlaying);
						if (YoutubeRelatedFragment.songLoadmoreList.size() > 0
								&& YoutubeRelatedFragment.orderLoadmorePlaying < YoutubeRelatedFragment.songLoadmoreList
										.size()) {
							sendBroadcastYoutubeSongUI("com.renronor.freesongmp3.DATA_YOUTUBE_PLAY_ITUBEMUSICMP3");
						}
					} else {
						// For codes 7, 14 and 2, all three position fields on the video side get
						// the same position, and the local one picks the current song.
						songYoutubeList = convertSongListToSongYoutubeList(MusicPlayerMainFragment.songListWillPlay);
						YoutubeRelatedFragment.orderSongPlaying = MusicPlayerMainFragment.orderSongPlaying;
						YoutubeRelatedFragment.orderLoadmorePlaying = MusicPlayerMainFragment.orderSongPlaying;
						YoutubeRelatedFragment.orderLocalPlaying = MusicPlayerMainFragment.orderSongPlaying;
						processAssignListYoutubeSong(songYoutubeList);
						YoutubeRelatedFragment.youtubeCurrentSong = songYoutubeList
								.get(YoutubeRelatedFragment.orderLocalPlaying);
						if (YoutubeRelatedFragment.songLoadmoreList.size() > 0
								&& YoutubeRelatedFragment.orderLocalPlaying < YoutubeRelatedFragment.songLoadmoreList
										.size()) {
							sendBroadcastYoutubeSongUI("com.renronor.freesongmp3.DATA_YOUTUBE_PLAY_ITUBEMUSICMP3");
						}
					}
				}
			} else {
				ToastManager.showShortToastMessage(self, R.string.msg_not_have_song);
				hideMusicPlayer();
			}
		}
	}

	private void setTypeValueForYoutube() {
		// Copies title and type fields from the audio player statics to the video side and also
		// sets ContentBaseFragment's position. setTypeValueForMusic copies the other way but
		// leaves positions alone, which processChangeVideoPlay sets itself.
		YoutubeRelatedFragment.titleActionBar = MusicPlayerMainFragment.titleActionBar;
		YoutubeRelatedFragment.typeLibSelected = MusicPlayerMainFragment.typeLibSelected;
		YoutubeRelatedFragment.valueLibSelected = MusicPlayerMainFragment.valueLibSelected;
		ContentBaseFragment.orderSongPlaying = MusicPlayerMainFragment.orderSongPlaying;
	}

	private void setTypeValueForMusic() {
		MusicPlayerMainFragment.titleActionBar = YoutubeRelatedFragment.titleActionBar;
		MusicPlayerMainFragment.typeLibSelected = YoutubeRelatedFragment.typeLibSelected;
		MusicPlayerMainFragment.valueLibSelected = YoutubeRelatedFragment.valueLibSelected;

	}

	/******************************************************
	 * INITIATE Ads Service
	 ******************************************************/

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		// Connected to the ads service: register this client through its
		// Messenger.
		mServiceMessenger = new Messenger(service);
		// The registration message has code 1 and carries replyTo, so the service can send codes 3
		// and 4 back to IncomingMessageHandler.
		try {
			Message msg = Message.obtain(null, 1);
			msg.replyTo = mMessenger;
			mServiceMessenger.send(msg);
		} catch (RemoteException e) {
			// In this case the service has crashed before we could even do
			// anything with it
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		// This is called when the connection with the service has been
		// unexpectedly disconnected -- that is, its process crashed.
		mServiceMessenger = null;
	}

	private class IncomingMessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Code 3 carries a counter in arg1 for processLoadFullScreenAds, and code 4 is
			// accepted and ignored. Anything else goes to the default Handler.
			switch (msg.what) {
			case 3:
				processLoadFullScreenAds(msg.arg1);
				break;
			case 4:
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}

	private void processLoadFullScreenAds(int arg) {
		// Java's remainder keeps the sign of arg. With a modulus of 5, an arg of 10, 0 or -5 marks
		// the ad due and checks it, -3 stops the ads service, and 7 does nothing.
		// TIMER_ADS_VALUE_MODUL must not be zero, or this throws ArithmeticException.
		if (arg % ConstantConfig.TIMER_ADS_VALUE_MODUL == 0) {
			ConstantConfig.FLAG_DISPLAY_FULLSCREEN = true;
			checkDisplayAdsService();
		} else if (arg < 0) {
			stopAdsService();
		}
	}

	private void checkDisplayAdsService() {
		// Skipped while the player flag is set. Otherwise the ad manager is called with the
		// current FLAG_DISPLAY_FULLSCREEN value.
		if (!YoutubePlayerScreeActivity.isOnYouTubePlayer) {
			AdsFaceManager.getInstance(self).displayInterstitial(ConstantConfig.FLAG_DISPLAY_FULLSCREEN);

		}
	}

	/**
	 * Counts menu switches, video closes and mode changes since the last ad shown by
	 * checkDisplayAdsSearch.
	 */
	private int indexAds = 0;

	private void checkDisplayAdsSearch() {
		// With NUMBER_MENULEFT_ADS of 3, the third call shows an ad and resets the count to 0. If
		// the player flag is set at that point, the count is not reset and keeps rising, so the
		// next call made without the flag shows the ad. Below the threshold, the full-screen flag
		// is still set to true.
		indexAds++;
		if (indexAds >= ConstantConfig.NUMBER_MENULEFT_ADS) {
			if (!YoutubePlayerScreeActivity.isOnYouTubePlayer) {
				ConstantConfig.FLAG_DISPLAY_FULLSCREEN = true;
				indexAds = 0;
				AdsFaceManager.getInstance(self).displayInterstitial(true);
			}

		} else {
			ConstantConfig.FLAG_DISPLAY_FULLSCREEN = true;
		}

	}

	public void startAdsService() {
		// The service's static sleep timer is reset before starting, then the activity binds.
		// stopAdsService resets the same timer, unbinds first and then stops the service.
		AppService.sleepAdsTimer = ConstantConfig.TIMER_ADS_COUNT;
		self.startService(new Intent(self, AppService.class));
		doBindService();
		SmartLog.e("-------Start Service--------");
	}

	public void stopAdsService() {
		AppService.sleepAdsTimer = ConstantConfig.TIMER_ADS_COUNT;
		doUnbindService();
		self.stopService(new Intent(self, AppService.class));
		SmartLog.e("-------Stop Service--------");
	}

	private void automaticBind() {
		// Binds only when the service reports it is already running.
		if (AppService.isRunning()) {
			doBindService();
		}
	}

	private void doBindService() {
		// BIND_AUTO_CREATE creates the service if it is not running, and mIsBound records that a
		// bind was requested.
		self.bindService(new Intent(self, AppService.class), mConnection, Context.BIND_AUTO_CREATE);
		mIsBound = true;
	}

	private void doUnbindService() {
		if (mIsBound) {
			// If we have received the service, and hence registered with it,
			// then now is the time to unregister.
			if (mServiceMessenger != null) {
				try {
					// Code 2 with the same replyTo unregisters this client before the connection
					// is dropped. It is sent only once onServiceConnected has set the messenger.
					Message msg = Message.obtain(null, 2);
					msg.replyTo = mMessenger;
					mServiceMessenger.send(msg);
				} catch (RemoteException e) {
				}
			}
			// Detach our existing connection.
			mIsBound = false;
			// mIsBound is cleared before unbinding and exceptions from unbindService are ignored,
			// so later calls from stopAdsService or onDestroy do nothing until the next bind.
			try {
				self.unbindService(mConnection);
			} catch (Exception e) {
			}
		}
	}

	// ----------------------------------------------------------------
	private void receiverBackFragment(String response) {

	}

	/****************************************************************
	 * HANDLE EXIT APP
	 ****************************************************************/
	@Override
	public void onBackPressed() {
		// super is not called, so back never finishes the activity directly; it either collapses
		// the player or opens the quit dialog.
		processBackPress();
	}

	private void processUpdateExitAppClick() {
		// Rates this app's own package unless the app info supplies a non-empty alert link, which
		// replaces it.
		String packageApp = self.getString(R.string.package_name_renronor_free);
		if (currentApp.getLinkAlert().length() > 0) {
			packageApp = currentApp.getLinkAlert();
		}
		processRateApp(packageApp);
	}

	private void processExitAppClick() {
		// Ends the whole process rather than just this screen: the activity is finished and memory
		// freed, then the process is killed and the VM exits.
		self.finish();
		freeMem();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}

	public void processBackPress() {
		// In music mode, the first back collapses an expanded player and the next one opens the
		// quit dialog. In video mode, back always opens the dialog.
		if (ConfigApp.IS_MUSIC) {
			if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED)
				slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			else
				displayQuitMaterialDialog();
		} else {
			displayQuitMaterialDialog();
		}

	}

	public void displayQuitMaterialDialog() {
		// The message and positive label default to string resources and are replaced by the app
		// info's values when those are non-empty. The positive button opens rating for the chosen
		// package, negative only cancels, and neutral exits the process.
		String strMessageExitApp = self.getString(R.string.exit_app_desc);
		String strStringButton = self.getString(R.string.exit_app_desc_button);
		if (currentApp.getAlertMessage().length() > 0) {
			strMessageExitApp = currentApp.getAlertMessage();
		}
		if (currentApp.getQuitButtonText().length() > 0) {
			strStringButton = currentApp.getQuitButtonText();
		}
		MaterialDialog.Builder builder = new MaterialDialog.Builder(this);

		builder.title(getString(R.string.exit_app_title));
		builder.content(strMessageExitApp);
		builder.callback(new MaterialDialog.ButtonCallback() {
			@Override
			public void onPositive(MaterialDialog dialog) {
				processUpdateExitAppClick();
			}

			@Override
			public void onNegative(MaterialDialog dialog) {
				dialog.cancel();
			}

			@Override
			public void onNeutral(MaterialDialog dialog) {
				super.onNeutral(dialog);
				processExitAppClick();

			}
		});
		builder.positiveText(strStringButton);
		builder.positiveColorRes(R.color.drawer_item_items_menu_selected);
		builder.negativeText(R.string.cancel);
		builder.neutralText(R.string.exit_message);
		builder.neutralColorRes(R.color.black);

		builder.build().show();
	}

	/****************************************************************
	 * HANDLE SELECT REGION
	 ***************************************************************/
	public void showNationMaterialDialog() {
		// Selecting a region calls processClickNation with its position
		regionList = processGetAllRegion();
		MaterialDialog.Builder builder = new MaterialDialog.Builder(self);
		builder.title(self.getString(R.string.selected_region_title));
		builder.items(R.array.array_region_list);

		// The index saved by processClickNation preselects its row, so the dialog opens on the
		// last chosen region.
		int orderNation = SharedPreferenceManager.getInstance(self).getValueOrderNation();
		builder.itemsCallbackSingleChoice(orderNation, new MaterialDialog.ListCallbackSingleChoice() {
			@Override
			public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
				processClickNation(which);
				return true;
			}
		});

		builder.positiveText(R.string.ok_action);
		builder.negativeText(R.string.cancel_action);
		builder.build().show();
	}

	/**************************************************************************
	 * Dialog Select Nation Music
	 * ***********************************************************************
	 */

	private DialogInterface.OnClickListener okClickSelectNation = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int id) {
			// The region list is reloaded before the dialog is shown, because onItemNationListener
			// indexes regionList by the tapped row's tag.
			regionList = processGetAllRegion();
			DialogManager.showRegionDialog(self, getString(R.string.selected_region_title), regionList,
					onItemNationListener);

		}
	};

	private DialogInterface.OnClickListener cancelClickSelectNation = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int id) {
			// Closes the alert and plays the top list for the stored region without setting any
			// first-choose flag.
			DialogManager.closeAlertDialog();

			processPlayTop();

		}
	};

	private DialogInterface.OnClickListener neutralClickSelectNation = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int id) {
			// Marks both first-choose flags before playing the top list, unlike the cancel
			// listener, which plays it without changing them.
			SharedPreferenceManager.getInstance(self).setFirstChooseTop100(true);
			SharedPreferenceManager.getInstance(self).setFirstChooseTopYoutube(true);
			DialogManager.closeAlertDialog();

			processPlayTop();

		}
	};

	private DialogInterface.OnClickListener okClickSelectNationYoutube = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int id) {
			// Uses the YouTube-supported region list, so the tag positions read in
			// onItemNationYoutubeSupportListener index this same list.
			regionList = processGetAllRegionYoutubeSupport();
			DialogManager.showRegionDialog(self, getString(R.string.set_vietnam_nation_youtube), regionList,
					onItemNationYoutubeSupportListener);

		}
	};

	private DialogInterface.OnClickListener cancelClickSelectNationYoutube = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int id) {
			DialogManager.closeAlertDialog();
			gotoTopYoutube();
		}
	};

	private DialogInterface.OnClickListener neutralClickSelectNationYoutube = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int id) {
			SharedPreferenceManager.getInstance(self).setFirstChooseTopYoutube(true);
			SharedPreferenceManager.getInstance(self).setFirstChooseTop100(true);
			DialogManager.closeAlertDialog();
			gotoTopYoutube();
		}
	};

	private View.OnClickListener onItemNationListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Row tags must be Integer positions into regionList; any other tag type throws
			// ClassCastException.
			int position = (Integer) v.getTag();
			processClickNation(position);

		}
	};
	private View.OnClickListener onItemNationYoutubeSupportListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int position = (Integer) v.getTag();
			// Closes both dialogs first, then stores the picked region as the YouTube one and sets
			// its first-choose flag. Unlike processClickNation, it shows no toast and saves no
			// index.
			DialogManager.closeAlertDialog();
			DialogManager.closeRegionDialog();
			resetRegionList();
			regionList.get(position).setChoose(true);
			SharedPreferenceManager.getInstance(self).setRegionYoutubeSupport(regionList.get(position));
			SharedPreferenceManager.getInstance(self).setFirstChooseTopYoutube(true);

		}
	};

	/****************************************************************
	 * INITIATE SEARCH QUERY
	 ***************************************************************/

	SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextSubmit(String query) {
			// A detached ContentBaseFragment is used only for its search and history helpers, so
			// its context is set by hand. The query is passed as both value and title with type
			// code 37, then the tab switches and the query is saved.
			ContentBaseFragment baseFragment = new ContentBaseFragment();
			baseFragment.context = self;

			baseFragment.processSearchMusicOnline(37, query, query, 0);

			switchSearchTab();

			baseFragment.processInsertSearchQuery(query);
			return true;
		}

		@Override
		public boolean onQueryTextChange(String newText) {
			getKeySearchByQuery(newText);
			// Returns false so the SearchView keeps its default handling while suggestions for the
			// text are loaded.
			return false;
		}

	};

	SearchView.OnSuggestionListener onSuggestionListener = new SearchView.OnSuggestionListener() {

		@Override
		public boolean onSuggestionSelect(int position) {

			// Returning false leaves suggestion selection to the SearchView's default behaviour.
			return false;
		}

		@Override
		public boolean onSuggestionClick(int position) {
			Cursor cursor = (Cursor) mSuggestionsAdapter.getItem(position);
			// Reads the first text column of the tapped suggestion row. setQuery with submit true
			// passes it to onQueryTextSubmit, so a picked suggestion searches the same way as
			// typed text.
			String txt = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
			searchView.setQuery(txt, true);
			return true;
		}

	};

	/*************************************************************
	 * DIALOG SHOW
	 *************************************************************/

	private View.OnClickListener rateAppClickListener = new View.OnClickListener() {
		// Same actions as the quit dialog's positive and neutral buttons, for plain views instead
		// of dialog buttons.
		@Override
		public void onClick(View view) {
			processUpdateExitAppClick();
		}
	};
	private View.OnClickListener exitAppListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			processExitAppClick();
		}
	};

	private DialogInterface.OnClickListener cancelDialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int id) {
			// Closes the alert through DialogManager rather than the dialog argument passed in.
			DialogManager.closeAlertDialog();
		}
	};

}
