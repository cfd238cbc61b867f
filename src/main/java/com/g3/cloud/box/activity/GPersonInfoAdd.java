/*
 * Shows one sub-account's profile and either creates it (add mode) or lets the user view and then
 * edit it, driven by the intentType and intentObject extras read in init. In edit mode the first
 * press on the right title button unlocks the fields and a second press saves. Saving and avatar
 * upload each run on a worker thread that first fetches a token for the action URL and then posts
 * the request. Results come back as a Message whose text is toasted after the progress dialog is
 * dismissed. On success an EventBus event carries the built UserInfo and the screen finishes.
 * Cropped photos arrive through the CropHandler callbacks.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.hx.db.UserDao;
import com.g3.cloud.box.been.UserInfo;
import com.g3.cloud.box.event.EventAddClient;
import com.g3.cloud.box.event.EventUpdateClient;
import com.g3.cloud.box.event.EventUpdateUrlClient;
import com.g3.cloud.box.http.HttpHelper;
import com.g3.cloud.box.http.protocol.GetToKenProtocol;
import com.g3.cloud.box.http.protocol.PersonInfoAddProtocol;
import com.g3.cloud.box.http.protocol.UploadImageProtocol;
import com.g3.cloud.box.utils.KLog;
import com.g3.cloud.box.utils.ResultMessage;
import com.g3.cloud.box.utils.SPUtil;
import com.g3.cloud.box.widget.CircleTransform;
import com.g3.cloud.box.widget.PullScrollView;
import com.g3.cloud.box.widget.pics.CropHandler;
import com.g3.cloud.box.widget.pics.CropHelper;
import com.g3.cloud.box.widget.pics.CropParams;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the CropHandler, so CropHelper reads mCropParams through getCropParams and reports each
 * picked image to onPhotoCropped, onCancel or onFailed.
 */
public class GPersonInfoAdd extends BaseActivity implements CropHandler {
    private static final String TAG = "GPersonInfoAdd";
    /**
     * Shared by takePicture, openAlbum and onPhotoCropped; the compress flag set by the first two
     * decides whether onPhotoCropped uploads.
     */
    private CropParams mCropParams;

    private ImageView clientInfoImage;
    private EditText tvNameContent;

    private EditText tvTheTelContent;
    private EditText tvPhoneContent;
    private EditText tvPasswordContent;

    /**
     * Written by the avatar-upload thread and the save thread, each holding the token it fetched
     * for its own action URL.
     */
    private String tokenImage = "";
    private String tokenInfo = "";
    private EditText tvJobContent;
    private EditText tvMailboxContent;
    private EditText tvQQContent;
    /**
     * True for add mode, false when an existing account is shown; fixed once init has run and read
     * by nearly every handler.
     */
    private boolean isType = true;
    private UserInfo userinfo = null;
    private EditText tvAddress;

    private TextView tvAreaContent;
    private String ssq = "";
    private String province = "";
    private String city = "";
    private String area = "";
    private View view;
    private PullScrollView scrollView;
    /**
     * Counts title-button presses in edit mode; it only ever holds 0, 1 or 2, and reaching 2
     * triggers the save and resets it.
     */
    private int onClickCount = 0;
    private LinearLayout linear_phone;
    private ImageView ivPersonInfoUrlup;
    /**
     * Path of the avatar cropped in edit mode; it stays empty until a crop, and while empty
     * addUpdate keeps the account's existing headsculpture.
     */
    private String urlFile = "";
    private RelativeLayout relativeArea;
    private String intentType;//意图类型
    /**
     * Local path of the avatar chosen in add mode; non-empty makes the add request a file upload
     * instead of a plain form post.
     */
    private String avatar = "";
    public ProgressDialog pd;
    private boolean progressShow;
    private UserDao dao;
    private UserInfo enUserInfo;
    private UserInfo upUserinfo;

    /**
     * isType is true only when the intentType extra equals intentAdd; the launching intent must
     * carry that extra, because calling equals on a missing one throws. A non-null intentObject
     * switches onCreate into view/edit mode.
     */
    @Override
    public void init() {
        isType = getIntent().getStringExtra("intentType").equals("intentAdd");
        userinfo = (UserInfo) getIntent().getSerializableExtra("intentObject");
    }

