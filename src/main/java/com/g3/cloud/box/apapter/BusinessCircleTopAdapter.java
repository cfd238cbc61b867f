/*
 * Feeds a grid of BusinessCircle images. The constructor sizes every cell once from the screen
 * width; getView reuses cell views through ViewHolder, loads each item's first URL with Glide at
 * that size and sets the cell height. setItems swaps in a whole new list and refreshes the grid,
 * and NULL_ITEM is a shared sentinel that isNullItem recognizes by identity.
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
import com.g3.cloud.box.been.BusinessCircle;
import com.g3.cloud.box.http.HttpHelper;
import com.g3.cloud.box.utils.KLog;
import com.g3.cloud.box.utils.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class BusinessCircleTopAdapter extends BaseAdapter implements
		OptimizeGridAdapter<BusinessCircle> {
	/**
	 * Shared by every instance; because isNullItem compares references, a freshly built
	 * BusinessCircle never counts as the null item.
	 */
	public static BusinessCircle NULL_ITEM = new BusinessCircle();
	/**
	 * setItems replaces this reference with the caller's list rather than copying it.
	 */
	private List<BusinessCircle> mItems = new ArrayList<BusinessCircle>();
	public DisplayImageOptions options;
	private Context context;
	private LayoutInflater inflater;
	private int screenWidth;
	private int EachWidth;
	private int EachHeight;

	public BusinessCircleTopAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);

		screenWidth = ViewUtils.getScreenWidth(context);
		// Three columns with 40 px taken off the screen width, using integer division. Example: a
		// 1080 px screen gives (1080 - 40) / 3 = 346 wide and 346 * 4 / 3 = 461 high, a 3:4
		// portrait cell.
		EachWidth = (screenWidth - 40) / 3;
		EachHeight = EachWidth * 4 / 3;

	}

	@Override
	public int getCount() {
		// The check never changes the result: it returns mItems.size() either way.
		return mItems.size() > 0 ? mItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay tied to an item after setItems.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.g_business_circles_item_top, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.circles_release_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		BusinessCircle businessCircle = mItems.get(position);
		// Items with a null imageurl skip both the load and the sizing; their cell is cleared, so a
		// recycled view shows no earlier item's image.
		if (businessCircle.getImageurl() != null) {
			// imageurl is a comma-separated list. Only the first entry is loaded, prefixed with
			// HttpHelper.URL_BEATY; a list of separators alone is loaded as it is.
			String[] url = businessCircle.getImageurl().split(",");
			if (url.length > 0) {
				Glide.with(context)
						.load(HttpHelper.URL_BEATY + url[0])
						.override(EachWidth, EachHeight)
						.into(viewHolder.imageView);
			} else {
				Glide.with(context)
						.load(HttpHelper.URL_BEATY + businessCircle.getImageurl())
						.override(EachWidth, EachHeight)
						.into(viewHolder.imageView);
			}
			ViewGroup.LayoutParams params = viewHolder.imageView
					.getLayoutParams();
			// Only the height is set; the width is left to the grid column.
			params.height = EachHeight;
			{
				ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
				// Margins are zeroed on each bind so the image fills its cell.
				marginParams.setMargins(0, 0, 0, 0);
			}
			viewHolder.imageView.setLayoutParams(params);
			KLog.i("GGGGG", "EachWidth=" + EachWidth + "EachHeight="
					+ EachHeight);
		} else {
			// Clearing cancels any pending load for this recycled view, so a late result for an
			// earlier item cannot land in it.
			Glide.clear(viewHolder.imageView);
			viewHolder.imageView.setImageDrawable(null);
		}
		return convertView;
	}

	@Override
	public List<BusinessCircle> getItems() {
		return mItems;
	}

	@Override
	public void setItems(List<BusinessCircle> items) {
		// notifyDataSetChanged makes the grid ask for getCount and getView again.
		mItems = items;
		notifyDataSetChanged();
	}

	@Override
	public BusinessCircle getNullItem() {
		return NULL_ITEM;
	}

	@Override
	public boolean isNullItem(BusinessCircle item) {
		return item == NULL_ITEM;
	}

	class ViewHolder {
		public ImageView imageView;

	}

}
