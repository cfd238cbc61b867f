/*
 * Shows one page of an information list inside a pager, chosen by the ARG_PAGE argument: 1 for
 * "sem", 2 for "news", 3 for "ad". onCreateView inflates the view once and calls lazyLoad, which
 * starts initRequest only when the inherited flags allow it. onViewCreated sets up the pull header
 * and the animated list adapter. initRequest fetches on a worker thread, stores the parsed items
 * in list and posts to mHandler. mHandler then fills the adapter, shows a message or logs out on
 * the UI thread. onClickRequest lets a pager adapter trigger a reload and be notified when it
 * lands.
 */
package com.g3.cloud.box.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.BaseActivity;
import com.g3.cloud.box.activity.G3Splash;
import com.g3.cloud.box.activity.GPublicWebView;
import com.g3.cloud.box.activity.hx.demo.DemoHXSDKHelper;
import com.g3.cloud.box.annotations.Nullable;
import com.g3.cloud.box.apapter.BaseListAdapter;
import com.g3.cloud.box.apapter.SimpleFragmentPagerAdapter;
import com.g3.cloud.box.application.AppManager;
import com.g3.cloud.box.been.Informatio;
import com.g3.cloud.box.holder.InformatioHolder;
import com.g3.cloud.box.http.protocol.InformationFindProtocol;
import com.g3.cloud.box.nhaarman.listviewanimations.appearance.simple.RotateBottomAnimationAdapter;
import com.g3.cloud.box.utils.ResultMessage;
import com.g3.cloud.box.utils.SPUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageFragment extends BaseFragment {
    //指示器的第几个页面
    public static final String ARG_PAGE = "ARG_PAGE";

    private View view;
    private ListView listMyMembers;
    private ArrayList<Informatio> list = new ArrayList<Informatio>();
    private BaseListAdapter<Informatio> adapter;

    private RotateBottomAnimationAdapter swingBottomInAnimationAdapter;
    private int mPage;

    /**
     * args must be non-null, since onCreate calls getArguments().getInt directly. A missing
     * ARG_PAGE reads as 0, which sends the request without a type.
     */
    public static PageFragment newInstance(Bundle args) {
        PageFragment pageFragment = new PageFragment();
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage=getArguments().getInt(ARG_PAGE);
    }

    /**
     * Logs out of the chat SDK. Both outcomes switch to the UI thread through runOnUiThread before
     * touching activities or showing a toast. On success, every activity tracked by AppManager is
     * finished and then the splash screen is started.
     */
    public void logout() {
        DemoHXSDKHelper.getInstance().logout(true,new EMCallBack() {

            @Override
            public void onSuccess() {
                getActivity().runOnUiThread(new Runnable() {

                    public void run() {
                        AppManager.getAppManager().finishAllActivity();
                        startActivity(new Intent(
                                getActivity(), G3Splash.class));
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                // 失败解绑定
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(getActivity(),
                                "unbind devicetokens failed", Toast.LENGTH_SHORT)
                                .show();

                    }
                });
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listMyMembers = (ListView) view.findViewById(R.id.list_my_members);

        PtrFrameLayout ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.fragment_ptr_home_ptr_frame);

        initPtrFrameLayout(ptrFrameLayout);

        // The base adapter builds rows from list with InformatioHolder. The rotate adapter wraps
        // it and is tied to the ListView through setAbsListView before being set, with its first
        // animation delayed by 1000 ms.
        adapter=new BaseListAdapter<>((BaseActivity) getActivity(), list, InformatioHolder.class);
        swingBottomInAnimationAdapter=new RotateBottomAnimationAdapter(adapter);
        swingBottomInAnimationAdapter.setAbsListView(listMyMembers);
        assert swingBottomInAnimationAdapter.getViewAnimator() != null;
        swingBottomInAnimationAdapter.getViewAnimator().setInitialDelayMillis(1000);
        listMyMembers.setAdapter(swingBottomInAnimationAdapter);

        listMyMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the tapped item's url in GPublicWebView, titled with the item's title.
                startActivity(new Intent(getActivity(), GPublicWebView.class)
                        .putExtra("title", adapter.getItem(position).getTitle())
                        .putExtra("url", adapter.getItem(position).getUrl())
                        .putExtra("collection", "no")
                        .putExtra("type", "MESSAGE")
                );
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated only once per instance. Later calls return the same view, so the inflation and
        // the lazyLoad call below happen once per fragment.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_page, container, false);
            Bundle bundle = getArguments();
            if (bundle != null) {
                mCurIndex = bundle.getInt(ARG_PAGE);
            }
            // Must be set before lazyLoad, whose first check would otherwise return without
            // loading.
            isPrepared = true;
            lazyLoad();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    boolean clickRequest =false;
    SimpleFragmentPagerAdapter sPagerAdapter;

    /**
     * init is kept in clickRequest. When it is true, the next successful load notifies the given
     * pager adapter once and then resets the flag.
     */
    public void onClickRequest(boolean init,SimpleFragmentPagerAdapter simpleFragmentPagerAdapter){
        clickRequest=init;
        sPagerAdapter=simpleFragmentPagerAdapter;
        initRequest();
    }

    /**
     * The network call runs on a new thread, and results reach the UI only through mHandler. It
     * always asks for page 1 with 10 items. Status "1" fills the list, "-1" checks login_status,
     * and "0" or "-2" post what=1, which shows the message.
     */
    public void initRequest() {
        // Read here, on the UI thread, while the fragment is surely attached.
        final String status= SPUtil.get(getActivity(),"ARG_STATUS","0").toString();
        final String userauth= SPUtil.get(getActivity(), "userauth", "").toString();
        // The worker reads mPage, status and userauth. It replaces list, which mHandler reads
        // later in case 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
                InformationFindProtocol informationProtocol = new InformationFindProtocol();
                Map<String, Object> map = new HashMap<String, Object>();
                map.clear();

                // Example: mPage 2 sends type "news". A value outside 1 to 3 sends the request
                // without a type.
                switch (mPage) {
                    case 1:
                        map.put("type", "sem");
                        break;
                    case 2:
                        map.put("type", "news");
                        break;
                    case 3:
                        map.put("type", "ad");
                        break;
                }

                map.put("status",status);
                map.put("size", "10");
                map.put("page", "1");
                map.put("login_auth", userauth);
                map.put("action", "info_list");
                ResultMessage result = informationProtocol.pushString(map);
                try {
                    // If the response has no "list" array, jsonArray is null and its toString call
                    // throws. The catch below logs it and nothing is posted.
                    if (result.getStatus().equals("1")) {
                        Gson gson=new Gson();
                        JSONObject jsonObject=new JSONObject(result.getJson());
                        JSONArray jsonArray=jsonObject.optJSONArray("list");
                        // The whole field is replaced with a new list rather than changed in
                        // place, and case 0 copies it into the adapter.
                        list = gson.fromJson(jsonArray.toString(), new TypeToken<List<Informatio>>(){}.getType());
                        isPrepared=true;
                        Message message = Message.obtain();
                        message.obj = result.getMessage();
                        message.what = 0;
                        mHandler.sendMessage(message);
                    } else if (result.getStatus().equals("-1")) {
                        Message message = new Message();
                        message.what = -1;
                        // optString gives an empty string when login_status is absent, and case -1
                        // treats that as not logged in.
                        message.obj = new JSONObject(result.getJson()).optString("login_status").toString();
                        mHandler.sendMessage(message);
                    } else if (result.getStatus().equals("0") || result.getStatus().equals("-2")) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = result.getMessage();
                        mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the fragment left its activity has no screen to show.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // Empties the base adapter and refills it from list, then notifies both the
                    // base adapter and the animating wrapper.
                    adapter.clear();
                    adapter.addAll(list);
                    adapter.notifyDataSetChanged();
                    swingBottomInAnimationAdapter.notifyDataSetChanged();

                    if (clickRequest) {
                        clickRequest=false;
                        sPagerAdapter.notifyDataSetChanged();
                    }

                    break;
                case -1:
                    String status = msg.obj.toString();
                    // Example: login_status "0" or an empty value shows the re-login toast and
                    // calls logout, while "1" does nothing.
                    if (!status.equals("1")) {
                        Toast.makeText(getActivity(), "请重新登陆"
                                , Toast.LENGTH_SHORT).show();
                        logout();
                    }
                    break;
                case 1:
                    Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initPtrFrameLayout(final PtrFrameLayout ptrFrameLayout) {
        final StoreHouseHeader header = new StoreHouseHeader(getActivity());
        // Converts dp to pixels with rounding. At density 2.0, 15 becomes (int) 30.5 = 30 and 25
        // becomes 50.
        header.setPadding(0, (int) (15 * getResources().getDisplayMetrics().density + 0.5F), 0, (int) (25 * getResources().getDisplayMetrics().density + 0.5F));
        // The header draws this text as its pull animation.
        header.initWithString("G3BOX");
        header.setTextColor(getResources().getColor(R.color.black));

        ptrFrameLayout.setDurationToCloseHeader(2000);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler ( header );
        ptrFrameLayout.setBackgroundColor(getResources().getColor(R.color.white));

        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the content can be pulled down, that is when it is
                // scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {

                ptrFrameLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        ptrFrameLayout.refreshComplete();
                    }
                }, 1500);
            }
        });

        // Shows the header once, 150 ms after setup, as an automatic refresh that also closes
        // through the delay in onRefreshBegin.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    @Override
    protected void lazyLoad() {
        // Requests only when the view is ready, the page is visible and no earlier load is
        // recorded. isVisible is inherited, not declared in this class.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        initRequest();
    }

    private boolean mHasLoadedOnce;// 是否已被加载过一次
    private boolean isPrepared;//标志位，fragment视图已经初始化完毕。
    /**
     * Set from ARG_PAGE in onCreateView, and stays -1 when the fragment has no arguments.
     */
    private int mCurIndex = -1;//fragment当前页面索引。
}