    /**
     * The eight text fields that initFocusable locks or unlocks together.
     */
    private EditText[] iset;
    private PersonInfoAddProtocol personInfoAddProtocol;

    /**
     * Does nothing when no view has focus, since there is then no window token to close the
     * keyboard for.
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflate(R.layout.g_person_info_add);
        setContentView(view);
        dao = new UserDao(this);
        mCropParams = new CropParams(this);
        scrollView = (PullScrollView) view.findViewById(R.id.scrollView);
        linear_phone = (LinearLayout) view.findViewById(R.id.linear_phone);
        ivPersonInfoUrlup = (ImageView) view.findViewById(R.id.iv_person_info_url_up);
        // The upload marker shows from the start in add mode; in edit mode next() reveals it on
        // the first press, and its visibility is what the image and area click handlers test.
        if (isType) ivPersonInfoUrlup.setVisibility(View.VISIBLE);
        clientInfoImage = (ImageView) view.findViewById(R.id.client_info_image_add);

        clientInfoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add mode always opens the photo picker; edit mode opens it only after the fields
                // have been unlocked, which the visible upload marker signals.
                if (isType) {
                    hideKeyboard();
                    showPopwindow();
                } else if (ivPersonInfoUrlup.isShown()) {
                    hideKeyboard();
                    showPopwindow();
                }
            }
        });
        tvNameContent = (EditText) view.findViewById(R.id.tv_name_content_add);
        tvTheTelContent = (EditText) view.findViewById(R.id.tv_the_tel_content_add);
        tvPhoneContent = (EditText) view.findViewById(R.id.tv_the_phone_content_add);
        tvPasswordContent = (EditText) view.findViewById(R.id.tv_the_phone_password_add);
        tvPasswordContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A typed password counts as changed from 6 characters on, trimmed, as add mode
                // accepts; the six-space placeholder trims to nothing and is not sent.
                if (tvPasswordContent.getText().toString().trim().length() >= 6) {
                    ispassword = true;
                } else {
                    ispassword = false;
                }
            }
        });
        tvAreaContent = (TextView) view.findViewById(R.id.tv_area_content_add);
        tvJobContent = (EditText) view.findViewById(R.id.tv_job_content_add);
        tvAddress = (EditText) view.findViewById(R.id.tv_address_add);
        tvQQContent = (EditText) view.findViewById(R.id.tv_qq_content_add);
        tvMailboxContent = (EditText) view.findViewById(R.id.tv_mailbox_content_add);
        relativeArea = (RelativeLayout) view.findViewById(R.id.relative_area);
        relativeArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 291 ties the city picker's reply to the branch at the top of
                // onActivityResult; in view mode taps are ignored until editing is unlocked.
                if (isType) {
                    Intent intent = new Intent();
                    intent.setClass(GPersonInfoAdd.this, GCityActivity.class);
                    startActivityForResult(intent, 291);
                } else if (ivPersonInfoUrlup.isShown()) {
                    isAddress = true;
                    Intent intent = new Intent();
                    intent.setClass(GPersonInfoAdd.this, GCityActivity.class);
                    startActivityForResult(intent, 291);
                }
            }
        });
        // The order of these entries matters only for focus: initFocusable(true) requests focus on
        // each in turn, so the last one, the mailbox field, keeps it.
        iset = new EditText[8];
        iset[0] = tvNameContent;
        iset[1] = tvTheTelContent;
        iset[2] = tvPhoneContent;
        iset[3] = tvJobContent;
        iset[4] = tvPasswordContent;
        iset[5] = tvAddress;
        iset[6] = tvQQContent;
        iset[7] = tvMailboxContent;
        //编辑 浏览 特殊处理
        if (userinfo != null) {
            // The id goes into the shared request map only for an existing account, so an edit
            // request names the user to change while an add request carries no id.
            map.put("id", userinfo.getId());
            tvNameContent.setText(userinfo.getUsername());
            tvTheTelContent.setText(userinfo.getUsertel());
            tvPhoneContent.setText(userinfo.getUserphone());
            // Six spaces trim to nothing, so ispassword stays false. An unchanged field then sends
            // an empty password, which leaves the account's own one as it is.
            tvPasswordContent.setText("      ");
            StringBuffer sb = new StringBuffer();
            province = userinfo.getProvince();
            city = userinfo.getCity();
            area = userinfo.getArea();
            // The area line joins the three parts with single spaces, e.g. province P, city C and
            // area A give "P C A".
            sb.append(province + " ");
            sb.append(city + " ");
            sb.append(area);
            tvAreaContent.setText(sb.toString());
            tvAddress.setText(userinfo.getAddress());
            tvQQContent.setText(userinfo.getUserqq());
            tvMailboxContent.setText(userinfo.getUseremail());
            tvJobContent.setText(userinfo.getUserjob());
            // With no stored headsculpture the layout's default image stays; otherwise the
            // relative path is appended to URL_BEATY and drawn as a circle.
            if (userinfo.getHeadsculpture() == null) {
            } else {
                Glide.with(this).load(HttpHelper.URL_BEATY + userinfo.getHeadsculpture())
                        .placeholder(R.mipmap.default_person_avatar)
                        .transform(new CircleTransform(this)).into(clientInfoImage);
            }
            // An existing account opens read-only; the fields only become editable through next().
            initFocusable(false);
        } else {
            initFocusable(true);
        }
        // The right title button reads the add label in add mode and the editor label otherwise;
        // next() compares its text to decide what a press does.
        initTitle(4, true, view, R.string.str_personal_information, new int[]{R.mipmap.client_info_delete}, isType ? R.string.button_add : R.string.str_editor);
    }

    /**
     * Set by the password watcher once the trimmed field reaches 6 characters; addUpdate reads it
     * in edit mode to choose the password it sends.
     */
    boolean ispassword = false;
    boolean isAddress = false;

