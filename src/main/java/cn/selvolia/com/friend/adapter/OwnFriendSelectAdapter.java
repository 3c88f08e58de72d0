/*
 * Shows the member's partner-selection conditions (age, native place, education, residence) as
 * four label/value rows from an ExpectDomain set through setmExpectDomain. getView maps each
 * position to one getter and shows a fixed placeholder text when the value is empty.
 */
package cn.selvolia.com.friend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.domain.ExpectDomain;

public class OwnFriendSelectAdapter extends BaseAdapter {

    private Context mContext;
    private ExpectDomain mExpectDomain;

    private String[] names = {
      "年龄",
      "籍贯",
      "学历",
      "现居住地"
    };

    private LayoutInflater mInflater = (LayoutInflater) FriendApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    public void setmExpectDomain(ExpectDomain expectDomain) {
        this.mExpectDomain = expectDomain;
    }

    @Override
    public int getCount() {
        return names.length;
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
            // Reuses the basic-info row layout but caches only its name and value views. Its arrow
            // view is left as the layout defines it.
            convertView = mInflater.inflate(R.layout.own_base_info_item,null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.own_base_info_item_name);
            holder.valueView = (TextView) convertView.findViewById(R.id.own_base_info_item_value);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(names[position]);
        String value = "";
        if (position==0){
            value = mExpectDomain.getExpect_age();
        }else if (position==1) {
            value = mExpectDomain.getExpect_native();
        }else if (position==2) {
            value = mExpectDomain.getExpect_education();
        }else if (position==3) {
            value = mExpectDomain.getExpect_residence();
        }
        // TextUtils.isEmpty covers both null and "", so a missing condition always shows the
        // placeholder and never a blank cell.
        if (TextUtils.isEmpty(value)) value = "不限";
        holder.valueView.setText(value);
        return convertView;
    }

    private class ViewHolder{
        TextView nameView;
        TextView valueView;
    }
}
