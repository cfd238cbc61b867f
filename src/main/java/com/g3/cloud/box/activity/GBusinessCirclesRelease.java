/*
 * Builds a business-circle post from a title, content, a two-level category and up to three
 * photos, then uploads it. Photos arrive two ways: camera shots through CropHelper, whose
 * onCompressed callback posts the file path as message 0, and lists returned by
 * PhotoSelectorActivity, which onActivityResult appends. The list values is shared by the grid
 * adapter, the preview screen, EventBus deletions and the upload thread. An upload token is
 * fetched on a background thread during onCreate and read later by ivNext. ivNext checks the
 * inputs, uploads on a worker thread and reports back as message 1, which either keeps the typed
 * text as a draft in SPUtil or clears it and finishes.
 */
package com.g3.cloud.box.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.g3.cloud.box.R;
import com.g3.cloud.box.apapter.CirclesReleaseAdapter;
import com.g3.cloud.box.http.protocol.CirclesReleaseProtocol;
import com.g3.cloud.box.http.protocol.GetToKenProtocol;
import com.g3.cloud.box.utils.KLog;
import com.g3.cloud.box.utils.ResultMessage;
import com.g3.cloud.box.utils.SPUtil;
import com.g3.cloud.box.widget.CustomGridView;
import com.g3.cloud.box.widget.pics.CropHandler;
import com.g3.cloud.box.widget.pics.CropHelper;
import com.g3.cloud.box.widget.pics.CropParams;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;
import com.photoselector.util.EventDelCircles;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 发布商圈页面
 */