    @Override
    protected void onDestroy() {
        CropHelper.clearCacheDir();
        super.onDestroy();
    }

    @Override
    public void back() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the screen; repeated key events from a held key fall
        // through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        pd.dismiss();
        Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Label used in the progress text and to pick which event a successful save posts; it stays at
     * its initial value in edit mode and becomes 添加 once addUpdate runs in add mode.
     */
    private String name = "编辑";

    @Override
    public void onPhotoCropped(final Uri uri) {
        // In edit mode the avatar is uploaded right away on its own request; in add mode the path
        // is only kept and drawn, and goes up later with the add request.
        if (!isType) {
            pd = new ProgressDialog(GPersonInfoAdd.this);
            pd.setCanceledOnTouchOutside(false);
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    progressShow = false;
                }
            });
            // Kept so that a later save in edit mode puts this local path into upUserinfo's
            // headsculpture.
            urlFile = uri.getPath();
            pd.setMessage("正在更新用户头像...");
            pd.show();
            // takePicture and openAlbum both set compress to false, so crops started from them
            // take this upload branch.
            if (!mCropParams.compress) {
                Glide.with(GPersonInfoAdd.this).load(new File(uri.getPath())).transform(new CircleTransform(GPersonInfoAdd.this)).into(clientInfoImage);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Its own map: a save started meanwhile writes the shared one.
                        Map<String, Object> map = new HashMap<String, Object>();
                        final String url = "/userInfoController/userinfoHead.action";
                        GetToKenProtocol getTokenProtocol = new GetToKenProtocol();
                        // The token is requested for the logged-in user's id from SPUtil; only
                        // after that is userid switched to the edited account's id for the upload
                        // itself.
                        map.put("userid", SPUtil.get(GPersonInfoAdd.this, "id", ""));
                        map.put("actionUrl", url);
                        tokenImage = getTokenProtocol.pushString(map);
                        map.put("userid", userinfo.getId());
                        map.put("token", tokenImage);
                        UploadImageProtocol uploadImageProtocol = new UploadImageProtocol();
                        ResultMessage resultMessage = uploadImageProtocol.pushOneFile(map, new File(urlFile));
                        // Status "1" is treated as success; only then are listeners told the new
                        // local avatar path, while the server's message is toasted either way.
                        if (resultMessage.getStatus().equals("1")) {
                            EventBus.getDefault().post(new EventUpdateUrlClient(uri.getPath()));
                        }
                        Message message = Message.obtain();
                        message.obj = resultMessage.getMessage();
                        mHandler.sendMessage(message);
                    }
                }).start();
            }
        } else {
            avatar = uri.getPath();
            Glide.with(GPersonInfoAdd.this).load(new File(avatar)).transform(new CircleTransform(GPersonInfoAdd.this)).into(clientInfoImage);
        }
    }

    @Override
    public void onCompressed(Uri uri) {
    }

    @Override
    public void onCancel() {
        Toast.makeText(GPersonInfoAdd.this, " 操作取消 ", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailed(String message) {
        Toast.makeText(GPersonInfoAdd.this, " 操作失败 " + message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void handleIntent(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * Builds the camera/album/cancel sheet each time it is called; being focusable lets it take
     * touches and the back key, and every option dismisses it after acting.
     */
    public void showPopwindow() {
        final View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.g_camera_albums, null);
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        // The title's right view only supplies the window token; Gravity.BOTTOM with zero offsets
        // places the sheet at the bottom of the screen.
        window.showAtLocation((View) findViewById(R.id.iv_title_rights), Gravity.BOTTOM, 0, 0);

        view.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
                window.dismiss();
            }
        });
        view.findViewById(R.id.tv_albums).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
                window.dismiss();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
    }

    /**
     * 拍照获取图片
     */
    public void takePicture() {
        // Asks CropHelper to crop the shot and leaves compress off so onPhotoCropped uploads in
        // edit mode; the result comes back under REQUEST_CAMERA.
        mCropParams.enable = true;
        mCropParams.compress = false;
        Intent intent = CropHelper.buildCameraIntent(mCropParams);
        startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
    }

    /**
     * 从相册获取图片
     */
    public void openAlbum() {
        // Unlike takePicture this refreshes the crop Uri before starting the gallery, and the
        // result comes back under REQUEST_CROP.
        mCropParams.refreshUri();
        mCropParams.enable = true;
        mCropParams.compress = false;
        Intent intent = CropHelper.buildGalleryIntent(mCropParams);
        startActivityForResult(intent, CropHelper.REQUEST_CROP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the city picker's reply with result code 801 and data is used; any other result
        // leaves the previous province, city and area in place.
        if (requestCode == 291 && resultCode == 801 && data != null) {
            Bundle bundle = data.getExtras();
            ssq = bundle.getString("ssq");
            province = bundle.getString("province");
            // The province gets the suffix 省 appended before it is stored, e.g. P becomes P省,
            // while the shown text is the ssq string exactly as returned.
            province = province + "省";
            city = bundle.getString("city");
            area = bundle.getString("area");
            tvAreaContent.setText(ssq);
        }
        // 127: 相册, 128: 拍照
        if (requestCode == CropHelper.REQUEST_CROP || requestCode == CropHelper.REQUEST_CAMERA) {
            // Both camera and gallery results go through CropHelper.handleResult, which works from
            // this activity's CropParams.
            CropHelper.handleResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Locks or unlocks every field in iset; when unlocking, each field requests focus in turn, so
     * focus ends on the last one.
     */
    public void initFocusable(boolean type) {
        for (int i = 0; i < iset.length; i++) {
            iset[i].setFocusable(type);
            iset[i].setFocusableInTouchMode(type);
            if (type) {
                iset[i].requestFocus();
            }
        }
        // Posting the scroll lets the focus changes above finish first, so the page ends up back
        // at the top instead of at the last focused field.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }


    @Override
    public void next() {
        String rigth = tvTitleRights.getText().toString().trim();
        // First press in edit mode: reveal the upload marker, hide the phone row, unlock fields
        // and relabel the button; onClickCount goes 0 to 1. Second press: it reaches 2, resets to
        // 0 and saves.
        if (rigth.equals("编辑") || rigth.equals("完成")) {
            ivPersonInfoUrlup.setVisibility(View.VISIBLE);
            linear_phone.setVisibility(View.GONE);
            onClickCount++;
            initFocusable(true);
            tvTitleRights.setText("完成");
            if (onClickCount == 2) {
                onClickCount = 0;
                addUpdate();
            }
        }
        //添加 子账户
        if (isType) {
            // This local name hides the name field, so the field's label is unchanged here.
            String name = tvNameContent.getText().toString().trim();
            String job = tvJobContent.getText().toString().trim();
            String tel = tvTheTelContent.getText().toString().trim();
            String phone = tvPhoneContent.getText().toString().trim();
            String password = tvPasswordContent.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                tvNameContent.requestFocus();
                Toast.makeText(this, "请输入用户名称", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(job)) {
                tvJobContent.requestFocus();
                Toast.makeText(this, "请输入用户职位", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(tel)) {
                tvTheTelContent.requestFocus();
                Toast.makeText(this, "请输入用户电话", Toast.LENGTH_SHORT).show();
            } else {
                // Accepts exactly 11 digits starting with 1 and then 3, 5 or 8: 13812345678
                // passes, 12812345678 and 1381234567 fail.
                String regex = "[1][358]\\d{9}";
                if (TextUtils.isEmpty(phone)) {
                    tvPhoneContent.requestFocus();
                    Toast.makeText(this, "请输入用户手机号", Toast.LENGTH_SHORT).show();
                } else if (!phone.matches(regex)) {
                    tvPhoneContent.requestFocus();
                    Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    tvPasswordContent.requestFocus();
                    Toast.makeText(this, "请输入用户密码", Toast.LENGTH_SHORT).show();
                } else if (password.length() < 6) {
                    tvPasswordContent.requestFocus();
                    Toast.makeText(this, "密码不能小于6位数", Toast.LENGTH_SHORT).show();
                } else {
                    String email = tvMailboxContent.getText().toString().trim();
                    String regexs = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
                    Pattern r = Pattern.compile(regexs);
                    Matcher matcher = r.matcher(email);
                    // The email field is optional; an empty value passes, and a non-empty one must
                    // match the pattern.
                    if (TextUtils.isEmpty(email) || matcher.matches()) {
                        addUpdate();
                    } else {
                        tvMailboxContent.requestFocus();
                        Toast.makeText(this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Fills the shared map and a UserInfo for the event, shows pd, then posts on a worker thread;
     * both modes use the same action URL and differ in the map keys sent.
     */
    public void addUpdate() {
        map.put("companyname", SPUtil.get(this, "companyname", ""));
        map.put("username", tvNameContent.getText().toString().trim());
        map.put("userjob", tvJobContent.getText().toString().trim());
        map.put("usertel", tvTheTelContent.getText().toString().trim());
        // Add mode sends the parent id, phone and password; edit mode instead relies on the id put
        // into the map by onCreate and sends no phone.
        if (isType) {
            name = "添加";
            map.put("parentid", SPUtil.get(this, "id", ""));
            map.put("userphone", tvPhoneContent.getText().toString().trim());
            map.put("password", tvPasswordContent.getText().toString().trim());
            // Built from the same field values as the request so listeners of EventAddClient get
            // the new account without reloading it.
            enUserInfo = new UserInfo();
            enUserInfo.setParentid(SPUtil.get(this, "id", "").toString());
            enUserInfo.setCompanyname(SPUtil.get(this, "companyname", "").toString());
            enUserInfo.setUsername(tvNameContent.getText().toString().trim());
            enUserInfo.setPassword(tvPasswordContent.getText().toString().trim());
            enUserInfo.setUserjob(tvJobContent.getText().toString().trim());
            enUserInfo.setUsertel(tvTheTelContent.getText().toString().trim());
            enUserInfo.setUserphone(tvPhoneContent.getText().toString().trim());
            enUserInfo.setUserqq(tvQQContent.getText().toString().trim());
            enUserInfo.setUseremail(tvMailboxContent.getText().toString().trim());
            enUserInfo.setProvince(province);
            enUserInfo.setCity(city);
            enUserInfo.setArea(area);
            enUserInfo.setAddress(tvAddress.getText().toString().trim());
        } else {
            // The password is sent in edit mode too: the typed one if it changed, otherwise an
            // empty one, which the server takes as no change.
            if (ispassword) {
                map.put("password", tvPasswordContent.getText().toString().trim());
            } else {
                map.put("password", "");
            }
            upUserinfo = new UserInfo();
            upUserinfo.setParentid(SPUtil.get(this, "id", "").toString());
            upUserinfo.setCompanyname(SPUtil.get(this, "companyname", "").toString());
            upUserinfo.setUsername(tvNameContent.getText().toString().trim());
            upUserinfo.setPassword(tvPasswordContent.getText().toString().trim());
            upUserinfo.setUserjob(tvJobContent.getText().toString().trim());
            upUserinfo.setUsertel(tvTheTelContent.getText().toString().trim());
            upUserinfo.setUserphone(tvPhoneContent.getText().toString().trim());
            upUserinfo.setUserqq(tvQQContent.getText().toString().trim());
            upUserinfo.setUseremail(tvMailboxContent.getText().toString().trim());
            upUserinfo.setProvince(province);
            upUserinfo.setCity(city);
            upUserinfo.setArea(area);
            upUserinfo.setAddress(tvAddress.getText().toString().trim());
            // With no crop in this session the old relative headsculpture is kept; after one the
            // local cropped path replaces it.
            upUserinfo.setHeadsculpture(urlFile.equals("") ? userinfo.getHeadsculpture() : urlFile);
        }
        map.put("province", province);
        map.put("city", city);
        map.put("area", area);
        map.put("address", tvAddress.getText().toString().trim());
        map.put("userqq", tvQQContent.getText().toString().trim());
        map.put("useremail", tvMailboxContent.getText().toString().trim());

        // Logs the flag and the key names only, not the values.
        KLog.i("GGGGG", ispassword + "-" + map.keySet().toString());
        progressShow = true;
        pd = new ProgressDialog(GPersonInfoAdd.this);
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                progressShow = false;
            }
        });
        pd.setMessage("请求" + name + "子账户...");
        pd.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String url = "/userInfoController/userInfoUpdate.action";
                GetToKenProtocol getTokenProtocol = new GetToKenProtocol();
                // The token is fetched with the logged-in user's id and this action URL, then
                // added to the same map that is posted.
                map.put("userid", SPUtil.get(GPersonInfoAdd.this, "id", ""));
                map.put("actionUrl", url);
                tokenInfo = getTokenProtocol.pushString(map);
                map.put("token", tokenInfo);
                personInfoAddProtocol = new PersonInfoAddProtocol();
                ResultMessage resultMessage;
                if (isType) {
                    // A chosen avatar in add mode goes as a file upload with the form fields;
                    // everything else is a plain form post.
                    if (!avatar.equals("")) {
                        resultMessage = personInfoAddProtocol.pushOneFile(map, new File(avatar));
                    } else {
                        resultMessage = personInfoAddProtocol.pushString(map);
                    }
                } else {
                    resultMessage = personInfoAddProtocol.pushString(map);
                }
                // Status "1" means success: the server's message replaces the default success
                // text, the matching event is posted, and the screen finishes; otherwise only the
                // message is shown and the user can try again.
                if (resultMessage.getStatus().equals("1")) {
                    Message message = Message.obtain();
                    message.obj = "成功" + name + "账户";
                    // name holds 添加 only after addUpdate ran in add mode, so this picks the add
                    // event for add mode and the update event for edit mode.
                    if (name.equals("添加")) {
                        //添加
                        EventBus.getDefault().post(new EventAddClient(enUserInfo));
                        message.obj = resultMessage.getMessage();
                        mHandler.sendMessage(message);
                        finish();
                    } else {
                        //修改
                        EventBus.getDefault().post(new EventUpdateClient(upUserinfo));
                        message.obj = resultMessage.getMessage();
                        mHandler.sendMessage(message);
                        finish();
                    }
                } else {
                    Message seMessage = Message.obtain();
                    seMessage.obj = resultMessage.getMessage();
                    mHandler.sendMessage(seMessage);
                }
            }
        }).start();
    }
}
