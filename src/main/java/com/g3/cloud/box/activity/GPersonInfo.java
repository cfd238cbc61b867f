/*
 * Shows a user's profile from the UserInfo passed in the launching intent, lets the user edit it
 * and change the avatar, and sends the changes to a server. The title's right button drives a
 * two-press cycle in next(): the first press unlocks the fields, the second calls addUpdate. A new
 * avatar comes from the CropHelper camera or gallery flow, which calls back onPhotoCropped to
 * upload the file on a worker thread. Worker threads report through mHandler; onHandleMessage
 * dismisses the shared ProgressDialog pd and shows a toast.
 */
package com.g3.cloud.box.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.g3.cloud.box.R;
import com.g3.cloud.box.been.UserInfo;
import com.g3.cloud.box.http.protocol.GetToKenProtocol;
import com.g3.cloud.box.http.protocol.PersonInfoAddProtocol;
import com.g3.cloud.box.http.protocol.UploadImageProtocol;
import com.g3.cloud.box.utils.ResultMessage;
import com.g3.cloud.box.utils.SPUtil;
import com.g3.cloud.box.widget.CircleTransform;
import com.g3.cloud.box.widget.pics.CropHandler;
import com.g3.cloud.box.widget.pics.CropHelper;
import com.g3.cloud.box.widget.pics.CropParams;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class GPersonInfo extends BaseActivity implements CropHandler{
	private static final String TAG="GPersonInfo";
	private String tokenImage="";
	private String tokenInfo="";
	private Context context = this;
	private PersonInfoAddProtocol personInfoAddProtocol;
    private RelativeLayout relativeArea;
	private UserInfo userinfo=null;
	private String ssq ="";
	private String province="";
	private String city ="";
	private String area="";
	/**
	 * Set to true when the region picker is launched; addUpdate then sends province, city and area
	 * from the picker instead of the values in userinfo.
	 */
	boolean isAddress=false;
	/**
	 * Counts title-button presses that pass the label check in next(); reaching 2 resets it to 0
	 * and submits.
	 */
	int onClickCount=0;
	private  View view;
    @Override
	public void init() {
	    // onCreate reads userinfo fields without null checks, so the launching intent must carry
	    // this extra.
	    userinfo=(UserInfo) getIntent().getSerializableExtra("intentObject");
	}
	
	private ImageView personInfoImage;
	private CropParams mCropParams;
	private ImageView ivPersonInfoUrlup;
	
	/**
	 * Bottom sheet anchored on the title button with camera, album and cancel options; each option
	 * dismisses the window after acting.
	 */
	public void showPopwindow(){
		 LayoutInflater inflater = (LayoutInflater) this
				 .getSystemService(LAYOUT_INFLATER_SERVICE);
		 View view=inflater.inflate(R.layout.g_camera_albums, null);
		 final PopupWindow window=new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); 
	     window.setFocusable(true); 
	     // Fully transparent background (colour 0) for the focusable popup, so it can be dismissed
	     // by an outside touch or back.
	     ColorDrawable dw = new ColorDrawable(0);
		 window.setBackgroundDrawable(dw);
		 window.setAnimationStyle(R.style.mypopwindow_anim_style); 
		 window.showAtLocation((View) findViewById(R.id.iv_title_rights),Gravity.BOTTOM, 0, 0);
		 view.findViewById(R.id.tv_camera).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				takePicture();
				window.dismiss();
			}
		});
		 view.findViewById(R.id.tv_albums).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openAlbum();
		    		window.dismiss();
				}
			});
		 view.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
		    		window.dismiss();
				}
			});
		 
	  }
	public void takePicture(){
		// Both entry points set compress to false; onPhotoCropped only uploads when compress is
		// false.
		mCropParams.enable = true;
        mCropParams.compress = false;
        Intent intent = CropHelper.buildCameraIntent(mCropParams);
        startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
	}
	public void openAlbum(){
	    mCropParams.enable = true;
        mCropParams.compress = false;
        Intent intent = CropHelper.buildGalleryIntent(mCropParams);
        startActivityForResult(intent, CropHelper.REQUEST_CROP);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view=inflate(R.layout.g_person_info);
		setContentView(view);
		// Must be created before takePicture, openAlbum or getCropParams can run.
		mCropParams = new CropParams(this);
		ivPersonInfoUrlup=(ImageView) view.findViewById(R.id.iv_person_info_url_up);
		personInfoImage=(ImageView) view.findViewById(R.id.person_info_image);
		personInfoImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The upload icon's visibility doubles as the edit-mode flag: it only becomes
				// VISIBLE in next(), so taps here do nothing until editing starts.
				if(ivPersonInfoUrlup.isShown()){
					showPopwindow();
				}
			}

		});
		tvNameContent=(EditText) view.findViewById(R.id.tv_name_content_info);
		tvTheTelContent=(EditText) view.findViewById(R.id.tv_the_tel_content_info);
		tvPassword=(EditText) view.findViewById(R.id.tv_password_info);
		tvPhoneContent=(EditText) view.findViewById(R.id.tv_the_phone_content_info);
		tvAreaContent=(TextView) view.findViewById(R.id.tv_area_content_info);
		tvJobContent=(EditText) view.findViewById(R.id.tv_job_content_info);
		tvAddress=(EditText) view.findViewById(R.id.tv_address_info);
		tvQQContent=(EditText) view.findViewById(R.id.tv_qq_content_info);
		tvMailboxContent=(EditText) view.findViewById(R.id.tv_mailbox_content_info);
		tvOwnedEnterprisesContent=(TextView) view.findViewById(R.id.tv_owned_enterprises_content_info);
        //选择地址
		relativeArea=(RelativeLayout) view.findViewById(R.id.relative_area);
		relativeArea.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ivPersonInfoUrlup.isShown()){
					isAddress=true;
					Intent	intent = new Intent();
					intent.setClass(GPersonInfo.this, GCityActivity.class);
					startActivityForResult(intent, 291);
				}
			}
		});
