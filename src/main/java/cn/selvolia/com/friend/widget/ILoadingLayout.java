package cn.selvolia.com.friend.widget;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
    
    /**
     * Sets the text shown while the user is still pulling, before the release threshold is
     * reached.
     */
    void setPullLabel(CharSequence pullLabel);

    /**
     * Set the text to display while the Widget is refreshing the Widget
     * 
     * @param refreshingLabel - Label to be displayed
     */
    void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * Set the text to display when the user has released their Widget, but the Widget is
     * not in Refreshing state yet.
     * 
     * @param releaseLabel - Label to be displayed
     */
    void setReleaseLabel(CharSequence releaseLabel);

    /**
     * Set the Typeface for the text views
     * @param tf Typeface
     */
    void setTextTypeface(Typeface tf);
    
    /**
     * Set a Drawable that should be used to display the loading in this Widget.
     * 
     * @param loadingDrawable - Drawable to display
     */
    void setLoadingDrawable(Drawable loadingDrawable);

    /**
     * Sets the secondary label with the last refresh time.
     */
    void setLastUpdatedLabel(CharSequence label);
}
