/*
 * Lets the user pick up to `limit` images from the device's external image store, shown newest
 * first in a grid that can be filtered by folder (bucket), and returns their file Uris. afterViews
 * wires the folder list and the grid, then starts three background queries for thumbnail paths,
 * the image list and the folder list. Each query passes its result to a UI-thread refresh method
 * that feeds the adapters. The current selection lives in the grid adapter's select list, which
 * grid taps, the GalleryEvent handler and refreshView all read or change. Preview opens
 * ChatImageSelectorActivity with that list; an OK result from it is passed straight back to this
 * activity's caller, while a cancel only brings back the original-size flag.
 */
package com.zenmerix.cuiduoduo.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.GalleryGridAdapter;
import com.zenmerix.cuiduoduo.adapter.GalleryTypeAdapter;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.common.log.FxLog;
import com.zenmerix.cuiduoduo.module.GalleryInfo;
import com.zenmerix.cuiduoduo.module.GalleryTypeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.activity_chat_gallery)
public class ChatGalleryActivity extends BaseActivity {
	@ViewById
	TextView actionbar_left_text, actionbar_title, actionbar_right_text;
	@ViewById
	GridView gridView;
	@ViewById
	ListView listView;
	@ViewById
	TextView type_tv, preview_tv;
	@ViewById
	View type_layout;

	@StringRes
	String gallery, gallery_preview, gallery_send;
	@StringRes
	String tips_chat_gallery_limit;

	/**
	 * Maximum number of selectable images, 9 unless the caller passes the extra; it is also the
	 * second value shown in the send button text.
	 */
	@Extra
	int limit = 9;
	/**
	 * Original-size flag handed to the preview screen and updated from its cancel result;
	 * clickSend returns false no matter what it holds.
	 */
	@Extra
	boolean isOriginal;
	@Bean
	GalleryGridAdapter gridAdapter;
	@Bean
	GalleryTypeAdapter typeAdapter;
	@Bean
	ApplicationBean applicationBean;

	/**
	 * Read by index in handleDataGallery, so the order matters: image id, file path, byte size.
	 */
	public static final String[] COLUMNS_GRID_MEDIA = { MediaStore.Images.Media._ID, MediaStore.MediaColumns.DATA,
			MediaStore.MediaColumns.SIZE };
	/**
	 * Image id first, used as the thumbnail map key, then the thumbnail path.
	 */
	public static final String[] COLUMNS_GRID_THUMBNAILS = { MediaStore.Images.Thumbnails.IMAGE_ID,
			MediaStore.Images.Thumbnails.DATA };
	/**
	 * Read by index in handleDataGalleryType in this order: bucket id, bucket name, image id, file
	 * path.
	 */
	public static final String[] COLUMNS_TYPE_MEDIA = { MediaStore.Images.Media.BUCKET_ID,
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media._ID, MediaStore.MediaColumns.DATA };
	static final Uri URI_MEDIA = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	static final Uri URI_THUMBNAILS = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
	/**
	 * Newest first; handleDataGalleryType sorts the same way inline, which is why its first row
	 * supplies the cover of the all-images entry.
	 */
	static final String ORDER_GRID_MEDIA = MediaStore.MediaColumns.DATE_ADDED + " DESC";

