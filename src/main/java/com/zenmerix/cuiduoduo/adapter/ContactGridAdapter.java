/*
 * RecyclerView adapter that lays out UserInfo contacts as fixed-width cells with an avatar and
 * nickname, and reports cell taps through an optional OnItemClickListener. afterInject must run
 * before any other call, because it creates the backing list and reads the display width that
 * sizes each cell. getDatas exposes the list directly. setData and clearData change it without
 * notifying the RecyclerView, so callers must call notifyDataSetChanged afterwards.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.util.ScreenUtil;
import com.zenmerix.cuiduoduo.common.util.StringUtil;
import com.zenmerix.cuiduoduo.module.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

@EBean
public class ContactGridAdapter extends RecyclerView.Adapter<ContactGridAdapter.ViewHolder> {

    List<UserInfo> mDatas;
    int displayWidth;
    @RootContext
    Context context;
    @SystemService
    LayoutInflater inflater;
    @Bean
    ApplicationBean applicationBean;

    /**
     * Recreating mDatas here means that a second run drops any data set before it.
     */
    @AfterInject
    void afterInject() {
        displayWidth = ScreenUtil.getDisplayWidth(context);
        mDatas = new ArrayList<>();
    }

    public void clearData() {
        mDatas.clear();
    }

    public List<UserInfo> getDatas() {
        return mDatas;
    }

    /**
     * Replaces the contents rather than the list object, so a List obtained from getDatas stays
     * current. A null collection just empties it.
     */
    public void setData(Collection<UserInfo> collection) {
        mDatas.clear();
        if (collection != null) {
            mDatas.addAll(collection);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View convertView = inflater.inflate(R.layout.view_contact_grid_item, null);
        // Cell width is a fifth of the display width, e.g. 1080px gives 216px; the height matches
        // the parent.
        convertView.setLayoutParams(new RecyclerView.LayoutParams(displayWidth / 5, RecyclerView.LayoutParams.MATCH_PARENT));
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        UserInfo item = mDatas.get(i);
        // A null entry leaves the recycled cell with its earlier nickname and avatar.
        if (item != null) {
            viewHolder.nickname.setText(StringUtil.getNickName(item));
            applicationBean.loadUrlImage(viewHolder.head, item.thumb_s, R.drawable.user_logo);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    private OnItemClickListener onItemClickListener;


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {

        ImageView head;
        TextView nickname;
        ImageView del;

        public ViewHolder(View convertView) {
            super(convertView);
            head = (ImageView) convertView.findViewById(R.id.head);
            nickname = (TextView) convertView.findViewById(R.id.nickname);
            del = (ImageView) convertView.findViewById(R.id.del);

            // The listener field is read at click time, so a listener set after holders exist
            // still takes effect. getPosition reports the holder's position at the moment of the
            // tap.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getPosition());
                    }
                }
            });
        }
    }
}
