package com.zenmerix.cuiduoduo.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soundcloud.android.crop.Crop;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.activity.ChatGalleryActivity_;
import com.zenmerix.cuiduoduo.common.config.URL;
import com.zenmerix.cuiduoduo.widget.ActionSheet;

import java.io.File;

public class DialogUtil {

    /**
     * The photo taken with the camera is in AppApplication.getTempImageFilePath().
     */
    public static final int REQUEST_CAMERA = 18;
    /**
     * Gallery picks: one picked image's content Uri in the result's data, or, when several may be
     * picked, a list of file Uris in the "data" extra.
     */
    public static final int REQUEST_PICK = Crop.REQUEST_PICK;

    public interface ShowImageDialogListener {
        void callback();
    }

    /**
     * The loading dialog, not shown yet: a spinner with 加载中... on a dark box.
     */
    public static Dialog showDialog(Activity activity) {
        Dialog dialog = newDialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = dp(activity, 20);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundDrawable(roundRect(activity, Color.argb(204, 0, 0, 0)));
        layout.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText("加载中...");
        text.setTextColor(Color.WHITE);
        text.setPadding(0, dp(activity, 10), 0, 0);
        layout.addView(text);
        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * A message dialog, not shown yet. It closes on its OK button when hasOk, and on back or an
     * outside touch when cancelable.
     */
    public static Dialog showDialog(Activity activity, String message, boolean cancelable, boolean hasOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message);
        if (hasOk) {
            builder.setPositiveButton("确定", null);
        }
        AlertDialog dialog = builder.create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    /**
     * A picture with a message and an OK button, not shown yet. OK closes it and then calls the
     * listener; back does nothing.
     */
    public static Dialog showImageDialog(Activity activity, String message, Drawable drawable,
                                         final ShowImageDialogListener listener) {
        final Dialog dialog = newDialog(activity);
        dialog.setCancelable(false);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp(activity, 20);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundDrawable(roundRect(activity, Color.WHITE));
        layout.setMinimumWidth(dp(activity, 260));

        ImageView image = new ImageView(activity);
        image.setImageDrawable(drawable);
        layout.addView(image);
        TextView text = new TextView(activity);
        text.setText(message);
        text.setTextColor(Color.rgb(51, 51, 51));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, dp(activity, 12), 0, dp(activity, 12));
        layout.addView(text);
        Button ok = new Button(activity);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.callback();
                }
            }
        });
        layout.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * A dialog, not shown yet, that opens the dialer on the number. Several numbers (split at
     * commas, semicolons, slashes or spaces) are offered as a list to choose from.
     */
    public static Dialog showCall(final Activity activity, String phones) {
        final String[] numbers = TextUtils.isEmpty(phones) ? new String[0]
                : phones.trim().split("[,，;；/、\\s]+");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("拨打电话")
                .setNegativeButton("取消", null);
        if (numbers.length > 1) {
            builder.setItems(numbers, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dial(activity, numbers[which]);
                }
            });
        } else {
            final String number = numbers.length == 1 ? numbers[0] : "";
            builder.setMessage(number).setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dial(activity, number);
                }
            });
        }
        return builder.create();
    }

    private static void dial(Activity activity, String number) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /**
     * Offers the camera or the gallery for one picture; the result comes back to the activity's
     * onActivityResult under REQUEST_CAMERA or REQUEST_PICK.
     */
    public static void showPictureDialog(Activity activity, FragmentManager fragmentManager) {
        showPictureDialog(activity, fragmentManager, false, 1, 0);
    }

    /**
     * As above; with multiple, the gallery lets up to limit pictures be picked (count, the
     * pictures the screen holds already, is left out of limit by the caller).
     */
    public static void showPictureDialog(final Activity activity, FragmentManager fragmentManager,
                                         final boolean multiple, final int limit, int count) {
        ActionSheet.createBuilder(activity, fragmentManager)
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "从相册选择")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        if (index == 0) {
                            takePhoto(activity);
                        } else if (multiple) {
                            Intent intent = new Intent();
                            intent.setClassName(activity, "com.zenmerix.cuiduoduo.activity.ChatGalleryActivity_");
                            intent.putExtra(ChatGalleryActivity_.LIMIT_EXTRA, limit);
                            activity.startActivityForResult(intent, REQUEST_PICK);
                        } else {
                            Crop.pickImage(activity);
                        }
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }
                })
                .show();
    }

    /**
     * The camera writes into a new file in the app's folder, whose path the application keeps.
     */
    private static void takePhoto(Activity activity) {
        File dir = new File(URL.PACKAGEPATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        ((AppApplication) activity.getApplication()).setTempImageFilePath(file.getPath());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    private static Dialog newDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    private static GradientDrawable roundRect(Activity activity, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(activity, 8));
        return drawable;
    }

    private static int dp(Activity activity, int value) {
        return ScreenUtil.dip2px(activity, value);
    }
}
