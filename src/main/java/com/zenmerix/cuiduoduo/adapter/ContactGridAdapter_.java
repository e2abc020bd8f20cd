/*
 * Subclass of ContactGridAdapter that fills inflater, applicationBean and context from a Context,
 * then runs afterInject, which needs that context to read the display width. getInstance_ makes a
 * new adapter. rebind repeats the setup, which also replaces the data list with an empty one.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.zenmerix.cuiduoduo.bean.ApplicationBean_;

public final class ContactGridAdapter_
    extends ContactGridAdapter
{

    private Context context_;

    private ContactGridAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ContactGridAdapter_ getInstance_(Context context) {
        return new ContactGridAdapter_(context);
    }

    private void init_() {
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        applicationBean = ApplicationBean_.getInstance_(context_);
        context = context_;
        afterInject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
