/*
 * Grid adapter for a member's life photos. Each cell reuses the matching-grid square layout with
 * the distance and like parts hidden and shows one photo. setmPhotoDomains stores the list and
 * builds a parallel list of the raw photo paths. Tapping a cell opens MatchingShowPicPagerActivity
 * with that whole path list and the tapped index, so the pager can start on the same photo.
 */
package cn.selvolia.com.friend.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.activity.MatchingShowPicPagerActivity;
import cn.selvolia.com.friend.config.Urls;
import cn.selvolia.com.friend.domain.LifePhotoDomain;
import cn.selvolia.com.friend.utils.CommonUtils;

import com.bm.library.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MatchingLifePicAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<LifePhotoDomain> mPhotoDomains;
    private LayoutInflater mInflater;
    /**
     * Same order and size as mPhotoDomains. It holds photo_path as stored, without the base URL
     * that getView adds for display.
     */
    private ArrayList<String> mPicUrls;

    public MatchingLifePicAdapter(Context context) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Must be called before the grid binds, and the list must not be null, because its size is
     * read here.
     */
    public void setmPhotoDomains(ArrayList<LifePhotoDomain> mPhotoDomains) {
        this.mPhotoDomains = mPhotoDomains;
        // Rebuilt on every call, so the pager always gets paths that match the current list.
        mPicUrls = new ArrayList<>();
        for (int i = 0; i < mPhotoDomains.size(); i++) {
            String url = mPhotoDomains.get(i).getPhoto_path();
            mPicUrls.add(url);
        }
    }

    @Override
    public int getCount() {
        return mPhotoDomains.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_matching_item, null);
            // Each cell is a square a third of the screen wide, for example 360 pixels on a
            // 1080-pixel-wide screen.
            int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            convertView.setLayoutParams(new AbsListView.LayoutParams(screenWidth / 3, screenWidth / 3));
            mViewHolder = new ViewHolder();
            mViewHolder.distanceView = (TextView) convertView.findViewById(R.id.matching_item_distance);
            mViewHolder.likeView = (ImageView) convertView.findViewById(R.id.matching_item_like);
            // The photo view is cast to PhotoView, so the shared layout must use that class at
            // this id.
            mViewHolder.bgView = (PhotoView) convertView.findViewById(R.id.matching_item_photo);
            mViewHolder.likeLayout = (FrameLayout) convertView.findViewById(R.id.matching_like_layout);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Hidden on every bind because this grid shows no distance or like actions.
        mViewHolder.distanceView.setVisibility(View.GONE);
        mViewHolder.likeLayout.setVisibility(View.GONE);
        LifePhotoDomain photoDomain = mPhotoDomains.get(position);
        // Paths that contain a scheme are used as they are, and relative paths get Urls.WEB_ULR in
        // front. An empty path skips loading.
        if (!TextUtils.isEmpty(photoDomain.getPhoto_path())) {
            if (photoDomain.getPhoto_path().contains("://")) {
                ImageLoader.getInstance().displayImage(photoDomain.getPhoto_path(), mViewHolder.bgView, CommonUtils.getmOptions());
            } else {
                ImageLoader.getInstance().displayImage(Urls.WEB_ULR + photoDomain.getPhoto_path(), mViewHolder.bgView, CommonUtils.getmOptions());
            }
        }
        // CENTER_INSIDE fits the whole photo inside the square, scaling down only and never
        // cropping.
        mViewHolder.bgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // position is final, so each bind's new listener captures the current index and replaces
        // the listener from the cell's earlier use.
        mViewHolder.bgView .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(mContext,MatchingShowPicPagerActivity.class);
                // The pager receives the raw stored paths, not the prefixed URLs used for display
                // here.
                intent1.putStringArrayListExtra("image_urls", mPicUrls);
                intent1.putExtra("image_index",position);
                mContext.startActivity(intent1);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView distanceView;
        ImageView likeView;
        PhotoView bgView;
        FrameLayout likeLayout;
    }

}
