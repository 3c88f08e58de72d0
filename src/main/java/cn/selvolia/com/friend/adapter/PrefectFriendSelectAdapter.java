/*
 * Shows four fixed labels beside values read from a domain object, with one getter per row chosen
 * by position. The domain object must be set before the list draws, since getView reads it for
 * every row. Rows reuse one item layout holding a name view and a value view through a view
 * holder.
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
import cn.selvolia.com.friend.domain.CommitBaseInofDomain;

public class PrefectFriendSelectAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private CommitBaseInofDomain mInfoDomain;


	
	public void setmInfoDomain(CommitBaseInofDomain mInfoDomain) {
		this.mInfoDomain = mInfoDomain;
	}

	/**
	 * Row labels in order: age, native place, education, current residence; getCount returns their
	 * number, so positions 0 to 3 are drawn.
	 */
	private String[] names = { "年龄", "籍贯", "学历", "现居住地"};
	
	public PrefectFriendSelectAdapter() {
		mInflater = (LayoutInflater) FriendApplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.own_base_info_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.own_base_info_item_name);
			holder.valueView = (TextView) convertView
					.findViewById(R.id.own_base_info_item_value);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameView.setText(names[position]);

		String value = "";
		// Each drawn position picks the getter matching its label: 0 reads getExpect_ages, 1
		// getExpect_native, 2 getExpect_education and 3 getExpect_residence; any position without
		// a branch keeps the empty string.
		if (position == 0) {
			value = mInfoDomain.getExpect_ages();
		} else if (position == 1) {
			value = mInfoDomain.getExpect_native();
		} else if (position == 2) {
			value = mInfoDomain.getExpect_education();
		} else if (position == 5) {
			value = mInfoDomain.getExpect_salary();
		} else if (position == 6) {
			value = mInfoDomain.getExpect_marital();
		} else if (position == 3) {
			value = mInfoDomain.getExpect_residence();
		}

		// If a getter returns null, setText shows empty text rather than failing.
		holder.valueView.setText(value);

		return convertView;
	}

	private class ViewHolder {
		TextView nameView;
		TextView valueView;
	}

}
