/*
 * Business card screen with a grid and a popup menu in the title bar. Tapping any grid item opens
 * the image viewer with strList, index 0 and a transparent flag. ivNext shows the popup, which
 * titlePopupData fills, and choosing an entry shows a Snackbar with that entry's position.
 */
package com.g3.cloud.box.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.g3.cloud.box.R;
import com.g3.cloud.box.apapter.CirclesReleaseAdapter;
import com.g3.cloud.box.been.ActionItem;
import com.g3.cloud.box.widget.CustomGridView;
import com.g3.cloud.box.widget.TitlePopup;

import java.util.ArrayList;
import java.util.List;

public class GBusinessCard extends BaseActivity implements TitlePopup.OnItemOnClickListener{
	private CirclesReleaseAdapter adapter;
	private List<Uri> urlList = new ArrayList<>();
	private ArrayList<String> strList = new ArrayList<>();
	private CustomGridView bussinesCardGridview;
	private TitlePopup titlePopup;
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		view = inflate(R.layout.g_business_card);
		setContentView(view);

		bussinesCardGridview = (CustomGridView) view.findViewById(R.id.bussiness_card_gridview);

		bussinesCardGridview.setAdapter(adapter);

		bussinesCardGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every item opens the viewer at index 0, whatever position was tapped.
				Intent intent = new Intent();
				intent.setClass(GBusinessCard.this, GImageShowActivity.class);
				intent.putStringArrayListExtra("strList", strList);
				intent.putExtra("index", 0);
				intent.putExtra("transparent", true);
				startActivity(intent);
			}
		});
		//初始化popupWindow
		titlePopup = new TitlePopup(getApplicationContext(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		//设置弹出窗口的点击监听
		titlePopup.setItemOnClickListener(this);

		// Menu entries are added once, when the screen is created.
		titlePopupData();

		initTitle(2, true, view, R.string.str_business_card, new int[]{R.mipmap.selector_dian}, -1);

	}

	@Override
	public void ivNext(View view) {
		// Shows the popup anchored to the view passed in.
		titlePopup.show(view);
	}

	@Override
	public void onItemClick(ActionItem item, int position) {

		//此处为弹出的对话框点击
		Snackbar.make(view, "新控件提示 " + "企业卡片" + position, Snackbar.LENGTH_SHORT)
				.setAction("取消", new View.OnClickListener() {
					// The action has no work of its own, and a Snackbar closes when its action is
					// tapped.
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	/**
	 * 弹出菜单的数据源
	 */
	public void titlePopupData() {
		// Five entries, each with a label and an icon.
		titlePopup.addAction(new ActionItem(this, "发送给好友", R.mipmap.poppu_title_share));
		titlePopup.addAction(new ActionItem(this, "分享到朋友圈", R.mipmap.poppu_title_friend));
		titlePopup.addAction(new ActionItem(this, "收藏", R.mipmap.poppu_title_shoucang));
		titlePopup.addAction(new ActionItem(this, "复制链接", R.mipmap.poppu_title_fuzhi));
		titlePopup.addAction(new ActionItem(this, "在浏览器中打开", R.mipmap.poppu_title_liulanqi));
	}
}
