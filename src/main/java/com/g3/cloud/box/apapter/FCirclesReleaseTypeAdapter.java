/*
 * Adapter for the first-level category list. Each row shows one item's text, and only the row at
 * selectedPosition is drawn highlighted. Changing the selection does not refresh the list by
 * itself.
 */
package com.g3.cloud.box.apapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.g3.cloud.box.R;
import com.g3.cloud.box.been.FCategoryCircles;

import java.util.List;

/**
 * 商圈一级分类，选中的一项高亮
 */
public class FCirclesReleaseTypeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<FCategoryCircles> list;
	/**
	 * Starts at 0, so the first row is highlighted until another position is set.
	 */
	private int selectedPosition = 0;

	public FCirclesReleaseTypeAdapter(Context context, List<FCategoryCircles> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setSelectedPosition(int position) {
		// Takes effect when rows are next bound, for example after notifyDataSetChanged.
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		// A null list gives an empty view rather than an error.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.g_business_circles_release_type_item, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.tv_circles_type_name);
		textView.setText(list.get(position).getStrText());
		// 选中项：白底、主题色文字；其余：灰底、深色文字
		if (position == selectedPosition) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			textView.setTextColor(context.getResources().getColor(R.color.title_bg));
		} else {
			// Both branches set both colors because a recycled convertView may be the row that was
			// highlighted before.
			convertView.setBackgroundColor(context.getResources().getColor(R.color.activity_bg));
			textView.setTextColor(context.getResources().getColor(R.color.ab_text_main));
		}
		return convertView;
	}
}