//数据设置
		tvNameContent.setText(userinfo.getUsername());
		tvTheTelContent.setText(userinfo.getUsertel());
		tvPhoneContent.setText(userinfo.getUserphone());
		StringBuffer sb=new StringBuffer();
		// Builds the region label with spaces between parts, e.g. 广东, 深圳, 南山 gives "广东 深圳 南山"; a
		// null part is shown as the text "null" by string concatenation.
		sb.append(userinfo.getProvince()+" ");
		sb.append(userinfo.getCity()+" ");
		sb.append(userinfo.getArea());
		tvAreaContent.setText(sb.toString());
		tvAddress.setText(userinfo.getAddress());
		tvQQContent.setText(userinfo.getUserqq());
		tvMailboxContent.setText(userinfo.getUseremail());
		tvJobContent.setText(userinfo.getUserjob());
		tvOwnedEnterprisesContent.setText(userinfo.getCompanyname());
		if(userinfo.getHeadsculpture()!=null&&userinfo.getHeadsculpture().indexOf("upload/head/")>=0){
			Glide.with(this)
	        .load(userinfo.getHeadsculpture())
	        .placeholder(R.mipmap.default_person_avatar)
	        .transform(new CircleTransform(context))
	        .into(personInfoImage);
		}else if(userinfo.getHeadsculpture()!=null&&userinfo.getHeadsculpture().indexOf("storage")>=0){
			Glide.with(this)
	        .load("file://"+userinfo.getHeadsculpture())
	        .placeholder(R.mipmap.default_person_avatar)
	        .transform(new CircleTransform(context))
	        .into(personInfoImage);
		}else{
			Glide.with(this)
	        .load(R.mipmap.default_person_avatar)
	        .transform(new CircleTransform(context))
	        .into(personInfoImage);
		}
		// Gathers the seven fields that switch between read-only and editable together; the
		// password, area and enterprise views are not included, and the area changes only through
		// the picker.
		iset=new EditText[7];
		iset[0]=tvNameContent;
		iset[1]=tvTheTelContent;
		iset[2]=tvPhoneContent;
		iset[3]=tvJobContent;
		iset[4]=tvAddress;
		iset[5]=tvQQContent;
		iset[6]=tvMailboxContent;
		// The screen opens read-only.
		initFocusable(false);
		initTitle(4, true, view, R.string.str_personal_information,new int[]{R.mipmap.client_info_delete},R.string.str_editor);
	}
	private EditText[] iset;
	private EditText  tvNameContent;//名字
	private EditText  tvPassword;//密码
	private EditText  tvTheTelContent;//固定电话
	private EditText  tvPhoneContent;//手机号
	private TextView tvAreaContent;//所在地区
	private EditText  tvAddress;//地址
	private EditText  tvJobContent;//职位
	private EditText  tvQQContent;//qq
	private EditText  tvMailboxContent;//邮箱
	private TextView  tvOwnedEnterprisesContent;//所属企业
	
	/**
	 * With true, each field requests focus in array order after being made focusable.
	 */
	public void initFocusable(boolean flag){
		for (int i = 0; i < iset.length; i++) {
			iset[i].setFocusable(flag); 
			iset[i].setFocusableInTouchMode(flag); 
			if(flag){
				iset[i].requestFocus();
			}
		}
	}
	// 第一次点击进入编辑状态，第二次点击提交修改
	@Override
	public void next() {
		// Acts only when the label reads 编辑 (edit) or 完成 (done); any other label text makes the
		// press a no-op.
		String value=tvTitleRights.getText().toString().trim();
		if(value.equals("编辑") || value.equals("完成")){
			ivPersonInfoUrlup.setVisibility(View.VISIBLE);
			onClickCount++;
			// Message 2 makes onHandleMessage call initFocusable(true); it is sent on both
			// presses.
			mHandler.sendEmptyMessage(2);
			tvTitleRights.setText("完成");
			// Trace: the first press sets the count to 1 and the label to 完成; the second sets it
			// to 2, resets it to 0 and submits.
			if(onClickCount==2){
				onClickCount=0;
				addUpdate();
			}
		}
		
	}
	@Override
	protected void onDestroy() {
		// Clears the files CropHelper cached for the camera and crop steps.
		CropHelper.clearCacheDir();
		super.onDestroy();
	}
	@Override
	public CropParams getCropParams() {
		 return mCropParams;
	}
	
	public ProgressDialog pd;
	private boolean progressShow;
	@Override
	public void onPhotoCropped(final Uri uri) {
        // A new dialog replaces pd for each operation; the handler dismisses whichever pd is
        // current when message 1 or 3 arrives.
        pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.setMessage("正在更新用户头像...");
		pd.show();
		// The result is only handled when compress is false; onCompressed is empty.
		if(!mCropParams.compress){
			Glide.with(this)
	        .load("file://"+uri.getPath())
	        .transform(new CircleTransform(context))
	        .into(personInfoImage);
			
			// Runs in two network steps: first it fetches a token for the head-upload URL using
			// the stored "id", then it uploads the file with userid overwritten by userinfo's id.
			new Thread(new Runnable() {
				 public void run() {
						Map<String, Object> map = new HashMap<String, Object>();//本线程自用，不与保存资料的线程共用
						String url = "/userInfoController/userinfoHead.action";
						GetToKenProtocol getTokenProtocol=new GetToKenProtocol();
						map.put("userid", (String)SPUtil.get(GPersonInfo.this, "id", ""));
						map.put("actionUrl", url);
						tokenImage= getTokenProtocol.pushString(map);
						map.put("userid", userinfo.getId());
						map.put("token", tokenImage);
						UploadImageProtocol uploadImageProtocol=new UploadImageProtocol();
						ResultMessage message=uploadImageProtocol.pushOneFile(map, new File(uri.getPath()));
                        // On status "1", the local path is stored as headsculpture, so a later
                        // profile load can take the "storage" branch. The server text goes to the
                        // handler as message 3; on failure, the whole ResultMessage goes as
                        // message 1.
                        if (message.getStatus().equals("1")) {
                        	//头像图标需要更新
                        	SPUtil.putAndApply(GPersonInfo.this, "headsculpture", uri.getPath());
                    		Message seMessage = Message.obtain();
    				        seMessage.what = 3;
    					    seMessage.obj = message.getMessage();
    					    mHandler.sendMessage(seMessage);
						}else{
							Message seMessage = Message.obtain();
							seMessage.obj = message;
							seMessage.what = 1;
							mHandler.sendMessage(seMessage);
						}
		       }
				
			}).start();
		}

	}

	@Override
	public void onCompressed(Uri uri) {
		
	}

	@Override
	public void onCancel() {
		Toast.makeText(this, "Crop canceled!", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onFailed(String message) {
		Toast.makeText(this, "Crop failed: " + message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void handleIntent(Intent intent, int requestCode) {
        // CropHelper hands intents back here for its follow-up steps, so their results return
        // through onActivityResult.
        startActivityForResult(intent, requestCode);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Request 291 is the region picker and 801 its success code. "省" is appended to the
    	// province, e.g. 广东 becomes 广东省; city and area are kept as returned, and the combined ssq
    	// string is shown.
    	if(requestCode == 291 && resultCode==801 && data != null){
    		Bundle bundle = data.getExtras();
    	 	ssq = bundle.getString("ssq");
    		province= bundle.getString("province");
    		province=province+"省";
    		city= bundle.getString("city");
    		area = bundle.getString("area");
    		tvAreaContent.setText(ssq);
        }
    	// Passes camera and crop results to CropHelper, which reports back through this class's
    	// CropHandler methods.
    	if(requestCode == CropHelper.REQUEST_CROP || requestCode == CropHelper.REQUEST_CAMERA){
            CropHelper.handleResult(this, requestCode, resultCode, data);
        }
	}
	public void addUpdate(){
		//修改个人信息
		progressShow = true;
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.setMessage("正在更新用户信息...");
		pd.show();
		// Fills the shared map; the worker thread below adds userid, actionUrl and token to it.
		// The avatar upload uses its own local map instead.
		map.put("id", (String)SPUtil.get(this, "id", ""));
		map.put("companyname", (String)SPUtil.get(this, "companyname", ""));
		map.put("username", tvNameContent.getText().toString().trim());
		map.put("userjob", tvJobContent.getText().toString().trim());
		map.put("usertel", tvTheTelContent.getText().toString().trim());
		map.put("userqq", tvQQContent.getText().toString().trim());
		map.put("useremail", tvMailboxContent.getText().toString().trim());
		// Uses the picker values once the picker has been opened, otherwise the values loaded into
		// userinfo.
		map.put("province", isAddress ? province : userinfo.getProvince());
		map.put("city", isAddress ? city : userinfo.getCity());
		map.put("area", isAddress ? area : userinfo.getArea());
		map.put("address", tvAddress.getText().toString().trim());
		map.put("userphone", tvPhoneContent.getText().toString().trim());
		// Fetches a token for the update URL, then posts the map through PersonInfoAddProtocol.
		new Thread(new Runnable() {
			 public void run() {
				String url = "/userInfoController/userInfoUpdate.action";
				GetToKenProtocol getTokenProtocol=new GetToKenProtocol();
				map.put("userid", (String)SPUtil.get(GPersonInfo.this, "id", ""));
				map.put("actionUrl", url);
				tokenInfo= getTokenProtocol.pushString(map);
				map.put("token", tokenInfo);
				personInfoAddProtocol=new PersonInfoAddProtocol();
				ResultMessage message=personInfoAddProtocol.pushString(map);
		       // On status "1", the edited values are also cached in SPUtil under fixed keys, and
		       // the activity finishes after queueing the toast message. Both outcomes send
		       // message 1.
		       if(message.getStatus().equals("1")){
		    	   SPUtil.putAndApply(GPersonInfo.this, "userName", tvNameContent.getText().toString().trim());
                   SPUtil.putAndApply(GPersonInfo.this, "userjob",tvJobContent.getText().toString().trim());
				   SPUtil.putAndApply(GPersonInfo.this, "usertel",tvTheTelContent.getText().toString().trim());
				   if(isAddress){
					   SPUtil.putAndApply(GPersonInfo.this, "province",province);
					   SPUtil.putAndApply(GPersonInfo.this, "area",area);
					   SPUtil.putAndApply(GPersonInfo.this, "city",city);
				   }else{
					   SPUtil.putAndApply(GPersonInfo.this, "province",userinfo.getProvince());
					   SPUtil.putAndApply(GPersonInfo.this, "area",userinfo.getArea());
					   SPUtil.putAndApply(GPersonInfo.this, "city",userinfo.getCity());
				   }
                   SPUtil.putAndApply(GPersonInfo.this, "address", tvAddress.getText().toString().trim());
                   SPUtil.putAndApply(GPersonInfo.this, "qq", tvQQContent.getText().toString().trim());
                   SPUtil.putAndApply(GPersonInfo.this, "useremail", tvMailboxContent.getText().toString().trim());
		    		Message seMessage = Message.obtain();
			        seMessage.obj = message;
				    seMessage.what = 1;
				    mHandler.sendMessage(seMessage);
					finish();
				}else{
			    	Message seMessage = Message.obtain();
			        seMessage.obj = message;
				    seMessage.what = 1;
				    mHandler.sendMessage(seMessage);
		    	}
	       }
			
		}).start();
	
	
	}
	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		// Message codes: 1 dismisses pd and toasts a ResultMessage's text; 2 makes the fields
		// editable; 3 dismisses pd, toasts the avatar result and sets the "isHead" flag. Codes 1
		// and 3 rely on pd having been created before their thread started.
		switch (msg.what) {
			case 1:
				pd.dismiss();
				Toast.makeText(GPersonInfo.this,((ResultMessage)msg.obj).getMessage(), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				initFocusable(true);
				break;
			case 3:
				pd.dismiss();
				Toast.makeText(GPersonInfo.this,msg.obj.toString(), Toast.LENGTH_SHORT).show();
				//头像需要更新
				SPUtil.putAndApply(GPersonInfo.this, "isHead", true);
				break;
			default:
				break;
			}
	}
}
