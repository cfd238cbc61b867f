/*
 * Shows a server list of information items with status 1, in one of two layouts chosen by the
 * usergroup preference. With usergroup "2" it builds a pager of three PageFragment tabs, and
 * selecting a tab makes that page request its data. Any other value gets a pull-to-refresh list:
 * request() loads page 1 on a worker thread and OnLoadMore fetches later pages. Replies reach the
 * screen through mHandler, and a failed login check logs the user out and reopens the splash
 * screen.
 */
package com.g3.cloud.box.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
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
import com.g3.cloud.box.activity.hx.demo.DemoHXSDKHelper;
import com.g3.cloud.box.apapter.BaseListAdapter;
import com.g3.cloud.box.apapter.SimpleFragmentPagerAdapter;
import com.g3.cloud.box.application.AppManager;
import com.g3.cloud.box.been.Informatio;
import com.g3.cloud.box.holder.InformatioHolder;
import com.g3.cloud.box.http.protocol.InformationFindProtocol;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the list adapter's load-more callback; size and page are the paging state that request
 * and OnLoadMore share.
 */
public class GPromotionInformationCheckYes extends Fragment implements BaseListAdapter.OnLoadMoreListener<Informatio> {
    private ListView listInformation;
    private FragmentManager fragmentManager;
    private BaseListAdapter<Informatio> adapter;
    private InformationFindProtocol informationProtocol;
    private SimpleFragmentPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Pages of the tab layout, kept in ARG_PAGE order so index 0 holds page 1; tab positions index
     * this list directly.
     */
    private List<PageFragment> fragments = new ArrayList<PageFragment>();
    /**
     * Wraps adapter to animate list rows, so every data change must notify it as well as adapter,
     * as case 0 in mHandler does.
     */
    private RotateBottomAnimationAdapter swingBottomInAnimationAdapter;

