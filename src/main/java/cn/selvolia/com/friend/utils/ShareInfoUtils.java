/*
 * Shows a popup anchored to the bottom of a view with four share item layouts, following the same
 * build-then-show steps as the photo selector. showPictureSelect builds a new PopupWindow from the
 * share layout through initTakePicturePager, animates share_layout in and shows the window at the
 * bottom of the given view. The four item layouts and the outer parent all register this object as
 * their click listener, and a tap on the parent dismisses the window through hidePictureSelect.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;

public class ShareInfoUtils implements View.OnClickListener {
	/**
	 * Recreated on each showPictureSelect and null before the first call, so hidePictureSelect
	 * depends on an earlier show.
	 */
	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	private SelectItemClickListener mListener;

	private void initTakePicturePager(Context context) {
		pop = new PopupWindow(context);
		LayoutInflater inflater = (LayoutInflater) FriendApplication
				.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated through the application instance's inflater; the passed context is used only to
		// construct the PopupWindow.
		View view = inflater.inflate(R.layout.share, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.share_layout);

		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// A non-null background together with outside-touchable lets a touch outside the window
		// dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		LinearLayout bt1 = (LinearLayout) view.findViewById(R.id.share_wechat_layout);
		LinearLayout bt2 = (LinearLayout) view.findViewById(R.id.share_wechat2_layout);
		LinearLayout bt3 = (LinearLayout) view.findViewById(R.id.share_qq_layout);
		LinearLayout bt4 = (LinearLayout) view.findViewById(R.id.share_weibo_layout);

		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
		bt3.setOnClickListener(this);
		bt4.setOnClickListener(this);
		parent.setOnClickListener(this);
	}

	public void showPictureSelect(Context mContext, View viewById) {
		// Each call builds a new window and content view, so nothing from an earlier show is
		// reused.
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
		// A tap on the area around share_layout closes the popup.
		case R.id.parent:
			hidePictureSelect();
			break;
		}
	}

	public void setSelectItemClickListener(SelectItemClickListener listener) {
		mListener = listener;
	}

	public interface SelectItemClickListener {
		void selectPhoto();

		void wei();
	}
}
