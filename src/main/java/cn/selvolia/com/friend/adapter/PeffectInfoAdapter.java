/*
 * Feeds a list of option names into rows of a name and a check mark, choosing between two display
 * rules by an integer mode given at construction. In modes 31 and 32 a row is checked when its
 * full name is in the hobby list, so several rows can be checked at once. In every other mode only
 * the row at the selected position is checked, and only the text before the first comma is shown.
 * Callers set the names, and either the hobby list or the selected position, then refresh the
 * list.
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

import java.util.List;

public class PeffectInfoAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private String[] names;
	private int mMode;
	/**
	 * -1 matches no row, so nothing is checked until a position is set.
	 */
	private int mSelectPosition = -1;
	private List<String> hobbyString;

	public PeffectInfoAdapter(int mode) {
		this.mMode = mode;
		mInflater = (LayoutInflater) FriendApplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setHobbyString(List<String> hobbyString) {
		this.hobbyString = hobbyString;
	}

	public void setNames(String[] names) {
		this.names = names;
	}

	public void setmSelectPosition(int mSelectPosition) {
		this.mSelectPosition = mSelectPosition;
	}

	@Override
	public int getCount() {

		// 这些模式不显示最后一项
		if (mMode == 3
				|| mMode == 2 
				|| mMode == 4 
				|| mMode == 7
				|| mMode == 8 
				|| mMode == 24
				|| mMode == 25
				|| mMode == 27
				|| mMode == 29
				|| mMode == 30) {
			// The last name is left out of the list in these modes, so names needs at least one
			// entry here; with three names only two rows show.
			return names.length - 1;
		} else {
			return names.length;
		}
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
			convertView = mInflater.inflate(R.layout.prefect_inof_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.prefect_info_item_name);
			holder.mSelectView = (ImageView) convertView
					.findViewById(R.id.prefect_info_item_select);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mMode == 31 || mMode == 32) { // 兴趣爱好多选
			holder.nameView.setText(names[position]);
			if (hobbyString != null) {
				if (hobbyString.contains(names[position])) {
					holder.mSelectView.setVisibility(View.VISIBLE);
				} else {
					// When hobbyString is null neither branch runs, so the check mark keeps
					// whatever visibility the layout or a reused row already had.
					holder.mSelectView.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			// split takes the part before the first comma, so an entry "abc,12" shows "abc", and
			// an entry without a comma shows in full.
			holder.nameView.setText(names[position].split(",")[0]);
			if (position == mSelectPosition) {
				holder.mSelectView.setVisibility(View.VISIBLE);
			} else {
				holder.mSelectView.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}

	private class ViewHolder {
		TextView nameView;
		ImageView mSelectView;
	}

}
