/*
 * Creates a MessageSysListAdapter for a Context; setup assigns only the layout inflater, and
 * rebind swaps the context and repeats that step.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.content.Context;
import android.view.LayoutInflater;

public final class MessageSysListAdapter_
    extends MessageSysListAdapter
{

    private Context context_;

    private MessageSysListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * The constructor is private, so this is the only way to build an instance.
     */
    public static MessageSysListAdapter_ getInstance_(Context context) {
        return new MessageSysListAdapter_(context);
    }

    private void init_() {
        inflater = (LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
