/*
 * Shows the signed-in user's messages in one list, with a notice view and a reply view. onCreate
 * builds the adapter chain and starts leaveMessage. The fetch methods make their network call on a
 * worker thread, store the parsed page in list and post a code to mHandler, and onHandleMessage
 * copies list into the adapter or shows a toast. onClick switches between the two views, and
 * OnLoadMore fetches later pages using type and pageNum. OnLoadMore also reuses the protocol
 * object that a first fetch of the shown view stored in a field, so that fetch must have run
 * before any load-more call.
 */
package com.g3.cloud.box.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.hx.demo.DemoHXSDKHelper;
import com.g3.cloud.box.apapter.BaseListAdapter;
import com.g3.cloud.box.application.AppManager;
import com.g3.cloud.box.been.SystemOrderMessage;
import com.g3.cloud.box.holder.SystemOrderMessageHolder;
import com.g3.cloud.box.http.protocol.SystemOrderMessageLeaveProtocol;
import com.g3.cloud.box.http.protocol.SystemOrderMessageNewProtocol;
import com.g3.cloud.box.nhaarman.listviewanimations.appearance.simple.RotateBottomAnimationAdapter;
import com.g3.cloud.box.utils.KLog;
import com.g3.cloud.box.utils.ResultMessage;
import com.g3.cloud.box.utils.SPUtil;
import com.g3.cloud.box.utils.ViewUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 系统信息主界面
 */
