/*
 * Collects the fields of a purchase request, uploads its pictures and saves it through the REST
 * client. Each field row opens another activity for a result, and onActivityResult stores the
 * returned value in a cur* field and updates its label. Picked or photographed images are rotated,
 * scaled and appended to imagesUri, which backs the image grid. clickSubmit checks area, type and
 * amount in that order, disables the submit button and starts handleSave in the background, which
 * passes its outcome to refreshView on the UI thread. On success a BuyChangedEvent is posted
 * before the activity closes.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.ProductImageGridAdapter;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.Global;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.common.PhotoOperate;
import com.zenmerix.cuiduoduo.common.log.FxLog;
import com.zenmerix.cuiduoduo.common.util.DialogUtil;
import com.zenmerix.cuiduoduo.common.util.StringUtil;
import com.zenmerix.cuiduoduo.module.FeartrueInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.BaseResult;
import com.zenmerix.cuiduoduo.rest.result.PictureResult;
import com.zenmerix.cuiduoduo.utils.ImageUtils;
import com.zenmerix.cuiduoduo.widget.ExpandGridView;
import com.zenmerix.cuiduoduo.widget.SwitchButton;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;
import org.androidannotations.annotations.res.StringRes;
import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

//发布求购页
@EActivity(R.layout.activity_buy_modify)
public class BuyModifyActivity extends BaseActivity {
    @ViewById
    TextView actionbar_title, actionbar_right_text, actionbar_left_text;

    @ViewById
    ExpandGridView image_grid;
    @ViewById
    TextView picture_count_tv;
    @ViewById
    TextView image_add;
    @ViewById
    TextView area, size, amount, features, price;
    @ViewById
    TextView amount_label, size_label, price_label;
    @ViewById
    EditText description;
    @ViewById
    SwitchButton is_ugrent;
    @ViewById
    ScrollView buy_scrollview;
    @StringArrayRes
    String[] pic_type_array;
    @StringRes
    String submit, picture_count;
    @Bean
    ProductImageGridAdapter adapter;
    @App
    AppApplication application;
    @Bean
    MyRestErrorHandler restErrorHandler;

    @Bean
    ApplicationBean applicationBean;

    /**
     * Sent as buy_id with the save only when present; otherwise the parameter is omitted.
     */
    @Extra
    String buy_id;

    /**
     * Images chosen so far, in the order added; this list is handed to the grid adapter and read
     * by handleSave, which treats non-file entries as already uploaded URLs.
     */
    private List<Uri> imagesUri = new ArrayList<Uri>();
    /**
     * 可以上传的图片总数
     */
    private int imagesCount = 9;

    /**
     * 选择地区的请求码
     */
    public static final int REQUEST_AREA = 1;

    /**
     * 输入数量的请求码
     */
    public static final int REQUEST_AMOUNT = 2;

    /**
     * 输入价格的请求码
     */
    public static final int REQUEST_PRICE = 3;

    /**
     * 输入规格的请求码
     */
    public static final int REQUEST_SIZE = 4;

    /**
     * 选择品质的请求码
     */
    public static final int REQUEST_FEARTURES = 5;

    /**
     * These hold the values returned by the edit screens; the strings start empty, so clickSubmit
     * refuses to submit until area and amount have been set.
     */
    private FeartrueInfo curFearture = new FeartrueInfo();
    private String curArea = "", curAmount = "", curPrice = "", curSize = "";

    /**
     * Built with this activity at construction; handleCrop uses it to scale each image into a
     * file.
     */
    PhotoOperate photoOperate = new PhotoOperate(BuyModifyActivity.this);

    @AfterViews
    void afterViews() {
        setBack(actionbar_left_text);
        actionbar_title.setText("我要求购");

        actionbar_right_text.setText(submit);

        // The adapter reports removals here; the URI is dropped from imagesUri and the remaining
        // count is recomputed from the adapter.
        adapter.setLisenter(new ProductImageGridAdapter.ProductImageChangeLisenter() {
            @Override
            public void remove(Uri item) {
                // 移除图片
                imagesUri.remove(item);
                // 刷新留图数量
                refreshPictureCount();
            }
        });

        adapter.setNumColumns(4);
        image_grid.setAdapter(adapter);
        image_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == parent.getCount() - 1) {
                    // 最后一个位置为添加图片的图标
                    clickImageAdd();
                } else {
                    // 放大查看图片
                    Uri item = (Uri) parent.getItemAtPosition(position);
                    if (item != null) {
                        ShowBigImageActivity_.intent(activity).uri(item).start();
                    }
                }
            }
        });

        refreshPictureCount();

        scrollTop();
    }

    // 延迟后滚动到顶部
    void scrollTop() {
        // Posted with a 500 ms delay so the scroll runs after afterViews has returned and the
        // layout has had time to settle.
        buy_scrollview.postDelayed(new Runnable() {
            public void run() {
                buy_scrollview.scrollTo(0, 0);
            }
        }, 500);
    }

    void refreshPictureCount() {
        // The adapter count is taken as the image count plus one add tile; e.g. 3 images give a
        // count of 4 and show 9 - (4 - 1) = 6 left.
        picture_count_tv.setText(String.format(picture_count, imagesCount - (adapter.getCount() - 1)));
    }

    @Click(R.id.rl_area)
    void clickArea() {
        // Passes the stored areas and the current choice; the answer comes back to
        // onActivityResult under REQUEST_AREA.
        AreaActivity_.intent(this).areas(application.getAreas()).curArea(curArea).isLocation(false).startForResult(REQUEST_AREA);
    }

    @Click(R.id.rl_quality)
    void clickQuality() {
        ProductFeaturesActivity2_.intent(this).feartrue(curFearture).startForResult(REQUEST_FEARTURES);
    }

    @Click(R.id.rl_amount)
    void clickAmount() {
        // Reuses the generic EditActivity, passing the label text as the title, the current value
        // and the amount view's input type; the result returns under REQUEST_AMOUNT.
        EditActivity_.intent(this).title(amount_label.getText().toString()).data(curAmount).inputType(amount.getInputType()).startForResult(
                REQUEST_AMOUNT);
    }

    @Click(R.id.rl_price)
    void clickPrice() {
        EditActivity_.intent(this).title(price_label.getText().toString()).data(curPrice).inputType(price.getInputType()).startForResult(
                REQUEST_PRICE);
    }

    @Click(R.id.rl_size)
    void clickSize() {
        // curSize holds dimensions joined by '*'; e.g. "10*8" opens the editor with width 10 and
        // height 8, and "10*8*5" adds depth 5. An empty value opens a blank editor.
        if (curSize.contains("*")) {
            String[] arr = curSize.split("\\*");
            if (arr.length == 2) {
                ProductSizeEditActivity_.intent(this).width(arr[0]).height(arr[1]).startForResult(REQUEST_SIZE);
            } else if (arr.length == 3) {
                ProductSizeEditActivity_.intent(this).width(arr[0]).height(arr[1]).dept(arr[2]).startForResult(REQUEST_SIZE);
            }
        } else {
            ProductSizeEditActivity_.intent(this).startForResult(REQUEST_SIZE);
        }
    }

    @Click(R.id.add)
    void clickImageAdd() {
        // Images already added, taken from the adapter count minus the add tile; e.g. with 7
        // images the dialog is told that 2 more may be picked.
        int size = adapter.getCount() - 1;
        // 获取还可以上传数量
        if (size >= imagesCount) {
            applicationBean.showToast("最多只能添加" + imagesCount + "张图片");
        } else {
            // 获得设置可上传内容的数量
            int pic_count = imagesCount - size;

            DialogUtil.showPictureDialog(activity, getSupportFragmentManager(), true, pic_count, size);
        }
    }

    @Click(R.id.actionbar_right_text)
    void clickSubmit() {
        // 只能点击一次
        if (TextUtils.isEmpty(curArea)) {
            applicationBean.showToast("请输入地区");
        } else if (TextUtils.isEmpty(curFearture.type)) {
            applicationBean.showToast("请输入类型");
        } else if (TextUtils.isEmpty(curAmount)) {
            applicationBean.showToast("请输入数量");
        } else {
            try {
                // Amount is capped at 10000. A value that doesn't parse is logged and refused, as
                // handleSave parses it again.
                if (Integer.valueOf(curAmount) > 10000) {
                    applicationBean.showToast("数量不能超过10000");
                    return;
                }
            } catch (Exception e) {
                FxLog.e(e.getMessage());
                applicationBean.showToast("请输入正确的数量");
                return;
            }
            // Disabled before the background save starts so a second tap cannot start another
            // save; refreshView enables it again only on failure.
            actionbar_right_text.setEnabled(false);
            handleSave();
        }
    }

    @Background
    void handleSave() {
        // Local file images are uploaded one by one, and other schemes are kept as URL strings.
        // The first failed upload stops the loop and skips the save; so does an exception, which
        // counts as a failure. The finally block always reaches refreshView so the loading dialog
        // is closed.
        boolean result = true;
        try {
            showLoading(false);
            List<String> pictures = new ArrayList<String>();
            for (Uri uri : imagesUri) {
                // 如果不是file，则说明为服务器图片url
                if (!uri.getScheme().equals("file")) {
                    pictures.add(uri.toString());
                    continue;
                }
                File image = new File(uri.getPath());
                // Local files that no longer exist are skipped without failing the save.
                if (image == null || !image.exists())
                    continue;

                // 上传图片，并获取返回路径
                MultiValueMap<String, Object> props = new LinkedMultiValueMap<String, Object>();
                props.add("picture", new FileSystemResource(image));
                PictureResult pResult = application.getRestClient().uploadPicture(props);
                if (!restErrorHandler.checkResult(pResult, false)) {
                    result = false;
                    applicationBean.showToast("上传失败");
                    break;
                } else {
                    pictures.add(pResult.data.path);
                }
            }

            if (result) {// 保存求购
                MultiValueMap<String, String> props = new LinkedMultiValueMap<String, String>();
                if (!TextUtils.isEmpty(buy_id)) {
                    props.add("buy_id", buy_id);
                }
                // Pictures go as one JSON array string of server paths and URLs, in imagesUri
                // order minus any skipped files.
                props.add("pictures", new Gson().toJson(pictures));
                props.add("area", curArea);
                // Parsed again so the amount is sent as a plain integer, e.g. "007" becomes "7";
                // clickSubmit has already checked that it parses.
                props.add("amount", "" + Integer.valueOf(curAmount));
                // Price and size are optional and left out when empty; size gets a unit suffix,
                // e.g. "10*8" is sent as "10*8mm".
                if (!TextUtils.isEmpty(curPrice)) {
                    props.add("price", curPrice);
                }
                props.add("quality", curFearture.quality);
                props.add("color", curFearture.color);
                props.add("type", curFearture.type);
                props.add("shape", curFearture.shape);
                // The urgent switch is sent as "1" or "0".
                props.add("is_ugrent", is_ugrent.isChecked() ? "1" : "0");
                props.add("description", description.getText().toString().trim());
                if (!TextUtils.isEmpty(curSize)) {
                    props.add("size", curSize + "mm");
                }

                BaseResult bResult = application.getRestClient().saveBuy(props);
                // checkResult's verdict on the save becomes the outcome passed to refreshView.
                result = restErrorHandler.checkResult(bResult);
            }
        } catch (Exception e) {
            result = false;
            Global.errorLog(e);
        } finally {
            refreshView(result);
        }
    }

    /**
     * REUSE runs the method directly when the caller is already on the UI thread and posts it
     * otherwise, so the call from the finally block reaches the UI thread either way.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshView(boolean result) {
        // 隐藏进度条
        if (mDialog != null && mDialog.isShowing()) {
            // The loading dialog is dismissed first, and mDialog is then reused for the result
            // dialog.
            mDialog.dismiss();
            mDialog = null;
        }

        if (result) {
            // Closing the success dialog posts BuyChangedEvent, which makes an open purchase list
            // reload page 1, and then finishes this screen.
            mDialog = DialogUtil.showImageDialog(activity, "恭喜你发布成功", this.getResources().getDrawable(R.drawable.product_push_success),
                    new DialogUtil.ShowImageDialogListener() {
                        @Override
                        public void callback() {
                            EventBus.getDefault().post(new MyEvent.BuyChangedEvent());
                            finish();
                        }
                    });
            // The dialog is shown only while the activity is not finishing, since showing a dialog
            // on a finishing activity can fail.
            if (!this.isFinishing()) {
                mDialog.show();
            }
        } else {
            // The submit button becomes usable again, though the failure dialog's callback also
            // finishes the activity.
            actionbar_right_text.setEnabled(true);
            // 重新输入
            mDialog = DialogUtil.showImageDialog(activity, "对不起你发布失败", this.getResources().getDrawable(R.drawable.product_push_fail),
                    new DialogUtil.ShowImageDialogListener() {
                        @Override
                        public void callback() {
                            finish();
                        }
                    });

            if (!this.isFinishing()) {
                mDialog.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled picker or editor leaves every field as it was.
        if (resultCode == Activity.RESULT_OK) {
            // A multi-select pick returns a list of URIs under "data"; each one is rotated and
            // passed to handleCrop, which adds it to the grid.
            if (requestCode == DialogUtil.REQUEST_PICK && data != null) {
                if (data.hasExtra("data")) {
                    // 获取多选
                    ArrayList<Uri> list = data.getParcelableArrayListExtra("data");
                    // 设置相关值
                    for (Uri item : list) {
                        // 获取旋转后的图片路径
                        String rotatedPath = ImageUtils.getRotatedImage(item.getPath());
                        handleCrop(Uri.fromFile(new File(rotatedPath)));
                    }
                }
            } else if (requestCode == DialogUtil.REQUEST_CAMERA) { // 发送照片
                // The camera result is read from the application's temp image path rather than
                // from the returned intent.
                String path = application.getTempImageFilePath();
                // 获取旋转后的图片路径
                String rotatedPath = ImageUtils.getRotatedImage(path);
                handleCrop(Uri.fromFile(new File(rotatedPath)));
            } else if (requestCode == REQUEST_AREA && data != null) {
                curArea = data.getStringExtra("data");
                if (!TextUtils.isEmpty(curArea)) {
                    area.setText(curArea);
                } else {
                    area.setText("必选");
                }
            } else if (requestCode == REQUEST_AMOUNT && data != null) {
                curAmount = data.getStringExtra("data");// 此处是数量
                if (!TextUtils.isEmpty(curAmount)) {
                    amount.setText(curAmount);
                } else {
                    amount.setText("必选");
                }
            } else if (requestCode == REQUEST_SIZE && data != null) {
                curSize = data.getStringExtra("data");
                if (!TextUtils.isEmpty(curSize)) {
                    size.setText(curSize + "mm");
                } else {
                    size.setText("可选");
                }
            } else if (requestCode == REQUEST_PRICE && data != null) {
                curPrice = data.getStringExtra("data");
                // A positive price is shown formatted in orange, and an empty or zero price shows
                // 面议 in gray. curPrice keeps the raw value either way, and handleSave sends any
                // non-empty value, including "0".
                if (!TextUtils.isEmpty(curPrice) && Integer.valueOf(curPrice) > 0) {
                    price.setText(StringUtil.formatPrice2(curPrice));
                    price.setTextColor(getResources().getColor(R.color.orange));
                } else {
                    price.setText("面议");
                    price.setTextColor(getResources().getColor(R.color.gray));
                }
            } else if (requestCode == REQUEST_FEARTURES && data != null) {
                FeartrueInfo item = (FeartrueInfo) data.getSerializableExtra("data");
                curFearture = item;
                // The four features are joined by spaces and trimmed, so empty fields at either
                // end leave no stray spaces.
                features.setText(String.format("%1$s %2$s %3$s %4$s", item.type, item.shape, item.quality, item.color).trim());// 显示类型
            }
        }
    }

    private void handleCrop(Uri uri) {
        // Null URIs and URIs already in imagesUri are skipped.
        if (uri != null && !imagesUri.contains(uri)) {
            File file = null;
            // 缩放图片设置
            try {
                // Scaling writes a new file; if it throws, the image is not added and a toast is
                // shown.
                file = photoOperate.scal(uri);
            } catch (Exception ex) {
                applicationBean.showToast("缩放图片失败");
                // 记录错误
                Global.errorLog(ex);
                return;
            }

            // The stored URI is the scaled file's, not the one passed in.
            uri = Uri.fromFile(file);

            imagesUri.add(uri);

            adapter.setData(imagesUri);
            adapter.notifyDataSetChanged();
            // Here the remaining count comes from the list size, e.g. 4 images leave 9 - 4 = 5.
            picture_count_tv.setText(String.format(picture_count, imagesCount - imagesUri.size()));// 显示剩余图片数量

            // 如果有图片，则隐藏展示图片
            if (imagesUri.isEmpty()) {
                image_add.setVisibility(View.VISIBLE);
                image_grid.setVisibility(View.GONE);
            } else {
                image_add.setVisibility(View.GONE);
                image_grid.setVisibility(View.VISIBLE);
            }
        }
    }

}
