package com.g3.cloud.box.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.g3.cloud.box.been.ActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏右上角的弹出菜单：每行一个图标和标题。
 */
public class TitlePopup extends PopupWindow {
    private Context mContext;
    private ListView mListView;
    private final List<ActionItem> mActionItems = new ArrayList<ActionItem>();
    private OnItemOnClickListener mItemOnClickListener;
    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mActionItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mActionItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = new TextView(mContext);
                int pad = dp(12);
                tv.setPadding(pad, pad, pad * 2, pad);
                tv.setTextColor(Color.parseColor("#333333"));
                tv.setTextSize(15);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setCompoundDrawablePadding(dp(8));
                tv.setSingleLine(true);
            }
            ActionItem item = mActionItems.get(position);
            tv.setText(item.mTitle);
            Drawable d = item.mDrawable;
            if (d != null) {
                d.setBounds(0, 0, dp(20), dp(20));
            }
            tv.setCompoundDrawables(d, null, null, null);
            return tv;
        }
    };

    public TitlePopup(Context context, int width, int height) {
        super(context);
        mContext = context;
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        mListView = new ListView(context);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                mItemOnClickListener.onItemClick(mActionItems.get(position), position);
            }
        });
        setContentView(mListView);
    }

    public void addAction(ActionItem action) {
        mActionItems.add(action);
        mAdapter.notifyDataSetChanged();
    }

    public ActionItem getAction(int position) {
        return mActionItems.get(position);
    }

    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        mItemOnClickListener = onItemOnClickListener;
    }

    /**
     * 在锚点控件下方弹出
     */
    public void show(View anchor) {
        // 宽度为 WRAP_CONTENT：ListView 不会按内容算宽度，这里按最宽的一行定宽
        setWidth(measureContentWidth());
        showAsDropDown(anchor);
    }

    private int measureContentWidth() {
        int max = 0;
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View row = mAdapter.getView(i, null, mListView);
            row.measure(spec, spec);
            max = Math.max(max, row.getMeasuredWidth());
        }
        return max;
    }

    private int dp(int value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnItemOnClickListener {
        void onItemClick(ActionItem item, int position);
    }
}
