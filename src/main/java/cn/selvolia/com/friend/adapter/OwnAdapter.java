/*
 * Drives the fixed eight-row menu of the own-profile screen. Each row is an icon and a label taken
 * from two parallel arrays by position, and view holders are reused through the view tag.
 */
package cn.selvolia.com.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;

public class OwnAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Must stay the same length and order as items. getCount uses items.length while getView
     * indexes both arrays with the same position, so row 3 pairs ic_own_photo with the fourth
     * label.
     */
    private int[] images = {
      R.mipmap.ic_own_base_info,
      R.mipmap.ic_own_identity,
      R.mipmap.ic_own_conditions,
      R.mipmap.ic_own_photo,
      R.mipmap.ic_own_pay,
      R.mipmap.ic_own_question,
      R.mipmap.ic_own_setting,
      R.mipmap.ic_own_about
    };

    private String[] items = {
      "基本资料",
      "实名认证",
      "择友条件",
      "我的生活照",
      "我的付费",
      "我的问题",
      "我的设置",
      "关于我们"
    };

    private LayoutInflater mInflater = (LayoutInflater) FriendApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    @Override
    public int getCount() {
        return items.length;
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
        if (convertView==null){
            convertView = mInflater.inflate(R.layout.own_item,null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.own_item_imageview);
            holder.nameView = (TextView) convertView.findViewById(R.id.own_item_textview);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The icon is set as the background, not the image source, so it is drawn with the view's
        // own size and scaling rules.
        holder.imageView.setBackgroundResource(images[position]);
        holder.nameView.setText(items[position]);
        return convertView;
    }

    private class ViewHolder{
        ImageView imageView;
        TextView nameView;
    }
}