	@AfterViews
	void afterViews() {
		setBack(actionbar_left_text);
		actionbar_title.setText("图片选择");
		listView.setAdapter(typeAdapter);
		// Choosing a folder reloads the grid with that bucket's images, or with all images for the
		// synthetic entry, marks it selected, shows its name and closes the folder panel.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GalleryTypeInfo item = (GalleryTypeInfo) parent.getItemAtPosition(position);
				if (item != null) {
					// "-1" is the entry that shows all images
					if (item.bucket_id == "-1") {
						handleDataGallery(null, null);
					} else {
						// The bucket id is bound as a selection argument, not joined into the SQL
						// text.
						handleDataGallery(MediaStore.Images.Media.BUCKET_ID + "=?", new String[] { item.bucket_id });
					}
					typeAdapter.setSelectItem(item);
					typeAdapter.notifyDataSetChanged();
					type_tv.setText(item.bucket_display_name);
					clickTypeLayout();
				}
			}
		});
		// The shared image loader is paused while the list scrolls and resumed once it is idle;
		// the grid below does the same.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					applicationBean.getImageLoader().resume();
				} else {
					applicationBean.getImageLoader().pause();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GalleryInfo item = (GalleryInfo) parent.getItemAtPosition(position);
				if (item != null) {
					// Tapping a selected image deselects it; otherwise it is added unless the list
					// already holds `limit` items. For example, with limit 9 and 9 selected, a
					// tenth tap only shows the toast and changes nothing.
					boolean flag = gridAdapter.getSelectItem().contains(item);
					if (flag) {
						gridAdapter.getSelectItem().remove(item);
					} else {
						if (gridAdapter.getSelectItem().size() >= limit) {
							applicationBean.showToast(String.format(tips_chat_gallery_limit, limit));
							return;
						}
						// getPathSelect returns only items whose check is set, so an added item
						// must carry it.
						item.check = true;
						gridAdapter.getSelectItem().add(item);
					}
					refreshView();
				}
			}
		});
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					applicationBean.getImageLoader().resume();
				} else {
					applicationBean.getImageLoader().pause();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// Each loader posts its own result to the UI thread, so none waits for another;
		// refreshView here shows the empty-selection state until data arrives.
		handleDataGalleryThumbnails();
		handleDataGallery(null, null);
		handleDataGalleryType();
		refreshView();
	}

	/**
	 * With data present, OK means the user sent from the preview, so its intent (Uris and original
	 * flag) is returned unchanged to this activity's caller; CANCELED means they backed out, so
	 * only the original flag is kept. A null intent changes nothing, and every request code is
	 * handled the same way.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, data);
				finish();
			} else if (resultCode == RESULT_CANCELED) {
				isOriginal = data.getBooleanExtra("isOriginal", false);
			}
		}
	}

	@Click(R.id.actionbar_right_text)
	void clickSend() {
		Intent intent = new Intent();
		// The Uri list of checked selections, in selection order.
		intent.putExtra("data", getPathSelect());
		intent.putExtra("isOriginal", false);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Maps image id to thumbnail path across all thumbnail rows; a repeated id keeps the last
	 * path. Because the refresh runs in finally, a failed or null cursor still delivers a map,
	 * perhaps partly filled or empty, after the exception is logged.
	 */
	@Background
	void handleDataGalleryThumbnails() {
		Cursor cursor = null;
		HashMap<Integer, String> thumbnailsMap = new HashMap<Integer, String>();
		try {
			cursor = getContentResolver().query(URI_THUMBNAILS, COLUMNS_GRID_THUMBNAILS, null, null, null);
			if (cursor.moveToFirst()) {
				int image_id = 0;
				String data = null;
				do {
					image_id = cursor.getInt(cursor.getColumnIndex(COLUMNS_GRID_THUMBNAILS[0]));
					data = cursor.getString(cursor.getColumnIndex(COLUMNS_GRID_THUMBNAILS[1]));
					thumbnailsMap.put(image_id, data);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			FxLog.e(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			refreshGalleryThumbnails(thumbnailsMap);
		}
	}

	/**
	 * A null selection loads every image; otherwise only rows matching the bucket. The list is
	 * delivered in finally, so a failure shows whatever rows were read before it, possibly none.
	 */
	@Background
	void handleDataGallery(String selection, String[] selectionArgs) {
		Cursor cursor = null;
		List<GalleryInfo> lists = new ArrayList<GalleryInfo>();
		try {
			cursor = getContentResolver().query(URI_MEDIA, COLUMNS_GRID_MEDIA, selection, selectionArgs, ORDER_GRID_MEDIA);
			if (cursor.moveToFirst()) {
				do {
					GalleryInfo info = new GalleryInfo();
					info.id = cursor.getInt(cursor.getColumnIndex(COLUMNS_GRID_MEDIA[0]));
					info.data = cursor.getString(cursor.getColumnIndex(COLUMNS_GRID_MEDIA[1]));
					info.size = cursor.getInt(cursor.getColumnIndex(COLUMNS_GRID_MEDIA[2]));
					lists.add(info);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			FxLog.e(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			refreshGallery(lists);
		}
	}

	/**
	 * One pass over all images, newest first, builds the folder entries and counts rows per
	 * bucket. lists.contains uses GalleryTypeInfo equality to decide whether a row is added as a
	 * new entry. For example, rows in buckets A, B, A give countMap {A:2, B:1} and totalCount 3.
	 * The all-images entry is added only when at least one row was read.
	 */
	@Background
	void handleDataGalleryType() {
		Cursor cursor = null;
		List<GalleryTypeInfo> lists = new ArrayList<GalleryTypeInfo>();
		HashMap<String, Integer> countMap = new HashMap<String, Integer>();
		int totalCount = 0;
		String fristData = "";
		try {
			cursor = getContentResolver().query(URI_MEDIA, COLUMNS_TYPE_MEDIA, null, null,
					MediaStore.MediaColumns.DATE_ADDED + " DESC");
			if (cursor.moveToFirst()) {
				do {
					GalleryTypeInfo info = new GalleryTypeInfo();
					info.bucket_id = cursor.getString(cursor.getColumnIndex(COLUMNS_TYPE_MEDIA[0]));
					info.bucket_display_name = cursor.getString(cursor.getColumnIndex(COLUMNS_TYPE_MEDIA[1]));
					info.imageId = cursor.getInt(cursor.getColumnIndex(COLUMNS_TYPE_MEDIA[2]));
					info.data = cursor.getString(cursor.getColumnIndex(COLUMNS_TYPE_MEDIA[3]));
					// Rows are newest first, so this keeps the newest image's path as the
					// all-images cover.
					if (TextUtils.isEmpty(fristData)) {
						fristData = info.data;
					}
					if (countMap.containsKey(info.bucket_id)) {
						int count = countMap.get(info.bucket_id) + 1;
						countMap.put(info.bucket_id, count);
					} else {
						countMap.put(info.bucket_id, 1);
					}
					if (!lists.contains(info)) {
						lists.add(info);
					}
					totalCount++;
				} while (cursor.moveToNext());
				Iterator<GalleryTypeInfo> iterator = lists.iterator();
				while (iterator.hasNext()) {
					GalleryTypeInfo item = iterator.next();
					// Each entry's bucket id was counted in the loop, so the lookup always finds a
					// count.
					item.count = countMap.get(item.bucket_id);
				}
				// Synthetic all-images entry at index 0 with id "-1", the gallery label, the
				// newest path and the total row count; the folder click handler checks this id.
				GalleryTypeInfo info = new GalleryTypeInfo();
				info.bucket_id = "-1";
				info.bucket_display_name = gallery;
				info.data = fristData;
				info.count = totalCount;
				lists.add(0, info);
			}
		} catch (Exception e) {
			FxLog.e(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			refreshGalleryType(lists);
		}
	}

	/**
	 * REUSE runs the body directly when already on the UI thread and posts it otherwise; both
	 * adapters get the same map so grid cells and folder covers can use thumbnails.
	 */
	@UiThread(propagation = UiThread.Propagation.REUSE)
	void refreshGalleryThumbnails(HashMap<Integer, String> thumbnailsMap) {
		gridAdapter.setThumbnailsMap(thumbnailsMap);
		gridAdapter.notifyDataSetChanged();
		typeAdapter.setThumbnailsMap(thumbnailsMap);
		typeAdapter.notifyDataSetChanged();
	}

	@UiThread(propagation = UiThread.Propagation.REUSE)
	void refreshGallery(List<GalleryInfo> lists) {
		gridAdapter.setData(lists);
		gridAdapter.notifyDataSetChanged();
	}

	@UiThread(propagation = UiThread.Propagation.REUSE)
	void refreshGalleryType(List<GalleryTypeInfo> lists) {
		typeAdapter.setData(lists);
		typeAdapter.notifyDataSetChanged();
	}

	/**
	 * The preview label and send button show only when something is selected; the send text takes
	 * the count and the limit, such as 3 and 9.
	 */
	@UiThread(propagation = UiThread.Propagation.REUSE)
	void refreshView() {
		gridAdapter.notifyDataSetChanged();
		preview_tv.setText(String.format(gallery_preview, gridAdapter.getSelectItem().size()));
		preview_tv.setVisibility(gridAdapter.getSelectItem().size() > 0 ? View.VISIBLE : View.GONE);
		actionbar_right_text.setVisibility(gridAdapter.getSelectItem().size() > 0 ? View.VISIBLE : View.GONE);
		actionbar_right_text.setText(String.format(gallery_send, gridAdapter.getSelectItem().size(), limit));
	}

	/**
	 * Order follows the select list; items without check set are skipped.
	 */
	private ArrayList<Uri> getPathSelect() {
		ArrayList<Uri> pathList = new ArrayList<Uri>();
		Iterator<GalleryInfo> iterator = gridAdapter.getSelectItem().iterator();
		while (iterator.hasNext()) {
			GalleryInfo info = iterator.next();
			if (info.check) {
				pathList.add(Uri.fromFile(new File(info.data)));
			}
		}
		return pathList;
	}

	@Click(R.id.type_tv)
	void clickType() {
		// Toggles the folder panel by its current shown state.
		type_layout.setVisibility(type_layout.isShown() ? View.GONE : View.VISIBLE);
	}

	@Click(R.id.type_layout)
	void clickTypeLayout() {
		// Tapping the panel background closes it; the folder click handler calls this too.
		type_layout.setVisibility(View.GONE);
	}

	@Click(R.id.preview_tv)
	void clickPreview() {
		// Nothing is opened with an empty selection; the result returns through onActivityResult.
		if (gridAdapter.getSelectItem().size() > 0) {
			ChatImageSelectorActivity_.intent(this).datas(gridAdapter.getSelectItem()).isOriginal(isOriginal)
					.startForResult(9162);
		}
	}

	/**
	 * Mirrors check changes posted by the preview screen: a checked item missing from the list is
	 * added and an unchecked one present is removed, matched by GalleryInfo equality. Any other
	 * event changes nothing, so repeated events are harmless.
	 */
	public void onEventMainThread(MyEvent.GalleryEvent event) {
		GalleryInfo info = event.getGallery();
		if (info != null) {
			if (info.check && !gridAdapter.getSelectItem().contains(info)) {
				gridAdapter.getSelectItem().add(info);
				refreshView();
			} else if (!info.check && gridAdapter.getSelectItem().contains(info)) {
				gridAdapter.getSelectItem().remove(info);
				refreshView();
			}
		}
	}

}
