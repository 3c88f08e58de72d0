/*
 * Profile list showing one row per label in names, with each value read from the UserDomain set
 * through setUserDomain. The row count is the label count, eleven, no matter what the user data
 * holds. setUserDomain must therefore be called before the list binds its rows.
 */
package cn.selvolia.com.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.domain.UserDomain;

public class MatchingBaseInfoAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Left-column labels. getView reads one field per position, so reordering the labels needs the
     * matching change to the position branches there.
     */
    private String[] names = new String[]{"年龄", "身高", "体重", "籍贯", "学历", "职业", "月收入", "婚姻状况", "现居住地", "兴趣爱好", "自我介绍"};
    private UserDomain mUserDomain;

    public UserDomain getUserDomain() {
        return mUserDomain;
    }

    public void setUserDomain(UserDomain mUserDomain) {
        this.mUserDomain = mUserDomain;
    }

    public MatchingBaseInfoAdapter() {
        // The inflater comes from the application instance, so no context is passed in.
        this.mInflater = (LayoutInflater) FriendApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Always eleven rows, one per label.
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
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.matching_base_info_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.nameView = (TextView) convertView.findViewById(R.id.base_info_item_name);
            mViewHolder.valueView = (TextView) convertView.findViewById(R.id.base_info_item_value);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.nameView.setText(names[position]);
        // Starts empty, so a position without a branch shows blank text.
        String valueStr = "";
        // Each position reads one getter. A null or empty value is set as it is, and the row then
        // shows no value.
        if (position == 0) {
            valueStr = mUserDomain.getMember_age();
        } else if (position == 1) {
            valueStr = mUserDomain.getMember_height();
        } else if (position == 2) {
            valueStr = mUserDomain.getMember_weight();
        } else if (position == 3) {
            valueStr = mUserDomain.getMember_native();
        } else if (position == 4) {
            valueStr = mUserDomain.getMember_education();
        } else if (position == 5) {
            valueStr = mUserDomain.getMember_occupation();
        } else if (position == 6) {
            valueStr = mUserDomain.getMonthly_salary();
        } else if (position == 7) {
            valueStr = mUserDomain.getMarital_state();
        } else if (position == 8) {
            valueStr = mUserDomain.getMember_residence();
        } else if (position == 10) {
            valueStr = mUserDomain.getMember_hobbies();
        } else if (position == 9) {
            valueStr = mUserDomain.getMember_hobby();
        }

        // Set on every bind, so a recycled row never keeps an old value.
        mViewHolder.valueView.setText(valueStr);
        return convertView;
    }

    private class ViewHolder {
        TextView nameView;
        TextView valueView;
    }
}
