/*
 * Lists twelve labelled profile fields in a fixed order, filling each row's value from a matching
 * getter on a domain object. Rows come from one item layout holding a name view and a value view,
 * reused through a view holder. The domain object has to be set before the list draws, because
 * every row reads from it.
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

public class RegisterCompleteBaseInfoAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private CommitBaseInofDomain mInofDomain;
	/**
	 * Labels in row order: gender, birth date, height, weight, native place, education,
	 * occupation, monthly income, marital status, current residence, hobbies, self-introduction.
	 */
	private String[] names = { "性别", "出生日期", "身高", "体重", "籍贯", "学历", "职业", "月收入",
			"婚姻状况", "现居住地", "兴趣爱好", "自我介绍" };

	public RegisterCompleteBaseInfoAdapter() {
		mInflater = (LayoutInflater) FriendApplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setmInofDomain(CommitBaseInofDomain mInofDomain) {
		this.mInofDomain = mInofDomain;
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

		// The chain maps each position to one getter. Positions 10 and 11 are matched out of
		// numeric order: 10 reads getInfo_hobby and 11 reads getInfo_hobbies. Adding a label to
		// names needs a branch here at the same index, or that row shows an empty value.
		String value = "";
		if (position == 0) {
			value = mInofDomain.getInfo_gender();
		} else if (position == 1) {
			value = mInofDomain.getInfo_birthday();
		} else if (position == 2) {
			value = mInofDomain.getInfo_height();
		} else if (position == 3) {
			value = mInofDomain.getInfo_weight();
		} else if (position == 4) {
			value = mInofDomain.getInfo_native();
		} else if (position == 5) {
			value = mInofDomain.getInfo_education();
		} else if (position == 6) {
			value = mInofDomain.getInfo_occupation();
		} else if (position == 7) {
			value = mInofDomain.getInfo_salary();
		} else if (position == 8) {
			value = mInofDomain.getInfo_marital();
		} else if (position == 9) {
			value = mInofDomain.getInfo_residence();
		} else if (position == 11) {
			value = mInofDomain.getInfo_hobbies();
		}else if(position==10){
			value = mInofDomain.getInfo_hobby();
		}

		holder.valueView.setText(value);

		return convertView;
	}

	private class ViewHolder {
		TextView nameView;
		TextView valueView;
	}

}
