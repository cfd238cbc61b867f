/*
 * Shows the signed-in user's card: avatar, name and job read from SPUtil preferences, and a QR
 * code image decoded from a fixed file on external storage. It also stores isHead as false each
 * time it opens, and decodeFile returns null when that file is missing, leaving the QR view empty.
 */
package com.g3.cloud.box.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.g3.cloud.box.R;
import com.g3.cloud.box.utils.SPUtil;

/**
 * 二维码
 * 
 */
public class GQRCode extends BaseActivity {

	// 需要对应的布局
	private ImageView ivQRCodeHead;
	private TextView tvQRCodeName;
	private TextView tvQRCodeJob;
	private ImageView ivQRCode;
	private String url;
	private String name;
	private String job;

	@Override
	protected void init() {
		super.init();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = inflate(R.layout.g_qr_code);
		setContentView(view);
		// 加载显示图片
		ivQRCodeHead = (ImageView) view.findViewById(R.id.iv_qr_code_head);
		tvQRCodeName = (TextView) view.findViewById(R.id.tv_qr_code_name);
		tvQRCodeJob = (TextView) view.findViewById(R.id.tv_qr_code_job);
		ivQRCode = (ImageView) view.findViewById(R.id.iv_qr_code);
		// Missing preferences come back as empty strings, so the text views show blank text.
		String headPic=SPUtil.get(this, "headsculpture", "").toString();
		String userName=SPUtil.get(this, "userName", "").toString();
		String userJob=SPUtil.get(this, "userjob", "").toString();
		// Set before the avatar load below, which uses the default avatar while loading and again
		// if loading fails.
		SPUtil.putAndApply(this, "isHead", false);//是否有头像
		// 加载这些內容 头像
		Glide.with(this)
		.load(headPic)
		.placeholder(R.mipmap.default_person_avatar)
		.error(R.mipmap.default_person_avatar)
		.into(ivQRCodeHead);
		//加载名字
		tvQRCodeName.setText(userName);
		//加载职位
		tvQRCodeJob.setText(userJob);
		//加载已保存的二维码图片
		ivQRCode.setImageBitmap(BitmapFactory.decodeFile("/sdcard/QR_code/QR_code.png"));
		
		initTitle(1, true, view, R.string.str_qr_code, null, -1);
	}

}
