/*
 * Base fragment that subscribes to the default EventBus while its view exists and reports page
 * start and end to MobclickAgent on resume and pause, under the class's simple name. It keeps one
 * dialog in mDialog. showLoading, showProgressDialog and hideLoading post their work to
 * mainHandler, so background threads may call them, and they take effect on the main thread in the
 * order posted. createLoading instead touches mDialog directly on the calling thread.
 */
package com.zenmerix.cuiduoduo.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.common.util.DialogUtil;

import de.greenrobot.event.EventBus;

public class BaseFragment extends Fragment {
    protected Dialog mDialog;
    /**
     * Bound to the main looper, so Runnables posted from any thread run on the UI thread.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Turns the given TextView into a back control: back text, a left drawable, and a click that
     * pops the fragment manager's back stack.
     */
    protected void setBack(TextView title) {
        title.setText(R.string.back);
        title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_black, 0, 0, 0);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);

        // Posted, so it runs after the view is gone and closes a dialog still showing.
        hideLoading();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    /** 注册粘性事件 */
    protected void registerStickyEvent(){
        // Drops the plain registration made in onViewCreated before registering again as sticky,
        // so the subscriber is not registered twice.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * Empty handler that gives every subclass at least one onEvent method, which EventBus needs
     * before register in onViewCreated accepts the subscriber.
     */
    public void onEvent(int i) {
    }

    public void showLoading() {
    	showLoading(true);
    }
    
    /**
     * On the main thread it does nothing if the activity is gone or finishing. A dialog already
     * showing is dismissed and replaced with a new one from DialogUtil, while one that exists but
     * is hidden, such as from createLoading, is reused. cancel sets both back-key and
     * outside-touch cancelling; showLoading() passes true.
     */
    public void showLoading(final boolean cancel) {
    	mainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}

				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}

				if (mDialog == null) {
					mDialog = DialogUtil.showDialog(getActivity());
				}
				
				if (mDialog != null && !mDialog.isShowing() && mDialog.getContext() != null) {
					mDialog.setCancelable(cancel);
					mDialog.setCanceledOnTouchOutside(cancel);
					mDialog.show();
				}
			}
		});
    }
    
    /**
     * Replaces any earlier dialog, showing or not. Outside touches do not close it, but the back
     * key still does.
     */
    public void showProgressDialog(final String msg) {
    	mainHandler.post(new Runnable() {
			
			@Override
			public void run() {
                if (mDialog != null) {
                	mDialog.dismiss();
                	mDialog = null;
                }
                
                if (mDialog == null) {
                	ProgressDialog progressDialog =  new ProgressDialog(getActivity());
                	progressDialog.setCanceledOnTouchOutside(false);
                	progressDialog.setMessage(msg);
                	mDialog = progressDialog;
                	mDialog.show();
                }
			}
		});
    }  
    
    /**
     * Same as the String version, but the message is read with getString inside the posted
     * Runnable.
     */
    public void showProgressDialog(final int resId) {
    	mainHandler.post(new Runnable() {
			
			@Override
			public void run() {
                if (mDialog != null) {
                	mDialog.dismiss();
                	mDialog = null;
                }
                
                if (mDialog == null) {
                	ProgressDialog progressDialog =  new ProgressDialog(getActivity());
                	progressDialog.setCanceledOnTouchOutside(false);
                	progressDialog.setMessage(getString(resId));
                	mDialog = progressDialog;
                	mDialog.show();
                }
			}
		});
    }
    
    
    /**
     * Runs on the calling thread without posting, and only when no dialog is held; a later
     * showLoading reuses it while it is not showing.
     */
    public void createLoading() {
        if (mDialog == null) {
        	mDialog = DialogUtil.showDialog(getActivity());
        }
    }
    
    /**
     * Clears mDialog only when it is showing; a created but hidden dialog stays held.
     */
    public void hideLoading() {
    	mainHandler.post(new Runnable() {
			
			@Override
			public void run() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
			}
		});
    }
}
