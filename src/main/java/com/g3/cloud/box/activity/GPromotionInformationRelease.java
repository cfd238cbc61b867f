/*
 * Collects a title, optional description, two optional keywords, content and up to three photos,
 * checks them, asks through a PromotionPopup which kind to publish, then posts the form on a
 * background thread. Photos come from the camera or the gallery through CropHelper, which reports
 * back through the CropHandler callbacks. onCompressed appends each path to urlList, which the
 * grid adapter shares. ivNext must run first: it fills the form fields and creates promotionPopup,
 * and both are used by send. The worker reports back through mHandler as what 0 or -1, and
 * onHandleMessage then closes the progress dialog pd that send opened.
 */
package com.g3.cloud.box.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.hx.demo.DemoHXSDKHelper;
import com.g3.cloud.box.apapter.CirclesReleaseAdapter;
import com.g3.cloud.box.application.AppManager;
import com.g3.cloud.box.http.protocol.InformationReleaseProtocol;
import com.g3.cloud.box.utils.KLog;
import com.g3.cloud.box.utils.KeyBoardUtil;
import com.g3.cloud.box.utils.ResultMessage;
import com.g3.cloud.box.utils.SPUtil;
import com.g3.cloud.box.widget.CustomGridView;
import com.g3.cloud.box.widget.PromotionPopup;
import com.g3.cloud.box.widget.pics.CropHandler;
import com.g3.cloud.box.widget.pics.CropHelper;
import com.g3.cloud.box.widget.pics.CropParams;
import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Title:商机信息发布
 */
