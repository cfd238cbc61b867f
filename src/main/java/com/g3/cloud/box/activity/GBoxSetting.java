/*
 * Settings screen that shows the app version and cache size, keeps three notification switches in
 * step with both the chat SDK options and the saved model, opens fixed web pages, logs out, and
 * checks for, downloads and installs an update. The update path crosses threads:
 * checkAPKNewVersion fetches and parses version JSON on a worker thread and posts WHAT_HAVE_NEWAPK
 * to mHandler, which calls dialoge on the main thread. Confirming that dialog opens
 * showDownloadProgress and starts a download thread, whose callbacks post progress and result
 * messages back to mHandler. A downloaded file is installed only after hasOwnSigner accepts its
 * package name and signatures. initView must run before initListener, which reads the views and
 * model it assigns.
 */
package com.g3.cloud.box.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.hx.controller.HXSDKHelper;
import com.g3.cloud.box.activity.hx.demo.DemoHXSDKHelper;
import com.g3.cloud.box.activity.hx.demo.DemoHXSDKModel;
import com.g3.cloud.box.application.AppManager;
import com.g3.cloud.box.been.VersionInfo;
import com.g3.cloud.box.utils.DataCleanManager;
import com.g3.cloud.box.widget.SwitchButton;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class GBoxSetting extends BaseActivity implements OnCheckedChangeListener, OnClickListener {
	private RelativeLayout about_box,about_nfwt,about_privacy;
	private Intent intent;
	private EMChatOptions chatOptions;
	private TextView tvCacheSize;
	private SwitchButton sb_all,sb_voice,sb_shock;
	private LinearLayout linear_voice_shock;
	private TextView tv_version;
	private DemoHXSDKModel model;
	/**
	 * Message codes for mHandler, so that worker threads and download callbacks can have toasts
	 * and dialogs shown for them.
	 */
	private final static int WHAT_DOWNLOADING = 10001;
	private final static int WHAT_DOWNLOADED_SECCESSFUL = 10002;
	private final static int WHAT_DOWNLOADED_FAILED = 10003;
	private final static int WHAT_NOT_FIND_SDCARD = 10004;
	private final static int WHAT_HAVE_NEWAPK = 10005;
	private final static int WHAT_DOWNLOAD_PROGRESS = 10006;
	private final static int WHAT_CHECK_FAILED = 10007;
	ProgressBar pb_download;
	private Dialog downloadDialog;// 下载进度框，退出页面时关掉
	TextView tv_current_progress, tv_download_speed;
	/**
	 * Downloaded byte count from the previous progress message, kept so WHAT_DOWNLOAD_PROGRESS can
	 * show the difference as a speed.
	 */
	private int old_current = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = initView();
		initListener(view);
		// The title is set after the listeners, once initView has installed the content view.
		initTitle(1, true, view, R.string.str_privacy, null, -1);
	}

	private void initListener(View view) {
		about_box.setOnClickListener(this);
		about_nfwt.setOnClickListener(this);
		about_privacy.setOnClickListener(this);
		sb_all.setOnCheckedChangeListener(this);
		sb_voice.setOnCheckedChangeListener(this);
		sb_shock.setOnCheckedChangeListener(this);
		
		// The group with the sound and vibrate switches is shown only while notifications are on,
		// matching what onCheckedChanged does when sb_all changes.
		if (model.getSettingMsgNotification()) {
			sb_all.setChecked(true);
			linear_voice_shock.setVisibility(View.VISIBLE);
		} else {
			sb_all.setChecked(false);
			linear_voice_shock.setVisibility(View.GONE);
		}

		if (model.getSettingMsgSound()) {
			sb_voice.setChecked(true);
		} else {
			sb_voice.setChecked(false);
		}
		if (model.getSettingMsgVibrate()) {
			sb_shock.setChecked(true);
		} else {
			sb_shock.setChecked(false);
		}
		
		 //点击注销当前账户
        view.findViewById(R.id.relative_out).setOnClickListener(new OnClickListener() {

		    @Override
		    public void onClick(View v) {
		        // logout shows a progress dialog and, on success, restarts at the splash screen.
		        logout();
		    }
		});
	}

	@NonNull
	private View initView() {
		// The layout is set as content here, and the fields assigned below are read by
		// initListener, so this method must run first.
		View view = inflate(R.layout.g_box_setting);
		setContentView(view);
		tv_version = (TextView) view.findViewById(R.id.tv_version);
		RelativeLayout rl_checkVersion = (RelativeLayout) view.findViewById(R.id.rl_gbox_setting_checkversion);
		rl_checkVersion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkAPKNewVersion();
			}
		});
		// Appends the installed versionName to the label text that comes from the layout.
		tv_version.setText(tv_version.getText().toString() + "(当前版本 : " + getVersion() + ")");
		chatOptions = EMChatManager.getInstance().getChatOptions();
		// 初始化缓存文件大小
		tvCacheSize = (TextView) view.findViewById(R.id.tv_cache_size);
		try {
			// Any failure while measuring the cache directory is logged, and the label keeps its
			// layout text.
			tvCacheSize.setText(DataCleanManager.getCacheSize(getCacheDir()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The model stores the notification settings that initListener reads and onCheckedChanged
		// writes.
		model = (DemoHXSDKModel) HXSDKHelper.getInstance().getModel();
		linear_voice_shock = (LinearLayout) view.findViewById(R.id.linear_voice_shock);
		sb_all = (SwitchButton) view.findViewById(R.id.sb_all);
		sb_voice = (SwitchButton) view.findViewById(R.id.sb_voice);
		sb_shock = (SwitchButton) view.findViewById(R.id.sb_shock);
		
		about_box = (RelativeLayout) view.findViewById(R.id.about_box);
		about_nfwt = (RelativeLayout) view.findViewById(R.id.about_nfwt);
		about_privacy = (RelativeLayout) view.findViewById(R.id.about_privacy);
		return view;
	}

	/**
	 * Returns the versionName of the running package, read with no extra flags.
	 */
	private String getVersion() {
		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return info.versionName;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// All three rows open the same web view screen. Only the title and page address differ,
		// and type and collection are always passed as MESSAGE and no.
		switch (id) {
		case R.id.about_box:
			intent = new Intent();
			intent.setClass(GBoxSetting.this, GPublicWebView.class).putExtra("title", "关于盒子").putExtra("url", "http://www.vendor.example/box/").putExtra("type", "MESSAGE")
					.putExtra("collection", "no");
			startActivity(intent);
			break;
		case R.id.about_privacy:
			intent = new Intent();
			intent.setClass(GBoxSetting.this, GPublicWebView.class).putExtra("title", "隐私").putExtra("url", "http://user.vendor.example/?m=user&a=agreement").putExtra("type", "MESSAGE")
					.putExtra("collection", "no");
			startActivity(intent);
			break;
		case R.id.about_nfwt:
			intent = new Intent();
			intent.setClass(GBoxSetting.this, GPublicWebView.class).putExtra("title", "关于示例科技").putExtra("url", "http://www.vendor.example/").putExtra("type", "MESSAGE")
					.putExtra("collection", "no");
			startActivity(intent);
			break;
		}
	}

	 /**
	  * Shows a progress dialog that an outside touch cannot close, then asks the helper to log out
	  * with true as its first argument. Both callbacks post to the main thread before touching the
	  * dialog or starting a screen.
	  */
	 void logout() {
	        final ProgressDialog pd = new ProgressDialog(GBoxSetting.this);
	        String st = getResources().getString(R.string.Are_logged_out);
	        pd.setMessage(st);
	        pd.setCanceledOnTouchOutside(false);
	        pd.show();
	        DemoHXSDKHelper.getInstance().logout(true,new EMCallBack() {
	            
	            @Override
	            public void onSuccess() {
	                
	                runOnUiThread(new Runnable() {
	                    public void run() {
	                        pd.dismiss();
	                        // 重新显示登陆页面
	                        AppManager.getAppManager().finishAllActivity();
	                        // Started after finishAllActivity, so the splash screen comes up in
	                        // place of the closed screens.
	                        startActivity(new Intent(GBoxSetting.this,G3Splash.class));
	                        
	                    }
	                });
	            }
	            
	            // Progress is not shown; only the final result closes the dialog.
	            @Override
	            public void onProgress(int progress, String status) {
	                
	            }
	            
	            @Override
	            public void onError(int code, String message) {
	                runOnUiThread(new Runnable() {
	                    public void run() {
	                        pd.dismiss();
	                       // Any logout error closes the dialog and leaves the user on this
	                       // screen.
	                       Toast.makeText(GBoxSetting.this, "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
	                    }
	                });
	            }
	        });
	    }
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each switch updates the shared chatOptions object, hands it back to the chat manager,
		// and saves the same flag in the model so initListener restores it next time.
		switch (buttonView.getId()) {
		//接受新消息通知
		case R.id.sb_all:
			chatOptions.setNotificationEnable(isChecked);
	        EMChatManager.getInstance().setChatOptions(chatOptions);
	        HXSDKHelper.getInstance().getModel().setSettingMsgNotification(isChecked);
			// Turning notifications off hides the sound and vibrate switches without changing
			// their saved values.
			if(isChecked){
				linear_voice_shock.setVisibility(View.VISIBLE);
			}else{
				linear_voice_shock.setVisibility(View.GONE);
			}
			break;
		//声音
		case R.id.sb_voice:
			chatOptions.setNoticeBySound(isChecked);
	        EMChatManager.getInstance().setChatOptions(chatOptions);
	        HXSDKHelper.getInstance().getModel().setSettingMsgSound(isChecked);
			break;
		//震动
		case R.id.sb_shock:
			chatOptions.setNoticedByVibrate(isChecked);
	        EMChatManager.getInstance().setChatOptions(chatOptions);
	        HXSDKHelper.getInstance().getModel().setSettingMsgVibrate(isChecked);
			break;
		}
	}
	
	/**
	 * 安装下载后的apk文件
	 * @param file 文件
	 */
	private void installeApk(File file){
		Intent intent = new Intent();
		// The intent is a VIEW of a file Uri with the package archive MIME type, which the system
		// installer handles, and it carries the NEW_TASK flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	/**
	 * Asks whether to download the new version from url. The dialog is not cancelable, so the user
	 * must pick one of the two buttons.
	 */
	private void dialoge(final String url) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		builder.setTitle("有新版本");
		builder.setMessage("是否下载最新版本?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 弹出显示框
				showDownloadProgress();
				// The storage check and the request start on a new thread, and the results come
				// back as mHandler messages.
				new Thread() {
					@Override
					public void run() {
						String state = Environment.getExternalStorageState();  
						if(Environment.MEDIA_MOUNTED.equals(state)){//检测手机外部存储是否允许
							String downloadDir = "app/download/";//下载地址
							File updateDir = new File(Environment.getExternalStorageDirectory(), downloadDir);//获取文件
							// The target is a fixed path, app/download/g3box.apk, under external
							// storage. Any old copy is deleted first, so each download starts with
							// no file there.
							final File updateFile = new File(updateDir.getPath(), "g3box.apk");//文件路径
							if (updateFile.exists()) {
								updateFile.delete();//删除该文件
							}
							HttpUtils httpUtils = new HttpUtils();//联网流
							// The arguments are the url, the save path, resume allowed, and
							// renaming from the server response. Because of the renaming flag, the
							// saved file may take the server's name, which is why onSuccess uses
							// responseInfo.result rather than updateFile.
							httpUtils.download(url/*下载路径*/,//下载路径
											         updateFile.getAbsolutePath()/*保存路径*/,//保存路径
													 true/*是否支持断点下载*/, //是否支持断点下载
													 true/*是否根据服务器响应名称命名*/,//是否根据服务器响应名称命名
													 new RequestCallBack<File>()/*回调加载类*/{//回调加载类
												 @Override
												 public void onStart() {
													 mHandler.sendEmptyMessage(WHAT_DOWNLOADING);
												 }
												 @Override
												 public void onSuccess(ResponseInfo<File> responseInfo) {
													 File apk = responseInfo.result;
													 // A missing file, or one whose package name or
													 // signatures differ from this app, is deleted and
													 // reported as a failed download, so only a package
													 // from the same signer reaches the installer.
													 if (apk == null || !hasOwnSigner(apk)) {
														 if (apk != null) {
															 apk.delete();
														 }
														 mHandler.sendEmptyMessage(WHAT_DOWNLOADED_FAILED);
														 return;
													 }
												 	mHandler.sendEmptyMessage(WHAT_DOWNLOADED_SECCESSFUL);
												 	 //在服务完成后,自动进入安装流程
													 installeApk(apk);
												 }
												 @Override
												 public void onFailure(HttpException e, String message) {
													mHandler.sendEmptyMessage(WHAT_DOWNLOADED_FAILED);
												 }
												 @Override
												 public void onLoading(long total, long current, boolean isUploading) {
													 super.onLoading(total, current, isUploading);
													 // total and current are cast to int for the bar and
													 // the bundle. The percent is worked out in float, so
													 // 512000 of 2048000 bytes gives 25.
													 pb_download.setMax((int) total);
													 pb_download.setProgress((int) current);
													 // 把进度和已下载字节数交给Handler刷新界面
													 Message msg = mHandler.obtainMessage();
													 msg.what = WHAT_DOWNLOAD_PROGRESS;
													 Bundle bundle = new Bundle();
													 bundle.putInt("current", (int) current);
													 bundle.putInt("percent", (int) ((float) current / total * 100));
													 msg.obj = bundle;
													 mHandler.sendMessage(msg);
												 }
											 });
						}else{
							mHandler.sendEmptyMessage(WHAT_NOT_FIND_SDCARD);
						}
					};
				}.start();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();//取消当前窗体
			}
		});
		builder.create();
		builder.setCancelable(false);//对话框是否可取消
		builder.show();
	}
	
	/**
	 * Created during the activity's field setup with no looper argument, so it is bound to the
	 * main thread and handleMessage runs there even when background threads send to it.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WHAT_DOWNLOADING:
				//自动下载,弹出一个提示
				Toast.makeText(GBoxSetting.this, "正在下载最新版本,请稍等片刻...", Toast.LENGTH_LONG).show();
				break;
			case WHAT_DOWNLOADED_SECCESSFUL:
				//自动下载,弹出一个提示
				Toast.makeText(GBoxSetting.this, "下载成功",Toast.LENGTH_SHORT).show();
				break;
			case WHAT_DOWNLOADED_FAILED:
				//自动下载,弹出一个提示
				Toast.makeText(GBoxSetting.this, "下载失败了,稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case WHAT_NOT_FIND_SDCARD:
				//提示
				Toast.makeText(GBoxSetting.this, "未检测到SD卡,请插入SD卡",Toast.LENGTH_SHORT).show();
				break;
			case WHAT_HAVE_NEWAPK:
				//弹出一个对话框
				String url = (String) msg.obj;
				dialoge(url);
				break;
			case WHAT_CHECK_FAILED:
				Toast.makeText(GBoxSetting.this, "检测新版本失败,请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case WHAT_DOWNLOAD_PROGRESS:
				Bundle bundle = (Bundle) msg.obj;
				int percent = bundle.getInt("percent");
				int current = bundle.getInt("current");
				tv_current_progress.setText("当前进度:" + percent + " %");
				// Speed is the byte gap since the previous progress message, divided by 1024 with
				// integer division. For example, counts of 204800 and then 307200 show 100.
				tv_download_speed.setText("速度:" + (current - old_current)/1024 + " Kb/s");
				old_current = current;
				break;
			}
		}
	};
	
	/**
	 * 检测apk的新版本
	 */
	private void checkAPKNewVersion() {
		//联网检测指定路径下面是否有更新
		new Thread(){
			// Runs on a worker thread because HttpURLConnection must not do network work on the
			// Android main thread.
			public void run() {
				String json = "";
				HttpURLConnection conn = null;
				try {
					//1.联网
					URL url = new URL("http://api.appbox.example:8090/app/apk/checkVersion.json");
					conn = (HttpURLConnection) url.openConnection();
					// Any status other than 200 is reported as a failed check.
					if (conn.getResponseCode() == 200) {
						//联网成功
						//2.获取json
						InputStream inputStream = conn.getInputStream();
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024 * 8];
						int len = -1;
						// Reads the whole body into memory in 8 KiB chunks.
						while ((len = inputStream.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
						inputStream.close();
						json = out.toString("UTF-8");// 读完再一起解码,多字节的字符不会被拆开
						//3.解析json
						Gson gson = new Gson();
						VersionInfo versionInfo  = gson.fromJson(json,VersionInfo.class);
						//4.判断更新
						int curVersionCode = getCurrentVersionCode();
						// Only a strictly higher server versionCode posts WHAT_HAVE_NEWAPK. An
						// equal or lower code shows nothing; an empty body (null) is a failed check.
						if (versionInfo == null) {
							mHandler.sendEmptyMessage(WHAT_CHECK_FAILED);
						} else if (versionInfo.getVersionCode() > curVersionCode) {//有新版本
							//5.通知下载,下载后,自动解析安装
							Message msg = mHandler.obtainMessage();
							msg.what = WHAT_HAVE_NEWAPK;
							msg.obj = versionInfo.getUrl();
							mHandler.sendMessage(msg);
						}
					} else {
						mHandler.sendEmptyMessage(WHAT_CHECK_FAILED);
					}
				} catch (MalformedURLException e) {
					// A malformed address is only logged, and the user gets no message.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(WHAT_CHECK_FAILED);
				} catch (JsonParseException e) {// 返回的不是版本json,比如错误页
					e.printStackTrace();
					mHandler.sendEmptyMessage(WHAT_CHECK_FAILED);
				} finally {
					conn.disconnect();
				}
			};
		}.start();
	}
	
	/**
	 * 显示下载进度
	 */
	private void showDownloadProgress() {
		if (downloadDialog != null) {
			downloadDialog.dismiss();// 上一次下载隐藏起来的进度框
		}
		// The new dialog becomes downloadDialog, so the next download and onDestroy dismiss it.
		// The progress fields are bound to its views each time it is built.
		final Dialog dialog = new Dialog(this);
		downloadDialog = dialog;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View dpView = View.inflate(this, R.layout.dialog_download_progress, null);
		dialog.setContentView(dpView);
		pb_download = (ProgressBar) dpView.findViewById(R.id.progressBar);
		tv_current_progress = (TextView) dpView.findViewById(R.id.tv_current_progress);
		tv_download_speed = (TextView) dpView.findViewById(R.id.tv_download_speed);
		Button btn_hide = (Button) dpView.findViewById(R.id.btn_dialog_download_progress_hide);
		btn_hide.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// hide keeps the dialog and its views alive, so progress messages can still update
				// them while the download goes on.
				dialog.hide();
			}
		});
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Neither back nor an outside touch closes this dialog; only the hide button does.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	@Override
	protected void onDestroy() {
		// The progress dialog is only hidden while the screen lives, so it is dismissed here.
		if (downloadDialog != null) {
			downloadDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 检查下载的apk与当前应用包名和签名是否一致
	 */
	private boolean hasOwnSigner(File file) {
		PackageManager pm = getPackageManager();
		// Reads the archive's package info with signatures. A file that cannot be parsed gives
		// null and is rejected.
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo self = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays element by element in order, so the
			// count and each signature must match.
			return self.signatures != null && Arrays.equals(self.signatures, archive.signatures);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns the versionCode of the running package, which checkAPKNewVersion compares with the
	 * server's versionCode.
	 */
	private int getCurrentVersionCode(){
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return info.versionCode;
	}
}
