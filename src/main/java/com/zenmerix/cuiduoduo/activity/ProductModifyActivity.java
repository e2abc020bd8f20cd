/*
 * Edits an existing product when product_id is given, or creates a new one when it is empty.
 * Pictures, area, amount, price, size and features are collected through other screens started for
 * a result. Their results land in onActivityResult, which updates a display view and a matching
 * cur* field. Those fields, the imagesUri list and two direct inputs are what handeSave sends. For
 * an existing product, handleData loads it on a background thread and refreshView fills the same
 * views and fields. Saving uploads each local picture first, then submits the product, and ends
 * with a success or failure dialog whose button closes the screen.
 */
package com.zenmerix.cuiduoduo.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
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
import com.zenmerix.cuiduoduo.module.PictureInfo;
import com.zenmerix.cuiduoduo.module.ProductInfo;
import com.zenmerix.cuiduoduo.module.RoleType;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.BaseResult;
import com.zenmerix.cuiduoduo.rest.result.PictureResult;
import com.zenmerix.cuiduoduo.rest.result.ProductDetailResult;
import com.zenmerix.cuiduoduo.utils.ImageUtils;
import com.zenmerix.cuiduoduo.widget.ExpandGridView;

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
import org.androidannotations.annotations.res.StringRes;
import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_product_modify)
public class ProductModifyActivity extends BaseActivity {

    @ViewById
    TextView actionbar_left_text;

    @ViewById
    TextView actionbar_title;

    @ViewById
    TextView actionbar_right_text;

    @ViewById
    ExpandGridView image_grid;

    @ViewById
    TextView image_add;

    @App
    AppApplication application;

    @ViewById
    TextView area;

    @ViewById
    TextView amount;

    @ViewById
    TextView amount_label;

    @ViewById
    TextView price;

    @ViewById
    TextView size;

    @ViewById
    TextView price_label;

    @ViewById
    TextView size_label;

    @ViewById
    TextView features;

    @ViewById
    CheckBox is_selling;

    @ViewById
    EditText description;

    @Bean
    MyRestErrorHandler restErrorHandler;

    @Bean
    ApplicationBean applicationBean;

    @Bean
    ProductImageGridAdapter adapter;

    /**
     * Pictures in display order, holding both local file URIs of scaled photos and remote URIs
     * loaded from the server; handeSave tells them apart by scheme.
     */
    private List<Uri> imagesUri = new ArrayList<Uri>();

    public static final int REQUEST_AREA = 1;

    public static final int REQUEST_AMOUNT = 2;

    public static final int REQUEST_PRICE = 3;

    public static final int REQUEST_SIZE = 4;

    public static final int REQUEST_FEARTURES = 5;

    @Extra
    String product_id;

    @ViewById
    TextView picture_count_tv;

    @StringRes
    String picture_count;

    /**
     * Upper limit of pictures per product, used by the counter text and by clickImageAdd.
     */
    private int imagesCount = 9;

    private FeartrueInfo curFearture = new FeartrueInfo();

    private String curArea = "";

    /**
     * A new product starts with amount 1 and price 0; refreshView replaces these for an existing
     * one.
     */
    private String curAmount = "1";

    private String curPrice = "0";

    private String curSize = "";

    @ViewById
    ScrollView product_scrollview;

    /**
     * Built with this activity; handleCrop uses it to scale each picked image.
     */
    PhotoOperate photoOperate = new PhotoOperate(this);

