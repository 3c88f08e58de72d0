/*
 * Static helpers used across the app's screens, with no shared state except two display-option
 * objects that are built once and then reused. The groups are: turning a string map into loopj
 * request parameters, building a loading dialog, image-loader display options, a network check
 * through the application instance, and date conversions between "yyyy-M-d" text, epoch seconds
 * and milliseconds. The rest are a face check on an image file and the TakePhoto compression,
 * option and crop settings. No method depends on another having been called first.
 */
package cn.selvolia.com.friend.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.FaceDetector;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TakePhotoOptions;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;

/**
 * 公共工具：请求参数、加载框、图片显示参数、网络、日期、拍照设置等
 */
public class CommonUtils {

    /**
     * Built on the first call to getmOptions and returned to every later caller; getmOptions3
     * keeps mOptions3 the same way.
     */
    private static DisplayImageOptions mOptions;
    private static DisplayImageOptions mOptions3;

    /**
     * 请求参数：every entry of the map goes into the params (a null value is left out).
     */
    public static RequestParams setParams(Context context, Map<String, String> map) {
        // An empty map gives empty params, so the POST goes out with no fields.
        RequestParams params = new RequestParams();
        // Entries are added in the map's iteration order; a duplicate key cannot occur because the
        // map already holds one value per key.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        return params;
    }

    /**
     * 加载对话框：a small box with a spinner and the message; the same dialog can be shown and
     * cancelled again and again.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        // Inflating with a null parent drops the layout_* attributes of the layout's root, so the
        // dialog window decides the size.
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        TextView textView = (TextView) view.findViewById(R.id.loading_dialog_text);
        textView.setText(msg);

        Dialog dialog = new Dialog(context);
        // Android throws if a window feature is requested after content has been added, so this
        // must stay before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // The transparent window background leaves only the inflated layout visible instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only outside touches are blocked; cancelable is left at its default, so the back key
        // still closes the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 头像及照片的显示参数
     */
    public static DisplayImageOptions getmOptions() {
        // The options are built lazily, and all images shown with them share one memory and disk
        // cache setting.
        if (mOptions == null) {
            mOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.ic_matching_defalult_bg)
                    .showImageForEmptyUri(R.mipmap.ic_matching_defalult_bg)
                    .showImageOnFail(R.mipmap.ic_matching_defalult_bg)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return mOptions;
    }

    /**
     * 生活照的显示参数：an empty path shows the "add photo" image.
     */
    public static DisplayImageOptions getmOptions3() {
        // Same settings as getmOptions except the empty-URI image, so a missing life photo shows a
        // different placeholder.
        if (mOptions3 == null) {
            mOptions3 = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.ic_matching_defalult_bg)
                    .showImageForEmptyUri(R.mipmap.ic_own_photo)
                    .showImageOnFail(R.mipmap.ic_matching_defalult_bg)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return mOptions3;
    }

    /**
     * 当前网络是否可用
     */
    public static boolean isNetworkConnection() {
        // The application instance is used, so no activity context is needed and none is held.
        ConnectivityManager manager = (ConnectivityManager) FriendApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as not
        // connected.
        return info != null && info.isConnected();
    }

    /**
     * MD5 加密，32 位小写十六进制
     */
    public static String md5Ecode(String str) {
        // Any failure inside MD5Encode comes back here as null, for example a null str.
        return MD5.MD5Encode(str, "UTF-8");
    }

