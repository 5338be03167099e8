package com.renronor.freesongmp3.fragments.grid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renronor.freesongmp3.R;
import com.renronor.freesongmp3.fragments.main.ContentBaseFragment;
import com.renronor.freesongmp3.interfacemain.PageFragmentListener;
import com.renronor.freesongmp3.managementbase.IApiCallback;
import com.renronor.freesongmp3.managementbase.ToastManager;
import com.renronor.freesongmp3.myui.grid.StaggeredGridView;
import com.renronor.freesongmp3.network.AsyncLongTaskListener;
import com.renronor.freesongmp3.network.AsyncLongTaskProcess;
import com.renronor.freesongmp3.uicustomize.sidemenu.interfaces.ScreenShotable;
import com.renronor.freesongmp3.utilbase.SmartLog;

import java.util.ArrayList;

/**
 * Grid of albums or genres shared by the online screens (top albums, favourite albums, genres,
 * album search results). Like OnlineSongGridFragment, the list is read from the database first,
 * then asked from the online service, whose answer replaces it and is kept. A tap opens the
 * item's songs: through the PageFragmentListener in the tabs layout, else on their own screen.
 */
public abstract class OnlineItemGridFragment<T> extends ContentBaseFragment implements ScreenShotable {

    protected View view;
    protected StaggeredGridView itemListView;
    protected TextView noItemTxt;
    protected ItemGridAdapter itemAdapter;

    protected ArrayList<T> itemList = new ArrayList<>();

    /** The screen's library type (25 top albums, 26 favourite albums, 33 genres, 38 album search). */
    protected int typeLibTab;

    /** Set in the tabs layout: the pager adapter swaps this grid for the item's songs. */
    protected PageFragmentListener pageFragmentListener;

    private AsyncLongTaskProcess longTaskGetItemFromDatabase;

    /** Runs off the main thread: the items kept in the database for this screen. */
    protected abstract ArrayList<T> loadItemsFromDatabase();

    /** Asks the online service for the items; false when the database list is all there is. */
    protected abstract boolean requestItems(IApiCallback callback);

    protected ArrayList<T> parseItems(String response) {
        return new ArrayList<>();
    }

    /** Keeps the items the service sent in the database. */
    protected void saveItemsToDatabase(ArrayList<T> items) {
    }

    protected abstract String getItemTitle(T item);

    protected abstract String getItemSubtitle(T item);

    protected abstract String getItemArt(T item);

    /** Shows the songs of the item tapped. */
    protected abstract void openItem(T item);

    private AsyncLongTaskListener asyncLongTaskItemListener = new AsyncLongTaskListener() {

        private ArrayList<T> cachedItems;

        @Override
        public void before() {
        }

        @Override
        public void progress() {
            cachedItems = loadItemsFromDatabase();
        }

        @Override
        public void after() {
            if (!isAdded()) {
                return;
            }
            setItemList(cachedItems);
            if (!requestItems(onlineItemsCallback)) {
                setNoItemLabel(false);
            }
        }
    };

    private IApiCallback onlineItemsCallback = new IApiCallback() {
        @Override
        public void responseSuccess(String response) {
            if (!isAdded()) {
                return;
            }
            ArrayList<T> items = parseItems(response);
            if (items.size() > 0) {
                saveItemsToDatabase(items);
                setItemList(items);
            }
            setNoItemLabel(false);
        }

        @Override
        public void responseFailWithCode(int errorCode) {
            SmartLog.d(tag, "online items fail: " + errorCode);
            if (!isAdded()) {
                return;
            }
            // The cached list, if any, stays on screen.
            if (itemList.size() == 0) {
                ToastManager.showShortToastMessage(context, R.string.frag_load_fail);
            }
            setNoItemLabel(false);
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            openItem(itemList.get(position));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_grid_online, container, false);

        noItemTxt = (TextView) view.findViewById(R.id.txt_no_item);
        itemListView = (StaggeredGridView) view.findViewById(R.id.grid_online);
        itemListView.setOnItemClickListener(onItemClickListener);

        itemAdapter = new ItemGridAdapter();
        itemListView.setAdapter(itemAdapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        containerView = view.findViewById(R.id.grid_container);
        loadData();
    }

    /**
     * Reads the list again: the database first, then the online service.
     */
    public void loadData() {
        setNoItemLabel(true);
        longTaskGetItemFromDatabase = new AsyncLongTaskProcess(asyncLongTaskItemListener);
        longTaskGetItemFromDatabase.execute();
    }

    protected void setItemList(ArrayList<T> items) {
        itemList = items;
        itemAdapter.notifyDataSetChanged();
    }

    private void setNoItemLabel(boolean isLoading) {
        if (itemList.size() > 0) {
            noItemTxt.setVisibility(View.GONE);
        } else {
            noItemTxt.setText(isLoading ? R.string.frag_loading : R.string.frag_no_online_item);
            noItemTxt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws containerView into a bitmap on a new thread, as GridSongFragmentTab does. A view not
     * laid out yet has no size to draw; the previous bitmap is kept.
     */
    @Override
    public void takeScreenShot() {
        if (containerView == null || containerView.getWidth() == 0 || containerView.getHeight() == 0) {
            return;
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(containerView.getWidth(), containerView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                containerView.draw(canvas);

                OnlineItemGridFragment.this.bitmap = bitmap;
            }
        };

        thread.start();
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Cells of itemList: art, title and a second line.
     */
    protected class ItemGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public T getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_album, parent, false);
            }
            T item = itemList.get(position);
            ImageView artImg = (ImageView) convertView.findViewById(R.id.img_grid_item);
            ((TextView) convertView.findViewById(R.id.txt_grid_item_title)).setText(getItemTitle(item));
            ((TextView) convertView.findViewById(R.id.txt_grid_item_subtitle)).setText(getItemSubtitle(item));
            artImg.setImageResource(R.drawable.ui_song_art);
            artImg.setTag(R.id.base_album_art_url, null);
            if (cacheImage != null) {
                cacheImage.loadAlbumStreamProfileImage(getItemArt(item), artImg);
            }
            return convertView;
        }
    }
}
