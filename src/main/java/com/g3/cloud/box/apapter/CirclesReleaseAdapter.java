/*
 * Shows picked photos, one image per PhotoModel, loaded with Glide from each model's original
 * path. The list is held by reference from the constructor, so the caller changes it directly and
 * must notify the adapter for the view to update.
 */
package com.g3.cloud.box.apapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.g3.cloud.box.R;
import com.g3.cloud.box.utils.KLog;
import com.photoselector.model.PhotoModel;

import java.util.List;

public class CirclesReleaseAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<PhotoModel> photoModels;

	public CirclesReleaseAdapter(Context context, List<PhotoModel> photoModels) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.photoModels = photoModels;
	}

	@Override
	public int getCount() {
		// A null list is shown as empty.
		return photoModels!=null?photoModels.size():0;
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return fixed placeholders, so callers must read photos from their
		// own list by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KLog.i("GGGGG","GETvIEW");
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.g_business_circles_release_image, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.circles_release_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

			// Every bind starts a new Glide load into the recycled view, replacing the image it
			// showed before.
			Glide.with(context)
					.load(photoModels.get(position).getOriginalPath())
					.into(viewHolder.imageView);

		return convertView;
	}

	class ViewHolder {
		public ImageView imageView;

	}

	
}
