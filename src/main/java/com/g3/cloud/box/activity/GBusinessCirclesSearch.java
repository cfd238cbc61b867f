/*
 * Searches business circles by title on a background thread and shows the hits in an animated list
 * with a pull-down header. searchContact reads the query, shows a progress dialog and fetches page
 * 1 on a worker thread. The worker parses data.rest_data into the list field and posts a message
 * to mHandler. onHandleMessage then closes the dialog and either loads the list into the adapter
 * or toasts the error. Paging goes through OnLoadMore, which raises pageNum and returns the next
 * page to the adapter; searchName, pageNum and the base class's request map carry state between
 * the two paths.
 */
package com.g3.cloud.box.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.g3.cloud.box.R;
import com.g3.cloud.box.apapter.BaseListAdapter;
import com.g3.cloud.box.been.BusinessCircle;
import com.g3.cloud.box.holder.BusinessCirclesHolder;
import com.g3.cloud.box.http.protocol.BusinessCirclesProtocolSerach;
import com.g3.cloud.box.nhaarman.listviewanimations.appearance.simple.RotateBottomAnimationAdapter;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBusinessCirclesSearch extends BaseActivity implements BaseListAdapter.OnLoadMoreListener<BusinessCircle> {

    private View view;
    private ImageButton clearSearch;
    private EditText etSearchAddContact;
    private ImageView search_ib;
    private ListView listContact;
    /**
     * Results of the latest page-1 search. The worker thread replaces it with a freshly parsed
     * list before posting what=0, and the handler copies it into the adapter.
     */
    private ArrayList<BusinessCircle> list = new ArrayList<>();
    private BaseListAdapter<BusinessCircle> adapter;
    private RotateBottomAnimationAdapter swingBottomInAnimationAdapter;
    /**
     * Last page requested. Each new search resets it to 1 and OnLoadMore pre-increments it, so the
     * first load-more asks for page 2, the next for page 3.
     */
    private int pageNum = 1;
    /**
     * Trimmed query of the last search, reused by load-more so that later pages match the first.
     */
    private String searchName = "";
    private BusinessCirclesProtocolSerach businessCirclesSearch;
    /**
     * Sent as a string with every request, for both the first page and load-more.
     */
    private String pageSize = "10";
    private boolean progressShow;
    /**
     * A new dialog is created by each non-empty search, and onHandleMessage dismisses it.
     */
    private ProgressDialog pd;


    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // Every reply, success or failure, closes the search dialog before anything else.
        pd.dismiss();
        switch (msg.what) {
            // Failure: msg.obj holds either the server's message or the network error text built
            // in the worker's catch.
            case -1:
                Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            case 0:
                // Success: the base adapter is refilled from the parsed list. The animation
                // adapter that wraps it is what the ListView shows, so it is notified too.
                adapter.clear();
                adapter.addAll(list);
                adapter.notifyDataSetChanged();
                swingBottomInAnimationAdapter.notifyDataSetChanged();
                Toast.makeText(this,msg.obj.toString(),Toast.LENGTH_SHORT).show();
                break;
        }

    }

    //搜索
    public void searchContact() {
        searchName = etSearchAddContact.getText().toString().trim();
        // The keyboard is hidden before the input is checked, so it also closes when the query is
        // empty.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearchAddContact.getWindowToken(), 0);
        if (TextUtils.isEmpty(searchName)) {
            Toast.makeText(GBusinessCirclesSearch.this, "请输入搜索信息", Toast.LENGTH_SHORT).show();
        } else {
            progressShow = true;
            pd = new ProgressDialog(GBusinessCirclesSearch.this);
            pd.setCanceledOnTouchOutside(false);
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // 设置取消状态
                    progressShow = false;
                }
            });
            pd.setMessage(getString(R.string.str_search));
            pd.show();
            // The request runs off the UI thread, and its result reaches the UI only through
            // mHandler.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Page 1 sends the query under "title", whereas load-more sends it under
                    // "name" together with "userid".
                    map.put("title", searchName);
                    // The first request is always page 1; load-more goes on from there.
                    pageNum = 1;
                    map.put("pageNum", "1");
                    map.put("pageSize", pageSize);
                    ResultMessage resultMessage = businessCirclesSearch.pushString(map);
                    try {

                        // A missing status, or JSON without "data" or "rest_data", throws here; the
                        // catch reports it as a failure, so the dialog still closes.
                        if (resultMessage.getStatus().equals("1")) {
                            list.clear();
                            Gson gson = new Gson();
                            JSONArray array = new JSONObject(resultMessage.getJson()).optJSONObject("data").optJSONArray("rest_data");
                            list = gson.fromJson(array.toString(), new TypeToken<List<BusinessCircle>>() {
                            }.getType());
                            Message message = Message.obtain();
                            message.obj = resultMessage.getMessage();
                            message.what =0;
                            mHandler.sendMessage(message);

                        } else {
                            Message message = Message.obtain();
                            message.what=-1;
                            message.obj = resultMessage.getMessage();
                            mHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message message = Message.obtain();
                        message.what = -1;
                        message.obj = "网络异常" + e.getMessage();
                        mHandler.sendMessage(message);
                    }
                }
            }).start();
        }
    }

    /**
     * Overridden callback that restarts the search from page 1 with whatever text is currently in
     * the box.
     */
    @Override
    public void next() {
        searchContact();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflate(R.layout.g_search_add_contact);
        setContentView(view);
        businessCirclesSearch = new BusinessCirclesProtocolSerach();
        clearSearch = (ImageButton) view.findViewById(R.id.search_clear);
        etSearchAddContact = (EditText) view.findViewById(R.id.et_search_add_contact);
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearchAddContact.setText("");
            }
        });
        listContact = (ListView) view.findViewById(R.id.list_add_contact);
        PtrFrameLayout ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.fragment_ptr_home_ptr_frame);
        initPtrFrameLayout(ptrFrameLayout);
        // The adapter starts on the same list object and asks this activity's OnLoadMore for
        // further pages.
        adapter = new BaseListAdapter<>(this, list, BusinessCirclesHolder.class);
        adapter.setOnLoadMoreListener(this);
        // The rotate-in adapter wraps the base adapter and is the one given to the ListView. Rows
        // animate in after a 1000 ms initial delay.
        swingBottomInAnimationAdapter = new RotateBottomAnimationAdapter(adapter);
        swingBottomInAnimationAdapter.setAbsListView(listContact);
        assert swingBottomInAnimationAdapter.getViewAnimator() != null;
        swingBottomInAnimationAdapter.getViewAnimator().setInitialDelayMillis(1000);
        listContact.setAdapter(swingBottomInAnimationAdapter);
        initTitle(4, true, view, R.string.str_circle_search, new int[]{R.mipmap.client_info_delete}, R.string.search);

    }

    /**
     * Shows the all-loaded toast only when a page comes back non-null and empty; null and
     * non-empty pages show nothing. Posting through runOnUiThread lets this be called from any
     * thread.
     */
    public void initToast(final List<BusinessCircle> mores) {
        if(mores!=null) {
            if (mores.size() == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GBusinessCirclesSearch.this, "已加载全部", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }


    @Override
    public List<BusinessCircle> OnLoadMore(int startIndex) {
        map.put("name", searchName);
        // The page number is advanced before the request is sent and is not rolled back if the
        // request fails.
        map.put("pageNum", String.valueOf(++pageNum));
        map.put("pageSize", pageSize);
        map.put("userid", SPUtil.get(this, "id", ""));
        ResultMessage resultMessage = businessCirclesSearch.pushString(map);
        try {
            if (resultMessage.getStatus().equals("1")) {
                Gson gson = new Gson();
                JSONArray array = new JSONObject(resultMessage.getJson()).optJSONObject("data").optJSONArray("rest_data");
                List<BusinessCircle> mores = gson.fromJson(array.toString(), new TypeToken<List<BusinessCircle>>() {
                }.getType());
                initToast(mores);
                return mores;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 初始化下拉布局
     */
    private void initPtrFrameLayout(final PtrFrameLayout ptrFrameLayout) {
        final StoreHouseHeader header = new StoreHouseHeader(this);
        header.setPadding(0, ViewUtils.dip2px(this, 15), 0, ViewUtils.dip2px(this, 15));
        header.initWithString("G3BOX");
        header.setTextColor(getResources().getColor(R.color.black));
        ptrFrameLayout.setDurationToCloseHeader(2000);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setBackgroundColor(getResources().getColor(R.color.white));
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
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
    }
}
