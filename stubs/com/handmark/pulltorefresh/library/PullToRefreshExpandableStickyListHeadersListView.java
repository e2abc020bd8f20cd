// Stand-in for the pull-to-refresh class that the served 2.1.1 library lacks: stickylistheaders'
// ExpandableStickyListHeadersListView wrapped like the library's own PullToRefreshScrollView, on its
// PullToRefreshBase; a pull starts at the list's top edge and ends at its bottom edge, as in the
// library's PullToRefreshAdapterViewBase.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

public class PullToRefreshExpandableStickyListHeadersListView extends PullToRefreshBase<ExpandableStickyListHeadersListView> {

	public PullToRefreshExpandableStickyListHeadersListView(Context context) {
		super(context);
	}

	public PullToRefreshExpandableStickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshExpandableStickyListHeadersListView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshExpandableStickyListHeadersListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected ExpandableStickyListHeadersListView createRefreshableView(Context context, AttributeSet attrs) {
		ExpandableStickyListHeadersListView listView = new ExpandableStickyListHeadersListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = mRefreshableView.getWrappedList();
		Adapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty())
			return true;
		View first = list.getChildAt(0);
		// The library's PullToRefreshAdapterViewBase accepts a first visible position of 0 or 1
		// and compares the first child's top with the list's getTop(). This stub needs position 0
		// and compares with the top padding.
		return list.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = mRefreshableView.getWrappedList();
		Adapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty())
			return true;
		View last = list.getChildAt(list.getChildCount() - 1);
		return list.getLastVisiblePosition() == list.getCount() - 1 && last != null
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
