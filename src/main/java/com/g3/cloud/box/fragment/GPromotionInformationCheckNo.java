/*
 * Shows a list of information entries in one of two layouts, chosen by the "usergroup" value
 * stored in shared preferences. For group "2" it builds three child PageFragment pages behind a
 * TabLayout and ViewPager, and hands each tab selection to the chosen page. For every other group
 * it shows a single pull-to-refresh list. In that list mode, request() fetches the first page on a
 * worker thread and posts the outcome to mHandler, which fills the adapter or shows a toast.
 * OnLoadMore, registered as BaseListAdapter's load-more listener, fetches later pages and returns
 * them; both fetches share the page field, and an invalid-login reply leads to logout() and a
 * restart at the splash screen.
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
import com.g3.cloud.box.http.protocol.MyCollectionProtocol;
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

public class GPromotionInformationCheckNo extends Fragment implements BaseListAdapter.OnLoadMoreListener<Informatio> {

    /**
     * Sends the info_list requests of both request() and OnLoadMore; it is created in initView, so
     * it exists only in list mode.
     */
    private InformationFindProtocol informationProtocol;
    private ListView listInformation;
    /**
     * List-mode adapter, built in initView and filled by mHandler's success case; it stays null in
     * tab mode.
     */
    private BaseListAdapter<Informatio> adapter;
    /**
     * Wraps adapter to animate rows in; the ListView is given this wrapper, so it is notified
     * along with adapter.
     */
    private RotateBottomAnimationAdapter swingBottomInAnimationAdapter;
    private MyCollectionProtocol myCollectionProtocol;
    private FragmentManager fragmentManager;
    private SimpleFragmentPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    //TabLayout
    private TabLayout tabLayout;
    //ViewPager的数据源
    private List<PageFragment> fragments = new ArrayList<>();

    /**
     * Rows of the first page: request() points this field at the parsed reply on its worker
     * thread, and mHandler copies them into adapter.
     */
    private ArrayList<Informatio> list = new ArrayList<>();

    /**
     * Last page asked for: request() sends it as it is, starting at 1, and OnLoadMore raises it by
     * one before each call, so pages go 1, 2, 3 and so on; nothing in this class resets it.
     */
    private int page=1;
    /**
     * Page size, sent as the string "10" in every request.
     */
    private String size = "10";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.g_promotion_information_check_no, null);

        // Only the stored group "2" gets the tabbed pages; any other value, or none at all (the
        // default is an empty string), falls to the single list.
        if (SPUtil.get(getActivity(), "usergroup", "").toString().equals("2")) {
            pagerAdapter = new SimpleFragmentPagerAdapter(getChildFragmentManager(), getActivity(), fragments);

            //传递过去的值
            Bundle args1 = new Bundle();
            // Each page gets its 1-based position as ARG_PAGE, which the restore loop below turns
            // back into a list index.
            args1.putInt("ARG_PAGE", 1);
            Bundle args2 = new Bundle();
            args2.putInt("ARG_PAGE", 2);
            Bundle args3 = new Bundle();
            args3.putInt("ARG_PAGE", 3);

            // The ARG_STATUS preference is reset to "0" before the pages are set up, and again on
            // every tab selection below.
            SPUtil.putAndApply(getActivity(),"ARG_STATUS","0");

            // The pages are made once per fragment; a view built again keeps them.
            if (fragments.isEmpty()) {
                fragments.add(PageFragment.newInstance(args1));
                fragments.add(PageFragment.newInstance(args2));
                fragments.add(PageFragment.newInstance(args3));
            }
            // After a recreation the pager shows the pages restored from the saved state, so the
            // list takes those in place of new ones.
            for (Fragment page : getChildFragmentManager().getFragments()) {
                // ARG_PAGE minus one is the list slot; for example, a restored page with ARG_PAGE
                // 3 replaces index 2. Every child fragment must be a PageFragment carrying
                // ARG_PAGE for the cast and lookup to hold.
                fragments.set(page.getArguments().getInt("ARG_PAGE") - 1, (PageFragment) page);
            }
            viewPager = (ViewPager) view.findViewById(R.id.viewpager);
            //viewPager的PageAdapter
            viewPager.setAdapter(pagerAdapter);
            // With a limit of 3 and only three pages, every page stays alive while not shown, so
            // switching tabs does not rebuild them.
            viewPager.setOffscreenPageLimit(3);

            // The setup call below makes the tabs from the pager's pages; with false, later
            // adapter changes do not rebuild the tabs, so the custom views set in the loop stay in
            // place.
            tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
            //TabLayout
            tabLayout.setupWithViewPager(viewPager, false);

            viewPager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);

            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            // Tabs exist only after the setup call, so this loop must follow it; each tab gets the
            // adapter's custom view and its index as tag.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                tab.setCustomView(pagerAdapter.getTabView(i));
                tab.setTag(i);
            }

            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    KLog.i("GGGGG", "onTabSelected=" + tab.getPosition());

                    SPUtil.putAndApply(getActivity(),"ARG_STATUS","0");

                    // Tab position and list index match because the pages were stored in ARG_PAGE
                    // order, so the chosen page runs its own request.
                    fragments.get(tab.getPosition()).onClickRequest(true, pagerAdapter);

                    // The pager is moved to the tab by hand, and its adapter is then notified of a
                    // change.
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
            // List mode: the pager and tabs keep the visibility the layout gives them, and the
            // list is set up instead.
            initView(view);
        }
        return view;
    }

    public void initView(View view) {
        informationProtocol = new InformationFindProtocol();
        listInformation=(ListView) view.findViewById(R.id.list_information_no);
        PtrFrameLayout ptrFrameLayout=(PtrFrameLayout)view.findViewById(R.id.fragment_ptr_home_ptr_frame);

        ptrFrameLayout.setVisibility(View.VISIBLE);
        initPtrFrameLayout(ptrFrameLayout);
        // The first page is fetched before adapter exists; the reply reaches adapter only through
        // mHandler, which handles it after the current work on its thread ends, so when that is
        // the thread running this method, adapter is set by then.
        request();

        // The list field's current object is passed here; request() later points the field at a
        // new list, and mHandler copies that one in with addAll.
        adapter = new BaseListAdapter<>((BaseActivity)getActivity(), list, InformatioHolder.class);
        adapter.setOnLoadMoreListener(this);
        swingBottomInAnimationAdapter = new RotateBottomAnimationAdapter(adapter);
        swingBottomInAnimationAdapter.setAbsListView(listInformation);

        assert swingBottomInAnimationAdapter.getViewAnimator() != null;
        // The first row animation waits 1000 ms after the list appears.
        swingBottomInAnimationAdapter.getViewAnimator().setInitialDelayMillis(1000);
        listInformation.setAdapter(swingBottomInAnimationAdapter);

        listInformation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    private void initPtrFrameLayout(final PtrFrameLayout ptrFrameLayout) {
        // header
        final StoreHouseHeader header = new StoreHouseHeader(getActivity());
        // 15 dp of padding above and below the header, converted to pixels.
        header.setPadding(0, ViewUtils.dip2px(getActivity(), 15), 0, ViewUtils.dip2px(getActivity(), 15));
        // The header draws and animates this text while it is pulled.
        header.initWithString("G3BOX");
        header.setTextColor(getResources().getColor(R.color.black));

        ptrFrameLayout.setDurationToCloseHeader(2000);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);

        ptrFrameLayout.setBackgroundColor(getResources().getColor(R.color.white));

        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content can be pulled down, that is, when
                // the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // A refresh here sends no request: it only closes the header after 1500 ms.
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrameLayout.refreshComplete();
                    }
                }, 1500);

            }
        });
        // Opens the header once, 150 ms after this is posted, so the screen starts with the
        // refresh animation.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    @Override
    public List<Informatio> OnLoadMore(int startIndex) {
        try {
            String userAuth = SPUtil.get(getActivity(), "userauth", "").toString();
            ResultMessage resultMessage;
            Map<String, Object> map = new HashMap<>();
            map.put("type", "sem");
            map.put("status", "0");
            map.put("size", size);
            // The page number is shared with request(), which sends the first page; each load-more
            // asks for the next one.
            map.put("page", ++page);
            map.put("login_auth", userAuth);
            map.put("action","info_list");
            resultMessage = this.informationProtocol.pushString(map);

            // Status "1" carries the rows under "list" in the reply JSON; "0" and "-2" post the
            // server message as a toast through mHandler, and any other status, "-1" included,
            // just returns null.
            if (resultMessage.getStatus().equals("1")) {
                Gson mGson = new Gson();
                JSONArray jsonArray = new JSONObject(resultMessage.getJson()).optJSONArray("list");
                List<Informatio> mores = mGson.fromJson(jsonArray.toString(), new TypeToken<List<Informatio>>() {
                }.getType());

                // An empty page marks the end: the toast tells the user all is loaded, and the
                // empty list is still returned.
                initToast(mores);

                return mores;

            } else if (resultMessage.getStatus().equals("0") || resultMessage.getStatus().equals("-2")) {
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

    public void initToast(List<Informatio> mores) {
        // Null is skipped, and only an empty list counts as the end; for example, a page of 3 rows
        // when size is 10 shows no toast.
        if (mores!=null && mores.size() == 0) {

            // runOnUiThread lets the toast be shown whatever thread OnLoadMore runs on.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "已加载全部", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * A Handler built with no arguments is bound to the looper of the thread that creates this
     * fragment, so the worker thread's results are applied there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after the fragment left its activity has no screen to show.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 0://成功
                    // Clearing first makes this a full replace with the first page, so a second
                    // delivery does not double the rows.
                    adapter.clear();
                    adapter.addAll(list);

                    adapter.notifyDataSetChanged();
                    // Both the adapter and its animating wrapper are notified, since the ListView
                    // holds the wrapper.
                    swingBottomInAnimationAdapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case -1://无效的login_auth
                    // msg.obj is the reply's login_status: "1" skips the logout and shows nothing,
                    // and any other value, empty included, logs the user out.
                    if (!msg.obj.toString().equals("1")) {
                        Toast.makeText(getActivity(), "请重新登陆", Toast.LENGTH_SHORT).show();
                        logout();
                    }
                    break;
            }
        }
    };

    public void request() {
        // Read here, on the UI thread, while the fragment is surely attached.
        final String userAuth = SPUtil.get(getActivity(), "userauth", "").toString();
        new Thread(new Runnable() {
            ResultMessage resultMessage;

            @Override
            public void run() {
                // This runs on a worker thread, so the network call stays off the UI thread.
                Map<String, Object> map = new HashMap<>();
                map.put("type", "sem");
                map.put("status", "0");
                map.put("size", size);
                // Sends page unchanged: 1 unless OnLoadMore has already run.
                map.put("page", page);
                map.put("login_auth", userAuth);
                map.put("action","info_list");
                resultMessage = informationProtocol.pushString(map);

                try {//封装数据
                    if (resultMessage.getStatus().equals("1")) {
                        Gson mGson = new Gson();
                        JSONArray jsonArray = new JSONObject(resultMessage.getJson()).optJSONArray("list");
                        // The field is replaced on this worker thread before the message below is
                        // sent, so mHandler sees the new list when it handles that message.
                        list = mGson.fromJson(jsonArray.toString(), new TypeToken<List<Informatio>>() {
                        }.getType());

                        Message message = Message.obtain();
                        message.obj = resultMessage.getMessage();
                        message.what = 0;
                        mHandler.sendMessage(message);

                    } else if (resultMessage.getStatus().equals("-1")) {//无效的login_auth

                        Message message = new Message();
                        message.what = -1;
                        // The invalid-login branch passes login_status instead of the server
                        // message, and mHandler compares it against "1".
                        message.obj = new JSONObject(resultMessage.getJson()).optString("login_status").toString();
                        mHandler.sendMessage(message);

                    } else if (resultMessage.getStatus().equals("0") || resultMessage.getStatus().equals("-2")) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = resultMessage.getMessage();
                        mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // Parse or status errors are only printed; the screen gets no message.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void logout() {
        // Logs out through DemoHXSDKHelper with true; only its success clears the app's screens.
        DemoHXSDKHelper.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // finishAllActivity runs before the splash activity is started, so the new
                        // screen is not among those finished.
                        AppManager.getAppManager().finishAllActivity();
                        startActivity(new Intent(getActivity(), G3Splash.class));
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                // On error, the screens stay as they are and only a toast is shown.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

}
