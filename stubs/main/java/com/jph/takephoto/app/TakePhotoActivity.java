/*
 * Stand-in for com.jph.takephoto.app.TakePhotoActivity of the TakePhoto library, which is not
 * served here: the base of the screens that pick or take a picture. getTakePhoto() gives this
 * screen's TakePhoto; its results arrive in takeSuccess / takeFail / takeCancel, which subclasses
 * override (calling super).
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.jph.takephoto.model.TResult;

public class TakePhotoActivity extends Activity {

    private static final String TAG = TakePhotoActivity.class.getName();

    private TakePhoto takePhotoHelper;

    /** 获取TakePhoto实例 */
    public TakePhoto getTakePhoto() {
        if (takePhotoHelper == null) {
            takePhotoHelper = new TakePhoto(this);
        }
        return takePhotoHelper;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void takeSuccess(TResult result) {
        Log.i(TAG, "takeSuccess：" + result.getImage().getCompressPath());
    }

    public void takeFail(TResult result, String msg) {
        Log.i(TAG, "takeFail:" + msg);
    }

    public void takeCancel() {
        Log.i(TAG, "操作被取消");
    }
}
