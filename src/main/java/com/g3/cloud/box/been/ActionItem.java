/*
 * Menu entry holding a title and a drawable; the drawable is resolved from its resource id once,
 * in the constructor, through ContextCompat.
 */
package com.g3.cloud.box.been;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * 标题栏弹出菜单的一项：文字和图标
 */
public class ActionItem {
	public CharSequence mTitle;
	public Drawable mDrawable;

	public ActionItem(Context context, CharSequence title, int drawableId) {
		this.mTitle = title;
		this.mDrawable = ContextCompat.getDrawable(context, drawableId);
	}
}