public class GPromotionInformationRelease extends BaseActivity implements CropHandler {
    private static final String TAG = "GPromotionInformationRelease";
    private EditText etTitle;
    private EditText etDescription;
    private EditText etKeywordsOne;
    private EditText etKeywordsTwo;
    private EditText etContent;
    /**
     * Trimmed form values captured by ivNext and later read by the worker thread in send. keywords
     * holds the comma-joined pair built from keywordsone and keywordstwo.
     */
    private String title;
    private String description;
    private String keywords;
    private String keywordsone;
    private String keywordstwo;
    private String content;
    private InformationReleaseProtocol informationReleaseProtocol;
    private CropParams mCropParams;
    /**
     * Photos picked so far. The adapter is built on this same list, so an add here followed by
     * notifyDataSetChanged updates the grid. The add-photo click caps it at three.
     */
    private List<PhotoModel> urlList = new ArrayList<PhotoModel>();
    private CustomGridView promotion_information_grid_view;
    private CirclesReleaseAdapter adapter;
    private PromotionPopup promotionPopup;
    /**
     * Set by itemsOnClick to sem, news or ad just before send, and posted as the type field.
     */
    private String type = "";
    /**
     * A new dialog is created on each send and dismissed in onHandleMessage on both success and
     * failure.
     */
    public ProgressDialog pd;
    private boolean progressShow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflate(R.layout.g_promotion_information_release);
        setContentView(view);
        etTitle = (EditText) view.findViewById(R.id.et_title);
        etDescription = (EditText) view.findViewById(R.id.et_description);
        etKeywordsOne = (EditText) view.findViewById(R.id.et_keywords_one);
        etKeywordsTwo = (EditText) view.findViewById(R.id.et_keywords_two);
        etContent = (EditText) view.findViewById(R.id.et_content);
        informationReleaseProtocol = new InformationReleaseProtocol();
        // One CropParams is kept for the activity's life and handed to CropHelper through
        // getCropParams, so flags set in takePicture or openAlbum reach the helper.
        mCropParams = new CropParams(this);
        promotion_information_grid_view = (CustomGridView) view.findViewById(R.id.promotion_information_grid_view);
        adapter = new CirclesReleaseAdapter(this, urlList);
        promotion_information_grid_view.setAdapter(adapter);
        view.findViewById(R.id.iv_promotion_information).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCropParams.refreshUri();
                // With 0, 1 or 2 photos the camera/album chooser opens; at 3 a toast refuses any
                // more.
                if (urlList.size() < 3) {
                    showPopwindow();
                } else {
                    Toast.makeText(GPromotionInformationRelease.this, "最多能发布三张图片", Toast.LENGTH_SHORT).show();
                }
            }
        });
        initTitle(3, true, view, R.string.str_promotion_information, new int[]{R.mipmap.business_circles_release}, -1);

    }

    /**
     * 点击提交按钮
     */
    @Override
    public void ivNext(View view) {
        // Values are trimmed, so input of only spaces counts as empty, and the length checks count
        // characters after trimming.
        title = etTitle.getText().toString().trim();
        description = etDescription.getText().toString().trim();
        keywordsone = etKeywordsOne.getText().toString().trim();
        keywordstwo = etKeywordsTwo.getText().toString().trim();
        content = etContent.getText().toString().trim();
        // Checks run in order and stop at the first failure, focusing the field at fault: the
        // title is required and must have at least 10 characters, then the content is required and
        // must have at least 50. Description and keywords are optional. Example: a 9-character
        // title gets the second toast and content is not checked.
        if (TextUtils.isEmpty(title)) {
            etTitle.requestFocus();
            Toast.makeText(GPromotionInformationRelease.this, "请输入标题", Toast.LENGTH_SHORT).show();
        } else if (title.length() < 10) {
            etTitle.requestFocus();
            Toast.makeText(GPromotionInformationRelease.this, "请输入标题不能小于10个字", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(content)){
            etContent.requestFocus();
            Toast.makeText(GPromotionInformationRelease.this, "请输入内容", Toast.LENGTH_SHORT).show();
        } else if (content.length() < 50){
            etContent.requestFocus();
            Toast.makeText(this, "请输入内容不能小于50个字", Toast.LENGTH_SHORT).show();
        } else {
            // Joins the non-empty keywords with a single comma: "a" and "b" give "a,b", only "b"
            // gives "b", and neither gives an empty string.
            StringBuffer sb = new StringBuffer();
            if (!TextUtils.isEmpty(keywordsone)) {
                sb.append(keywordsone);
            }
            if (!TextUtils.isEmpty(keywordstwo)) {
                if (!sb.toString().equals("")) {
                    sb.append(",").append(keywordstwo);
                } else {
                    sb.append(keywordstwo);
                }
            }
            keywords = sb.toString();
            KeyBoardUtil.getInstance(this).showOrHide();

            // The popup's buttons are handled by itemsOnClick, which picks the type and calls
            // send.
            promotionPopup = new PromotionPopup(GPromotionInformationRelease.this, itemsOnClick);
            promotionPopup.showAtLocation((View) findViewById(R.id.promption_root), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Bottom popup offering camera, album or cancel. Each choice dismisses the window after
     * starting its action.
     */
    public void showPopwindow() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View parent = mLayoutInflater.inflate(R.layout.g_camera_albums, null);
        final PopupWindow window = new PopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus together with a background drawable, here fully transparent, lets the window be
        // closed by touching outside it or pressing back.
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.showAtLocation((View) findViewById(R.id.iv_title_rights), Gravity.BOTTOM, 0, 0);

        //拍照
        parent.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                takePicture();
                window.dismiss();
            }
        });

        //从相册中选取
        parent.findViewById(R.id.tv_albums).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openAlbum();
                window.dismiss();
            }
        });

        //取消
        parent.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                window.dismiss();
            }
        });

    }

    public void takePicture(){
        // Cropping is off and compression on. Photos are added only through onCompressed, since
        // onPhotoCropped does nothing here.
        mCropParams.enable = false;
        mCropParams.compress = true;
        Intent intent = CropHelper.buildCameraIntent(mCropParams);
        // REQUEST_CAMERA and REQUEST_PICK must match the check in onActivityResult, or the result never
        // reaches CropHelper.
        startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
    }

    public void openAlbum(){
        mCropParams.enable = false;
        mCropParams.compress = true;
        Intent intent = CropHelper.buildGalleryIntent(mCropParams);
        startActivityForResult(intent, CropHelper.REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored. handleResult takes this activity as the CropHandler, so
        // its outcome arrives in the callbacks below.
        if (requestCode == CropHelper.REQUEST_CAMERA || requestCode == CropHelper.REQUEST_PICK) {
            CropHelper.handleResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The helper's cache directory is cleared when this screen is destroyed.
        CropHelper.clearCacheDir();
        super.onDestroy();
    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    public void onPhotoCropped(Uri uri) {
    }

    @Override
    public void onCompressed(Uri uri) {
        // The file path of the compressed image is stored, not the uri itself.
        urlList.add(new PhotoModel(uri.getPath()));
        adapter.notifyDataSetChanged();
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
        // Lets CropHelper start further activities from here. Their results come back through
        // onActivityResult, which forwards only the camera and pick request codes.
        this.startActivityForResult(intent, requestCode);
    }
    /**
     * Logs out of the chat SDK. On success every activity is finished and the splash screen
     * started; on error only a toast is shown. Both run on the UI thread because they touch
     * activities and views.
     */
    public void logout() {
        DemoHXSDKHelper.getInstance().logout(true, new EMCallBack() {

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        AppManager.getAppManager().finishAllActivity();
                        startActivity(new Intent(GPromotionInformationRelease.this, G3Splash.class));
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GPromotionInformationRelease.this, "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            // A failed submit closes the progress dialog and carries the server's login_status. Any
            // value but "1", including "" when the key is absent, is treated as an expired login.
            case -1:
                pd.dismiss();
                if (!msg.obj.toString().equals("1")) {
                    Toast.makeText(this, "请重新登陆", Toast.LENGTH_SHORT).show();
                    logout();
                } else {
                    Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
                }
                break;
            // Success shows the server's message and closes this screen.
            case 0:
                pd.dismiss();
                Toast.makeText(GPromotionInformationRelease.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * 为弹出窗口实现监听类
     */

    public View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // Read on each click. Only group "2" may publish news or ads, while sem is open to
            // every user; a missing key gives "" and is refused.
            String userGroup = SPUtil.get(GPromotionInformationRelease.this, "usergroup", "").toString();
            switch (v.getId()) {
                case R.id.g_promotion_a:
                    type ="sem";
                    send();
                    break;
                case R.id.g_promotion_b:
                    if(userGroup.equals("2")){
                        type ="news";
                        send();
                    }else{
                        Toast.makeText(GPromotionInformationRelease.this, "你无权限发布新闻", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.g_promotion_c:
                    if(userGroup.equals("2")){
                        type= "ad";
                        send();
                    }else{
                        Toast.makeText(GPromotionInformationRelease.this, "你无权限发布广告", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 提交到服务端
     */
    public void send(){
        // Runs on the UI thread from a popup button: it closes the popup, shows a progress dialog
        // that outside touches cannot close, then does the network work on a new thread.
        promotionPopup.dismiss();
        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                progressShow = false;
            }
        });
        pd.setMessage("正在提交商机发布...");
        pd.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
            // The stored auth token is read on the worker thread and added to the form after the
            // log line below.
            String userAuth = SPUtil.get(GPromotionInformationRelease.this, "userauth", "").toString();
              informationReleaseProtocol = new InformationReleaseProtocol();
                // Posted form: action send_sem, the chosen type, and the values captured by
                // ivNext.
                map.put("action", "send_sem");
                map.put("type", type);
                map.put("title", title);
                map.put("description", description);
                map.put("keywords", keywords);
                map.put("content", content);
            KLog.i("GGGGG", map.toString());
                // the auth token is added after logging so it never reaches the log
                map.put("login_auth",userAuth);
            // The network call is made here, off the UI thread; its status decides which message
            // is sent to mHandler.
            ResultMessage resultMessage = informationReleaseProtocol.pushString(map);
            try {
                // Status "1" is success. Any other status is a failed submit, handled by case -1
                // with the reply's login_status.
                if (resultMessage.getStatus().equals("1")) {
                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = resultMessage.getMessage();
                    mHandler.sendMessage(message);
                 }else{
                     Message message = Message.obtain();
                     message.what = -1;
                     message.obj = new JSONObject(resultMessage.getJson()).optString("login_status").toString();
                     mHandler.sendMessage(message);
                 }
            } catch (Exception e) {
                e.printStackTrace();
                // A reply that cannot be read is a failed submit with the login still valid.
                mHandler.sendMessage(mHandler.obtainMessage(-1, "1"));
            }
            }
        }).start();
    }
}
