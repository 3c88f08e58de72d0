/*
 * Builds the rows of a list of collected member profiles, with portrait, nickname, area, height,
 * age, education and a gender badge, from a list of MatchingDomian items. The caller hands in the
 * list through setmCollectDomains and a TextViewClickListener through setTextViewClickListener,
 * and both must be set before the list is drawn. getView reuses row views through a ViewHolder
 * kept in the view tag. A tap on a row's like layout is passed back to the listener as that row's
 * position, and the caller decides what collecting means.
 */
package cn.selvolia.com.friend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.config.Urls;
import cn.selvolia.com.friend.domain.MatchingDomian;
import cn.selvolia.com.friend.utils.CommonUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyCollectAdapter extends BaseAdapter {

    /**
     * Backs getCount and getView by index. The setter only swaps the reference, so after changing
     * it the caller has to call notifyDataSetChanged for the list to redraw.
     */
    private List<MatchingDomian> mCollectDomains;
    private Context mContext;
    /**
     * Taken from the application singleton rather than mContext, so the adapter can inflate rows
     * without ever being given a context.
     */
    private LayoutInflater mInflater = (LayoutInflater) FriendApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    public void setmCollectDomains(List<MatchingDomian> mCollectDomains) {
        this.mCollectDomains = mCollectDomains;
    }

    @Override
    public int getCount() {
        return mCollectDomains.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means a fresh row: it is inflated and its child views are looked up
        // once and cached in the tag. Recycled rows read the cached holder back, so findViewById
        // runs only once per row view.
        if (convertView==null){
            convertView=mInflater.inflate(R.layout.my_collect_item,null);
            holder = new ViewHolder();
            holder.photoView = (ImageView) convertView.findViewById(R.id.collect_item_pic);
            holder.sexView = (ImageView) convertView.findViewById(R.id.collect_item_sex);
            holder.nameView = (TextView) convertView.findViewById(R.id.collect_item_title);
            holder.areaView = (TextView) convertView.findViewById(R.id.collect_item_area);
            holder.heightView = (TextView) convertView.findViewById(R.id.collect_item_hight);
            holder.educationView = (TextView) convertView.findViewById(R.id.collect_item_education);
            holder.ageView = (TextView) convertView.findViewById(R.id.collect_item_age);
            holder.sexLayout = (LinearLayout) convertView.findViewById(R.id.collect_item_sex_layout);
            holder.collectLayout = (LinearLayout) convertView.findViewById(R.id.collect_item_like);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        MatchingDomian item = mCollectDomains.get(position);
        if (!TextUtils.isEmpty(item.getMember_portrait())){
            // A portrait containing "://" is used as a full URL. Any other value is treated as a
            // path and prefixed with Urls.WEB_ULR, so "a/b.jpg" loads from WEB_ULR + "a/b.jpg".
            if (item.getMember_portrait().contains("://")){
                ImageLoader.getInstance().displayImage(item.getMember_portrait(), holder.photoView, CommonUtils.getmOptions());
            }else {
                ImageLoader.getInstance().displayImage(Urls.WEB_ULR+item.getMember_portrait(), holder.photoView, CommonUtils.getmOptions());
            }
        }else {
            // With an empty portrait the default picture is shown, so a recycled row drops the
            // image its previous item loaded.
            holder.photoView.setBackgroundResource(R.mipmap.ic_matching_defalult_bg);
            ImageLoader.getInstance().displayImage(item.getMember_portrait(), holder.photoView, CommonUtils.getmOptions());
        }

        holder.nameView.setText(item.getMember_nick());
        String address = item.getMember_residence();
        // A residence such as "A-B-C" is shown as "A B C " with a trailing space. An empty
        // residence clears the area text.
        if (!TextUtils.isEmpty(address)){
            String[] split = address.split("-");
            StringBuilder stringBuilder = new StringBuilder();
            for (int i=0;i<split.length;i++){
                stringBuilder.append(split[i]).append(" ");
            }
            holder.areaView.setText(stringBuilder.toString());
        }else {
            holder.areaView.setText("");
        }
        holder.heightView.setText(item.getMember_height());
        holder.ageView.setText(item.getMember_age());
        holder.educationView.setText(item.getMember_education());
        // Only the exact value "女" picks the women border and icon, and any other non-empty value
        // picks the man style. An empty gender sets neither, so the row keeps whatever badge its
        // view last showed.
        String member_gender = item.getMember_gender();
        if (!TextUtils.isEmpty(member_gender)){
            if (member_gender.equals("女")){
                holder.sexLayout.setBackgroundResource(R.drawable.friend_color3_border);
                holder.sexView.setBackgroundResource(R.mipmap.icon_women);
            }else {
                holder.sexLayout.setBackgroundResource(R.drawable.friend_color14_border);
                holder.sexView.setBackgroundResource(R.mipmap.icon_man);
            }
        }

        // A new listener is made on every bind so that it carries the position this view now
        // shows. A listener made only at inflate time would report the view's first position after
        // recycling.
        OnTextViewClick onTextViewClick = new OnTextViewClick(position);
        holder.collectLayout.setOnClickListener(onTextViewClick);
        return convertView;
    }

    private class ViewHolder{
        ImageView photoView;
        ImageView sexView;
        TextView nameView;
        TextView areaView;
        TextView heightView;
        TextView ageView;
        TextView educationView;
        LinearLayout sexLayout;
        LinearLayout collectLayout;
    }

    /**
     * Set by the caller. collect receives the adapter position of the tapped row, which indexes
     * mCollectDomains.
     */
    public interface TextViewClickListener{
        void collect(int position);
    }

    private TextViewClickListener mListener;
    public void setTextViewClickListener(TextViewClickListener listener){
        this.mListener = listener;
    }

    private class OnTextViewClick implements View.OnClickListener{

        private int position;
        public OnTextViewClick(int p){
            this.position = p;
        }

        @Override
        public void onClick(View v) {
            // The id check limits the callback to the like layout, the only view this listener is
            // attached to in getView.
            int id = v.getId();
            if (id == R.id.collect_item_like){
                mListener.collect(position);
            }
        }
    }
}
