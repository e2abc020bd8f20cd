/*
 * Subclass of ContactListAdapter that reads the user_role string from the Context's resources,
 * fills inflater and applicationBean, then runs afterInject. getInstance_ returns a new adapter on
 * each call. rebind repeats the setup, so afterInject replaces the selects list with an empty one
 * and earlier selections are lost.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;

public final class ContactListAdapter_
    extends ContactListAdapter
{

    private Context context_;

    private ContactListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ContactListAdapter_ getInstance_(Context context) {
        return new ContactListAdapter_(context);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        user_role = resources_.getString(R.string.user_role);
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        applicationBean = ApplicationBean_.getInstance_(context_);
        afterInject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
