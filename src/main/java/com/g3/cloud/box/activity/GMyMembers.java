/*
 * Shows the sub-accounts of the logged-in account and keeps the list in step with the add, delete
 * and edit screens through EventBus. getData fetches on a worker thread and sends the result to
 * mHandler. onHandleMessage replaces the list on what 0 and toasts the message on what -1. The
 * title bar's right-hand text opens GPersonInfoAdd, and a row tap opens GPersonInfoUpdate. The
 * three onEventMainThread handlers then patch or reload the list. Registration lasts from onCreate
 * to onDestroy.
 */
package com.g3.cloud.box.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.g3.cloud.box.R;
import com.g3.cloud.box.apapter.BaseListAdapter;
import com.g3.cloud.box.been.UserInfo;
import com.g3.cloud.box.event.EventAddClient;
import com.g3.cloud.box.event.EventDelClient;
import com.g3.cloud.box.event.EventUpdateClient;
import com.g3.cloud.box.holder.MyMembersHolder;
import com.g3.cloud.box.http.protocol.MyMembersProtocol;
import com.g3.cloud.box.nhaarman.listviewanimations.appearance.simple.RotateBottomAnimationAdapter;
import com.g3.cloud.box.utils.ResultMessage;
import com.g3.cloud.box.utils.SPUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 我的成员：当前账户的子账户列表，可新增、查看（删除/编辑）
 */
public class GMyMembers extends BaseActivity {
    private ListView listMyMembers;
    private List<UserInfo> list = new ArrayList<UserInfo>();
    private BaseListAdapter<UserInfo> adapter;
    private RotateBottomAnimationAdapter swingBottomInAnimationAdapter;
    private MyMembersProtocol myMembersProtocol = new MyMembersProtocol();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflate(R.layout.g_my_members);
        setContentView(view);
        // Registered before any child screen can post events. Unregistered in onDestroy.
        EventBus.getDefault().register(this);
        listMyMembers = (ListView) view.findViewById(R.id.list_my_members);
        adapter = new BaseListAdapter<UserInfo>(this, list, MyMembersHolder.class);
        swingBottomInAnimationAdapter = new RotateBottomAnimationAdapter(adapter);
        swingBottomInAnimationAdapter.setAbsListView(listMyMembers);
        swingBottomInAnimationAdapter.getViewAnimator().setInitialDelayMillis(1000);
        listMyMembers.setAdapter(swingBottomInAnimationAdapter);
        listMyMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // 位置以字符串传过去，删除后由 EventDelClient 带回
                startActivity(new Intent(GMyMembers.this, GPersonInfoUpdate.class)
                        .putExtra("intentObject", list.get(position))
                        .putExtra("intentPosition", String.valueOf(position)));
            }
        });
        // Mode 4 with button_add shows the right-hand "add" text, whose tap calls next().
        initTitle(4, true, view, R.string.str_title_my_members, null, R.string.button_add);
        getData();
    }

    // 标题栏右侧“添加”：新增子账户
    @Override
    public void next() {
        // The "intentAdd" extra tells GPersonInfoAdd this is a new-member flow.
        startActivity(new Intent(this, GPersonInfoAdd.class).putExtra("intentType", "intentAdd"));
    }

    /**
     * 取当前账户（parentid）下的子账户
     */
    private void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String id = SPUtil.get(GMyMembers.this, "id", "").toString();
                // The stored account id is sent as both parentid and userid; it is an empty string
                // if none is stored.
                map.put("parentid", id);
                map.put("userid", id);
                ResultMessage resultMessage = myMembersProtocol.pushString(map);
                Message message = Message.obtain();
                // Same scheme as the collection screen: failure with the server text unless status
                // "1" parses, then what 0 with the list.
                message.what = -1;
                message.obj = resultMessage.getMessage();
                if (resultMessage.getStatus().equals("1")) {
                    try {
                        JSONArray array = new JSONObject(resultMessage.getJson())
                                .optJSONObject("data").optJSONArray("rest_data");
                        message.obj = new Gson().fromJson(array.toString(), new TypeToken<List<UserInfo>>() {
                        }.getType());
                        message.what = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mHandler.sendMessage(message);
            }
        }).start();
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case 0:
                list.clear();
                // The fetched list replaces the current rows.
                list.addAll((List<UserInfo>) msg.obj);
                refreshList();
                break;
            case -1:
                Toast.makeText(this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void refreshList() {
        // Every change to list goes through here. The adapter is emptied and refilled from list,
        // then the animation wrapper is notified.
        adapter.clear();
        adapter.addAll(list);
        swingBottomInAnimationAdapter.notifyDataSetChanged();
    }

    // 新增成功：先显示这一行；它还没有 id，再从服务器取一次列表
    public void onEventMainThread(EventAddClient event) {
        // The new row is shown right away. The getData call then replaces the whole list with the
        // server's copy if it succeeds.
        list.add(event.getUserInfo());
        refreshList();
        getData();
    }

    // 删除成功：去掉该位置的一行
    public void onEventMainThread(EventDelClient event) {
        // The position arrives as a string and is parsed to an index. For example, "2" removes the
        // third row.
        list.remove(Integer.parseInt(event.getPosition()));
        refreshList();
    }

    // 编辑成功：事件里没有位置，重新取列表
    public void onEventMainThread(EventUpdateClient event) {
        // A reload replaces the list with the server's current data.
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered after super.onDestroy, which ends the activity's registration with
        // AppManager.
        EventBus.getDefault().unregister(this);
    }
}
