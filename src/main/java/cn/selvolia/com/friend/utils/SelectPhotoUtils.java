/*
 * Shows a popup anchored to the bottom of a view with camera, photo and cancel choices, and passes
 * the first two to a listener the caller supplies. showPictureSelect stores the type, builds a new
 * PopupWindow and content view through initTakePicturePager, animates the inner panel in and shows
 * the window. Each handled click, including a tap on the outer parent area, first dismisses the
 * popup through hidePictureSelect. setSelectItemClickListener has to be called before the camera
 * or photo button is pressed, because onClick calls mListener directly.
 */
package cn.selvolia.com.friend.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;

public class SelectPhotoUtils implements View.OnClickListener {
	/**
	 * Replaced by a new window on each showPictureSelect and null before the first one, so
	 * hidePictureSelect needs an earlier show.
	 */
	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	private int mType;
	private SelectItemClickListener mListener;

	private void initTakePicturePager(Context context) {
		pop = new PopupWindow(context);
		// The inflater comes from the application instance; the context argument is used only to
		// construct the PopupWindow.
		LayoutInflater inflater = (LayoutInflater) FriendApplication
				.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.selvolia_photo_select, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// A non-null background together with outside-touchable lets a touch outside the window
		// dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		LinearLayout h_layout = (LinearLayout) view.findViewById(R.id.hide_layout);

		// Any type other than 2, such as 0 or 1, leaves hide_layout visible.
		if (mType == 2) {
			h_layout.setVisibility(View.GONE);
		} else {
			h_layout.setVisibility(View.VISIBLE);
		}

		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
		bt3.setOnClickListener(this);
		parent.setOnClickListener(this);
	}

	/**
	 * show select picture way view
	 *
	 * @param mContext
	 *            context
	 * @param viewById
	 *            parent view
	 * @param type
	 *            2 hides the hide_layout section
	 */
	public void showPictureSelect(Context mContext, View viewById, int type) {
		// Must be set before initTakePicturePager, which reads it to choose the hide_layout
		// visibility.
		mType = type;
		initTakePicturePager(mContext);
		Animation come = AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in);
		ll_popup.startAnimation(come);
		pop.showAtLocation(viewById, Gravity.BOTTOM, 0, 0);
	}

	public void hidePictureSelect() {
		pop.dismiss();
		ll_popup.clearAnimation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_popupwindows_camera:
			// The popup is dismissed before the listener runs, so it is already gone when the
			// callback starts.
			hidePictureSelect();
			mListener.takePhoto();
			break;
		case R.id.item_popupwindows_photo:
			hidePictureSelect();
			mListener.selectPhoto();
			break;
		case R.id.item_popupwindows_cancel:
			hidePictureSelect();
			break;
		// A tap on the surrounding parent layout behaves the same as cancel.
		case R.id.parent:
			hidePictureSelect();
			break;
		}
	}

	public void setSelectItemClickListener(SelectItemClickListener listener) {
		mListener = listener;
	}

	public interface SelectItemClickListener {
		void takePhoto();

		void selectPhoto();
	}
}
