/*
 * Fills a grid of life photos from a list of LifePhotoDomain items. The photo height is set from
 * outside through setItemHeight, and the selection markers are switched on by setmMode. getView
 * applies the current height to each photo view, loads the image through the universal image
 * loader, and in mode 1 shows a selected or unselected marker according to each item's delete
 * flag. The list is given through setmPhotoDomains and must be set before drawing, since getCount
 * reads it.
 */
package cn.selvolia.com.friend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.config.Urls;
import cn.selvolia.com.friend.domain.LifePhotoDomain;
import cn.selvolia.com.friend.utils.CommonUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OwnLifePicAdapter extends BaseAdapter {

    private List<LifePhotoDomain> mPhotoDomains;
    /**
     * Only the value 1 turns on the selection markers, and every other value hides them.
     */
    private int mMode;
    private int mItemHeight = 0;
	private Context mContext;
    private LayoutInflater mInflater;

    public OwnLifePicAdapter(Context context) {
        this.mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    /**
     * Redraws only on a real change. Calling this on every layout pass with the same height does
     * not trigger a new round of getView calls.
     */
    public void setItemHeight(int height) {
        if (height == mItemHeight) {
            return;
        }
        mItemHeight = height;
        notifyDataSetChanged();
    }

    public void setmPhotoDomains(List<LifePhotoDomain> mPhotoDomains) {
        this.mPhotoDomains = mPhotoDomains;
    }

    public void setmMode(int mode) {
        this.mMode = mode;
    }

    @Override
    public int getCount() {
        return mPhotoDomains.size();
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
            convertView = mInflater.inflate(R.layout.own_life_pic_item,null);
            holder = new ViewHolder();
            holder.bgView = (ImageView) convertView.findViewById(R.id.matching_item_photo);
            holder.selectView = (ImageView) convertView.findViewById(R.id.matching_item_select);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // The height is written into the existing layout params and not re-set. This works here
        // because each row is laid out after getView returns, so a recycled view picks up the
        // latest mItemHeight.
        if (holder.bgView.getLayoutParams().height != mItemHeight) {
        	holder.bgView.getLayoutParams().height = mItemHeight;
		}

        LifePhotoDomain item = mPhotoDomains.get(position);
        if (!TextUtils.isEmpty(item.getPhoto_path())){
        	
            // Full URLs are loaded as given. Other paths get the Urls.WEB_ULR prefix, in the same
            // way as the portraits in the other adapters.
            if (item.getPhoto_path().contains("://")){
                ImageLoader.getInstance().displayImage(item.getPhoto_path(),holder.bgView, CommonUtils.getmOptions3());
            }else {
                ImageLoader.getInstance().displayImage(Urls.WEB_ULR+item.getPhoto_path(),holder.bgView, CommonUtils.getmOptions3());
            }
        }else {
            ImageLoader.getInstance().displayImage(item.getPhoto_path(),holder.bgView, CommonUtils.getmOptions3());
        }

        // Items with an empty path never show a marker, even in mode 1. For the others, isDelete
        // picks between the select and unselect icons, so the marker follows the item's flag on
        // every bind.
        if (mMode==1){
            if (!TextUtils.isEmpty(item.getPhoto_path())){
                holder.selectView.setVisibility(View.VISIBLE);
                if (item.isDelete()){
                    holder.selectView.setBackgroundResource(R.mipmap.ic_own_life_pic_select);
                }else {
                    holder.selectView.setBackgroundResource(R.mipmap.ic_own_life_pic_unselect);
                }
            }else {
                holder.selectView.setVisibility(View.GONE);
            }
        }else {
            holder.selectView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder{
        ImageView bgView;
        ImageView selectView;
    }
}