public class GSystemOrderMessage extends BaseActivity implements View.OnClickListener, BaseListAdapter.OnLoadMoreListener<SystemOrderMessage> {
    /**
     * Wraps baseListAdapter and is the adapter set on the ListView. When the data changes, both
     * this and baseListAdapter are notified.
     */
    private RotateBottomAnimationAdapter swingBottomInAnimationAdapter;
    private RadioButton[] rbs = new RadioButton[2];
    private ListView listMyCollection;
    private SystemOrderMessageNewProtocol systemOrderMessageNewProtocol;
    private SystemOrderMessageLeaveProtocol systemOrderMessageLeaveProtocol;
    /**
     * Holds the last first page parsed by a worker thread. The fetch methods replace the whole
     * field rather than editing it, and what == 0 copies it into baseListAdapter with clear and
     * addAll.
     */
    private ArrayList<SystemOrderMessage> list = new ArrayList<SystemOrderMessage>();
    private ProgressDialog pd;
    private boolean progressShow;
    /**
     * Page number of the last load-more request. First pages are always requested as page "1"
     * whatever this holds.
     */
    private int pageNum = 1;
    private String pageSize = "10";
    /**
     * Action sent by OnLoadMore. onClick keeps it in step with index.
     */
    private String type = "get_reply_list";
    /**
     * 0 selects the notice view and 1 the reply view. It starts at 1 to match the leaveMessage
     * call in onCreate, so picking the reply view first does not fetch again.
     */
    private int index = 1;
    private RelativeLayout relativeLeft;
    private BaseListAdapter<SystemOrderMessage> baseListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = inflate(R.layout.g_system_order_message);
        setContentView(root);
        listMyCollection = (ListView) root.findViewById(R.id.list_system_order_message);
        PtrFrameLayout ptrFrameLayout = (PtrFrameLayout) root.findViewById(R.id.fragment_ptr_home_ptr_frame);
        initPtrFrameLayout(ptrFrameLayout);
        // The reply arrives as a message to onHandleMessage, which uses baseListAdapter and
        // swingBottomInAnimationAdapter, so both must be built before that message is handled.
        leaveMessage();
        baseListAdapter = new BaseListAdapter<SystemOrderMessage>(this, list, SystemOrderMessageHolder.class);
        baseListAdapter.notifyDataSetChanged();
        baseListAdapter.setOnLoadMoreListener(this);
        swingBottomInAnimationAdapter = new RotateBottomAnimationAdapter(baseListAdapter);
        swingBottomInAnimationAdapter.setAbsListView(listMyCollection);
        assert swingBottomInAnimationAdapter.getViewAnimator() != null;
        // Rows animate in after an initial 1000 ms delay.
        swingBottomInAnimationAdapter.getViewAnimator().setInitialDelayMillis(1000);
        listMyCollection.setAdapter(swingBottomInAnimationAdapter);
        listMyCollection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        initTitle(1, true, root, R.string.str_title_system_leave_message,
                null, -1);
    }

    /**
     * Sets up pull-to-refresh as an animation only: onRefreshBegin closes the header after 1500 ms
     * and never reloads the list.
     */
    private void initPtrFrameLayout(final PtrFrameLayout ptrFrameLayout) {
        final StoreHouseHeader header = new StoreHouseHeader(GSystemOrderMessage.this);
        header.setPadding(0, ViewUtils.dip2px(this, 15), 0, ViewUtils.dip2px(this, 15));
        header.initWithString("G3BOX");
        header.setTextColor(getResources().getColor(R.color.black));
        // Once a refresh completes, the header takes 2000 ms to close.
        ptrFrameLayout.setDurationToCloseHeader(2000);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setBackgroundColor(getResources().getColor(R.color.white));
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only while the content can be pulled down, which is what
                // PtrDefaultHandler checks.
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
        // Starts one refresh animation 150 ms after setup, so the header plays when the screen
        // opens.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    /**
     * 描述：处理消息
     */
    @Override
    protected void onHandleMessage(Message msg) {
        // -1 carries a login_status check, 0 means the list was replaced, and 1 carries a server
        // message, or a failure to read the list, to show.
        switch (msg.what) {
            // msg.obj is the login_status string from leaveMessage. Any value other than "1"
            // forces a logout. This includes the empty string that optString returns when the
            // field is missing.
            case -1:
                KLog.i("GGGGG", msg.obj.toString());
                if (!msg.obj.toString().equals("1")) {
                    Toast.makeText(this, "请重新登陆", Toast.LENGTH_SHORT).show();
                    logout();
                }
                break;
            case 0:
                // Replaces the adapter contents with the latest first page and notifies both
                // adapters so the ListView redraws.
                baseListAdapter.clear();
                baseListAdapter.addAll(list);
                baseListAdapter.notifyDataSetChanged();
                swingBottomInAnimationAdapter.notifyDataSetChanged();
                Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Logs out through DemoHXSDKHelper. On success it closes every activity in AppManager and
     * opens G3Splash.
     */
    public void logout() {
        DemoHXSDKHelper.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Runs the activity changes through runOnUiThread, so they happen on the main
                // thread whichever thread calls onSuccess.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppManager.getAppManager().finishAllActivity();
                        startActivity(new Intent(GSystemOrderMessage.this, G3Splash.class));
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The error reaches the user only as this toast, and the activities stay
                        // open.
                        Toast.makeText(GSystemOrderMessage.this, "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public void ivNext(View v) {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_new_message:
                // Does nothing when the notice view is already selected. Otherwise it resets
                // pageNum to 1, so the next load-more asks for page 2 of the new action.
                if (index != 0) {
                    index = 0;
                    type = "get_notice_list";
                    pageNum = 1;
                    newMessage();
                }
                break;
            case R.id.rb_leave_message:
                // The same guard applies for the reply view; index starts at 1, so this first runs
                // only after a switch to notices.
                if (index != 1) {
                    index = 1;
                    type = "get_reply_list";
                    pageNum = 1;
                    leaveMessage();
                }
                break;
        }
    }

    /**
     * 请求参数的日志形式，不含登录凭证
     */
    private static String mapForLog(HashMap<String, Object> map) {
        // Logs a copy, so login_auth stays in the map that is sent and only the logged text leaves
        // it out.
        HashMap<String, Object> logMap = new HashMap<String, Object>(map);
        logMap.remove("login_auth");
        return logMap.toString();
    }

    /**
     * 描述：获取新消息
     */
    public void newMessage() {
        // The request and the parsing run on a new thread, and results reach the UI only through
        // mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> map = new HashMap<String, Object>();
                // Reads the stored login token. If no token is stored, the default "" is sent.
                String userauth = SPUtil.get(GSystemOrderMessage.this, "userauth", "").toString();
                map.put("action", "get_notice_list");
                map.put("login_auth", userauth);
                // The first page is always requested as "1", whatever pageNum holds.
                map.put("page", "1");
                map.put("pageSize", pageSize);
                KLog.i("SystemOrderMessage", "newMessage" + mapForLog(map));
                // A new protocol object replaces the field on each call, and OnLoadMore uses the
                // one stored here while index is 0.
                systemOrderMessageNewProtocol = new SystemOrderMessageNewProtocol();
				ResultMessage resultMessage = systemOrderMessageNewProtocol.pullString(map);
                // Only status "1" is parsed. Every other status, and a list that can't be read, is
                // shown as a toast through what == 1.
                if (resultMessage.getStatus().equals("1")) {
                    Gson gson = new Gson();
                    try {
                        JSONObject jsonObject = new JSONObject(resultMessage.getJson());
                        JSONArray jsonArray = jsonObject.optJSONArray("list");
                        // If "list" is missing, optJSONArray returns null and jsonArray.toString()
                        // throws. The catch below then reports "获取消息失败" through what == 1.
                        list = gson.fromJson(jsonArray.toString(), new TypeToken<List<SystemOrderMessage>>() {
                        }.getType());
                        Message message = Message.obtain();
                        message.obj = resultMessage.getMessage();
                        message.what = 0;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message message = Message.obtain();
                        message.obj = "获取消息失败";
                        message.what = 1;
                        mHandler.sendMessage(message);
                    }
                } else {
                    Message message = Message.obtain();
                    message.obj = resultMessage.getMessage();
                    message.what = 1;
                    mHandler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * 描述：获取留言反馈消息
     */
    public void leaveMessage() {
        // Works like newMessage, but it also handles a -1 status, and its catch also covers
        // failures while reading a -1 reply.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userauth = SPUtil.get(GSystemOrderMessage.this, "userauth", "").toString();
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("action", "get_reply_list");
                map.put("login_auth", userauth);
                map.put("page", "1");
                map.put("pageSize", pageSize);
                KLog.i("SystemOrderMessage", "leaveMessage" + mapForLog(map));
                // OnLoadMore uses this stored object while index is 1.
                systemOrderMessageLeaveProtocol = new SystemOrderMessageLeaveProtocol();
                ResultMessage resultMessage = systemOrderMessageLeaveProtocol.pullString(map);
                try {
                    if (resultMessage.getStatus().equals("1")) {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(resultMessage.getJson());
                        JSONArray jsonArray = jsonObject.optJSONArray("list");
                        KLog.e("获取的数据为:" + jsonArray.toString());
                        list = gson.fromJson(jsonArray.toString(), new TypeToken<List<SystemOrderMessage>>() {
                        }.getType());
                        Message message = Message.obtain();
                        message.obj = resultMessage.getMessage();
                        message.what = 0;
                        mHandler.sendMessage(message);
                    } else if (resultMessage.getStatus().equals("-1")) {
                        Message message = new Message();
                        message.what = -1;
                        JSONObject jsonObject = new JSONObject(resultMessage.getJson());
                        message.obj = jsonObject.optString("login_status").toString();
                        mHandler.sendMessage(message);
                    } else if (resultMessage.getStatus().equals("0") || resultMessage.getStatus().equals("-2")) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = resultMessage.getMessage();
                        mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = Message.obtain();
                    message.obj = "获取消息失败";
                    message.what = 1;
                    mHandler.sendMessage(message);
                }

            }
        }).start();
    }

    /**
     * Shows "已加载全部" only for an empty, non-null page; a null page means the load failed.
     * runOnUiThread lets a caller on any thread use this.
     */
    public void initToast(final List<SystemOrderMessage> mores) {
        if (mores != null && mores.size() == 0) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(GSystemOrderMessage.this, "已加载全部", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * BaseListAdapter calls this to fetch the next page of the current action. It returns the
     * parsed list, or null when the status is not "1" or the reply cannot be parsed.
     */
    @Override
    public List<SystemOrderMessage> OnLoadMore(int startIndex) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        String userauth = SPUtil.get(GSystemOrderMessage.this, "userauth", "").toString();
        map.put("action", type);
        map.put("login_auth", userauth);
        // Pre-increment: pageNum starts at 1, and a tab switch sets it back to 1, so the first
        // load-more asks for page 2, then 3, and so on. The counter advances even when the
        // request fails.
        map.put("page", ++pageNum);
        map.put("pageSize", pageSize);
        KLog.i("GGGGG", "leaveMessage" + mapForLog(map));

        // Reuses the protocol object of the shown tab, assigned inside newMessage's or
        // leaveMessage's worker thread.
        ResultMessage resultMessage = (index == 0 ? systemOrderMessageNewProtocol : systemOrderMessageLeaveProtocol).pushString(map);
        List<SystemOrderMessage> mores = new ArrayList<SystemOrderMessage>();
        try {
            // For example, after a switch to notices pageNum is 1; this request sends page 2. If
            // it returns an empty "list", initToast shows "已加载全部" and the empty list is returned.
            if (resultMessage.getStatus().equals("1")) {
                JSONObject jsonObject = new JSONObject(resultMessage.getJson());
                Gson gson = new Gson();
                JSONArray jsonArray = jsonObject.optJSONArray("list");
                mores = gson.fromJson(jsonArray.toString(), new TypeToken<List<SystemOrderMessage>>() {
                }.getType());
                initToast(mores);
                return mores;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null tells the caller that loading failed. It is also returned for a non-"1" status,
        // with no toast.
        return null;
    }


}
