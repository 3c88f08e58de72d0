/*
 * Lists feedback messages as a two-sided thread from a list of FeedBackDomain items set through
 * setmFeedBackDomains, with a context given in the constructor for inflation. getItemViewType
 * splits the entries by whether member_id is empty. Type 0 shows a reply text and time, while type
 * 1 shows the member's own feedback text, time and the signed-in user's portrait taken from
 * FriendApplication. getView inflates and tags a holder matching the type, then fills it in a
 * second switch on the same type.
 */
package cn.selvolia.com.friend.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.config.Urls;
import cn.selvolia.com.friend.domain.FeedBackDomain;
import cn.selvolia.com.friend.utils.CommonUtils;
import cn.selvolia.com.friend.widget.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OwnFeedBackAdapter extends BaseAdapter {
    private Context mContext;
    private List<FeedBackDomain> mFeedBackDomains;

    public OwnFeedBackAdapter(Context context) {
        this.mContext = context;
    }

    public void setmFeedBackDomains(List<FeedBackDomain> mFeedBackDomains) {
        this.mFeedBackDomains = mFeedBackDomains;
    }

    @Override
    public int getCount() {
        return mFeedBackDomains.size();
    }

    /**
     * Declaring two types lets the list recycle a view only into rows of the same type. This is
     * what makes the holder cast in getView's else branch match the tag.
     */
    @Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * An empty member_id selects type 0, the reply layout, and any non-empty id selects type 1.
	 * Both values stay below getViewTypeCount as required.
	 */
	@Override
	public int getItemViewType(int position) {
		FeedBackDomain domain = mFeedBackDomains.get(position);
		if (TextUtils.isEmpty(domain.getMember_id()))
			return 0;
		else
			return 1;
	}

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams") @Override
    public View getView(int position, View convertView, ViewGroup parent) {

    	// Only the holder for this row's type is filled, and the other stays null. The later
    	// switch uses the same type, so it touches only the non-null holder.
    	int type = getItemViewType(position);
        ServiceHolder holder = null;
        MeHolder holder2 = null;
        if (convertView == null) {
        	switch (type) {
        	case 0:
        		convertView=LayoutInflater.from(mContext).inflate(R.layout.own_feedback_item_type1, null);
        		holder = new ServiceHolder();
        		convertView.setTag(holder);
        		break;
        	case 1:
        		convertView=LayoutInflater.from(mContext).inflate(R.layout.own_feedback_item_type2, null);
        		holder2 = new MeHolder();
        		convertView.setTag(holder2);
        		break;
			default:
				break;
			}
        } else {
        	switch(type){
        	case 0:
        		holder = (ServiceHolder) convertView.getTag();
        		break;
        	case 1:
        		holder2 = (MeHolder) convertView.getTag();
        		break;
        	}
        }
		// Child views are looked up again on every bind and stored into the holder, not only at
		// inflate time.
		switch (type) {
		case 0:
			 holder.tv_feedback_time = (TextView) convertView.findViewById(R.id.tv_feedback_time);
			 holder.tv_feedback_content = (TextView) convertView.findViewById(R.id.tv_feedback_content);
			 
			 if (!TextUtils.isEmpty(mFeedBackDomains.get(position).getDatetime_created())) {
				 // The created time is read as whole seconds and multiplied by 1000 before
				 // formatting. For example "1500" becomes the string "1500000". A non-numeric
				 // value makes Long.parseLong throw NumberFormatException.
				 String timeChangeTimeString = CommonUtils.timeChangeTimeString2(""+Long.parseLong(mFeedBackDomains.get(position).getDatetime_created())*1000);
		         holder.tv_feedback_time.setText(timeChangeTimeString);
			 }
		     holder.tv_feedback_content.setText(mFeedBackDomains.get(position).getReply_describe());
		     
		     break;
		case 1:
			holder2.tv_me_time = (TextView) convertView.findViewById(R.id.tv_me_time);
			holder2.tv_me_content = (TextView) convertView.findViewById(R.id.tv_me_content);
			holder2.me_head=(CircleImageView) convertView.findViewById(R.id.me_head);
			
			if (!TextUtils.isEmpty(mFeedBackDomains.get(position).getDatetime_created())) {
				String timeChangeTimeString = CommonUtils.timeChangeTimeString2(""+Long.parseLong(mFeedBackDomains.get(position).getDatetime_created())*1000);
				holder2.tv_me_time.setText(timeChangeTimeString);
			}
			// The avatar is the signed-in user's portrait, not a value from the feedback entry. It
			// is always prefixed with Urls.WEB_ULR, so the stored value is used as a relative
			// path.
			String member_portrait = FriendApplication.getInstance().getmUserDomain().getMember_portrait();
			if (!TextUtils.isEmpty(member_portrait))
			ImageLoader.getInstance().displayImage(Urls.WEB_ULR+member_portrait, holder2.me_head, CommonUtils.getmOptions());
			holder2.tv_me_content.setText(mFeedBackDomains.get(position).getFeedback_describe());
			break;
		}
        return convertView;
    }

    class MeHolder {
    	CircleImageView me_head;
    	TextView tv_me_time;
		TextView tv_me_content;
    }

    class ServiceHolder {
    	TextView tv_feedback_time;
		TextView tv_feedback_content;
    }
    
}
