/*
 * Shows the user's portrait and nickname above a menu list and starts the matching screen when a
 * row or the header is tapped. initDataToView runs on every resume and picks what to show: the
 * nickname and photo saved in preferences, overridden by the application's cached user profile
 * when one exists. handleItemClick maps a row position to an activity class, so it must follow the
 * row order of OwnAdapter.
 */
package cn.selvolia.com.friend.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.activity.OwnAboutActivity;
import cn.selvolia.com.friend.activity.OwnBaseInfoActivity;
import cn.selvolia.com.friend.activity.OwnFeedbackActivity;
import cn.selvolia.com.friend.activity.OwnFriendSelectActivity;
import cn.selvolia.com.friend.activity.OwnIdentityActivity;
import cn.selvolia.com.friend.activity.OwnLifePicActivity;
import cn.selvolia.com.friend.activity.OwnPayRecordActivity;
import cn.selvolia.com.friend.activity.OwnPhotoEditActivity;
import cn.selvolia.com.friend.activity.OwnSettingActivity;
import cn.selvolia.com.friend.adapter.OwnAdapter;
import cn.selvolia.com.friend.config.Urls;
import cn.selvolia.com.friend.domain.UserDomain;
import cn.selvolia.com.friend.utils.CommonUtils;
import cn.selvolia.com.friend.utils.PrefHelper;
import cn.selvolia.com.friend.widget.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * --我的
 * Own portrait and nickname (tap: OwnPhotoEditActivity) above the menu of OwnAdapter; each row
 * opens the screen its label names.
 */
public class OwnFragment extends Fragment implements View.OnClickListener {

    private LinearLayout mHeadLayout;
    private CircleImageView mPhotoView;
    private TextView mNickView;
    private ListView mListView;
    private OwnAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.own_fragment, null);
        initView(rootView);
        return rootView;
    }

    /**
     * Finds the header and list views, attaches OwnAdapter and routes taps: rows go to
     * handleItemClick, the header to onClick.
     */
    private void initView(View rootView) {
        mHeadLayout = (LinearLayout) rootView.findViewById(R.id.own_head_layout);
        mPhotoView = (CircleImageView) rootView.findViewById(R.id.own_photo);
        mNickView = (TextView) rootView.findViewById(R.id.own_nick);
        mListView = (ListView) rootView.findViewById(R.id.own_listview);
        mAdapter = new OwnAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleItemClick(position);
            }
        });
        mHeadLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, so a portrait or nickname changed on another screen shows
        // when the user comes back.
        initDataToView();
    }

    private void initDataToView() {
        // Preference values are the fallback used when no profile is cached.
        String photo = PrefHelper.getUserPhoto(getActivity());
        String nick = PrefHelper.getUserNick(getActivity());
        UserDomain user = FriendApplication.getInstance().getmUserDomain();
        // The cached own profile, once fetched, holds a portrait or nickname changed since login.
        if (user != null) {
            // The cached nick replaces the saved one whenever a profile exists, even if it is
            // empty; the portrait replaces the photo only when it is not empty.
            nick = user.getMember_nick();
            if (!TextUtils.isEmpty(user.getMember_portrait())) {
                // A value with a scheme is used as is, and a relative path gets the server base,
                // so "uploads/a.jpg" becomes Urls.WEB_ULR + "uploads/a.jpg".
                if (user.getMember_portrait().contains("://")) {
                    photo = user.getMember_portrait();
                } else {
                    photo = Urls.WEB_ULR + user.getMember_portrait();
                }
            }
        }
        // Loaded with the shared display options from CommonUtils.
        ImageLoader.getInstance().displayImage(photo, mPhotoView, CommonUtils.getmOptions());
        mNickView.setText(nick);
    }

    /**
     * Positions follow the labels of OwnAdapter.
     */
    private void handleItemClick(int position) {
        // Stays null for positions above 7, so any extra row starts nothing; the check below skips
        // the start in that case.
        Class<?> target = null;
        switch (position) {
            case 0:
                target = OwnBaseInfoActivity.class;      // 基本资料
                break;
            case 1:
                target = OwnIdentityActivity.class;      // 实名认证
                break;
            case 2:
                target = OwnFriendSelectActivity.class;  // 择友条件
                break;
            case 3:
                target = OwnLifePicActivity.class;       // 我的生活照
                break;
            case 4:
                target = OwnPayRecordActivity.class;     // 我的付费
                break;
            case 5:
                target = OwnFeedbackActivity.class;      // 我的问题
                break;
            case 6:
                target = OwnSettingActivity.class;       // 我的设置
                break;
            case 7:
                target = OwnAboutActivity.class;         // 关于我们
                break;
        }
        if (target != null) {
            startActivity(new Intent(getActivity(), target));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the header has this listener.
        startActivity(new Intent(getActivity(), OwnPhotoEditActivity.class));
    }
}
