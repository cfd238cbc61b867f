/*
 * Shows the signed-in user's profile page: name, job, company, avatar and a QR code, all read from
 * stored preferences, plus rows that open other screens. onCreateView binds the views, prepares
 * the QR code through initDetect and wires the click rows. onResume then refreshes the text, the
 * isType flag and the avatar each time the page comes back. initDetect either reuses the PNG under
 * /sdcard/QR_code or calls initQRCode to encode and save a new one. When the stored "isHead" flag
 * is set, onResume posts the avatar path to handler, which clears the flag and loads the picture
 * again.
 */
package com.g3.cloud.box.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.GBoxSetting;
import com.g3.cloud.box.activity.GMain;
import com.g3.cloud.box.activity.GMyCollection;
import com.g3.cloud.box.activity.GMyMembers;
import com.g3.cloud.box.activity.GPersonInfo;
import com.g3.cloud.box.activity.GPublicWebView;
import com.g3.cloud.box.activity.GQRCode;
import com.g3.cloud.box.been.UserInfo;
import com.g3.cloud.box.utils.EncodingHandler;
import com.g3.cloud.box.utils.KLog;
import com.g3.cloud.box.utils.SPUtil;
import com.g3.cloud.box.utils.SharedPreferencesUtils;
import com.g3.cloud.box.widget.CircleTransform;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import in.srain.cube.image.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class GUserSettings extends Fragment {

    public ImageLoader imageLoader;
    private Bitmap qrCodeBitmap;
    private ImageView ivQRCode;
    private ImageView settingImage;

    private TextView tv_company_name;//公司名称
    //个人信息 名字 工作
    private TextView tvUserSetingName;
    private TextView tvUserSetingJob;
    private TextView tvUserSetingType;
    private DisplayImageOptions options;

    /**
     * Stays true until the first onResume. After that it holds whether the stored parentid is
     * "-1", which chooses both the row label and the screen the members row opens.
     */
    private Boolean isType =true;

    ArrayList<String> urlList =new ArrayList<String>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Measures with UNSPECIFIED specs so the view takes its own natural size, lays it out at the
     * origin with that size, and returns the drawing cache it just built. initQRCode turns the
     * cache on just around this call.
     */
    private Bitmap convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Set from getActivity() in onCreateView and handed to every CircleTransform built in onResume
     * and in handler.
     */
    private Context context;
    /**
     * Encodes the user's contact page URL, the same one the company row opens, and shows it. It
     * then writes the image to /sdcard/QR_code/QR_code.png and, once saved, records its usercode
     * under "qrUsercode" so that initDetect can reuse it later for the same user.
     * An empty usercode still produces a URL, with an empty path segment.
     */
    public void initQRCode() {
        String userCode = SPUtil.get(getActivity(), "usercode", "").toString();// 获取  userCode
        try {
            String content = "http://www.company.example/"+userCode+"/contact1.html";// 输入二维码内容
            // 指定要的二维码图像的尺寸  大小
            qrCodeBitmap = EncodingHandler.createQRCode(content, 250);
            // The image is shown before saving because the file is written from a snapshot of this
            // view, not from qrCodeBitmap itself.
            ivQRCode.setImageBitmap(qrCodeBitmap);
            File appDir = new File("/sdcard/QR_code/");// 判断当前根目下是否存在这个文件夹
            // If the folder cannot be made, createNewFile or the stream throws IOException, which
            // is caught below. qrUsercode is then left unchanged, so the next initDetect tries
            // again.
            if (!appDir.exists()) {
                appDir.mkdirs();// 不存在建议一个
            }
            File file = new File(appDir, "QR_code.png");
            try {
                file.createNewFile();
                FileOutputStream out = new FileOutputStream(file);
                ivQRCode.setDrawingCacheEnabled(true);
                // The drawing cache is on only for this snapshot, which is compressed as PNG. PNG
                // is lossless, so the quality value 100 has no effect.
                Bitmap bMap = Bitmap.createBitmap(convertViewToBitmap(ivQRCode));
                ivQRCode.setDrawingCacheEnabled(false);
                bMap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                SPUtil.putAndApply(getActivity(), "qrUsercode", userCode);// 记下这张二维码属于谁
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The saved PNG is reused while the directory exists and it was saved for the current
     * usercode; otherwise the code is generated again. A missing or unreadable file saved for the
     * same user leaves the view empty. When storage is not mounted nothing is shown.
     */
    public void initDetect() {
        final String QR_code_Path = "/sdcard/QR_code/QR_code.png";
        final String QR_code_Dir = "/sdcard/QR_code/";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {// 判断SD卡的状态
            File file = new File(QR_code_Dir);
            // The existence check is on the folder, not on the PNG. For example, usercode "A" with
            // qrUsercode "B" regenerates even though the folder is there.
            if (!file.exists() || !SPUtil.get(getActivity(), "usercode", "").equals(SPUtil.get(getActivity(), "qrUsercode", ""))) {
                initQRCode();// 生成二维码(换了用户或上次没存成也重新生成)
            } else {
                // SD卡已准备好，直接使用SD中的文件

                Bitmap bmp = BitmapFactory.decodeFile(QR_code_Path);
                ivQRCode.setImageBitmap(bmp);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.g_user_settings,container,false);
        context=getActivity();
        ivQRCode = (ImageView) view.findViewById(R.id.iv_qr_code);
        // Clears "isHead" through SharedPreferencesUtils every time the view is built, before
        // onResume reads the same key name through SPUtil.
        SharedPreferencesUtils.setBoolean((GMain)getActivity(),"isHead",false);

        ivQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity() ,GQRCode.class));
            }
        });

        // Must come after ivQRCode is found, because initDetect and initQRCode both draw into it.
        initDetect();

        tv_company_name= (TextView) view.findViewById(R.id.tv_company_name);
        settingImage = (ImageView) view.findViewById(R.id.setting_image);
        tvUserSetingName= (TextView) view.findViewById(R.id.tv_user_setting_name);
        tvUserSetingJob= (TextView) view.findViewById(R.id.tv_user_setting_job);
        tvUserSetingType= (TextView) view.findViewById(R.id.tv_user_seting_type);
        //我的成员
        view.findViewById(R.id.relative_mymembers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // isType comes from the last onResume, so a change to parentid only takes effect
               // after the page has resumed.
               if (isType){
                   Intent intent =new Intent();
                   intent.setClass(getActivity(), GMyMembers.class);
                   startActivity(intent);
               }else {
                   Intent intent =new Intent();
                   // Copies each stored profile field into a UserInfo sent as the "intentObject"
                   // extra. A key that was never stored arrives as an empty string.
                   UserInfo userInfo=new UserInfo();
                   userInfo.setId(( SPUtil.get(getActivity(), "id", "")).toString());
                   userInfo.setParentid(( SPUtil.get(getActivity(), "parentid", "").toString()));
                   userInfo.setPassword(( SPUtil.get(getActivity(), "password", "")).toString());
                   userInfo.setUsername((( SPUtil.get(getActivity(), "userName", "")).toString()));
                   userInfo.setCompanyname((( SPUtil.get(getActivity(), "companyname", "")).toString()));
                   userInfo.setUserjob((( SPUtil.get(getActivity(), "userjob", "")).toString()));
                   userInfo.setCreatetime((( SPUtil.get(getActivity(), "createtime", "")).toString()));
                   userInfo.setUserphone((( SPUtil.get(getActivity(), "userphone", "")).toString()));
                   userInfo.setProvince((( SPUtil.get(getActivity(), "province", "")).toString()));
                   userInfo.setArea((( SPUtil.get(getActivity(), "area", "")).toString()));
                   userInfo.setUsertel((( SPUtil.get(getActivity(), "usertel", "")).toString()));
                   userInfo.setCity((( SPUtil.get(getActivity(), "city", "")).toString()));
                   userInfo.setAddress((( SPUtil.get(getActivity(), "address", "")).toString()));
                   userInfo.setUserqq((( SPUtil.get(getActivity(), "qq", "")).toString()));
                   userInfo.setUseremail((( SPUtil.get(getActivity(), "useremail", "")).toString()));
                   userInfo.setHeadsculpture((( SPUtil.get(getActivity(), "headsculpture", "")).toString()));
                   intent.putExtra("intentObject", userInfo);
                   intent.setClass(getActivity(), GPersonInfo.class);
                   startActivity(intent);
               }
            }
        });

       //拥有的企业
        view.findViewById(R.id.company).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on every tap so the URL follows the current usercode. It is the same
                // address that initQRCode encodes.
                String userCode = SPUtil.get(getActivity(), "usercode", "").toString();// 获取  userCode
                startActivity(new Intent(getActivity(),GPublicWebView.class)
                        .putExtra("title",getResources().getString(R.string.str_owned_enterprises))
                        .putExtra("url","http://www.company.example/"+userCode+"/contact1.html")
                        .putExtra("type","MESSAGE")
                        .putExtra("collection","no"));
            }
        });

        view.findViewById(R.id.relative_mycollection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent();
                intent.setClass(getActivity(), GMyCollection.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.relative_boxsetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent();
                intent.setClass(getActivity(), GBoxSetting.class);
                startActivity(intent);
            }
        });

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        String companyname= (( SPUtil.get(getActivity(), "companyname", "")).toString());
        String userjob= (( SPUtil.get(getActivity(), "userjob", "")).toString());
        String userPhone= (( SPUtil.get(getActivity(), "userphone", "")).toString());
        String name= (( SPUtil.get(getActivity(), "userName", "")).toString());

        KLog.i("GGGGG",companyname+"-"+userjob+"-"+name);

        tvUserSetingName.setText(name);
        tvUserSetingJob.setText(userjob);
        tv_company_name.setText(companyname);

        // Only "-1" sets isType. For example, "-1" shows 我的成员 and opens GMyMembers, while "12"
        // shows 个人资料 and opens GPersonInfo.
        isType= SPUtil.get(getActivity(), "parentid", "").equals("-1");

        if (!isType){
            tvUserSetingType.setText("个人资料");
            tvUserSetingName.setText(name);
        }else {
            tvUserSetingType.setText("我的成员");
        }

        String headsculpture= (( SPUtil.get(getActivity(), "headsculpture", "")).toString());
        // Read before the avatar branches below. When the flag is set, the handler reloads the
        // same path.
        final boolean isUp= (Boolean) SPUtil.get((GMain)getActivity(),"isHead",false);
        KLog.i("GGGGG",headsculpture);

        if (headsculpture != null && headsculpture.indexOf("upload/head/") >= 0) {
            Glide.with(this)
                    .load(headsculpture)
                    .placeholder(R.mipmap.default_person_avatar)
                    .error(R.mipmap.default_person_avatar)
                    .transform(new CircleTransform(context))
                    .into(settingImage);

        }else if (headsculpture != null && headsculpture.indexOf("storage") >= 0) {
            Glide.with(getActivity())
                    .load("file://" +headsculpture)
                    .placeholder(R.mipmap.default_person_avatar)
                    .transform(new CircleTransform(context))
                    .into(settingImage);
        }else {
            Glide.with(getActivity()).load(R.mipmap.default_person_avatar).transform(new CircleTransform(context)).into(settingImage);
        }

        // The message is handled after this onResume returns, so its load into settingImage is
        // issued after the one chosen above and replaces it.
        if (isUp){
            Message message = Message.obtain();
            message.what = 0;
            message.obj = headsculpture;
            handler.sendMessage(message);
        }
    }

    /**
     * A no-argument Handler, bound to the looper of the thread that creates the fragment. Only
     * what=0 is handled.
     */
    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Clears "isHead" so that one setting of the flag leads to one reload.
                    SPUtil.putAndApply((GMain) getActivity(), "isHead", false);
                    Glide.with(getActivity())
                            .load("file://" +msg.obj.toString())
                            .transform(new CircleTransform(context))
                            .into(settingImage);
                    SPUtil.putAndApply(getActivity(), "isHead", false);
                    break;
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Casts to GMain, so this fragment must be hosted by GMain. isConflict takes precedence
        // over a removed account, and at most one key is written.
        if(((GMain)getActivity()).isConflict){
            outState.putBoolean("isConflict", true);
        }else if(((GMain)getActivity()).getCurrentAccountRemoved()){
            outState.putBoolean("account_removed", true);
        }
    }
}
