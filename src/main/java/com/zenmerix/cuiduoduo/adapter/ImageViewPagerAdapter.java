package com.zenmerix.cuiduoduo.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * Pages of a picture carousel: one page per ImageView, built and loaded by the screen.
 */
@EBean
public class ImageViewPagerAdapter extends PagerAdapter {

    private List<ImageView> lists = new ArrayList<ImageView>();

    /**
     * Copied, so that the screen may clear and refill its own list while the pager shows this
     * one; a null list shows no pages.
     */
    public void setLists(List<ImageView> lists) {
        this.lists = lists != null ? new ArrayList<ImageView>(lists) : new ArrayList<ImageView>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = lists.get(position);
        // A page view can have only one parent; one left from an earlier pager is taken off first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Every page counts as changed, so a new list replaces the pages already shown.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
