/*
 * Shows a list of area records as rows of text, taking each row's text from the record's district
 * name. The row at the selected position gets one colour and every other row gets another. The
 * caller must set the list before the adapter is shown, since getCount reads its size, and can
 * move the highlight with setmSelectPosition followed by a refresh.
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
import cn.selvolia.com.friend.domain.AreaDomain;

import java.util.List;

public class PerfectAreaInfoAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<AreaDomain> mAreaDomains;
	/**
	 * Starts at -1 so no row is highlighted until a position is set.
	 */
	private int mSelectPosition = -1;

	public PerfectAreaInfoAdapter() {
		mInflater = (LayoutInflater) FriendApplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setmAreaDomains(List<AreaDomain> mAreaDomains) {
		this.mAreaDomains = mAreaDomains;
	}

	public void setmSelectPosition(int mSelectPosition) {
		this.mSelectPosition = mSelectPosition;
	}

	@Override
	public int getCount() {

		return mAreaDomains.size();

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
			convertView = mInflater.inflate(R.layout.prefect_area_info_item,
					null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.area_info_item_area);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AreaDomain r = mAreaDomains.get(position);
		holder.nameView.setText(r.getDistrict_name());

		// Both branches set the colour because rows are reused; without the else a recycled row
		// would keep an old highlight.
		if (mSelectPosition == position) {
			holder.nameView.setTextColor(FriendApplication.getInstance()
					.getResources().getColor(R.color.color3));

		} else {
			holder.nameView.setTextColor(FriendApplication.getInstance()
					.getResources().getColor(R.color.color4));
		}

		return convertView;
	}

	private class ViewHolder {
		TextView nameView;
		TextView valueView;
	}

}
