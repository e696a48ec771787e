/*
 * Holds an image and a title for one action entry, built either from a ready Drawable and text or
 * by loading both from the app resources through a Context.
 */
package com.belrotor.fcwy.entity;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionItem {  
    //定义图片对象  
    public Drawable mDrawable;  
    //定义文本对象  
    public String mTitle;  
  
      
    public ActionItem(Drawable drawable, String title) {  
        this.mDrawable = drawable;  
        this.mTitle = title;  
    } 
    /**
     * Both values are resolved once here from resource ids, and the Context is not kept
     * afterwards.
     */
    public ActionItem(Context context, int titleId, int drawableId) {  
        this.mTitle = (String) context.getResources().getText(titleId);  
        this.mDrawable = context.getResources().getDrawable(drawableId);  
    }  
    public ActionItem(Context context, String title, int drawableId) {  
        this.mTitle = title;  
        this.mDrawable = context.getResources().getDrawable(drawableId);  
    }  
}
