/*
 * Pages through the picture addresses passed in the intent, one full-screen fragment per picture,
 * starting at the passed index; the pager adapter reads the same list that initView loads.
 */
package cn.selvolia.com.friend.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.fragment.ImageDetailFragment;

import java.util.ArrayList;

/**
 * Full-screen life photos of a member, one ImageDetailFragment per page, opened at the photo that
 * was tapped. Tapping a picture closes the screen (ImageDetailFragment).
 */
public class MatchingShowPicPagerActivity extends BaseActivity {

    private ViewPager mPager;
    // 图片地址，可为完整地址或服务器相对路径
    private ArrayList<String> mImageUrls;

    @Override
    public void initWidget() {
        setContentView(R.layout.matching_show_pic_pager);
        initView();
    }

    private void initView() {
        mPager = (ViewPager) findViewById(R.id.matching_show_pic_pager);
        // Null when the caller passes no list; getCount then answers 0 and the pager stays empty.
        mImageUrls = getIntent().getStringArrayListExtra("image_urls");
        mPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager()));
        // Defaults to the first picture when no index is given.
        mPager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * The state adapter keeps only the pages near the current one alive, so a long list does not
     * hold a fragment for every picture.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mImageUrls == null ? 0 : mImageUrls.size();
        }

        @Override
        public Fragment getItem(int position) {
            return ImageDetailFragment.newInstance(mImageUrls.get(position));
        }
    }
}
