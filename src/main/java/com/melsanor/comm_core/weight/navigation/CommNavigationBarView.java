/*
 * Builds a vertical layout of a swipe-locked ViewPager, a thin divider and a row of equal-width
 * tabs, each an icon with a hidden red dot over its corner and a small title. Callers chain the
 * setters and then call build(), which rebuilds the tab row from titleItems and gives the
 * fragments to a ViewPagerAdapter. Both selectTab and the pager's page-change callback end in
 * updateTabs, which recolours the titles and swaps the icons. icons, titles and hintPoints are
 * parallel lists filled by build in tab order, so index i is the same tab in each; before build,
 * selectTab and setHintPoint do nothing.
 */
package com.melsanor.comm_core.weight.navigation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar over a ViewPager of fragments (pages change only through the tabs). Set it up
 * with titleItems, normalIconItems, selectIconItems, fragmentList, fragmentManager and optionally
 * onTabClickListener, then build(). A tab click goes to the listener first; unless it returns
 * true the tab is selected.
 */
public class CommNavigationBarView extends LinearLayout {

    /**
     * When the listener returns false, or no listener is set, the clicked tab is selected.
     */
    public interface OnTabClickListener {
        /** @return true if the click is handled and the tab must not change */
        boolean onTabClickEvent(View view, int position);
    }

    private static final int COLOR_NORMAL = Color.parseColor("#999999");
    private static final int COLOR_SELECTED = Color.parseColor("#FF7224");

    /**
     * Created in the constructor and final, so getmViewPager returns the pager even before build.
     */
    private final ViewPager mViewPager;
    private final LinearLayout tabBar;
    private final List<ImageView> icons = new ArrayList<>();
    private final List<TextView> titles = new ArrayList<>();
    private final List<View> hintPoints = new ArrayList<>();

    /**
     * The empty defaults let build and updateTabs run with no setup; the result is then a bar with
     * no tabs.
     */
    private String[] titleItems = new String[0];
    private int[] normalIcons = new int[0];
    private int[] selectIcons = new int[0];
    private List<? extends Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    private OnTabClickListener onTabClickListener;

    public CommNavigationBarView(Context context) {
        this(context, null);
    }

    public CommNavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mViewPager = new LockedViewPager(context);
        // FragmentPagerAdapter places its pages by the container's id, so the pager needs a real,
        // unique id.
        mViewPager.setId(View.generateViewId());
        // Height 0 with weight 1 gives the pager all the height left after the divider and the
        // 54dp bar.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#EEEEEE"));
        // Math.max keeps the divider at 1px or more: at density 0.75, dp(0.5f) is (int)(0.375 +
        // 0.5) = 0, which becomes 1.
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f))));
        tabBar = new LinearLayout(context);
        tabBar.setBackgroundColor(Color.WHITE);
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(54)));
        // Page changes made by setCurrentItem in selectTab arrive here too.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }
        });
    }

    public CommNavigationBarView titleItems(String[] titles) {
        this.titleItems = titles;
        return this;
    }

    public CommNavigationBarView normalIconItems(int[] resIds) {
        this.normalIcons = resIds;
        return this;
    }

    public CommNavigationBarView selectIconItems(int[] resIds) {
        this.selectIcons = resIds;
        return this;
    }

    public CommNavigationBarView fragmentList(List<? extends Fragment> list) {
        this.fragments = list;
        return this;
    }

    public CommNavigationBarView fragmentManager(FragmentManager fm) {
        this.fragmentManager = fm;
        return this;
    }

    public CommNavigationBarView onTabClickListener(OnTabClickListener listener) {
        this.onTabClickListener = listener;
        return this;
    }

    public void build() {
        // Everything from an earlier build is cleared first, so build can be called again to
        // replace the tabs.
        tabBar.removeAllViews();
        icons.clear();
        titles.clear();
        hintPoints.clear();
        // The number of tabs comes from titleItems alone; the icon arrays and the fragment list
        // are not checked against it.
        for (int i = 0; i < titleItems.length; i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            FrameLayout iconBox = new FrameLayout(getContext());
            ImageView icon = new ImageView(getContext());
            iconBox.addView(icon, new FrameLayout.LayoutParams(dp(24), dp(24)));
            View point = new View(getContext());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.parseColor("#FB3A3A"));
            point.setBackground(dot);
            point.setVisibility(GONE);
            FrameLayout.LayoutParams pointLp = new FrameLayout.LayoutParams(dp(8), dp(8), Gravity.TOP | Gravity.END);
            iconBox.addView(point, pointLp);
            tab.addView(iconBox, new LayoutParams(dp(28), dp(24)));
            TextView title = new TextView(getContext());
            title.setText(titleItems[i]);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            title.setGravity(Gravity.CENTER);
            tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tab.setOnClickListener(v -> {
                // position is captured per tab, so each click reports its own index.
                if (onTabClickListener == null || !onTabClickListener.onTabClickEvent(v, position)) {
                    selectTab(position);
                }
            });
            tabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            icons.add(icon);
            titles.add(title);
            hintPoints.add(point);
        }
        // A limit equal to the page count keeps every fragment alive once created; Math.max keeps
        // it at least 1, also for an empty list.
        mViewPager.setOffscreenPageLimit(Math.max(1, fragments.size()));
        mViewPager.setAdapter(new ViewPagerAdapter(fragmentManager, fragments));
        // Colours the tab of the pager's current item, because setting the adapter need not fire
        // onPageSelected.
        updateTabs(mViewPager.getCurrentItem());
    }

    public void selectTab(int position) {
        // Out-of-range positions are ignored, as are all positions before build has made any tabs.
        if (position < 0 || position >= titles.size()) return;
        // false jumps straight to the page without the scroll animation.
        mViewPager.setCurrentItem(position, false);
        updateTabs(position);
    }

    public void setHintPoint(int position, boolean show) {
        if (position < 0 || position >= hintPoints.size()) return;
        hintPoints.get(position).setVisibility(show ? VISIBLE : GONE);
    }

    public ViewPager getmViewPager() {
        return mViewPager;
    }

    private void updateTabs(int selected) {
        for (int i = 0; i < titles.size(); i++) {
            boolean on = i == selected;
            int[] res = on ? selectIcons : normalIcons;
            // A tab whose index is past the end of the icon array keeps whatever image it last
            // had.
            if (i < res.length) icons.get(i).setImageResource(res[i]);
            titles.get(i).setTextColor(on ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    private int dp(float v) {
        // Rounds to the nearest pixel: 24dp at density 3 gives (int)(72 + 0.5) = 72.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A pager that does not page on swipes. */
    private static class LockedViewPager extends ViewPager {
        LockedViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Not intercepting leaves touches to the page's own views.
            return false;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Consuming no touch means swipes never move the pager; only setCurrentItem does.
            return false;
        }
    }
}
