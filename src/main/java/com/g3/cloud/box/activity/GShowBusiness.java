/*
 * Shows a grid of business entries fetched for the logged-in user. onCreate starts getData on a
 * background thread, which downloads JSON for the stored "usercode", parses it into the business
 * field with Gson and posts code 0 or -1 to mHandler. onHandleMessage then builds the animated
 * grid through showData, or only shows a toast. Tapping a grid cell opens GPublicWebView with that
 * entry's title and URL, and the pull-to-refresh frame plays its header animation without calling
 * getData again.
 */
package com.g3.cloud.box.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.g3.cloud.box.R;
import com.g3.cloud.box.apapter.BaseListAdapter;
import com.g3.cloud.box.been.NewBusiness;
import com.g3.cloud.box.holder.ShowBusinessHolder;
import com.g3.cloud.box.http.protocol.ShowBusinessProtocol;
import com.g3.cloud.box.nhaarman.listviewanimations.appearance.simple.RotateBottomAnimationAdapter;
import com.g3.cloud.box.utils.KLog;
import com.g3.cloud.box.utils.SPUtil;
import com.g3.cloud.box.utils.ViewUtils;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class GShowBusiness extends BaseActivity {
    private GridView rotate_header_grid_view;
    private BaseListAdapter<NewBusiness.RowBean> adapter;
    private RotateBottomAnimationAdapter swingBottomInAnimationAdapter;
    /**
     * Starts as an empty instance and is replaced wholesale by the parsed response on the worker
     * thread; showData and the click listener read it afterwards.
     */
    private NewBusiness business = new NewBusiness();
    ShowBusinessProtocol showBusinessProtocol;

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case 0:
                // Code 0 only arrives when at least one row was parsed, so the grid is built once
                // per successful fetch, before the toast.
                showData();
                Toast.makeText(GShowBusiness.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            case -1:
                Toast.makeText(GShowBusiness.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new adapter around business.getRow() on every call and wraps it in a rotate-in
     * animation adapter bound to the grid, so each success message replaces the grid contents
     * rather than appending to them.
     */
    private void showData() {
        adapter = new BaseListAdapter<>(this, business.getRow(), ShowBusinessHolder.class);
        swingBottomInAnimationAdapter = new RotateBottomAnimationAdapter(adapter);
        swingBottomInAnimationAdapter.setAbsListView(rotate_header_grid_view);
        assert swingBottomInAnimationAdapter.getViewAnimator() != null;
        swingBottomInAnimationAdapter.getViewAnimator().setInitialDelayMillis(1000);
        rotate_header_grid_view.setAdapter(swingBottomInAnimationAdapter);
        rotate_header_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The position comes from the grid and indexes the same row list the adapter was
                // built from; entries with a null URL are ignored.
                if (business.getRow().size() > 0 && business.getRow().get(position).getUrl() != null) {
                    startActivity(new Intent(GShowBusiness.this, GPublicWebView.class).
                            putExtra("title", business.getRow().get(position).getTitle())
                            .putExtra("url", business.getRow().get(position).getUrl())
                            .putExtra("type", "MESSAGE").putExtra("collection", "no"));
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflate(R.layout.g_show_business);
        setContentView(view);
        initTitle(1, true, view, R.string.str_show_business, null, -1);
        rotate_header_grid_view = (GridView) view.findViewById(R.id.rotate_header_grid_view);
        getData();
        PtrFrameLayout ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.fragment_ptr_home_ptr_frame);
        initPtrFrameLayout(ptrFrameLayout);
    }

    /**
     * 获取数据
     */
    private void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The user code is read from SPUtil with an empty default, and an empty code still
                // produces a request with an empty g3_username parameter.
                map.put("g3_username", SPUtil.get(GShowBusiness.this, "usercode", "").toString());
                String g3_username = (String) SPUtil.get(GShowBusiness.this, "usercode", "");
                KLog.e("g3_username===" + SPUtil.get(GShowBusiness.this, "usercode", ""));
                String json = "";
                HttpURLConnection connection = null;
                try {
                    //根据url获取请求对象HttpURLConnection
                    URL url = new URL("http://show.example/index.php?c=scene&a=mys&pageNo=1&pageSize=10&g3_username="
                            + URLEncoder.encode(g3_username, "UTF-8"));
                    //用默认方式打开的都是get请求方式
                    connection = (HttpURLConnection) url.openConnection();
                    //获取服务器返回的状态,通过这行代码会与服务器完成连接.
                    int code = connection.getResponseCode();
                    // Any status other than 200 leaves json empty, so the code below only logs and
                    // posts no message; the user sees no toast.
                    if (code == 200) {//代表获取成功
                        //获取服务器写到客户端的输入流
                        InputStream is = connection.getInputStream();
                        // Copies the body in 8192-byte chunks into memory; bos.toString() decodes
                        // it with the platform default charset.
                        byte[] bs = new byte[8192];
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        int len = -1;
                        while ((len = is.read(bs)) != -1) {
                            bos.write(bs, 0, len);
                        }
                        json = bos.toString();
                        KLog.e(json);
                        is.close();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    connection.disconnect();

                }
                try {
                    if (!TextUtils.isEmpty(json)) {
                        Gson gson = new Gson();
                        Message message = Message.obtain();
                        // Gson replaces the whole business object. An empty row list posts -1 with
                        // a no-results text, and a parse failure or a missing row list lands in
                        // the catch and is only logged.
                        business = gson.fromJson(json, NewBusiness.class);
                        if (business.getRow().size() > 0) {
                            message.obj = "检索数据成功";
                            message.what = 0;
                        } else {
                            message.what = -1;
                            message.obj = "查无结果";
                        }
                        mHandler.sendMessage(message);
                    } else {
                        KLog.e("出问题了");
                    }
                } catch (Exception e) {
                    KLog.e("请求失败了" +e.getMessage());
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sets up a StoreHouseHeader that draws the string "G3BOX" with 15 dp vertical padding and a
     * two-second close animation.
     */
    private void initPtrFrameLayout(final PtrFrameLayout ptrFrameLayout) {
        // header
        final StoreHouseHeader header = new StoreHouseHeader(this);
        header.setPadding(0, ViewUtils.dip2px(GShowBusiness.this, 15), 0, ViewUtils.dip2px(GShowBusiness.this, 15));
        header.initWithString("G3BOX");
        header.setTextColor(getResources().getColor(R.color.black));

        ptrFrameLayout.setDurationToCloseHeader(2000);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setBackgroundColor(getResources().getColor(R.color.activity_bg));

        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            // Refresh is allowed only when the content is scrolled to its top, as judged by
            // PtrDefaultHandler.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            // Only closes the header after 1500 ms; no data is reloaded on a pull.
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
        // Triggers one automatic refresh 150 ms after setup, so the header animation plays once on
        // entry while getData runs independently.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

}
