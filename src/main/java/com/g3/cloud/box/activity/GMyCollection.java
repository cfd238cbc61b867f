/*
 * Lists the current user's collected items. onCreate builds a ListView with an animated adapter,
 * sets a back-and-title bar, and calls getData. getData runs the request on a worker thread and
 * sends the result to mHandler. onHandleMessage treats what 0 as a parsed list to display and what
 * -1 as text to toast. Tapping a row opens GPublicWebView with that item's title, URL and type.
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
import com.g3.cloud.box.been.MyCollection;
import com.g3.cloud.box.holder.MyCollectionHolder;
import com.g3.cloud.box.http.protocol.MyCollectionProtocol;
import com.g3.cloud.box.nhaarman.listviewanimations.appearance.simple.RotateBottomAnimationAdapter;
import com.g3.cloud.box.utils.ResultMessage;
import com.g3.cloud.box.utils.SPUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏：当前用户收藏的内容，点击打开对应网页
 */
public class GMyCollection extends BaseActivity {
    private ListView listMyCollection;
    /**
     * The same list object is given to the adapter and used by the click handler to look up rows
     * by position.
     */
    private List<MyCollection> list = new ArrayList<MyCollection>();
    private BaseListAdapter<MyCollection> adapter;
    private RotateBottomAnimationAdapter swingBottomInAnimationAdapter;
    private MyCollectionProtocol myCollectionProtocol = new MyCollectionProtocol();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflate(R.layout.g_my_collection);
        setContentView(view);
        listMyCollection = (ListView) view.findViewById(R.id.list_my_collection);
        adapter = new BaseListAdapter<MyCollection>(this, list, MyCollectionHolder.class);
        // Wraps the base adapter. Refreshes go through this wrapper so rows animate as they
        // appear.
        swingBottomInAnimationAdapter = new RotateBottomAnimationAdapter(adapter);
        // The wrapper needs the list view attached to run its animations.
        swingBottomInAnimationAdapter.setAbsListView(listMyCollection);
        // Row animations start after a 1000 ms delay.
        swingBottomInAnimationAdapter.getViewAnimator().setInitialDelayMillis(1000);
        listMyCollection.setAdapter(swingBottomInAnimationAdapter);
        listMyCollection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                MyCollection item = list.get(position);
                startActivity(new Intent(GMyCollection.this, GPublicWebView.class)
                        .putExtra("title", item.getTitle())
                        .putExtra("url", item.getHrefurl())
                        .putExtra("type", item.getType())
                        .putExtra("collection", "no"));
            }
        });
        // Mode 1 with no icons and -1 for no right-hand text: only back and the title.
        initTitle(1, true, view, R.string.str_title_my_collection, null, -1);
        getData();
    }

    private void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The user id saved at login under "id"; an empty string if none is stored.
                map.put("userid", SPUtil.get(GMyCollection.this, "id", "").toString());
                ResultMessage resultMessage = myCollectionProtocol.pushString(map);
                Message message = Message.obtain();
                // The message starts as a failure carrying the server's text. It becomes what 0
                // only if the status is "1" and parsing succeeds. Example: status "1" with no
                // "data" object throws inside the try, so the server text is toasted.
                message.what = -1;
                message.obj = resultMessage.getMessage();
                if (resultMessage.getStatus().equals("1")) {
                    try {
                        JSONArray array = new JSONObject(resultMessage.getJson())
                                .optJSONObject("data").optJSONArray("rest_data");
                        message.obj = new Gson().fromJson(array.toString(), new TypeToken<List<MyCollection>>() {
                        }.getType());
                        message.what = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Sent to the main-thread handler, which calls onHandleMessage.
                mHandler.sendMessage(message);
            }
        }).start();
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case 0:
                // The server list replaces the old contents rather than being appended.
                list.clear();
                list.addAll((List<MyCollection>) msg.obj);
                // The adapter is emptied and refilled from list, then the wrapper is notified to
                // redraw.
                adapter.clear();
                adapter.addAll(list);
                swingBottomInAnimationAdapter.notifyDataSetChanged();
                // A successful but empty result shows a "no collections" toast.
                if (list.size() == 0) {
                    Toast.makeText(this, "暂无收藏", Toast.LENGTH_SHORT).show();
                }
                break;
            case -1:
                // On failure the carried text is shown; String.valueOf also accepts a null obj.
                Toast.makeText(this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
