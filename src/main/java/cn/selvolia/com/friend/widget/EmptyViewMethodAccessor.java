package cn.selvolia.com.friend.widget;

import android.view.View;

/**
 * Used internally to expose specific methods from AdapterView.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Sets the empty view directly on the AdapterView, bypassing the wrapper's own override.
	 */
	void setEmptyViewInternal(View emptyView);

	void setEmptyView(View emptyView);

}