public class GBusinessCirclesRelease extends BaseActivity implements CropHandler {
    private static final String TAG = "GBusinessCirclesRelease";
    /**
     * Request code for PhotoSelectorActivity; onActivityResult matches it to read the returned
     * "photos" extra.
     */
    private static final int SELECT_IMAGE_CODE = 0x352;
    public static Bitmap bimap;
    private CirclesReleaseAdapter adapter;
    private ImageView iv_release;
    private CustomGridView business_circles_release_grid_view;
    private EditText etReleaseTitle, etReleaseContent;
    private ProgressDialog pd;
    private boolean progressShow;
    private TextView tvReleaseType;
    /**
     * fid, fName, sId and sName stay empty strings until the category screen returns with result
     * code 801; ivNext sends them as the typefather and typeson fields.
     */
    private String token = "", fid = "", fName = "", sId = "", sName = "";
    /**
     * Photos chosen so far, in display order; ivNext uploads them in this order. The three-photo
     * limit is checked in the iv_release click handler before the menu opens.
     */
    private ArrayList<PhotoModel> values = new ArrayList<PhotoModel>();

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // The what codes handled here (0 add photo, 1 upload result, 2 refresh grid) are the ones
        // this class posts to mHandler from callbacks and worker threads.
        switch (msg.what) {
            // 图片返回
            case 0:
                // Case 0 gets a file path from onCompressed and adds one checked PhotoModel to
                // both CommonUtils.photos and values.
                PhotoModel photoModel = new PhotoModel();
                photoModel.setChecked(true);
                photoModel.setOriginalPath(msg.obj.toString());
                CommonUtils.photos.add(photoModel);
                values.add(photoModel);
                adapter.notifyDataSetChanged();
                break;

            // 发表商圈是否成功
            case 1:
                // Case 1: arg1 is 1 on server status "1" and -1 on "0" or "-1"; obj holds the
                // server's message, which is shown as a toast in both cases.
                pd.dismiss();
                switch (msg.arg1) {
                    case -1:
                        //保存数据
                        SPUtil.putAndApply(this, "input_title", etReleaseTitle.getText().toString().trim());
                        SPUtil.putAndApply(this, "input_content", etReleaseContent.getText().toString().trim());
                        break;
                    case 1:
                        // After a successful post the draft is cleared so the next post starts
                        // empty.
                        SPUtil.putAndApply(this, "input_title", "");
                        SPUtil.putAndApply(this, "input_content", "");
                        finish();
                        break;
                }
                Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            // 刷新图片列表
            case 2:
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 底部弹出菜单
     */
    public void showPopwindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.g_camera_albums, null);
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);

        // A ColorDrawable with color 0 is fully transparent. A focusable PopupWindow is given a
        // background so it can close on outside touches or back on platform versions that need one
        // for that.
        ColorDrawable dw = new ColorDrawable(0);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style); // 添加动画
        // The title-bar view only supplies a window to attach to; Gravity.BOTTOM with zero offsets
        // puts the menu at the bottom of the screen.
        window.showAtLocation((View) findViewById(R.id.iv_title_rights), Gravity.BOTTOM,
                0, 0);

        // 拍照上传
        view.findViewById(R.id.tv_camera).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        takePicture();
                        window.dismiss();
                    }
                });
        // 从本地相册获取上传
        view.findViewById(R.id.tv_albums).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(GBusinessCirclesRelease.this, PhotoSelectorActivity.class);
                        //当前所选图片的张数
                        intent.putExtra("post_count", values.size());
                        startActivityForResult(intent, SELECT_IMAGE_CODE);
                        window.dismiss();
                    }
                });
        // 取消按钮
        view.findViewById(R.id.tv_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                    }
                });
    }

    /**
     * Created in onCreate before any handler can use it. The add-photo click calls refreshUri on
     * it each time, before the menu opens.
     */
    private CropParams mCropParams;

    /**
     * 拍照上传
     */
    public void takePicture() {
        // Cropping is off and compression is on. Only onCompressed feeds the photo list, through
        // message 0; onPhotoCropped just logs the path.
        mCropParams.enable = false;
        mCropParams.compress = true;

        Intent intent = CropHelper.buildCameraIntent(mCropParams);
        // REQUEST_CAMERA and REQUEST_PICK must match the codes that onActivityResult passes to
        // CropHelper.handleResult.
        startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
    }

    /**
     * 从本地相册获取上传
     */
    public void openAlbum() {
        // Uses the same settings as takePicture. The result comes back under REQUEST_PICK and goes
        // to CropHelper.handleResult.
        mCropParams.enable = false;
        mCropParams.compress = true;

        Intent intent = CropHelper.buildGalleryIntent(mCropParams);
        startActivityForResult(intent, CropHelper.REQUEST_PICK);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the grid when the user returns to this screen, for example from
        // PhotoPreviewActivity.
        refreshAdapter();
    }

    public void refreshAdapter() {
        // Posts message 2 from a new thread; the handler's case 2 then calls notifyDataSetChanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 2;
                mHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        // 拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 当前获取焦点的view不为空时隐藏
        View view = getCurrentFocus();
        // getCurrentFocus returns null when no view has focus; the call is skipped then.
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflate(R.layout.g_business_circles_release);
        setContentView(view);

        // Must exist before the click handlers and CropHelper callbacks that read mCropParams.
        mCropParams = new CropParams(this);
        // registe GreenRobot
        EventBus.getDefault().register(this);

        //发表商圈页面图片Adapter
        adapter = new CirclesReleaseAdapter(this, values);

        //发布商圈
        iv_release = (ImageView) view.findViewById(R.id.iv_release);
        etReleaseTitle = (EditText) view.findViewById(R.id.et_release_title);
        etReleaseContent = (EditText) view.findViewById(R.id.et_release_content);
        //获取数据
        String inputTitle = SPUtil.get(this, "input_title", etReleaseTitle.getText().toString().trim()).toString();
        String inputContent = SPUtil.get(this, "input_content", etReleaseContent.getText().toString().trim()).toString();
        etReleaseTitle.setText(inputTitle);
        etReleaseContent.setText(inputContent);
        //商圈分类
        tvReleaseType = (TextView) view.findViewById(R.id.tv_release_type);
        iv_release.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                mCropParams.refreshUri();
                // The menu opens only while fewer than three photos are chosen. With three already
                // chosen, a toast is shown instead.
                if (values.size() < 3) {
                    showPopwindow();
                } else {
                    Toast.makeText(GBusinessCirclesRelease.this, "最多能发布三张图片", Toast.LENGTH_SHORT).show();
                }

            }
        });

        business_circles_release_grid_view = (CustomGridView) view.findViewById(R.id.business_circles_release_grid_view);
        business_circles_release_grid_view.setAdapter(adapter);
        business_circles_release_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Passes the whole values list so the preview can page through every chosen photo.
                bundle.putSerializable("photos", values);
                CommonUtils.launchActivity(GBusinessCirclesRelease.this, PhotoPreviewActivity.class, bundle);
            }
        });

        view.findViewById(R.id.circles_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(GBusinessCirclesRelease.this, GBusinessCirclesReleaseType.class);
                // 293 is matched in onActivityResult, which accepts the result only with
                // resultCode 801, the code GBusinessCirclesReleaseType sets.
                startActivityForResult(intent, 293);
            }
        });
        //初始化Title
        initTitle(3, true, view, R.string.str_circle_post, new int[]{R.mipmap.business_circles_release}, -1);
        //获取上传凭证
        initToKen();
    }

    /**
     * 获取上传凭证
     */
    public void initToKen() {
        // Stores the token for the save action's URL in token. Until this thread finishes, token
        // is still the empty string that ivNext would send.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "/newController/saveNewInfo.action";
                GetToKenProtocol getTokenProtocol = new GetToKenProtocol();
                map.put("userid", SPUtil.get(GBusinessCirclesRelease.this, "id", ""));
                map.put("actionUrl", url);
                token = getTokenProtocol.pushString(map);
            }
        }).start();
    }

    /**
     * Title右上角点击事件，发布商圈
     *
     * @param v
     */
    @Override
    public void ivNext(View v) {
        for (int i = 0; i < values.size(); i++) {
            KLog.e("GGGGG", values.get(i).toString());
        }
        // Checks run in order: title, content, then at least one photo. Each failure shows a toast
        // and returns before any dialog or thread starts.
        if (TextUtils.isEmpty(etReleaseTitle.getText().toString().trim())) {
            Toast.makeText(this, "请输入标题信息", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(etReleaseContent.getText().toString().trim())) {
            Toast.makeText(this, "请输入标题内容信息", Toast.LENGTH_SHORT).show();
            return;
        }
        if (values.size() < 1) {
            Toast.makeText(this, "至少选择上传一张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        progressShow = true;
        pd = new ProgressDialog(this);
        // The dialog ignores outside touches but can be cancelled with back. Cancelling only sets
        // progressShow to false; the upload thread keeps running.
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                progressShow = false;
            }
        });
        pd.setMessage("提交发布商圈信息...");
        pd.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                CirclesReleaseProtocol circlesReleaseProtocol = new CirclesReleaseProtocol();

                // files[i] and fileName[i] follow the order of values: with two photos the parts
                // are File0 and File1, holding the first and second photo.
                File[] files = new File[values.size()];
                String[] fileName = new String[values.size()];
                for (int i = 0; i < values.size(); i++) {
                    KLog.e("GGGGG", values.get(i).toString());
                    files[i] = new File(values.get(i).getOriginalPath());
                    fileName[i] = "File" + i;
                }

                map.put("userid", SPUtil.get(GBusinessCirclesRelease.this, "id", ""));
                map.put("token", token);
                map.put("title", etReleaseTitle.getText().toString().trim());
                map.put("content", etReleaseContent.getText().toString().trim());
                map.put("typefatherid", fid);
                map.put("typefathername", fName);
                map.put("typesonid", sId);
                map.put("typesonname", sName);
                ResultMessage resultMessage = circlesReleaseProtocol.pushOneFiles(map, fileName, files);
                // Status "1" becomes arg1 1 (success, clear and finish). "0" or "-1" becomes arg1
                // -1 (keep the draft).
                if (resultMessage.getStatus().equals("1")) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = 1;
                    message.obj = resultMessage.getMessage();
                    mHandler.sendMessage(message);

                } else if (resultMessage.getStatus().equals("0") || resultMessage.getStatus().equals("-1")) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = -1;
                    message.obj = resultMessage.getMessage();
                    mHandler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * activity result
     *
     * @param requestCode 请求返回code
     * @param resultCode  回调成功code
     * @param data        回传数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // CropHelper gets this activity as its CropHandler and answers through getCropParams,
        // onCompressed, onCancel, onFailed and handleIntent.
        if (requestCode == CropHelper.REQUEST_CAMERA
                || requestCode == CropHelper.REQUEST_PICK) {
            CropHelper.handleResult(this, requestCode, resultCode, data);
        }
        // 商圈分类返回
        if (requestCode == 293 && resultCode == 801 && data != null) {
            fid = data.getStringExtra("fId");
            fName = data.getStringExtra("fName");
            sId = data.getStringExtra("sId");
            sName = data.getStringExtra("sName");
            // Shows the parent and child names joined by a hyphen, for example "Food-Cafe".
            tvReleaseType.setText(fName + "-" + sName);
        }
        // Returned photos are added to the existing ones, not swapped in, and message 2 redraws
        // the grid. A null or empty list only shows a toast.
        if (requestCode == SELECT_IMAGE_CODE && data != null && data.getExtras() != null) {
            List<PhotoModel> list = (List<PhotoModel>) data.getExtras().getSerializable("photos");
            if (list != null && !list.isEmpty()) {
                values.addAll(list);
                mHandler.sendEmptyMessage(2);
            } else {
                Toast.makeText(this, "空", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * destroy CropHelper's cropImageUri to delete the cropImageUri file
     */
    @Override
    protected void onDestroy() {
        // Clears CropHelper's cache directory; unregister matches the register call in onCreate.
        CropHelper.clearCacheDir();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Removes every photo whose path contains the event's path. Because this is a substring test,
     * one event can remove more than one entry. The event's position is only logged.
     */
    public void onEventMainThread(EventDelCircles event) {
        KLog.i("GGGGG", "进入...");
        KLog.i("GGGGG", event.getPosition() + "--" + event.getStringPath());
        Iterator<PhotoModel> iterator = values.iterator();
        while (iterator.hasNext()) {
            PhotoModel photoModel = iterator.next();
            if (photoModel.getOriginalPath().contains(event.getStringPath())) {
                KLog.i("GGGGG", "yes...");
                // Removing through the iterator lets the list change while the loop still walks
                // it.
                iterator.remove();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        Log.d(TAG, "Crop Uri in path: " + uri.getPath());
    }

    @Override
    public void onCompressed(Uri uri) {
        // Sends the compressed file's path as message 0; the handler's case 0 turns it into a
        // photo entry.
        Message message = Message.obtain();
        message.what = 0;
        message.obj = uri.getPath();
        mHandler.sendMessage(message);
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
        startActivityForResult(intent, requestCode);
    }
}
