/*
 * Grid adapter for matched members. Each cell is a square a third of the screen wide, showing the
 * member's portrait and a like image chosen by follow_state. Taps on the like area and the hello
 * area go through one per-position listener to the TextViewClickListener the host registers, which
 * receives the row index and does the work. setmMatchingDomianList must be called before the grid
 * shows, and setTextViewClickListener before the first tap.
 */
package cn.selvolia.com.friend.adapter;

import android.content.Context;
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
import cn.selvolia.com.friend.config.Urls;
import cn.selvolia.com.friend.domain.MatchingDomian;
import cn.selvolia.com.friend.utils.CommonUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MatchingAdapter extends BaseAdapter {
    private Context mContext;
    private List<MatchingDomian> mMatchingDomianList;
    private LayoutInflater mInflater;

    /**
     * The context is kept so getView can read the screen width for the cell size.
     */
    public MatchingAdapter(Context context) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setmMatchingDomianList(List<MatchingDomian> mMatchingDomianList) {
        this.mMatchingDomianList = mMatchingDomianList;
    }

    @Override
    public int getCount() {
        return mMatchingDomianList.size();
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
            // Square cells: on a 1080-pixel-wide screen each cell is 360 by 360. The width is read
            // only when a new cell is inflated.
            int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            convertView.setLayoutParams(new AbsListView.LayoutParams(screenWidth / 3, screenWidth / 3));
            mViewHolder = new ViewHolder();
            mViewHolder.distanceView = (TextView) convertView.findViewById(R.id.matching_item_distance);
            mViewHolder.likeView = (ImageView) convertView.findViewById(R.id.matching_item_like);
            mViewHolder.bgView = (ImageView) convertView.findViewById(R.id.matching_item_photo);
            mViewHolder.collectBgView = (ImageView) convertView.findViewById(R.id.matching_item_bg);
            mViewHolder.clickLayout = (FrameLayout) convertView.findViewById(R.id.matching_like_layout);
            mViewHolder.helloLayout = (FrameLayout) convertView.findViewById(R.id.matching_hello_layout);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        MatchingDomian matchingDomian = mMatchingDomianList.get(position);
        // follow_state 0 shows the iocn_like_n image and shows the collect overlay. Any other
        // value shows iocn_like_s and makes the overlay invisible while keeping its space.
        if (matchingDomian.getFollow_state() == 0) {
            mViewHolder.likeView.setBackgroundResource(R.mipmap.iocn_like_n);
            mViewHolder.collectBgView.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.likeView.setBackgroundResource(R.mipmap.iocn_like_s);
            mViewHolder.collectBgView.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(matchingDomian.getMember_portrait())) {
            // Portrait paths that contain a scheme are used as they are. Other paths get the site
            // base URL in front, so "img/a.jpg" becomes Urls.WEB_ULR + "img/a.jpg".
            if (matchingDomian.getMember_portrait().contains("://")) {
                ImageLoader.getInstance().displayImage(matchingDomian.getMember_portrait(), mViewHolder.bgView, CommonUtils.getmOptions());
            } else {
                ImageLoader.getInstance().displayImage(Urls.WEB_ULR + matchingDomian.getMember_portrait(), mViewHolder.bgView, CommonUtils.getmOptions());
            }
        } else {
            // An empty or null portrait is passed to the loader unchanged; what appears then
            // depends on the display options from CommonUtils.
            ImageLoader.getInstance().displayImage(matchingDomian.getMember_portrait(), mViewHolder.bgView, CommonUtils.getmOptions());
        }
        // A new listener is made on every bind so it carries the current position, not the one the
        // recycled cell was first built for.
        OnTextViewClick click = new OnTextViewClick(position);
        mViewHolder.clickLayout.setOnClickListener(click);
        mViewHolder.helloLayout.setOnClickListener(click);
        return convertView;
    }

    private class ViewHolder {
        TextView distanceView;
        ImageView likeView;
        ImageView bgView;
        ImageView collectBgView;
        FrameLayout clickLayout;
        FrameLayout helloLayout;
    }

    /**
     * Routes a tap to the host callback by view id. Only the like and hello layout ids are
     * handled; any other id does nothing.
     */
    private class OnTextViewClick implements View.OnClickListener {
        private int position;

        public OnTextViewClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.matching_like_layout:
                    // mListener is read at tap time, so it has to be set before the first tap.
                    mListener.collect(position);
                    break;
                case R.id.matching_hello_layout:
                    mListener.hello(position);
                    break;
            }
        }
    }

    public interface TextViewClickListener {
        public void hello(int position);

        public void collect(int position);
    }

    /**
     * Host callback, set through setTextViewClickListener and shared by every cell.
     */
    private TextViewClickListener mListener;

    public void setTextViewClickListener(TextViewClickListener mListener) {
        this.mListener = mListener;
    }
}
