/*
 * Lists system messages, with the first message shown as a large header item above the rest. init
 * either parses the "json" intent extra or, when that extra is an empty string, starts
 * initSystemMessage on a background thread that fetches the data through SystemMessageProtocol.
 * Both paths split the parsed "data" array the same way: element 0 fills the id, title, summary
 * and imageurl fields used by the header view, and the remaining elements stay in list for the
 * adapter. Message code 0 pushes those fields and the list into the views, and both the header and
 * each row open GPublicWebView on that message's detail page.
 */
package com.g3.cloud.box.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.g3.cloud.box.R;
import com.g3.cloud.box.apapter.BaseListAdapter;
import com.g3.cloud.box.been.SystemMessage;
import com.g3.cloud.box.holder.SystemMessageHolder;
import com.g3.cloud.box.http.HttpHelper;
import com.g3.cloud.box.http.protocol.SystemMessageProtocol;
import com.g3.cloud.box.nhaarman.listviewanimations.appearance.simple.RotateBottomAnimationAdapter;
import com.g3.cloud.box.utils.Constants;
import com.g3.cloud.box.utils.KLog;
import com.g3.cloud.box.utils.ResultMessage;
import com.g3.cloud.box.utils.ViewUtils;
import com.g3.cloud.box.widget.ImageCycleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 系统消息
 */
public class GSystemMessage extends BaseActivity {

    private SystemMessageProtocol systemMessageProtocol;
    private boolean progressShow;
    private ProgressDialog progressDialog;
    private ListView listSystemMessage;
    private BaseListAdapter<SystemMessage> adapter;
    private RotateBottomAnimationAdapter swingBottomInAnimationAdapter;
    /**
     * Holds the messages after the first one. Both init and initSystemMessage assign a new list
     * object here, which is why message code 0 copies it into the adapter instead of relying on
     * the list the adapter was built from.
     */
    private ArrayList<SystemMessage> list = new ArrayList<>();
    private View viewTop;
    private ImageView systemMessageImageTop;
    private TextView systemMessageContentTop;
    private ArrayList<String> titles;
    private ArrayList<String> urls;
    /**
     * State of the first message, shown in the header view and used when the header is tapped; all
     * four start as empty strings.
     */
    private String title = "", summary = "", imageurl = "", id = "";
    /**
     * The raw "json" intent extra; an empty string selects the network fetch, and a non-empty
     * value is parsed locally.
     */
    String json = "";
    /**
     * Callbacks for an ImageCycleView: displayImage loads each URL through Universal Image Loader
     * with the shared Constants.IM_IMAGE_OPTIONS, and a tap shows a short toast.
     */
    private ImageCycleView.ImageCycleViewListener ImageCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(int position, View imageView) {
            Toast.makeText(GSystemMessage.this, "111", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            ImageLoader.getInstance().displayImage(imageURL, imageView, Constants.IM_IMAGE_OPTIONS);
        }
    };