    public static GPromotionInformationCheckYes newInstance() {
        return new GPromotionInformationCheckYes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Both layouts come from this one view, and each path below makes its own widgets visible.
        View view = inflater.inflate(R.layout.g_promotion_information_check_yes, null);
        // A missing preference reads as the empty default, which takes the list path.
        if (SPUtil.get(getActivity(), "usergroup", "").toString().equals("2")) {
            pagerAdapter = new SimpleFragmentPagerAdapter(getChildFragmentManager(), GPromotionInformationCheckYes.this.getActivity(), fragments);
            Bundle bundle1 = new Bundle();
            bundle1.putInt("ARG_PAGE", 1);
            Bundle bundle2 = new Bundle();
            bundle2.putInt("ARG_PAGE", 2);
            Bundle bundle3 = new Bundle();
            bundle3.putInt("ARG_PAGE", 3);
            // Stores status "1" before any page exists; the tab listener writes it again before
            // each tab's request.
            SPUtil.putAndApply(GPromotionInformationCheckYes.this.getActivity(), "ARG_STATUS", "1");
            // The pages are made once per fragment; a view built again keeps them.
            if (fragments.isEmpty()) {
                fragments.add(PageFragment.newInstance(bundle1));
                fragments.add(PageFragment.newInstance(bundle2));
                fragments.add(PageFragment.newInstance(bundle3));
            }
            // After a recreation the pager shows the pages restored from the saved state, so the
            // list takes those in place of new ones.
            for (Fragment page : getChildFragmentManager().getFragments()) {
                // A restored page's ARG_PAGE picks its slot: the page with ARG_PAGE 2 replaces
                // index 1.
                fragments.set(page.getArguments().getInt("ARG_PAGE") - 1, (PageFragment) page);
            }
            viewPager = (ViewPager) view.findViewById(R.id.viewpager);
            viewPager.setAdapter(pagerAdapter);
            // A limit of 3 exceeds the two other pages, so all three stay created while the pager
            // lives.
            viewPager.setOffscreenPageLimit(3);
            tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
            viewPager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            // Passing false stops the tabs from being rebuilt when the adapter changes, so the
            // custom tab views set below survive the notifyDataSetChanged in onTabSelected.
            tabLayout.setupWithViewPager(viewPager, false);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            // Each tab gets the adapter's custom view for its index and keeps that index as its
            // tag.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                tab.setCustomView(pagerAdapter.getTabView(i));
                tab.setTag(i);
            }
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    SPUtil.putAndApply(GPromotionInformationCheckYes.this.getActivity(), "ARG_STATUS", "1");
                    KLog.i("GGGGG", "onTabSelected=" + tab.getPosition());
                    // The selected page requests its data before the pager moves to it; positions
                    // 0 to 2 match fragments because both follow ARG_PAGE order.
                    fragments.get(tab.getPosition()).onClickRequest(true, pagerAdapter);
                    viewPager.setCurrentItem(tab.getPosition());
                    pagerAdapter.notifyDataSetChanged();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    KLog.i("GGGGG", "onTabUnselected=" + tab.getPosition());
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    KLog.i("GGGGG", "onTabReselected=" + tab.getPosition());
                }
            });
        } else {
            // Any usergroup other than "2", including none, gets the single list.
            initView(view);
        }
        return view;
    }

    public void initView(View view) {
        informationProtocol = new InformationFindProtocol();
        listInformation = (ListView) view.findViewById(R.id.list_information_yes);
        PtrFrameLayout ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.fragment_ptr_home_ptr_frame);
        ptrFrameLayout.setVisibility(View.VISIBLE);
        initPtrFrameLayout(ptrFrameLayout);
        // The fetch starts before adapter exists, but its result reaches adapter only through
        // mHandler. A message is handled after the current main-thread work, including the rest of
        // initView, has returned, as long as mHandler belongs to the main thread.
        request();
        // The adapter starts on the current list field; case 0 later clears it and fills it from
        // the fetched list.
        adapter = new BaseListAdapter<Informatio>((BaseActivity) getActivity(), list, InformatioHolder.class);
        adapter.setOnLoadMoreListener(this);
        swingBottomInAnimationAdapter = new RotateBottomAnimationAdapter(adapter);
        swingBottomInAnimationAdapter.setAbsListView(listInformation);
        assert swingBottomInAnimationAdapter.getViewAnimator() != null;
        // Row animations wait 1000 ms before the first one starts.
        swingBottomInAnimationAdapter.getViewAnimator().setInitialDelayMillis(1000);
        listInformation.setAdapter(swingBottomInAnimationAdapter);
        listInformation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    private void initPtrFrameLayout(final PtrFrameLayout ptrFrameLayout){
        final StoreHouseHeader header = new StoreHouseHeader(getActivity());

        // 15 dp above and below the header text, converted to pixels for the current screen.
        header.setPadding(0, ViewUtils.dip2px(getActivity(), 15), 0, ViewUtils.dip2px(getActivity(), 15));

        header.initWithString("G3BOX");
        header.setTextColor(getResources().getColor(R.color.black));

        // The header takes 2000 ms to close after a refresh completes.
        ptrFrameLayout.setDurationToCloseHeader(2000);
        ptrFrameLayout.setHeaderView(header);
        // Registered as a UI handler so the header's drawing follows the pull progress.
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setBackgroundColor(getResources().getColor(R.color.white));
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The default check allows a pull only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // A refresh fetches nothing here; it only closes the header 1500 ms after it
                // starts, while data comes from request and OnLoadMore.
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrameLayout.refreshComplete();
                    }
                }, 1500);
            }
        });
        // Plays one refresh 150 ms after setup, and that refresh closes itself after 1.5 s.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    /**
     * Shows a toast only for an empty, non-null page; null, returned when a fetch fails, shows
     * nothing. The toast is posted through runOnUiThread, so the method works from any thread.
     */
    public void initToast(List<Informatio> mores) {
        if (mores != null) {
            if (mores.size() == 0) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GPromotionInformationCheckYes.this.getActivity(), "已加载全部", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

    }

    /**
     * startIndex is not used; paging follows the page field instead. Because page is increased
     * before the call, and request has used page 1, the first load asks for page 2, the next for
     * page 3. Null is returned on any status other than "1", including "-1", and on any exception.
     */
    @Override
    public List<Informatio> OnLoadMore(int startIndex) {
        try {
            String user_auth = SPUtil.get(GPromotionInformationCheckYes.this.getActivity(), "userauth", "").toString();
            Map<String, Object> httpParams = new HashMap();
            httpParams.put("type", "sem");
            httpParams.put("status", "1");
            httpParams.put("size", size);
            httpParams.put("page", ++this.page);
            httpParams.put("login_auth", user_auth);
            httpParams.put("action", "info_list");
            ResultMessage resultMessage = informationProtocol.pushString(httpParams);
            if (resultMessage.getStatus().equals("1")) {
                Gson gson = new Gson();
                JSONObject jsonObject = new JSONObject(resultMessage.getJson());
                // optJSONArray yields null when the reply has no "list" key; the toString call
                // then throws, the catch below takes it, and the method returns null.
                JSONArray jsonArray = jsonObject.optJSONArray("list");
                List<Informatio> moreItems = gson.fromJson(jsonArray.toString(), new TypeToken<List<Informatio>>() {
                }.getType());
                initToast(moreItems);
                return moreItems;
            } else if(resultMessage.getStatus().equals("0") || resultMessage.getStatus().equals("-2")){
                Message message = new Message();
                message.what = 1;
                message.obj = resultMessage.getMessage();
                mHandler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Items per page, kept as a string and sent as the size parameter.
     */
    private String size = "8";
    /**
     * Page number: request sends it unchanged, OnLoadMore increases it before each call.
     */
    private int page = 1;

    /**
     * Holds the first page; the request thread replaces it and case 0 of mHandler copies it into
     * the adapter.
     */
    private ArrayList<Informatio> list = new ArrayList<>();

    /**
     * Fetches page 1 and reports to mHandler: what 0 for a list, -1 with the login status, 1 with
     * an error message.
     */
    public void request() {
        final String user_auth = SPUtil.get(GPromotionInformationCheckYes.this.getActivity(), "userauth", "").toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> httpParams = new HashMap();
                httpParams.put("type", "sem");
                httpParams.put("status", "1");
                httpParams.put("size", "" + size);
                httpParams.put("page", page);
                httpParams.put("login_auth", user_auth);
                httpParams.put("action", "info_list");
                // The protocol call runs on this worker thread, not on the main thread.
                final ResultMessage resultMessage = informationProtocol.pushString(httpParams);
                try {
                    if (resultMessage.getStatus().equals("1")) {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(resultMessage.getJson());
                        JSONArray jsonArray = jsonObject.optJSONArray("list");
                        // list is replaced here on the worker thread; the handler reads it only
                        // after message 0 below is sent.
                        list = gson.fromJson(jsonArray.toString(), new TypeToken<List<Informatio>>() {
                        }.getType());

                        Message message = Message.obtain();
                        message.obj = resultMessage.getMessage();
                        message.what = 0;
                        mHandler.sendMessage(message);
                    } else if (resultMessage.getStatus().equals("-1")) {
                        Message message = new Message();
                        message.what = -1;
                        // Carries the reply's login_status; the handler logs out unless it is "1".
                        message.obj = new JSONObject(resultMessage.getJson()).optString("login_status").toString();
                        mHandler.sendMessage(message);
                    } else if (resultMessage.getStatus().equals("0") || resultMessage.getStatus().equals("-2")) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = resultMessage.getMessage();
                        mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Messages run on the thread whose looper was current when the fragment was built, which is
     * where the list and toasts are touched.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // A reply that arrives after the fragment left its activity has no screen to show.
            if (GPromotionInformationCheckYes.this.getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case -1:
                    // For example login_status "0" shows the relogin toast and logs out, while "1"
                    // does nothing.
                    if (!msg.obj.toString().equals("1")) {
                        Toast.makeText(GPromotionInformationCheckYes.this.getActivity(), "请重新登陆", Toast.LENGTH_SHORT).show();
                        logout();
                    }
                    break;
                case 0:
                    // Clearing before adding makes a repeated fetch replace the rows instead of
                    // appending duplicates.
                    adapter.clear();
                    adapter.addAll(list);
                    adapter.notifyDataSetChanged();
                    swingBottomInAnimationAdapter.notifyDataSetChanged();
                    Toast.makeText(GPromotionInformationCheckYes.this.getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                        Toast.makeText(GPromotionInformationCheckYes.this.getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        ;
    };

    public void logout() {
        // Both callbacks hop to the UI thread with runOnUiThread, since the SDK chooses the thread
        // it calls them on.
        DemoHXSDKHelper.getInstance().logout(true, new EMCallBack() {


            @Override
            public void onSuccess() {
                GPromotionInformationCheckYes.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Calls finishAllActivity before opening G3Splash, so the splash screen
                        // starts on its own.
                        AppManager.getAppManager().finishAllActivity();
                        startActivity(new Intent(GPromotionInformationCheckYes.this.getActivity(), G3Splash.class));
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                GPromotionInformationCheckYes.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GPromotionInformationCheckYes.this.getActivity(), "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
