package com.zenmerix.cuiduoduo.adapter;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base of the swipe lists: the same data handling as MdBaseAdapter on swipelayout's adapter, whose
 * getSwipeLayoutResourceId, generateView and fillValues the subclasses write.
 */
public abstract class MdBaseSwipeAdapter<T> extends BaseSwipeAdapter {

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

    @Override
    public T getItem(int position) {
        return position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
