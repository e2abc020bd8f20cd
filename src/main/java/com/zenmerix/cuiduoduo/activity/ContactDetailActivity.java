/*
 * Shows one member's profile, chosen by the userId extra, and lets the viewer chat, add or delete
 * them as a friend, edit their remark name, and pin or block the conversation. afterViews sets
 * which buttons show from the friend map and fromType, wires the listeners, then starts two
 * background loads. handleData fetches the member and factory over REST and hands them to
 * refreshView on the UI thread. handleSet loads or builds a SessionSet that refreshSet pushes into
 * the two checkboxes. user and factory stay null until handleData succeeds, which is why the click
 * handlers check user before acting.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.PictureGridAdapter;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.common.log.FxLog;
import com.zenmerix.cuiduoduo.common.util.DialogUtil;
import com.zenmerix.cuiduoduo.common.util.ScreenUtil;
import com.zenmerix.cuiduoduo.common.util.StringUtil;
import com.zenmerix.cuiduoduo.database.SessionSetDao;
import com.zenmerix.cuiduoduo.database.UserDao;
import com.zenmerix.cuiduoduo.module.FactoryInfo;
import com.zenmerix.cuiduoduo.module.PictureInfo;
import com.zenmerix.cuiduoduo.module.SessionSet;
import com.zenmerix.cuiduoduo.module.UserInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.BaseResult;
import com.zenmerix.cuiduoduo.rest.result.UsersResult;
import com.zenmerix.cuiduoduo.widget.ExpandGridView;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_contact_detail)
public class ContactDetailActivity extends BaseActivity {
	/**
	 * Request code for the remark editor launched from remark_layout; onActivityResult matches on
	 * it to save the returned text.
	 */
	public static final int REQUEST_REMARK = 1;

	@ViewById
	TextView actionbar_left_text, actionbar_title;
	@ViewById
	TextView name, remark, factory_type, new_product_label, address_label,
			address, contact_people, phones, remark_label;
	@ViewById
	ImageView head;
	@ViewById
	CheckBox chat_top, chat_block;
	@ViewById
	Button chat_send, chat_add, chat_del, factory_detail;
	@ViewById
	ExpandGridView image_grid;
	@ViewById
	View remark_layout, factory_role_layout, new_product_layout,
			contact_chat_layout;

	@Bean
	PictureGridAdapter adapter;
	@App
	AppApplication application;
	@Bean
	ApplicationBean applicationBean;
	@Bean
	UserDao userDao;
	@Bean
	SessionSetDao sessionSetDao;
	@Bean
	MyRestErrorHandler restErrorHandler;
	@SystemService
	LayoutInflater inflater;

	@StringRes
	String user_role, user_role_in;

	@Extra
	String userId;
	@Extra
	int fromType;

	/**
	 * Set by handleData on a background thread and read by the click handlers and refreshView;
	 * null means the profile has not loaded, or failed to load.
	 */
	private UserInfo user;
	private FactoryInfo factory;
	private boolean isFriend;
	/**
	 * Pin and block flags for this conversation, shared by handleSet, refreshSet, handleTop and
	 * handleBlock.
	 */
	private SessionSet sessionSet;

	@AfterViews
	@UiThread(propagation = UiThread.Propagation.REUSE)
	void afterViews() {
		// 不能查看自己
		if (userId.equals(application.getAccount())) {
			applicationBean.showToast("你不能查看自己的信息");
			// Returning after finish keeps the listeners and both background loads from starting
			// for one's own account.
			finish();
			return;
		}
		setBack(actionbar_left_text);
		actionbar_title.setText("详细资料");
		// Friendship is decided from the in-memory friends map keyed by account, not from the
		// server response.
		isFriend = application.getFriends().containsKey(userId);
		if (isFriend) {
			chat_add.setText("已是好友");
			chat_add.setEnabled(false);
			chat_add.setVisibility(View.GONE);
			chat_send.setVisibility(View.VISIBLE);
			chat_del.setVisibility(View.VISIBLE);
		} else {
			chat_add.setVisibility(View.VISIBLE);
			chat_send.setVisibility(View.GONE);
			chat_del.setVisibility(View.GONE);
		}
		// fromType 1 overrides the friend-based choice above by hiding all three chat buttons, so
		// this block must stay after it; any other value keeps that choice.
		if (fromType == 0) {
			contact_chat_layout.setVisibility(View.GONE);
			remark_layout.setVisibility(View.VISIBLE);
		} else if (fromType == 1) {
			contact_chat_layout.setVisibility(View.VISIBLE);
			remark_layout.setVisibility(View.GONE);
			factory_role_layout.setVisibility(View.GONE);
			chat_add.setVisibility(View.GONE);
			chat_send.setVisibility(View.GONE);
			chat_del.setVisibility(View.GONE);
		}
		// The adapter gets a width converted from dp to pixels for this screen, and 3 columns.
		adapter.setNumColumns(ScreenUtil.dip2px(getBaseContext(), 256 + 4), 3);
		image_grid.setAdapter(adapter);
		image_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PictureInfo pictureInfo = (PictureInfo) parent
						.getItemAtPosition(position);
				if (null != pictureInfo) {
					// Every picture path is collected so the big-image viewer can page through all
					// of them, starting at the tapped position.
					String[] paths = new String[adapter.getCount()];
					for (int i = 0; i < adapter.getCount(); ++i) {
						PictureInfo item = adapter.getItem(i);
						paths[i] = item.picture_path;
					}
					ShowBigImageActivity_.intent(activity).remotepaths(paths)
							.postion(position).start();
				}
			}
		});
		// These listeners are attached before refreshSet runs, so a stored flag that differs from
		// the unchecked default fires handleTop or handleBlock and saves the same value again.
		chat_top.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				handleTop(isChecked);
			}
		});
		chat_block.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				handleBlock(isChecked);
			}
		});
		// Both calls run in the background, so their results can reach the UI in either order.
		handleData();
		handleSet();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled editor or a missing result intent leaves the remark unchanged.
		if (resultCode == RESULT_OK && null != data) {
			switch (requestCode) {
			case REQUEST_REMARK:
				// The editor returns its text under the "data" extra.
				String remark = data.getStringExtra("data");
				handleRemark(remark);
				break;
			default:
				break;
			}
		}
	}

	@Click
	void remark_layout() {
		if (null != user) {
			EditActivity_.intent(this)
					.title(remark_label.getText().toString())
					.data(user.remark_name).startForResult(REQUEST_REMARK);
		}
	}

	@Click
	void factory_detail() {
		if (null != user) {
			FactoryDetailActivity_.intent(this).factory_id(user.factory.id)
					.start();
		}
	}

	@Click
	void new_product_layout() {
		if (null != user) {
			ProductListActivity_.intent(this)
					.title(new_product_label.getText().toString())
					.factory_id(user.factory.id).isSearch(false).start();
		}
	}

	@Click
	void phones() {
		String phone = phones.getText().toString();
		if (!TextUtils.isEmpty(phone)) {
			// The dialog is kept in mDialog like the other dialogs this screen shows.
			mDialog = DialogUtil.showCall(this, phone);
			mDialog.show();
		}
	}

	@Click
	void address() {
		try {
			// The coordinates are strings. A non-numeric value makes Double.valueOf throw, which
			// is caught and logged below, so no map opens.
			if (null != factory && !TextUtils.isEmpty(factory.longitude)
					&& !TextUtils.isEmpty(factory.latitude)) {
				MapActivity_.intent(this).address(factory.address)
						.latitude(Double.valueOf(factory.latitude))
						.longitude(Double.valueOf(factory.longitude)).start();
			}
		} catch (Exception e) {
			FxLog.e(e.getMessage());
		}
	}

	@Click
	void chat_clear() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("清空群聊天信息？");
		builder.setNegativeButton(R.string.cancel, null);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (null != user) {
							// Clears the stored conversation with this member's account only after
							// the user confirms.
							EMChatManager.getInstance().clearConversation(
									user.account);
						}
					}
				});
		mDialog = builder.create();
		mDialog.show();
	}

	@Click
	void chat_add() {
		final EditText editText = new EditText(this);
		// The request text is pre-filled with the current user's nickname and can be edited before
		// sending.
		editText.setText("'" + application.getCurUser().nickname + "'想加你做好友");
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("是否写点什么？");
		builder.setView(editText);
		// Not cancelable, so only Cancel or OK closes the dialog.
		builder.setCancelable(false);
		builder.setNegativeButton(R.string.cancel, null);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						handleAdd(editText.getText().toString());
					}

				});
		mDialog = builder.create();
		mDialog.show();
	}

	@Click
	void chat_del() {
		handleDel();
	}

	@Click
	void chat_send() {
		if (null != user) {
			ChatActivity_.intent(this).userId(user.account).chatType(1).start();
		}
	}

	@Click
	void chat_compain() {
		if (null != user) {
			ContactComplainActivity_.intent(this).account(user.account).start();
		}
	}

	@Background
	void handleSet() {
		try {
			// Reuses a stored set for this userId or builds a default one owned by the current
			// account with both flags false. The new set is only written once a toggle changes.
			sessionSet = sessionSetDao.getSessionSet(userId);
			if (null == sessionSet) {
				sessionSet = new SessionSet();
				sessionSet.account = application.getAccount();
				sessionSet.sessionId = userId;
				sessionSet.isTop = false;
				sessionSet.isBlock = false;
			}
		} catch (SQLException e) {
			// If the query fails, sessionSet stays null, so refreshSet and both toggles do
			// nothing.
			e.printStackTrace();
		}
		refreshSet();
	}

	@UiThread
	void refreshSet() {
		if (null != sessionSet) {
			chat_top.setChecked(sessionSet.isTop);
			chat_block.setChecked(sessionSet.isBlock);
		}
	}

	@Background
	void handleTop(boolean isCheck) {
		if (null != sessionSet) {
			// createOrUpdate inserts the set the first time and updates it afterwards, keeping one
			// row per conversation.
			sessionSet.isTop = isCheck;
			try {
				sessionSetDao.getDao().createOrUpdate(sessionSet);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	@Background
	void handleBlock(boolean isCheck) {
		if (null != sessionSet) {
			sessionSet.isBlock = isCheck;
			try {
				sessionSetDao.getDao().createOrUpdate(sessionSet);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	@Background
	void handleAdd(String msg) {
		if (null != user) {
			try {
				// 参数为要添加的好友的username和添加理由
				EMContactManager.getInstance().addContact(user.account, msg);
				// The toast and finish only happen once addContact returns. On EaseMobException
				// the error is logged and the screen stays open.
				applicationBean.showToast("发送添加好友申请成功");
				finish();
			} catch (EaseMobException e) {
				FxLog.e(e.getMessage());
			}
		}
	}

	@Background
	void handleDel() {
		if (null != user) {
			// The server deletion comes first. The local DAO row and the in-memory contact list
			// are changed, and the screen closed, only when checkResult passes.
			MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
			map.add("friend_account", user.account);
			BaseResult result = application.getRestClient()
					.deleteFriend(map);
			if (restErrorHandler.checkResult(result)) {
				try {
					userDao.deleteContact(user.account);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				application.getContactList().remove(user.account);
				finish();
			}
		}
	}

	@Background
	void handleRemark(String remark_name) {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		// The request is keyed by the userId extra. The local user copy, its DB row, the label and
		// a UserChangedEvent for other listeners are updated only after the server accepts it.
		map.add("account", userId);
		map.add("remark_name", remark_name);
		BaseResult result = application.getRestClient()
				.setFriendRemarkName(map);
		if (restErrorHandler.checkResult(result)) {
			user.remark_name = remark_name;
			try {
				userDao.saveContact(user);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			refreshRemark(remark_name);
			EventBus.getDefault().post(new MyEvent.UserChangedEvent(user));
		}
	}

	@Background
	void handleData() {
		// The endpoint takes a JSON array of accounts. For userId "abc" the form field is
		// accounts=["abc"], and only the first returned user is used.
		String[] accounts = { userId };
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("accounts", new Gson().toJson(accounts));
		// 获取会员信息及其企业信息
		UsersResult result = application.getRestClient()
				.getMemberInfoByAccounts(map);
		// A failed check or an empty list leaves user null, which refreshView treats as not found
		// and closes the screen.
		if (restErrorHandler.checkResult(result) && !result.data.isEmpty()) {
			user = result.data.get(0);
			factory = user.factory;
		}
		// Called even on failure, so the not-found path always runs on the UI thread.
		refreshView();
	}

	@UiThread
	void refreshRemark(String remark_name) {
		remark.setText(remark_name);
	}

	@UiThread
	void refreshView() {
		if (null == user) {
			applicationBean.showToast("没有该会员信息");
			finish();
			return;
		}
		name.setText(user.nickname);
		remark.setText(user.remark_name);
		// Both role labels fill the same formatted factory type into their format strings.
		factory_type
				.setText(String.format(user_role,
						StringUtil.formatFactoryType(user.factory_type)));
		factory_detail.setText(String.format(user_role_in,
				StringUtil.formatFactoryType(user.factory_type)));
		applicationBean.loadUrlImage(head, user.head_path,
				R.drawable.error_imge, 10);
		// The factory section, picture grid and contact fields are shown only when the member has
		// a factory with an id.
		if (null != factory && !TextUtils.isEmpty(factory.id)) {
			contact_people.setText(factory.contact_people);
			phones.setText(factory.phones);
			address_label.setText(StringUtil.formatFactoryType(factory.type)
					+ "地址");
			address.setText(factory.address);
			adapter.setData(factory.new_products);
			adapter.notifyDataSetChanged();
			factory_detail.setVisibility(View.VISIBLE);
			// Screens opened with fromType 1 keep the role layout hidden.
			if (fromType != 1) {
				factory_role_layout.setVisibility(View.VISIBLE);
			}
			// 仅类型为0或1时显示进入公司按钮
			if (!user.factory_type.equals("0")
					&& !user.factory_type.equals("1")) {
				factory_detail.setVisibility(View.GONE);
			}
		} else {
			factory_detail.setVisibility(View.GONE);
			factory_role_layout.setVisibility(View.GONE);
		}
	}

}
