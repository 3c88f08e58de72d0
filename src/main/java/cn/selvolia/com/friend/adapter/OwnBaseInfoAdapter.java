/*
 * Shows the member's basic profile as twelve label/value rows read from a UserDomain set through
 * setmUserDomain. Labels come from names by position, and getView maps each position to one
 * UserDomain getter through an if-chain. The first row, gender, hides its trailing arrow, and
 * every other row shows it. The user domain must be set before the list asks for views, because
 * every getView call reads it.
 */
package cn.selvolia.com.friend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.domain.UserDomain;
import cn.selvolia.com.friend.utils.CommonUtils;

public class OwnBaseInfoAdapter extends BaseAdapter {

	private UserDomain mUserDomain;
    private Context mContext;
    
    /**
     * Row order is fixed here and must match the position branches in getView. Reordering labels
     * without reordering those branches pairs labels with the wrong fields.
     */
    private String[] names = {
        "性别",
        "出生日期",
        "身高",
        "体重",
        "籍贯",
        "学历",
        "职业",
        "月收入",
        "婚姻状况",
        "现居住地",
        "兴趣爱好",
        "自我介绍"
    };
    
    private LayoutInflater mInflater = (LayoutInflater) FriendApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    
    public void setmUserDomain(UserDomain userDomain) {
		this.mUserDomain = userDomain;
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
            convertView = mInflater.inflate(R.layout.own_base_info_item,null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.own_base_info_item_name);
            holder.valueView = (TextView) convertView.findViewById(R.id.own_base_info_item_value);
            holder.intoView = (ImageView) convertView.findViewById(R.id.own_base_info_item_into);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(names[position]);
        // Starts empty for each row, so a birthday with no value shows an empty text instead of
        // the recycled row's old value.
        String valueStr = "";
        if (position==0){
            valueStr = mUserDomain.getMember_gender();
        }else if (position==1){
          // The raw birthday is formatted by CommonUtils.timeChangeTimeString only when present,
          // so an empty field never reaches the formatter.
          if (!TextUtils.isEmpty(mUserDomain.getMember_birthday()))
        	  valueStr = CommonUtils.timeChangeTimeString(mUserDomain.getMember_birthday());
        }else if (position==2){
        	valueStr = mUserDomain.getMember_height();
        }else if (position==3){
        	valueStr = mUserDomain.getMember_weight();
        }else if (position==4){
        	valueStr = mUserDomain.getMember_native();
        }else if (position==5){
        	valueStr = mUserDomain.getMember_education();
        }else if (position==6){
        	valueStr = mUserDomain.getMember_occupation();
        }else if (position==7){
        	valueStr = mUserDomain.getMonthly_salary();
        }else if (position==8){
        	valueStr = mUserDomain.getMarital_state();
        }else if (position==9){
        	valueStr = mUserDomain.getMember_residence();
        }else if (position==11){
        	valueStr = mUserDomain.getMember_hobbies();
        }else if (position==10){
        	valueStr = mUserDomain.getMember_hobby();
        }
        
        // INVISIBLE keeps the arrow's space on the gender row, so its value lines up with the rows
        // below. Both branches are needed because views are recycled between rows.
        if (position==0){
            holder.intoView.setVisibility(View.INVISIBLE);
        }else {
            holder.intoView.setVisibility(View.VISIBLE);
        }
        
        holder.valueView.setText(valueStr);
        return convertView;
    }

    private class ViewHolder{
        TextView nameView;
        TextView valueView;
        ImageView intoView;
    }
}
