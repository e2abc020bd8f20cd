/*
 * Creates a private chat group in two steps. Saving checks that a name is entered and opens the
 * contact chooser for a result. The chosen member ids come back through onActivityResult to a
 * background save. That save creates the group through EMGroupManager with the current name and
 * description, then posts GroupChangedEvent.
 */
package com.zenmerix.cuiduoduo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.MyEvent;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 创建群聊
 */
@EActivity(R.layout.activity_group_add)
public class GroupAddActivity extends BaseActivity {

	@ViewById
	TextView actionbar_left_text, actionbar_title, actionbar_right_text;
	@ViewById
	EditText group_name, group_desc;

	@Bean
	ApplicationBean applicationBean;

	@AfterViews
	void afterViews() {
		setBack(actionbar_left_text);
		actionbar_title.setText("新建群组");
		actionbar_right_text.setText(R.string.save);
	}

	@Click(R.id.actionbar_right_text)
	void clickSave() {
		// Trimmed as handleSave trims it, so a name made only of spaces is refused here.
		String nameStr = group_name.getText().toString().trim();
		if (TextUtils.isEmpty(nameStr)) {
			applicationBean.showToast("群组名不能为空");
		} else {
            ContactChooseActivity_.intent(this).startForResult(REQUEST_CONTACTS);
        }
	}
    /**
     * Request code that ties the contact chooser's result back to handleSave.
     */
    public static final int REQUEST_CONTACTS = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser returns here, so no group is created.
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQUEST_CONTACTS) {
            // Member ids arrive under the newmembers extra, the same key GroupDetailActivity
            // reads.
            String[] newmembers = data.getStringArrayExtra("newmembers");
            handleSave(newmembers);
        }
    }

    @Background
    void handleSave(String[] members) {
        showLoading();
        // Name and description are read again at save time, so edits made while the chooser was
        // open are used; the description is not trimmed.
        String name = group_name.getText().toString().trim();
        String desc = group_desc.getText().toString();
        try {
            // 调用sdk创建群组方法
            EMGroupManager.getInstance().createPrivateGroup(name, desc, members, true, 200);
            // The toast, GroupChangedEvent, RESULT_OK and finish happen only on success. On
            // failure the screen stays open and shows the service's message.
            applicationBean.showToast("创建群组成功");
            EventBus.getDefault().post(new MyEvent.GroupChangedEvent());
            setResult(RESULT_OK);
            finish();
        } catch (EaseMobException e) {
            e.printStackTrace();
            applicationBean.showToast("创建群组失败：" + e.getMessage());
        }
        // Runs after either outcome, closing the loading state opened above.
        hideLoading();
    }

}
