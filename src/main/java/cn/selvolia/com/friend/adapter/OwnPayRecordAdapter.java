/*
 * Lists payment records from a list of RecordDomain items given through setmRecordDomains. Each
 * row shows the amount, the payment time, and an end time made by adding the package's usable days
 * to the payment time. getView reuses row views through a ViewHolder in the view tag.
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
import cn.selvolia.com.friend.domain.RecordDomain;
import cn.selvolia.com.friend.utils.CommonUtils;

import java.util.List;

public class OwnPayRecordAdapter extends BaseAdapter {

    private List<RecordDomain> mRecordDomains;
    private LayoutInflater mInflater = (LayoutInflater) FriendApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    public void setmRecordDomains(List<RecordDomain> mRecordDomains) {
        this.mRecordDomains = mRecordDomains;
    }

    @Override
    public int getCount() {
        return mRecordDomains.size();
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
            convertView = mInflater.inflate(R.layout.own_pay_record_item,null);
            holder = new ViewHolder();
            holder.moneyView = (TextView) convertView.findViewById(R.id.pay_record_item_money);
            holder.time1View = (TextView) convertView.findViewById(R.id.pay_record_item_time1);
            holder.time2View = (TextView) convertView.findViewById(R.id.pay_record_item_time2);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        RecordDomain recordDomain = mRecordDomains.get(position);
        holder.moneyView.setText(recordDomain.getPayment_money());
        // The payment time is parsed as a long and formatted only when present. With an empty
        // time, time1View keeps whatever the recycled row showed.
        if (!TextUtils.isEmpty(recordDomain.getPayment_time())){
            long time = Long.parseLong(recordDomain.getPayment_time());
            holder.time1View.setText(CommonUtils.timeChangeTimeString(""+time));
        }

        if (!TextUtils.isEmpty(recordDomain.getPayment_trade())){
            // The usable days are turned into seconds at 86,400 per day and added to the payment
            // time, so 30 days adds 2,592,000. This step runs only when a trade value is present,
            // and it parses the payment time again.
            long days = recordDomain.getPackage_usable();
            long day =  days *24 * 60 * 60;
            long time = Long.parseLong(recordDomain.getPayment_time()) + day;
            holder.time2View.setText(CommonUtils.timeChangeTimeString(""+time));
        }
        return convertView;
    }

    private class ViewHolder{
        TextView moneyView;
        TextView time1View;
        TextView time2View;
    }
}
