/*
 * Stand-in for com.jph.takephoto.app.TakePhoto of the TakePhoto library, which is not served here.
 * A small working replacement: it picks a picture from the system gallery (Intent.ACTION_PICK) or
 * takes one with the camera (MediaStore.ACTION_IMAGE_CAPTURE into the output file), then, when the
 * result comes back to TakePhotoActivity.onActivityResult, turns it upright when the options ask
 * for it (EXIF orientation), cuts it to the crop aspect (centre crop, no crop screen), writes it as JPEG to the output Uri, compresses a copy as configured and reports
 * to the activity's takeSuccess / takeFail / takeCancel.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * TakePhoto is a class with a package-private constructor in this stub, while in the TakePhoto
 * library it is an interface, implemented by TakePhotoImpl.
 */
public class TakePhoto {

    static final int REQUEST_PICK = 0x3001;
    static final int REQUEST_CAPTURE = 0x3002;

    /** Pictures are decoded at no more than about this many pixels on the longest side. */
    private static final int MAX_DECODE_SIDE = 2048;

    private final TakePhotoActivity activity;
    private CompressConfig compressConfig;
    private TakePhotoOptions takePhotoOptions;
    /** Output file and crop of the request under way. */
    private Uri outPutUri;
    private CropOptions cropOptions;

    TakePhoto(TakePhotoActivity activity) {
        this.activity = activity;
    }

    /** 开启压缩；压缩在结果返回时同步进行，不显示进度框 */
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
    }

    public void setTakePhotoOptions(TakePhotoOptions options) {
        this.takePhotoOptions = options;
    }

    /** 从相册选取并裁剪 */
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    /** 拍照并裁剪：相机直接写入输出文件 */
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        activity.startActivityForResult(intent, REQUEST_CAPTURE);
    }

    /** Called by TakePhotoActivity.onActivityResult; other request codes are not ours. */
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK && requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            activity.takeCancel();
            return;
        }
        File original = new File(outPutUri.getPath());
        TImage image = TImage.of(original.getPath());
        Uri source = requestCode == REQUEST_PICK ? (data == null ? null : data.getData()) : outPutUri;
        Bitmap bitmap = null;
        try {
            if (source != null) {
                bitmap = decode(source);
            }
        } catch (Exception e) {
            bitmap = null;
        }
        if (bitmap == null) {
            activity.takeFail(TResult.of(image), "图片读取失败");
            return;
        }
        try {
            if (takePhotoOptions != null && takePhotoOptions.isCorrectImage()) {
                bitmap = rotate(bitmap, exifDegrees(source));
            }
            bitmap = centreCrop(bitmap);
            write(original, bitmap, 100);
            if (compressConfig != null) {
                File compressed = new File(original.getParentFile(), "compress_" + original.getName());
                compress(bitmap, compressed);
                image.setCompressPath(compressed.getPath());
            }
        } catch (IOException e) {
            activity.takeFail(TResult.of(image), "图片保存失败");
            return;
        }
        activity.takeSuccess(TResult.of(image));
    }

    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = activity.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        while (longSide / (options.inSampleSize * 2) >= MAX_DECODE_SIDE) {
            options.inSampleSize *= 2;
        }
        in = activity.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /** Rotation the picture's EXIF orientation asks for; 0 when there is none or it cannot be read. */
    private int exifDegrees(Uri uri) {
        InputStream in = null;
        try {
            ExifInterface exif;
            if ("file".equals(uri.getScheme())) {
                exif = new ExifInterface(uri.getPath());
            } else if (Build.VERSION.SDK_INT >= 24) {
                in = activity.getContentResolver().openInputStream(uri);
                exif = new ExifInterface(in);
            } else {
                return 0;
            }
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing was written
                }
            }
        }
    }

    /** 旋转图片 */
    private Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** 按裁剪比例居中截取 */
    private Bitmap centreCrop(Bitmap bitmap) {
        // Only the aspect ratio of the crop options is used, so the library's outputX and outputY,
        // which fix the size of the cropped picture in pixels, have no effect here.
        if (cropOptions == null || cropOptions.getAspectX() <= 0 || cropOptions.getAspectY() <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = (int) ((long) width * cropOptions.getAspectY() / cropOptions.getAspectX());
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * cropOptions.getAspectX() / cropOptions.getAspectY());
        }
        if (cropWidth == width && cropHeight == height) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
                Math.max(1, cropWidth), Math.max(1, cropHeight));
    }

    /** 按配置压缩：长边缩到 maxPixel 以内，再降低 JPEG 质量直到不超过 maxSize */
    private void compress(Bitmap bitmap, File target) throws IOException {
        int maxPixel = compressConfig.getMaxPixel();
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxPixel > 0 && longSide > maxPixel) {
            float ratio = (float) maxPixel / longSide;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                    Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
        }
        int maxSize = compressConfig.getMaxSize();
        int quality = 90;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (maxSize > 0 && out.size() > maxSize && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        FileOutputStream stream = new FileOutputStream(target);
        try {
            out.writeTo(stream);
        } finally {
            stream.close();
        }
    }

    private void write(File file, Bitmap bitmap, int quality) throws IOException {
        FileOutputStream stream = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        } finally {
            stream.close();
        }
    }
}