    @Override
    protected void init() {
        super.init();
        json = getIntent().getStringExtra("json");
        // An empty extra means no data was passed in, so the list is fetched instead. For a
        // payload like {"data":[A,B,C]} the header takes A and list keeps B and C.
        if ("".equals(json)) {
            initSystemMessage();
        } else {
            Gson gson = new Gson();
            //创建json串转化的集合
            JSONArray jarray;
            try {
                JSONObject jb = new JSONObject(json);
                jarray = jb.optJSONArray("data");
                list = gson.fromJson(jarray.toString(), new TypeToken<List<SystemMessage>>() {
                }.getType());
                id = list.get(0).getId();
                title = list.get(0).getTitle();
                summary = list.get(0).getSummary();
                imageurl = list.get(0).getImageurl();
                list.remove(list.get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            // Redraws the header text and image from the first-message fields and replaces the
            // adapter contents with the current list, then notifies both the adapter and its
            // animation wrapper.
            case 0:
                progressDialog.dismiss();
                systemMessageContentTop.setText(summary);
                Glide.with(this).load(HttpHelper.URL_AT + imageurl).placeholder(R.mipmap.default_image).into(systemMessageImageTop);
                adapter.clear();
                adapter.addAll(list);
                adapter.notifyDataSetChanged();
                swingBottomInAnimationAdapter.notifyDataSetChanged();
                Toast.makeText(GSystemMessage.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            case -1:
                Toast.makeText(GSystemMessage.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }


    /**
     * Runs the protocol request off the main thread with a "key" entry holding an empty string in
     * the shared map, and reports back only through mHandler messages.
     */
    public void initSystemMessage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                map.put("key", "");
                systemMessageProtocol = new SystemMessageProtocol();
                ResultMessage resultMessage = systemMessageProtocol.pullString(map);
                try {
                    // Status "1" posts message 0; any other status posts -1, which shows the
                    // protocol's message. A parse exception leaves the list unchanged with no
                    // toast. As with the "json" extra, the first element becomes the header.
                    if (resultMessage.getStatus().equals("1")) {
                        Gson gson = new Gson();
                        Message message = Message.obtain();
                        JSONArray jarray;
                        JSONObject jb = new JSONObject(resultMessage.getJson());
                        jarray = jb.optJSONArray("data");
                        list = gson.fromJson(jarray.toString(), new TypeToken<List<SystemMessage>>() {
                        }.getType());
                        id = list.get(0).getId();
                        title = list.get(0).getTitle();
                        summary = list.get(0).getSummary();
                        imageurl = list.get(0).getImageurl();
                        // Removing index 0 after copying its fields keeps the header item out of
                        // the row list, matching the i - 1 offset used by the row click listener.
                        list.remove(0);
                        message.what = 0;
                        message.obj = resultMessage.getMessage();
                        mHandler.sendMessage(message);
                    } else {
                        Message message = Message.obtain();
                        message.what = -1;
                        message.obj = resultMessage.getMessage();
                        mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflate(R.layout.g_system_message);
        setContentView(view);
        // The header layout is inflated without a parent and added as a list header, so it
        // occupies position 0 and shifts every adapter row down by one.
        viewTop = LayoutInflater.from(this).inflate(R.layout.g_system_message_relative_layout_top, null);
        systemMessageImageTop = (ImageView) viewTop.findViewById(R.id.system_message_image_top);
        systemMessageContentTop = (TextView) viewTop.findViewById(R.id.system_message_content_top);
        progressShow = true;
        progressDialog = new ProgressDialog(this);
        // The dialog cannot be dismissed by touching outside it; message code 0 dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);

        listSystemMessage = (ListView) view.findViewById(R.id.list_system_message);
        listSystemMessage.addHeaderView(viewTop);
        // Tapping the header opens the first message's detail page, passing its stored fields with
        // collection set to "YES", as a tapped row does.
        viewTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail page is keyed by id.
                String url = HttpHelper.URL_BEATY + "actionMessage/detailedIndex.action?id=" + id;
                //查看系统消息详情
                Intent intent = new Intent(GSystemMessage.this, GPublicWebView.class)
                        .putExtra("title", title)
                        .putExtra("imageurl", imageurl)
                        .putExtra("collectid", id)
                        .putExtra("url", url)
                        .putExtra("collection", "YES")
                        .putExtra("type", "MESSAGE");
                startActivity(intent);
            }
        });
        PtrFrameLayout ptrFrameLayout = (PtrFrameLayout) view
                .findViewById(R.id.fragment_ptr_home_ptr_frame);
        initPtrFrameLayout(ptrFrameLayout);
        adapter = new BaseListAdapter<>(this, list, SystemMessageHolder.class);
        swingBottomInAnimationAdapter = new RotateBottomAnimationAdapter(adapter);
        swingBottomInAnimationAdapter.setAbsListView(listSystemMessage);
        assert swingBottomInAnimationAdapter.getViewAnimator() != null;
        swingBottomInAnimationAdapter.getViewAnimator().setInitialDelayMillis(1000);
        listSystemMessage.setAdapter(swingBottomInAnimationAdapter);
        listSystemMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Subtracts one for the header view: tapping the first row below the header
                // (position 1) opens list.get(0), which is the second message of the payload.
                SystemMessage systemMessage = list.get(i - 1);
                String url = HttpHelper.URL_BEATY + "actionMessage/detailedIndex.action?id=" + systemMessage.getId();
                //查看系统消息详情
                Intent intent = new Intent(GSystemMessage.this, GPublicWebView.class)
                        .putExtra("title", systemMessage.getTitle())
                        .putExtra("imageurl", systemMessage.getImageurl())
                        .putExtra("collectid", systemMessage.getId())
                        .putExtra("url", url)
                        .putExtra("collection", "YES")
                        .putExtra("type", "MESSAGE");
                startActivity(intent);
            }
        });
        // Glide shows R.mipmap.default_image until the image at HttpHelper.URL_AT plus imageurl
        // arrives.
        if (imageurl != null) {
            KLog.e(HttpHelper.URL_AT + imageurl);
            //加载网络图片
            Glide.with(this)
                    .load(HttpHelper.URL_AT + imageurl)
                    .placeholder(R.mipmap.default_image)//请求的url，放入正在加载的占位图
                    .into(systemMessageImageTop);//请求的url，返回的图片结果在datainto的imageview上面
        }
        systemMessageContentTop.setText(summary);
        // Only when the extra was an empty string is code 0 posted at once, with a fixed success
        // text. It redraws the header and list from whatever the fields hold at that moment, and
        // the background fetch posts its own code 0 when it finishes.
        if (json != null && "".equals(json)) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "数据检索成功";
            mHandler.sendMessage(message);
        }
        initTitle(1, true, view, R.string.str_title_system_message, null, -1);
    }

    /**
     * Same pull-to-refresh setup as the business screen but on a white background: a "G3BOX"
     * StoreHouseHeader, an automatic refresh 150 ms after setup, and each refresh closing after
     * 1500 ms without reloading messages.
     */
    private void initPtrFrameLayout(final PtrFrameLayout ptrFrameLayout) {
        // header
        final StoreHouseHeader header = new StoreHouseHeader(this);
        header.setPadding(0, ViewUtils.dip2px(GSystemMessage.this, 15), 0, ViewUtils.dip2px(GSystemMessage.this, 15));
        header.initWithString("G3BOX");
        header.setTextColor(getResources().getColor(R.color.black));

        ptrFrameLayout.setDurationToCloseHeader(2000);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setBackgroundColor(getResources().getColor(R.color.white));

        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            // Allows a pull only while the list is scrolled to its top, as decided by
            // PtrDefaultHandler.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrameLayout.refreshComplete();
                    }
                }, 1500);
            }
        });
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    /**
     * The lifecycle overrides below add nothing beyond the BaseActivity behaviour.
     */
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
