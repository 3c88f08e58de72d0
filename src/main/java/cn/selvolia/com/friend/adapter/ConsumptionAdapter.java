/*
 * List adapter for priced packages: each row shows a package's usable days and its price. The row
 * whose index equals the selected position gets its tick image marked selected. The caller sets
 * the list and the selection, then refreshes the list view itself, since neither setter notifies
 * it.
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
import cn.selvolia.com.friend.domain.ConsumptionDomain;

import java.util.List;

public class ConsumptionAdapter extends BaseAdapter {
    private List<ConsumptionDomain> mConsumptionDomains;
    private LayoutInflater mInflater;
    private int mSelectPosition;

    public ConsumptionAdapter() {
        // -1 matches no row, so nothing is selected until setmSelectPosition is called.
        this.mSelectPosition = -1;
        // The inflater comes from the application instance, so the constructor takes no context.
        this.mInflater = (LayoutInflater) FriendApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setmSelectPosition(int mSelectPosition) {
        this.mSelectPosition = mSelectPosition;
    }

    public void setmConsumptionDomains(List<ConsumptionDomain> mConsumptionDomains) {
        this.mConsumptionDomains = mConsumptionDomains;
    }

    @Override
    public int getCount() {
        // setmConsumptionDomains must run before the list asks for a count. The list is kept by
        // reference, so the caller's changes show on the next refresh.
        return mConsumptionDomains.size();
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
            // Inflated without a parent, so the layout root's own layout params are not applied.
            convertView = mInflater.inflate(R.layout.consumption_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.timeView = (TextView) convertView.findViewById(R.id.consumption_item_time);
            mViewHolder.moneyView = (TextView) convertView.findViewById(R.id.consumption_item_money);
            mViewHolder.selectView = (ImageView) convertView.findViewById(R.id.consumption_item_select);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        ConsumptionDomain consumptionDomain = mConsumptionDomains.get(position);
        // For example, package_usable 30 and price 99 show as "30天" and "￥99".
        mViewHolder.timeView.setText(consumptionDomain.getPackage_usable() + "天");
        mViewHolder.moneyView.setText("￥" + consumptionDomain.getPackage_price());
        // Both branches set the state, so a recycled row never keeps the tick from its earlier
        // position.
        if (mSelectPosition == position) {
            mViewHolder.selectView.setSelected(true);
        } else {
            mViewHolder.selectView.setSelected(false);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView timeView;
        TextView moneyView;
        ImageView selectView;
    }
}
