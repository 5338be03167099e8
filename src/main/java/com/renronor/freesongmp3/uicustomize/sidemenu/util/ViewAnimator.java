package com.renronor.freesongmp3.uicustomize.sidemenu.util;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.renronor.freesongmp3.R;
import com.renronor.freesongmp3.uicustomize.sidemenu.interfaces.Resourceble;
import com.renronor.freesongmp3.uicustomize.sidemenu.interfaces.ScreenShotable;

import java.util.ArrayList;
import java.util.List;

/**
 * The side menu. showMenuContent builds one icon view per menu entry and hands each to the
 * listener's container, showing them one after another. A click on an entry asks the listener to
 * switch screens (onSwitch gets the entry, the current screen and the top of the clicked view),
 * keeps the screen it returns as the current one, hides the entries and gives the home button
 * back (enableHomeButton closes the drawer).
 */
public class ViewAnimator<T extends Resourceble> {

    /** Delay between two entries appearing, in milliseconds. */
    private static final int ANIMATION_DELAY = 60;
    private static final int ANIMATION_DURATION = 150;

    private final AppCompatActivity activity;
    private final List<T> list;
    private final List<View> viewList = new ArrayList<View>();
    private ScreenShotable screenShotable;
    private final ViewAnimatorListener animatorListener;

    /**
     * The drawer is not driven from here: the listener's enableHomeButton closes it.
     */
    public ViewAnimator(AppCompatActivity activity, List<T> items, ScreenShotable screenShotable,
                        DrawerLayout drawerLayout, ViewAnimatorListener animatorListener) {
        this.activity = activity;
        this.list = items;
        this.screenShotable = screenShotable;
        this.animatorListener = animatorListener;
    }

    /**
     * Takes a picture of the current screen (shown behind the reveal of the next one), then adds
     * one view per entry to the menu container, each fading in a little after the one before.
     */
    public void showMenuContent() {
        animatorListener.disableHomeButton();
        screenShotable.takeScreenShot();
        viewList.clear();
        for (int i = 0; i < list.size(); i++) {
            final T item = list.get(i);
            View itemView = activity.getLayoutInflater().inflate(R.layout.menu_list_item, null);
            ImageView iconImg = (ImageView) itemView.findViewById(R.id.menu_item_image);
            iconImg.setImageResource(item.getImageRes());
            itemView.setTag(item.getName());
            itemView.setContentDescription(item.getName());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchItem(item, v.getTop());
                }
            });
            viewList.add(itemView);
            animatorListener.addViewToContainer(itemView);

            Animation showAnimation = new AlphaAnimation(0f, 1f);
            showAnimation.setDuration(ANIMATION_DURATION);
            showAnimation.setStartOffset(i * ANIMATION_DELAY);
            itemView.startAnimation(showAnimation);
        }
    }

    private void switchItem(Resourceble slideMenuItem, int topPosition) {
        screenShotable = animatorListener.onSwitch(slideMenuItem, screenShotable, topPosition);
        hideMenuContent();
        animatorListener.enableHomeButton();
    }

    private void hideMenuContent() {
        for (View itemView : viewList) {
            itemView.clearAnimation();
            itemView.setVisibility(View.INVISIBLE);
        }
    }

    public interface ViewAnimatorListener {

        /**
         * Shows the screen of slideMenuItem; position is the top of the clicked entry. Returns the
         * screen now shown.
         */
        ScreenShotable onSwitch(Resourceble slideMenuItem, ScreenShotable screenShotable, int position);

        void disableHomeButton();

        void enableHomeButton();

        void addViewToContainer(View view);
    }
}
