/*
 * Base class for a settings toggle tile. It is a LinearLayout that handles its own clicks: the
 * first click finds its ImageView child, and each click then asks the subclass to advance its
 * state through setImageResource. Subclasses implement init to read the current system setting and
 * setImageResource to change state, store the chosen drawable id through setImageViewId and show
 * it on iv. One Toast is shared by every tile for short status text.
 */
package com.android.aimoxiu.widget.switcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

/**指示图片切换view **/
abstract public class AbstractSwitcherView extends LinearLayout implements View.OnClickListener
{    
    /**
     * Drawable resource id of the icon the tile currently shows; subclasses set it before pushing
     * it to iv.
     */
    public int imageId;
    ImageView iv;
    public Context context;
    /**
     * Static, so all tiles reuse one Toast and a new message replaces the text of the one already
     * showing.
     */
    private static Toast ts;
    public BroadCastHelper rhelper;
    public AbstractSwitcherView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        this.setOnClickListener(this);
    }
    /**
     * Unlike the two-argument constructor, this one does not register the view as its own click
     * listener.
     */
    public AbstractSwitcherView(Context context)
    {
        super(context,null);
        this.context = context;
    	
    }
    @Override
    public void onClick(View v)
    {
        if (v != null)
        {
            if (null == iv)
            {
                // iv is found lazily, so until the first click the null checks in subclass init
                // skip the icon update.
                initView(v);
            }
            setImageResource();
        }
    }
    public void initView(View v)
    {
        if (null != v && iv == null)
        {
            LinearLayout layout = (LinearLayout)v;
            int length = layout.getChildCount();
            // When several ImageView children exist, the last one wins, because the loop keeps
            // reassigning iv.
            for (int i = 0; i < length; i++)
            {
                View view = layout.getChildAt(i);
                if (view instanceof ImageView)
                {
                    iv = (ImageView)view;
                }
            }
        }
    }
    public abstract void setImageResource();
    public abstract void init();
    
    @Override
    public void onFinishInflate()
    {
    }
   
    
    public int getImageViewId()
    {
        return imageId;
    }
    
    public void setImageViewId(int id)
    {
        this.imageId = id;
    }
    
    public void showText(String src)
    {
        if (ts == null)
            ts = Toast.makeText(context, src, Toast.LENGTH_SHORT);
        ts.setText(src);
        ts.setDuration(50);
        ts.show();
    }
    
    public void clearToast()
    {
        if (ts != null)
        	ts.cancel();
    }
   
    
}
