/*
 * Shows a list of STBannerInfo as full-size ImageViews in an inner ViewPager, with a row of
 * indicator dots laid over its bottom edge. setData builds every page up front, installs a fresh
 * adapter over the pages list and, with two or more banners, starts turnPage, which moves one page
 * forward per delay and reposts itself. The cycle flag links everything: it chooses the padded
 * page layout, the one-page shift used for the dots, the silent jump off an edge copy once
 * scrolling settles, and whether the timer runs. Attaching to a window restarts that timer and
 * detaching stops it.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ksyun.android.ddlive.bean.business.STBannerInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pager that turns by itself every few seconds, with a row of indicator dots.
 * With more than one banner it runs in cycle mode: a copy of the last banner sits before the
 * first and a copy of the first after the last, so pager positions are the banner index + 1.
 */
public class CycleViewPager extends FrameLayout {

    /** Tap on a banner; position is the pager position (banner index + 1 in cycle mode). */
    public interface ImageCycleViewListener {
        void onImageClick(STBannerInfo info, int position, View imageView);
    }

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    /**
     * Bound to the main looper, so turnPage always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ImageView> indicators = new ArrayList<>();
    /**
     * Matches pager positions one to one: for banners A, B, C in cycle mode it holds C, A, B, C, A
     * (five pages); otherwise it holds only the banners.
     */
    private final List<ImageView> pages = new ArrayList<>();
    /**
     * Never null: setData turns a null list into an empty one.
     */
    private List<STBannerInfo> infos = new ArrayList<>();
    private ImageCycleViewListener listener;
    private int selectedIndicatorRes;
    private int unselectedIndicatorRes;
    private int delay = 3000;
    private boolean cycle;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (cycle && pages.size() > 0) {
                // With five pages, the step goes from 3 to 4 (the copy of A). The idle handler
                // below normally moves 4 back to 1 before the next turn, so the modulo wrap to 0
                // is only a fallback.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size(), true);
                // Reposting itself keeps the timer going until removeCallbacks or a change of
                // cycle stops it.
                handler.postDelayed(this, delay);
            }
        }
    };

    public CycleViewPager(Context context) {
        this(context, null);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER);
        // 6 dp converted to pixels, as padding above and below the dots.
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        indicatorLayout.setPadding(0, padding, 0, padding);
        addView(indicatorLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // In cycle mode, position 1 is banner 0. On an edge copy the index is -1 or
                // infos.size(), which matches no dot, so every dot shows unselected until the idle
                // jump selects the real page and this runs again.
                showIndicator(cycle ? position - 1 : position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Jumps only once the scroll has settled and without animation, so swapping a copy
                // for its original can't be seen. With three banners, position 0 moves to 3 and
                // position 4 moves to 1.
                if (state == ViewPager.SCROLL_STATE_IDLE && cycle) {
                    int current = viewPager.getCurrentItem();
                    if (current == 0) {
                        viewPager.setCurrentItem(infos.size(), false);
                    } else if (current == infos.size() + 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    /** Drawables of the selected and of the other indicator dots. */
    public void setIndicators(int selectedRes, int unselectedRes) {
        this.selectedIndicatorRes = selectedRes;
        this.unselectedIndicatorRes = unselectedRes;
    }

    /** Milliseconds between two automatic page turns. */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    public boolean isCycle() {
        return cycle;
    }

    /**
     * Replaces all banners and the click listener. A single banner gets one page, no dots and no
     * timer; an empty list gets no pages at all.
     */
    public void setData(List<STBannerInfo> list, ImageCycleViewListener listener) {
        this.listener = listener;
        this.infos = list == null ? new ArrayList<STBannerInfo>() : list;
        this.cycle = infos.size() > 1;
        // Cancels the pending turn of the previous data before the pages are rebuilt.
        handler.removeCallbacks(turnPage);

        pages.clear();
        if (cycle) {
            // The edge copies are separate ImageViews, because one view can have only one parent
            // inside the pager.
            pages.add(createPage(infos.get(infos.size() - 1)));
        }
        for (STBannerInfo info : infos) {
            pages.add(createPage(info));
        }
        if (cycle) {
            pages.add(createPage(infos.get(0)));
        }

        indicators.clear();
        indicatorLayout.removeAllViews();
        // Dots exist only in cycle mode, one per real banner, each with a 3 dp margin on both
        // sides.
        if (cycle) {
            int margin = (int) (3 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < infos.size(); i++) {
                ImageView dot = new ImageView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(margin, 0, margin, 0);
                indicatorLayout.addView(dot, params);
                indicators.add(dot);
            }
        }

        // A new adapter on each call makes the pager read the new page count and pages again.
        viewPager.setAdapter(new BannerAdapter());
        // Position 1 puts the first real banner on screen, not the copy of the last one.
        viewPager.setCurrentItem(cycle ? 1 : 0, false);
        // Selects the first banner's dot; with no dots, the loop does nothing.
        showIndicator(0);
        if (cycle) {
            handler.postDelayed(turnPage, delay);
        }
    }

    private ImageView createPage(final STBannerInfo info) {
        final ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = info.getThumbnail();
        // A null or blank thumbnail loads nothing, but the empty page is still shown and still
        // clickable.
        if (url != null && url.trim().length() > 0) {
            Picasso.with(getContext()).load(url).into(imageView);
        }
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageClick(info, viewPager.getCurrentItem(), imageView);
                }
            }
        });
        return imageView;
    }

    private void showIndicator(int index) {
        for (int i = 0; i < indicators.size(); i++) {
            int res = i == index ? selectedIndicatorRes : unselectedIndicatorRes;
            // A value of 0 means setIndicators was never called, so the dot's image is left as it
            // is.
            if (res != 0) {
                indicators.get(i).setImageResource(res);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removes any pending turn before posting, so attaching again does not queue a second
        // timer.
        handler.removeCallbacks(turnPage);
        if (cycle) {
            handler.postDelayed(turnPage, delay);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer while the view is off screen; onAttachedToWindow starts it again.
        handler.removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    /**
     * The pages are all built in advance: instantiateItem only attaches the stored view and
     * destroyItem detaches it, so views are reused, never recreated. isViewFromObject compares
     * identity because instantiateItem returns the page itself.
     */
    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