    /**
     * 拨打电话：opens the dialer with the number filled in.
     */
    public static void makeCall(Context context, String phone) {
        // ACTION_DIAL only fills in the dialer; the user still presses call, so no call permission
        // is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    /**
     * 是否年满18岁
     * @param date 生日 eg. 1990-1-5
     * @return 满18周岁（含生日当天）为 true，日期无法解析时为 false
     */
    public static boolean isEighteenAge(String date) {
        // The single-letter pattern also parses zero-padded input such as "1990-01-05". The format
        // is lenient by default, so "1990-13-1" rolls over to 1991-1-1 instead of failing.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
        try {
            Calendar adult = Calendar.getInstance();
            // The date is parsed as midnight in the device's default time zone.
            adult.setTime(format.parse(date));
            adult.add(Calendar.YEAR, 18);
            // Example: birthday 2000-3-1 gives adult = 2018-3-1 00:00. Any moment on that day is
            // not before it, so after() is false and the result is true.
            return !adult.after(Calendar.getInstance());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 将日期 eg. 1990-1-5 转换成时间秒数
     * @return 秒数，日期无法解析时为 null
     */
    public static String timeStringChangetime(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
        try {
            // The result is local midnight in seconds. With a UTC default zone, "1970-1-2" gives
            // 86400000 ms / 1000 = "86400".
            return String.valueOf(format.parse(date).getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * format yyyy-MM-dd
     * @param time 秒
     */
    public static String timeChangeTimeString(String time) {
        // Input is in seconds and multiplied by 1000; "86400" in UTC gives "1970-01-02". A null or
        // non-numeric time throws NumberFormatException.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(time) * 1000));
    }

    /**
     * format yyyy-MM-dd HH:mm
     * @param time 毫秒
     */
    public static String timeChangeTimeString2(String time) {
        // Unlike timeChangeTimeString, this takes milliseconds directly, so it must not be given
        // the seconds from timeStringChangetime.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(time)));
    }

    /**
     * 图片中是否有人脸
     * @param path 图片路径
     * @return 找到至少一张人脸时为 true
     */
    public static boolean getFaceBitmap(String path) {
        // RGB_565 is only a preference to the decoder, so the config is checked again below.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // decodeFile returns null for a missing or unreadable file, which counts as no face.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return false;
        }
        // FaceDetector only takes RGB_565 pictures of even width, so an odd last column is cut off.
        int width = bitmap.getWidth() & ~1;
        // Example: a 641-px wide ARGB_8888 photo becomes a 640-px RGB_565 copy; an even RGB_565
        // decode is used as it is.
        if (width != bitmap.getWidth() || bitmap.getConfig() != Bitmap.Config.RGB_565) {
            Bitmap evenBitmap = Bitmap.createBitmap(width, bitmap.getHeight(), Bitmap.Config.RGB_565);
            // Drawing at the origin onto the narrower bitmap drops the odd last column.
            new Canvas(evenBitmap).drawBitmap(bitmap, 0, 0, null);
            bitmap = evenBitmap;
        }
        // A one-slot array makes the detector look for at most one face, which is enough for a yes
        // or no answer.
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        FaceDetector detector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), faces.length);
        // findFaces returns how many faces it placed in the array, here 0 or 1.
        return detector.findFaces(bitmap, faces) > 0;
    }

    /**
     * 压缩设置：at most 100 KB and 800 px on the longer side; the result is read from
     * TImage.getCompressPath().
     */
    public static void configCompress(TakePhoto takePhoto) {
        // 100 * 1024 = 102400 bytes.
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(100 * 1024)
                .setMaxPixel(800)
                .create();
        takePhoto.onEnableCompress(config, false);
    }

    /**
     * 拍照设置：system gallery, camera pictures turned upright.
     */
    public static void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions options = new TakePhotoOptions.Builder()
                .setWithOwnGallery(false)
                .setCorrectImage(true)
                .create();
        takePhoto.setTakePhotoOptions(options);
    }

    /**
     * 裁剪设置
     * @param type 1：头像、生活照，正方形；2：身份证照片，身份证的宽高比 85.6 : 54
     */
    public static CropOptions getCropOptions(int type) {
        CropOptions.Builder builder = new CropOptions.Builder();
        // Only 2 selects the ID-card ratio; any other value, such as 0 or 3, gets a square crop.
        if (type == 2) {
            // 85.6 : 54 is scaled by 10 to whole numbers, giving 856 : 540.
            builder.setAspectX(856).setAspectY(540);
        } else {
            builder.setAspectX(1).setAspectY(1);
        }
        builder.setWithOwnCrop(true);
        return builder.create();
    }
}
