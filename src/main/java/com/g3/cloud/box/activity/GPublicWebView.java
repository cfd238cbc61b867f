/*
 * Shows a web page whose address and title come from the launching Intent, in a WebView with
 * JavaScript, zoom and a progress bar, and offers a top-right popup menu for sharing to WeChat,
 * collecting, copying the link, opening in the external browser and opening a business-card page.
 * Opening the menu through ivNext starts tokenThread, which fetches a token in the background. The
 * collect action waits on that thread, posts the collect request, and hands the server message to
 * mHandler, whose onHandleMessage shows it as a toast. Share content is built in onCreate from the
 * same url and title, so both must be read before initShare runs. Menu actions are matched by
 * label text, so the labels added in titlePopupData and the cases in onItemClick must stay
 * identical.
 */
package com.g3.cloud.box.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.g3.cloud.box.R;
import com.g3.cloud.box.been.ActionItem;
import com.g3.cloud.box.http.protocol.GetToKenProtocol;
import com.g3.cloud.box.http.protocol.SaveCollectProtocol;
import com.g3.cloud.box.utils.KLog;
import com.g3.cloud.box.utils.ResultMessage;
import com.g3.cloud.box.utils.SPUtil;
import com.g3.cloud.box.webviewcallback.HostJsScope;
import com.g3.cloud.box.webviewcallback.InjectedChromeClient;
import com.g3.cloud.box.widget.MaterialRippleRelativeLayout;
import com.g3.cloud.box.widget.TitlePopup;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 公共webView
 * 
 */
