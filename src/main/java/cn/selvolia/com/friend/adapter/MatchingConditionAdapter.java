/*
 * Lists a member's expected partner conditions as label/value rows, reusing the base-info row
 * layout. The row count comes from the labels in names. setmExpectDomain must be called before the
 * list binds, because getView reads from it on every row.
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
import cn.selvolia.com.friend.domain.ExpectDomain;

public class MatchingConditionAdapter extends BaseAdapter {
    private ExpectDomain mExpectDomain;
    private LayoutInflater mInflater;
    /**
     * The label order must match the position branches in getView: 0 reads expect_age, 1
     * expect_native, 2 expect_education and 3 expect_residence.
     */
    private String[] names = new String[]{"年龄", "籍贯", "学历", "现居住地"};

    public MatchingConditionAdapter() {
        // The inflater comes from the application instance, so the constructor takes no context.
        this.mInflater = (LayoutInflater) FriendApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setmExpectDomain(ExpectDomain mExpectDomain) {
        this.mExpectDomain = mExpectDomain;
    }

    @Override
    public int getCount() {
        // Four rows, one per label.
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
        if (position == 0) {
            valueStr = mExpectDomain.getExpect_age();
        } else if (position == 1) {
            valueStr = mExpectDomain.getExpect_native();
        } else if (position == 2) {
            valueStr = mExpectDomain.getExpect_education();
        } else if (position == 5) {
            valueStr = mExpectDomain.getExpect_salary();
        } else if (position == 6) {
            valueStr = mExpectDomain.getExpect_marital();
        } else if (position == 3) {
            valueStr = mExpectDomain.getExpect_residence();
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
