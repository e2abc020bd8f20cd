package com.zenmerix.cuiduoduo.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base of the app's list and grid adapters: keeps the rows' data in mDatas, which is never null.
 * Subclasses only write getView.
 */
public abstract class MdBaseAdapter<T> extends BaseAdapter {

    protected List<T> mDatas = new ArrayList<T>();

    /**
     * Replaces the data with a copy of the given items; null empties the list. Callers notify.
     */
    public void setData(Collection<? extends T> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    /**
     * Appends the items, as a load-more page does; null adds nothing.
     */
    public void addData(Collection<? extends T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    public void removeData(T item) {
        mDatas.remove(item);
    }

    /**
     * The live list, not a copy.
     */
    public List<T> getDatas() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    /**
     * A position outside the data, such as -1 for "nothing checked", gives null.
     */
    @Override
    public T getItem(int position) {
        return position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