    @AfterViews
    void afterViews() {
        setBack(actionbar_left_text);
        // An empty product_id means a new product, which also skips the detail load at the end of
        // this method.
        actionbar_title.setText(TextUtils.isEmpty(product_id) ? "发布新品" : "编辑产品");
        actionbar_right_text.setText(R.string.release);

        adapter.setLisenter(new ProductImageGridAdapter.ProductImageChangeLisenter() {

            @Override
            public void remove(Uri item) {
                // Removing a picture from the grid also drops its URI from imagesUri, so it is not
                // uploaded, and then the remaining count is recomputed.
                imagesUri.remove(item);
                refreshPictureCount();
            }
        });

        adapter.setNumColumns(4);
        image_grid.setAdapter(adapter);
        image_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The grid's last position acts as the add tile and opens the picture picker; any
                // other position opens that picture full size.
                if (position == parent.getCount() - 1) {
                    clickImageAdd();
                } else {
                    Uri item = (Uri) parent.getItemAtPosition(position);

                    if (item != null) {
                        ShowBigImageActivity_.intent(activity).uri(item).start();
                    }
                }
            }

        });

        refreshPictureCount();

        scrollTop();

        if (!TextUtils.isEmpty(product_id)) {
            handleData();
        }
    }

    void scrollTop() {
        // The scroll to the top is posted with a 500 ms delay rather than done at once; it runs
        // after setup and again after a product is loaded.
        product_scrollview.postDelayed(new Runnable() {
            @Override
            public void run() {
                product_scrollview.scrollTo(0, 0);
            }
        }, 500L);
    }

    void refreshPictureCount() {
        // Remaining slots are the limit minus the adapter count less the add tile: with 4 grid
        // entries, 3 are pictures and 9 − 3 = 6 is shown.
        picture_count_tv.setText(String.format(picture_count, imagesCount - (adapter.getCount() - 1)));
    }

    @Click({R.id.actionbar_right_text})
    void clickOk() {
        // The role check comes first. Then the fields are checked in order, and only the first
        // missing one is reported. Price must be non-empty here, but a price of "0" passes.
        if (applicationBean.checkRole(RoleType.RoleTypeProductModify)) {
            if (imagesUri.size() == 0) {
                applicationBean.showToast("请上传至少一张图片");
            } else if (TextUtils.isEmpty(curArea)) {
                applicationBean.showToast("请输入地区");
            } else if (TextUtils.isEmpty(curFearture.type)) {
                applicationBean.showToast("请输入类型");
            } else if (TextUtils.isEmpty(curPrice)) {
                applicationBean.showToast("请输入价格");
            } else if (TextUtils.isEmpty(curAmount)) {
                applicationBean.showToast("请输入数量");
            } else {
                try {
                    // Amounts above 10000 stop the save. If curAmount is not a whole number, the
                    // exception is only logged and the save goes on.
                    if (Integer.valueOf(curAmount) > 10000) {
                        applicationBean.showToast("数量不能超过10000");
                        return;
                    }
                } catch (Exception e) {
                    FxLog.e(e.getMessage());
                }
                // The release button stays disabled while saving; only the failure path of
                // refreshView(boolean) enables it again.
                actionbar_right_text.setEnabled(false);

                handeSave();
            }
        } else {
            applicationBean.showToast(R.string.role_error);
        }

    }

    @Click({R.id.area_layout})
    void clickArea() {
        AreaActivity_.intent(this).areas(application.getAreas()).curArea(curArea).isLocation(false).startForResult(REQUEST_AREA);
    }

    @Click({R.id.feartrue_layout})
    void clickQuality() {
        ProductFeaturesActivity2_.intent(this).feartrue(curFearture).startForResult(REQUEST_FEARTURES);
    }

    @Click({R.id.amount_layout})
    void clickAmount() {
        EditActivity_.intent(this).title(amount_label.getText().toString()).data(curAmount).inputType(amount.getInputType()).startForResult(REQUEST_AMOUNT);
    }

    @Click({R.id.price_layout})
    void clickPrice() {
        EditActivity_.intent(this).title(price_label.getText().toString()).data(curPrice).inputType(price.getInputType()).startForResult(REQUEST_PRICE);
    }

    @Click({R.id.size_layout})
    void clickSize() {
        // A stored size such as "30*20" opens the editor with width 30 and height 20, and
        // "30*20*10" also passes 10 as dept. A string that splits into any other number of pieces
        // starts no editor.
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

    @Click({R.id.image_add})
    void clickImageAdd() {
        // Same add-tile rule as refreshPictureCount: with 3 pictures shown, 9 − 3 = 6 more may be
        // picked. Both the pickable count and the current count go to the picture dialog.
        int pictureCount = adapter.getCount() - 1;

        if (pictureCount >= imagesCount) {
            applicationBean.showToast("最多只能添加" + imagesCount + "张图片");
        } else {
            int pickCount = this.imagesCount - pictureCount;
            DialogUtil.showPictureDialog(activity, getSupportFragmentManager(), true, pickCount, pictureCount);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent result) {

        if (resultCode == RESULT_OK) {
            // Pictures picked from the gallery, or a photo taken with the camera
            if (requestCode == DialogUtil.REQUEST_PICK && result != null) {
                if (result.hasExtra("data")) {
                    // Gallery picks arrive as a list of URIs under "data". Each one is rotated,
                    // then scaled and appended by handleCrop.
                    ArrayList<Uri> paths = result.getParcelableArrayListExtra("data");

                    for (Uri item : paths) {
                        String rotatePath = ImageUtils.getRotatedImage(item.getPath());

                        handleCrop(Uri.fromFile(new File(rotatePath)));
                    }
                }
            } else if (requestCode == DialogUtil.REQUEST_CAMERA) {
                // The camera result is read from the application's temp image path, so this branch
                // does not read the intent.
                String path = application.getTempImageFilePath();
                String rotatePath = ImageUtils.getRotatedImage(path);

                handleCrop(Uri.fromFile(new File(rotatePath)));
            } else if (requestCode == REQUEST_AREA && result != null) {
                curArea = result.getStringExtra("data");
                if (!TextUtils.isEmpty(curArea)) {
                    area.setText(curArea);
                } else {
                    area.setText("必选");
                }
            } else if (requestCode == REQUEST_AMOUNT) {
                curAmount = result.getStringExtra("data");
                if (!TextUtils.isEmpty(curAmount)) {
                    amount.setText(curAmount);
                } else {
                    amount.setText("必选");
                }
            } else if (requestCode == REQUEST_SIZE && result != null) {
                curSize = result.getStringExtra("data");
                if (!TextUtils.isEmpty(curSize)) {
                    size.setText(curSize + "mm");
                } else {
                    size.setText("可选");
                }
            } else if (requestCode == REQUEST_PRICE && result != null) {
                curPrice = result.getStringExtra("data");
                // Empty or non-positive prices are shown in gray with placeholder text, and
                // positive ones are formatted in orange. curPrice keeps the raw string either way,
                // so "0" is still sent.
                if (TextUtils.isEmpty(curPrice)) {
                    price.setText("面议");
                    price.setTextColor(getResources().getColor(R.color.gray));
                } else if (Integer.valueOf(curPrice) <= 0) {
                    price.setText("面议");
                    price.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    price.setText(StringUtil.formatPrice2(curPrice));
                    price.setTextColor(getResources().getColor(R.color.orange));
                }
            } else if (requestCode == REQUEST_FEARTURES && result != null) {
                FeartrueInfo item = (FeartrueInfo) result.getSerializableExtra("data");
                curFearture = item;

                // Joins type, shape, quality and color with spaces and trims the result, so empty
                // trailing fields leave no trailing spaces.
                features.setText(String.format("%1$s %2$s %3$s %4$s", item.type, item.shape, item.quality, item.color).trim());
            }
        }
    }

    private void handleCrop(Uri result) {
        if (result != null) {
            // A URI already in the list is ignored. The scaled copy's URI, not the picked one, is
            // what gets stored and later uploaded.
            if (!imagesUri.contains(result)) {
                File scalPhoto = null;
                try {
                    scalPhoto = photoOperate.scal(result);
                } catch (Exception e) {
                    applicationBean.showToast("缩放图片失败");
                    Global.errorLog(e);
                }

                // A scaling failure has already shown a toast and been logged, so the picture is
                // simply not added.
                if (scalPhoto == null) {
                    return;
                }

                Uri scaleUri = Uri.fromFile(scalPhoto);

                imagesUri.add(scaleUri);

                adapter.setData(imagesUri);
                adapter.notifyDataSetChanged();

                picture_count_tv.setText(String.format(picture_count, imagesCount - imagesUri.size()));

                // The grid is shown once there is a picture; the standalone add button is shown
                // only while the list is empty.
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

    @Background
    void handleData() {
        try {
            // The loading indicator is hidden in finally, so it also goes away when the request
            // throws. A failed result check leaves the form unchanged.
            showLoading();
            MultiValueMap<String, String> requestVo = new LinkedMultiValueMap<String, String>();
            requestVo.add("product_id", product_id);
            ProductDetailResult result = application.getRestClient().productEditDetail(requestVo);

            if (restErrorHandler.checkResult(result)) {
                refreshView(result.data);
            }
        } finally {
            hideLoading();
        }
    }

    @UiThread
    void refreshView(ProductInfo item) {
        area.setText(item.area);
        amount.setText(item.amount);

        price.setText(StringUtil.formatPrice2(item.price));

        size.setText(item.size);

        features.setText(String.format("%1$s %2$s %3$s %4$s", item.type, item.shape, item.quality, item.color).trim());
        // Only the exact value "1" counts as selling.
        is_selling.setChecked(item.is_selling.equals("1"));
        description.setText(item.description);

        // Server pictures are appended as parsed URIs, and any already present are skipped, so a
        // reload adds no duplicates.
        if (item.pictures != null && !item.pictures.isEmpty()) {
            for (PictureInfo i : item.pictures) {
                Uri uri = Uri.parse(i.picture_path);
                if (!imagesUri.contains(uri)) {
                    imagesUri.add(uri);
                }
            }
        }

        adapter.setData(imagesUri);
        adapter.notifyDataSetChanged();

        picture_count_tv.setText(String.format(picture_count, imagesCount - imagesUri.size()));

        // Copying the loaded values into the cur* fields lets clickOk validate them and handeSave
        // resend them unchanged when the user edits nothing else.
        curArea = item.area;
        curAmount = item.amount;
        curPrice = item.price;
        // The "mm" suffix is stripped because clickSize splits the bare "30*20" form and handeSave
        // appends "mm" again when sending.
        curSize = item.size.replace("mm", "");

        curFearture.quality = item.quality;
        curFearture.color = item.color;
        curFearture.type = item.type;
        curFearture.shape = item.shape;

        if (imagesUri.isEmpty()) {
            image_add.setVisibility(View.VISIBLE);
            image_grid.setVisibility(View.GONE);
        } else {
            image_add.setVisibility(View.GONE);
            image_grid.setVisibility(View.VISIBLE);
        }

        scrollTop();
    }

    @Background
    void handeSave() {
        boolean isSuccess = true;
        try {
            showLoading(false);
            List<String> pictures = new ArrayList<String>();

            File photo;
            PictureResult result;
            for (Uri item : imagesUri) {
                // URIs whose scheme is not file are pictures already on the server and are sent as
                // they are. File URIs are uploaded one at a time and replaced by the returned
                // path.
                if (!item.getScheme().equals("file")) {
                    pictures.add(item.toString());
                } else {
                    photo = new File(item.getPath());
                    // A local file that no longer exists is skipped without error.
                    if (photo != null && photo.exists()) {
                        MultiValueMap<String, Object> file = new LinkedMultiValueMap<String, Object>();
                        FileSystemResource value = new FileSystemResource(photo);
                        file.add("picture", value);
                        result = application.getRestClient().uploadPicture(file);
                        if (restErrorHandler.checkResult(result, false)) {
                            pictures.add(result.data.path);
                        } else {
                            applicationBean.showToast("上传失败");
                            isSuccess = false;
                            // The first failed upload stops the loop and skips saving the product.
                            break;
                        }
                    }
                }
            }

            if (isSuccess) {
                MultiValueMap<String, String> request = new LinkedMultiValueMap<String, String>();

                // Without product_id the request carries no id, which is what separates a new
                // product from an update.
                if (!TextUtils.isEmpty(product_id)) {
                    request.add("product_id", product_id);
                }

                Gson gson = new Gson();

                // Pictures are sent as one JSON array string, in imagesUri order.
                request.add("pictures", gson.toJson(pictures));
                request.add("area", curArea);
                request.add("amount", curAmount);

                request.add("price", curPrice);
                request.add("quality", curFearture.quality);
                request.add("color", curFearture.color);
                request.add("type", curFearture.type);
                request.add("shape", curFearture.shape);

                request.add("is_selling", is_selling.isChecked() ? "1" : "0");
                request.add("description", description.getText().toString().trim());

                // Size is optional: it is left out when empty and otherwise sent with "mm"
                // appended.
                if (!TextUtils.isEmpty(curSize)) {
                    request.add("size", curSize + "mm");
                }

                BaseResult saveResult = application.getRestClient().saveProduct(request);

                isSuccess = restErrorHandler.checkResult(saveResult);
            }
        } catch (Exception e) {
            // Any exception from the uploads or the save counts as failure, and finally always
            // reports the outcome to the UI.
            FxLog.e(e.getMessage());
            isSuccess = false;
        } finally {
            refreshView(isSuccess);
        }
    }

    /**
     * REUSE runs the body at once when already on the UI thread, and otherwise posts it there, as
     * when it is called from handeSave's background thread.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshView(boolean result) {
        // Closes any dialog still held in mDialog before the result dialog replaces it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (result) {
            mDialog = DialogUtil.showImageDialog(activity, "恭喜你发布成功", getResources().getDrawable(R.drawable.product_push_success), new DialogUtil.ShowImageDialogListener() {
                @Override
                public void callback() {
                    // The change event is posted only on success, just before the screen closes.
                    EventBus.getDefault().post(new MyEvent.ProductChangedEvent());
                    finish();
                }
            });

            // The dialog is not shown if the activity is already finishing.
            if (!isFinishing()) {
                mDialog.show();
            }
        } else {
            // Re-enables release for another try; the failure dialog's callback still closes the
            // screen.
            actionbar_right_text.setEnabled(true);
            mDialog = DialogUtil.showImageDialog(activity, "对不起你发布失败", getResources().getDrawable(R.drawable.product_push_fail), new DialogUtil.ShowImageDialogListener() {
                @Override
                public void callback() {
                    finish();
                }
            });

            if (!isFinishing()) {
                mDialog.show();
            }
        }
    }
}
