/*
 * Adapter for the second-level category list that reuses the first-level row layout and shows only
 * the text of each item in childData.
 */
package com.g3.cloud.box.apapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.g3.cloud.box.R;
import com.g3.cloud.box.been.SCategoryCircles;

import java.util.List;

/**
 * 商圈二级分类，数据随选中的一级分类更换
 */
public class SCirclesReleaseTypeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<SCategoryCircles> childData;

	public SCirclesReleaseTypeAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setChildData(List<SCategoryCircles> childData) {
		// Keeps the given list itself; the caller refreshes the view, e.g. with
		// notifyDataSetChanged.
		this.childData = childData;
	}

	@Override
	public int getCount() {
		// Before any data is set, or with null, the list shows no rows.
		return childData != null ? childData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return childData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated only when there is no view to recycle; the text is reset on every
			// call.
			convertView = inflater.inflate(R.layout.g_business_circles_release_type_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_circles_type_name)).setText(childData.get(position).getStrText());
		return convertView;
	}
}