public class GPublicWebView extends BaseActivity implements TitlePopup.OnItemOnClickListener {
	private View view;// 布局中对应的view
	Context context;
	private WebView public_web_view;// 浏览器控件
	private String title;// 轮播数据的标题
	private ProgressBar progressBar;// 请求数据的进度条
	private String url;// 加载的网址
	private String assets_url = "file:///android_asset/web_erroe.html";// 加载错误时显示的页面
	private String assets_succes_url = "file:///android_asset/web_succes.html";
	private WebSettings webSettings;
	private TitlePopup titlePopup;
	private SaveCollectProtocol saveCollectProtocol;// 保存一个收藏的数据
	/**
	 * Written by tokenThread and read by the collect thread only after tokenThread.join(), which
	 * makes the written value visible to that reader; it stays empty until the first fetch
	 * finishes.
	 */
	private String token = "";// 存放token的...
	private GetToKenProtocol getToKenProtocol;
	/**
	 * Replaced by a new thread each time ivNext opens the menu, so the collect action's join waits
	 * only for the latest fetch.
	 */
	private Thread tokenThread;// 取token的线程，收藏要等它取完
	private MaterialRippleRelativeLayout mrrl;// 除去刷新的布局
	/**
	 * Holds the share content set in initSocialSDK; the two share cases in onItemClick post
	 * through it.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");// 分享sdk控制器
	/**
	 * Filled once by initPlatformMap and read by the two share cases in onItemClick, so the keys
	 * looked up there must match the keys put here.
	 */
	private Map<String, SHARE_MEDIA> mPlatformsMap = new HashMap<String, SHARE_MEDIA>();// 平台
	/**
	 * 发送分享后调用，判断是否成功
	 */
	SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
			// Only status code 200 counts as success; any other code is appended to the failure
			// toast so it can be seen.
			if (stCode == 200) {
				Toast.makeText(GPublicWebView.this, "分享成功", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(GPublicWebView.this, "分享失败 : error code : " + stCode,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept so the findViewById calls below and initTitle work on the same
		// view.
		view = inflate(R.layout.g_public_web_view);// 加载对应的布局
		setContentView(view);
		// Must be set before initShare, because initSocialSDK builds the share image and both
		// WeChat handlers with this context.
		context = this;
		public_web_view = (WebView) view.findViewById(R.id.public_web_view);// 得到浏览器对应的控件
		progressBar = (ProgressBar) view.findViewById(R.id.index_progressBar);// 找到进度条
		progressBar.setMax(100);// 设置进度条的总长度为100
		// url and title must be read before initShare, because initSocialSDK copies both into the
		// WeChat share content.
		url = getIntent().getStringExtra("url");// 给相应的网址赋值
		title = getIntent().getStringExtra("title");// 给相应的标题赋值
		public_web_view.loadUrl(url);// 加载url网址
		setWebView();// 设置webview
		// 右上角按钮
		titlePopup = new TitlePopup(getApplicationContext(),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// This activity receives onItemClick for every popup entry.
		titlePopup.setItemOnClickListener(this);

		// The entries depend on the type and collection extras, so the menu is fixed for the life
		// of this activity.
		titlePopupData();
		initShare();// 初始化友盟
		// Builds the title bar on the inflated view with the Intent title and the dot icon as its
		// single button.
		initTitle(2, true, view, title, new int[] { R.mipmap.selector_dian },
				-1);// 初始化标题栏

	}

	// 初始化分享view
	public void initShare() {
		// Share handlers and content are configured first, then the name-to-platform map that
		// onItemClick looks up.
		initSocialSDK();// 初始化sdk
		initPlatformMap();// 初始化分享平台map平台

	}

	@Override
	public void finish() {
		// Removes every child of the window's decor view, the WebView included, before the normal
		// finish; the back key in onKeyDown also ends up here.
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.removeAllViews();
		super.finish();
	}

	/**
	 * 初始化友盟分享sdk
	 */
	@SuppressWarnings("deprecation")
	private void initSocialSDK() {
		// One image is shared by both the friend content and the Moments content below.
		UMImage mUMImgBitmap = new UMImage(context, R.mipmap.ic_share_image);// 创建一个准备分享的图片
		String appID = "YOUR_WX_APP_ID";// 微信id
		String appSecret = appID;// 密钥，与微信id相同
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(context, appID, appSecret);
		wxHandler.showCompressToast(false);
		// Registering the handler is what lets postShare reach the WeChat friend platform.
		wxHandler.addToSocialSDK();
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(context, appID, appSecret);
		// setToCircle(true) makes this second handler target Moments instead of a single chat.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.showCompressToast(false);
		wxCircleHandler.addToSocialSDK();
		mController.setShareContent(title);
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setTitle(title);// 发到微信是没有这些内容的
		weixinContent.setShareContent(title);
		weixinContent.setTargetUrl(url);
		weixinContent.setShareMedia(mUMImgBitmap);
		// Friend and Moments content both use the page title as text, the Intent url as the link
		// and the same image.
		mController.setShareMedia(weixinContent);
		// 设置朋友圈分享的内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle(title);
		circleMedia.setShareContent(title);
		circleMedia.setTargetUrl(url);
		circleMedia.setShareMedia(mUMImgBitmap);
		mController.setShareMedia(circleMedia);
		// The SDK's own toasts are turned off; mShareListener shows the result instead.
		mController.getConfig().closeToast();// 去掉Toast
	}

	/**
	 * 初始化分享的平台
	 */
	@SuppressLint("UseSparseArrays")
	private void initPlatformMap() {
		mPlatformsMap.put("微信", SHARE_MEDIA.WEIXIN);
		mPlatformsMap.put("朋友圈", SHARE_MEDIA.WEIXIN_CIRCLE);

	}

	/**
	 * 啟動分享按鈕 打開 titlePopup
	 */
	@Override
	public void ivNext(View v) {
		// Shows the menu anchored at the tapped view and, on every tap, starts a fresh token fetch
		// so that a later 收藏 tap can use it.
		titlePopup.show(v);
		tokenThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// The token is requested for the collect action path that the 收藏 case posts to.
				String actionUrl = "/actionUsercollect/saveCollect.action";
				GetToKenProtocol getTokenProtocol = new GetToKenProtocol();
				Map<String, Object> map = new HashMap<String, Object>();// 自己的参数，不和收藏线程共用
				map.put("userid", SPUtil.get(GPublicWebView.this, "id", ""));// 用户ID
				map.put("actionUrl", actionUrl);// 地址參數

				// Runs on tokenThread; the result goes into the token field rather than being
				// returned, and the collect thread reads it after join.
				token = getTokenProtocol.pushString(map);

			}
		});
		tokenThread.start();

	}

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		// Each message sent to mHandler in this class carries the server message string in obj,
		// which is shown as a toast; obj must be set.
		Toast.makeText(GPublicWebView.this, msg.obj.toString(),
				Toast.LENGTH_SHORT).show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// 监听用户按返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// Back closes the activity at once instead of stepping back through WebView history;
			// only the first press acts, since key repeats have a repeat count above 0.
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * android.content.ClipboardManager, used in the copy case, needs API 11 (Honeycomb).
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onItemClick(ActionItem item, int position) {
		// Dispatch goes by the label of the tapped position rather than by position, because which
		// entries exist changes with the Intent extras; the labels carry a leading space that each
		// case must repeat.
		String label = titlePopup.getAction(position).mTitle.toString();// 得到对应的lable
		switch (label) {
		// 发送给好友
		case " 发送给好友":
			// Posts the shared content to a WeChat friend; the outcome arrives in mShareListener.
			mController
					.postShare(this, mPlatformsMap.get("微信"), mShareListener);

			break;
		// 分享到朋友圈
		case " 分享到朋友圈":
			mController.postShare(this, mPlatformsMap.get("朋友圈"),
					mShareListener);
			break;

		// 收藏
		case " 收藏":
			// 1.得到一个token
			// 2.访问网络
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Waits for the token fetch started when the menu opened; if interrupted,
						// the request goes ahead with whatever token holds.
						tokenThread.join();// 菜单打开时取的token可能还没回来
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// map is the inherited field; clearing it keeps keys from an earlier request
					// out of this one.
					map.clear();// 首先清空这个东西
					saveCollectProtocol = new SaveCollectProtocol();// 保存收藏的协议
					map.put("token", token);// 保存token
					map.put("userid", SPUtil.get(GPublicWebView.this, "id", ""));// 这个是用userid
					// The collect fields come straight from the launching Intent extras, so a
					// missing extra is sent as a null value.
					map.put("title", getIntent().getStringExtra("title"));
					map.put("imageurl", getIntent().getStringExtra("imageurl"));
					map.put("collectid",
							getIntent().getStringExtra("collectid"));
					map.put("hrefurl", getIntent().getStringExtra("url"));
					map.put("type", getIntent().getStringExtra("type"));
					// Blocking network call on this worker thread; its message text is then passed
					// through mHandler to onHandleMessage for the toast.
					ResultMessage message = saveCollectProtocol
							.pushString(map);// 推送数据

					KLog.e(message.getMessage());
					Message msg = Message.obtain();
					msg.obj = message.getMessage();
					mHandler.sendMessage(msg);

				}
			}).start();

			break;

		// 复制链接
		case " 复制链接":

			ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			// Copies the Intent url, not the address now shown, so after navigating inside the
			// page the original link is copied.
			cmb.setText(getIntent().getStringExtra("url"));
			Toast.makeText(this, "复制链接成功", Toast.LENGTH_SHORT).show();
			break;

		// 在浏览器打开
		case " 在浏览器打开":
			// Trimmed so leading or trailing spaces in the extra do not end up in the Uri.
			String urlCode = getIntent().getStringExtra("url").trim();
			Uri uri = Uri.parse(urlCode);
			// ACTION_VIEW lets the system choose an app to open the link.
			Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent2);
			break;
		case " 企业名片":
			Intent intent = new Intent();
			// The stored usercode becomes a path segment of the business-card page URL.
			String usercode = SPUtil.get(this, "usercode", "").toString();
			// Opens another instance of this activity; type MESSAGE and collection no mean its
			// menu gets neither 企业名片 nor 收藏, as titlePopupData checks.
			intent.setClass(this, GPublicWebView.class)
					.putExtra(
							"title",
							getResources().getString(
									R.string.str_business_card))// 增加一个标题
					.putExtra("url",
							"http://www.company.example/" + usercode
									+ "/contact1.html")// 加载网页
					.putExtra("type", "MESSAGE")//
					.putExtra("collection", "no");// 定死不可以收藏

			startActivity(intent);

			break;
		default:
			break;
		}
	}

	// 右上角数据//在数据库加载完成之后需要重新加载
	public void titlePopupData() {
		// Both extras decide which entries appear, and the order of the addAction calls is the
		// order shown.
		String type = getIntent().getStringExtra("type");// 得到type值
		String isCollection = getIntent().getStringExtra("collection");// 得到collectio值
		titlePopup.addAction(new ActionItem(this, " 发送给好友",
				R.mipmap.poppu_title_share));
		titlePopup.addAction(new ActionItem(this, " 分享到朋友圈",
				R.mipmap.poppu_title_friend));
		// Only the exact string YES adds 收藏; no, yes or a missing extra leave it out.
		if ("YES".equals(isCollection)) {
			titlePopup.addAction(new ActionItem(this, " 收藏",
					R.mipmap.poppu_title_shoucang));
		}
		titlePopup.addAction(new ActionItem(this, " 复制链接",
				R.mipmap.poppu_title_fuzhi));
		titlePopup.addAction(new ActionItem(this, " 在浏览器打开",
				R.mipmap.poppu_title_liulanqi));
		// With type MESSAGE or no type extra the menu has four entries, or five with 收藏; any other
		// non-null type adds 企业名片 as the last entry.
		if (type == null || type.equals("MESSAGE")) {// 如果是这个消息不需要企业名片功能
		} else {
			titlePopup.addAction(new ActionItem(this, " 企业名片",
					R.mipmap.poppu_title_mp));
		}
	}

	@Override
	protected void onPause() {
		public_web_view.onPause();// 暂停页面(声音、动画)，不再重新加载
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		public_web_view.onResume();
	}

	@Override
	protected void onDestroy() {
		// Releases the WebView when the activity is destroyed.
		public_web_view.destroy();
		public_web_view.setVisibility(View.GONE);
		super.onDestroy();
	}

	/**
	 * 设置浏览器对应的功能
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void setWebView() {
		webSettings = public_web_view.getSettings();
		// JavaScript must be on for page scripts to reach the alert and prompt callbacks in
		// CustomChromeClient.
		webSettings.setJavaScriptEnabled(true);// 支持js
		webSettings.setSupportZoom(true);// 支持缩放
		// Together with the next line, the page is laid out to its viewport width and starts
		// zoomed out to fit the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		CustomChromeClient client = new CustomChromeClient("g_go",
				HostJsScope.class);
		public_web_view.setWebChromeClient(client);// 得到chromeClient
		public_web_view.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The bar is shown again for each new link and hidden by onProgressChanged at 100;
				// returning the super result lets the WebView load the link itself.
				progressBar.setVisibility(View.VISIBLE);// 只要开始加载进度条就显示出来
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}

			// 加载错误时的操作
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Replaces the failed page with the bundled error page in the same WebView.
				public_web_view.loadUrl(assets_url);
			}

			// 重写https验证操作
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Calling super keeps the platform default, which cancels the load on a
				// certificate error.
				super.onReceivedSslError(view, handler, error);
			}

		});

	}

	/**
	 * Adds progress-bar updates and a JSON check on prompts on top of InjectedChromeClient, to
	 * which each overridden callback is still passed.
	 */
	class CustomChromeClient extends InjectedChromeClient {
		public CustomChromeClient(String injectedName, Class injectedCls) {
			super(injectedName, injectedCls);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		// 进度条的监听事件
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// newProgress runs from 0 to 100, matching setMax(100) in onCreate; at 100 the bar is
			// hidden until shouldOverrideUrlLoading shows it again.
			progressBar.setProgress(newProgress);
			if (newProgress >= 100) {// 当进度条的值大于等于100时，进度条消失
				progressBar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}

		// 支持js弹出框的提示
		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			try {
				// The message is parsed only as a check: a non-JSON message prints a stack trace,
				// and either way the prompt goes on to InjectedChromeClient with its result.
				new JSONObject(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return super.onJsPrompt(view, url, message, defaultValue, result);

		}
	}

}
