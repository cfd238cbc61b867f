/*
 * A fragment showing a business-circle feed: a header with a one-row grid of top items and two
 * tabs ("all" and "mine") sits above a paged, animated list. Network calls run on worker threads
 * through the protocol objects. Each worker parses the JSON reply with Gson into the shared list
 * or topList field, then posts a message to mHandler, which loads the data into the adapters on
 * the handler's thread. onActivityCreated must run first: it builds the header, starts request()
 * for the recommended and top data, and creates the adapters that mHandler uses. Tab taps reload
 * page one through requestAll or requestMy, and OnLoadMore fetches later pages with a separate
 * counter per tab; the time of the last reply is kept in shared preferences under init_time.
 */
package com.g3.cloud.box.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.BaseActivity;
import com.g3.cloud.box.activity.GBusinessCirclesRelease;
import com.g3.cloud.box.activity.GBusinessCirclesReleaseType;
import com.g3.cloud.box.activity.GBusinessCirclesSearch;
import com.g3.cloud.box.activity.GPublicWebView;
import com.g3.cloud.box.activity.GSearchInput;
import com.g3.cloud.box.apapter.BaseListAdapter;
import com.g3.cloud.box.apapter.BusinessCircleTopAdapter;
import com.g3.cloud.box.been.BusinessCircle;
import com.g3.cloud.box.holder.BusinessCirclesHolder;
import com.g3.cloud.box.http.HttpHelper;
import com.g3.cloud.box.http.protocol.BusinessCirclesProtocol;
import com.g3.cloud.box.http.protocol.BusinessCirclesProtocolAll;
import com.g3.cloud.box.http.protocol.BusinessCirclesProtocolMy;
import com.g3.cloud.box.nhaarman.listviewanimations.appearance.simple.RotateBottomAnimationAdapter;
import com.g3.cloud.box.utils.KLog;
import com.g3.cloud.box.utils.ResultMessage;
import com.g3.cloud.box.utils.SPUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The list adapter calls OnLoadMore on this fragment to get further pages, and onClick serves the
 * two tab radio buttons in the header.
 */
public class GBusinessCircles extends Fragment implements View.OnClickListener, BaseListAdapter.OnLoadMoreListener<BusinessCircle>{

    private GridView businessCirclesGridViewTop;
    private int topSize,contentSize;
    private View view;
    private ListView listBusinessCircles;
    private PtrFrameLayout ptrFrameLayout;
    /**
     * Rows for the main list. Worker threads replace this reference with a freshly parsed list,
     * and mHandler then loads its contents into adapter.
     */
    private ArrayList<BusinessCircle> list = new ArrayList<>();

    /**
     * Recommended rows from the last successful request(). requestAll puts them in front of page
     * one, so the "all" tab starts with them.
     */
    private ArrayList<BusinessCircle> initMoren = new ArrayList<>();
    /**
     * Items for the header grid, parsed from rest_data_top_list. A grid click reads this list by
     * position, so it must match what topAdapter was last given.
     */
    private ArrayList<BusinessCircle> topList = new ArrayList<>();
    private RadioButton rbAll;
    private RadioButton rbMy;
    private TextView tvBusinessCircles;
    private BusinessCirclesProtocol businessCirclesProtocol;
    private BusinessCirclesProtocolAll businessCirclesProtocolAll;
    private BusinessCirclesProtocolMy businessCirclesProtocolMy;

    private  String fid         = "";
    private  String fName       = "";
    private  String sId         = "";
    private  String  sName       = "";
    /**
     * Page counter for the "my" tab. requestMy loads page 1 and resets this to 1, and OnLoadMore
     * pre-increments it, so the first load-more asks for page 2.
     */
    private int pageNum = 1;
    /**
     * Page counter for the "all" tab. It is pre-incremented, so the first load-more under the index
     * asks for page 1, and after requestAll() (reset to 1) for page 2.
     */
    private int morePageNum = 0;
    /**
     * Sent as a string in every paged request, "all" and "my" alike.
     */
    private String pageSize = "5";

    private ProgressDialog pd;
    private String searchValue = "";
    private boolean onClickMore = false;
    /**
     * Lets the first call to request() fetch whatever its elapsed-time check says.
     */
    private boolean first = true;
    /**
     * Chooses the OnLoadMore branch, "all" or "my". onClick and onHiddenChanged keep it in step
     * with index.
     */
    private String type = "all";
    private int index = 0; // 当前选中的标签: 0 全部, 1 我的
    private BusinessCircleTopAdapter topAdapter;
    private BaseListAdapter<BusinessCircle> adapter;
    private boolean progressShow;
    private boolean hidden;


     /**
      * Message codes: 0 means list holds fresh rows, -1 means a failed or empty reply, and 1 means
      * topList is ready for the grid. arg1 1 marks replies from request().
      */
     Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A reply that comes after the fragment has left its activity has no screen to update.
            if(getActivity()==null){
                return;
            }
            // topSize and contentSize are set only by request(). While both are 0, its replies
            // (arg1 1) hide the list; replies to requestAll() and requestMy() leave it shown.
            if(topSize==0 && contentSize==0 && msg.arg1==1){
                listBusinessCircles.setVisibility(View.GONE);
            }
            switch (msg.what) {
                // Cases -1 and 0 do the same thing: the adapter is refilled from list either way.
                // After a failure it shows whatever list still holds, which is the old rows for
                // requestAll and an empty list for requestMy.
                case -1:
                    KLog.i("kkkkk","handleMessage-1");
                    adapter.clear();
                    adapter.addAll(list);
                    adapter.notifyDataSetChanged();
                    swingBottomInAnimationAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    KLog.i("GGGGG","1111");
                    // Refreshes the header grid from topList. The main list is not touched.
                    initTopData();
                    break;
                case 0:
                    KLog.i("kkkkk","handleMessage-0");
                    adapter.clear();
                    adapter.addAll(list);
                    adapter.notifyDataSetChanged();
                    swingBottomInAnimationAdapter.notifyDataSetChanged();
                    break;
            }
            // Every handled reply stamps the current time. request() compares against this stamp
            // before it fetches again.
            long currentTime = new Date().getTime();
            SPUtil.putAndApply(getActivity(),"init_time", "" + currentTime);
        };
    };


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // Kept in a field because onActivityCreated looks up the list and the pull-to-refresh
         // frame from it.
         view = inflater.inflate(R.layout.g_business_circles,container,false);

        view.findViewById(R.id.iv_business_circles_release).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only users whose stored isadmin flag is exactly "Y" may open the release screen.
                // Everyone else gets a toast saying they lack permission.
                if(SPUtil.get(getActivity(),"isadmin","").toString().equals("Y")){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),GBusinessCirclesRelease.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(getActivity(), "没有权限进入发布商圈", Toast.LENGTH_SHORT).show();
                }
            }
        });

        view.findViewById(R.id.iv_business_circles_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), GBusinessCirclesSearch.class));
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    /**
     * Shows the "all loaded" toast only for a non-null empty page, such as a reply whose rest_data
     * is []. It posts through runOnUiThread so it can be called from a worker thread.
     */
    public  void initToast(List<BusinessCircle> mores){
        if(mores!=null && mores.size()==0){
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getActivity(), "已加载全部", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Returns the next page for the current tab, or null when the reply fails or cannot be parsed.
     * The request runs on the calling thread, and this method does not touch list or the adapter.
     */
    @Override
    public List<BusinessCircle> OnLoadMore(int startIndex) {
        KLog.i("kkkkk","OnLoadMore");
        List<BusinessCircle> businessCircleList = null;
        JSONArray jsonRecommend = new JSONArray();
        try {
            if ("all".equals(type)) {
                Map<String, Object> map = new HashMap<String, Object>();
                // Pre-incremented: with morePageNum at 1 after a tab switch, this asks for page 2.
                map.put("pageNum", String.valueOf(++morePageNum));
                map.put("pageSize", pageSize);
                businessCirclesProtocolAll = new BusinessCirclesProtocolAll();
                ResultMessage resultMessage = businessCirclesProtocolAll.pushString(map);
                // "all" replies are judged by status "1" and carry rest_data at the top level of
                // the JSON.
                if (resultMessage.getStatus().equals("1")) {
                    Gson gson = new Gson();
                    JSONObject jsonObject = new JSONObject(resultMessage.getJson());
                    jsonRecommend = jsonObject.optJSONArray("rest_data");
                    businessCircleList = gson.fromJson(jsonRecommend.toString(), new TypeToken<List<BusinessCircle>>() {}.getType());
                    initToast(businessCircleList);
                    return businessCircleList;
                }
            }else{
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("userid", SPUtil.get(getActivity(),"id",""));
                // Pre-incremented from the 1 set by requestMy, so the first "my" load-more asks
                // for page 2.
                map.put("pageNum", String.valueOf(++pageNum));
                map.put("pageSize", pageSize);
                businessCirclesProtocolMy = new BusinessCirclesProtocolMy();
                ResultMessage resultMessage = businessCirclesProtocolMy.pushString(map);
                // "my" replies nest their payload under data and are judged by rest_code SUCCESS,
                // not by status. A missing data object throws here, and the catch leads to null.
                JSONObject object = new JSONObject(resultMessage.getJson());
                Gson gson = new Gson();
                JSONObject shopObject = object.optJSONObject("data");
                if(shopObject.optString("rest_code").equals("SUCCESS")){

                        jsonRecommend = shopObject.optJSONArray("rest_data");
                        businessCircleList = gson.fromJson(jsonRecommend.toString(), new TypeToken<List<BusinessCircle>>() {}.getType());
                        initToast(businessCircleList);
                        return  businessCircleList;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    @Override
    public void onClick(View v) {
        KLog.i("kkkkk","onClick");
        switch (v.getId()){
            case R.id.rb_all:
                KLog.i("kkkkk","onClick-rb_all-"+index);
                // Tapping the tab that is already selected does nothing, so its counter and rows
                // stay as they are.
                if(index!=0){
                    index = 0;
                    type = "all";
                    morePageNum = 1;
                    requestAll();
                }
                break;
            case R.id.rb_my:
                KLog.i("kkkkk","onClick-rb_my-"+index);
                if(index!=1){
                    index = 1;
                    type = "my";
                    pageNum = 1;
                    requestMy();
                }
                break;
        }
    }

    /**
     * Loads page 1 of all circles on a new thread, puts the recommended rows in front of it, and
     * posts code 0. A failed status posts -1 and leaves list as it was.
     */
    public  void requestAll(){
        // Shows the list again, since a reply to request() with no data may have hidden it.
        listBusinessCircles.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("pageNum", "1");
                map.put("pageSize", pageSize);
                businessCirclesProtocolAll = new BusinessCirclesProtocolAll();
                ResultMessage resultMessage = businessCirclesProtocolAll.pushString(map);
                    try {
                        if (resultMessage.getStatus().equals("1")) {
                            Gson gson = new Gson();
                            JSONObject jsonObject = new JSONObject(resultMessage.getJson());
                            JSONArray jsonRecommend = jsonObject.optJSONArray("rest_data");
                            // If rest_data is missing, jsonRecommend is null and toString throws.
                            // list has already been cleared by then, and no message is sent.
                            list.clear();
                            list = gson.fromJson(jsonRecommend.toString(), new TypeToken<List<BusinessCircle>>() {}.getType());
                            KLog.i("TTTTT", "requestAll="+list.size());
                            // Example: 3 recommended rows and a 5-row page give 8 rows, with the
                            // recommended ones first.
                            list.addAll(0,initMoren);
                            KLog.i("TTTTT", "requestAll="+list.size());
                            Message msg = Message.obtain();
                            msg.what = 0;
                            msg.obj = resultMessage.getMessage();
                            mHandler.sendMessage(msg);

                        } else {
                            Message msg = Message.obtain();
                            msg.what = -1;
                            msg.obj = resultMessage.getMessage();
                            mHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }).start();

    }
    /**
     * Loads page 1 of the current user's circles, using the id stored in preferences, on a new
     * thread. It posts code 0 with the rows, or -1.
     */
    public  void requestMy(){
        listBusinessCircles.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("userid", SPUtil.get(getActivity(),"id",""));
                    map.put("pageNum", "1");
                    map.put("pageSize", pageSize);
                    KLog.i("GGGGG",map.toString());
                    businessCirclesProtocolMy = new BusinessCirclesProtocolMy();
                    ResultMessage resultMessage = businessCirclesProtocolMy.pushString(map);
                        try {
                            // Cleared before the status check, so a failed reply shows an empty
                            // "my" list.
                            list.clear();
                            if (resultMessage.getStatus().equals("1")) {
                                Gson gson = new Gson();
                                JSONObject object = new JSONObject(resultMessage.getJson());
                                JSONObject shopObject = object.optJSONObject("data");
                                JSONArray shopArray = shopObject.optJSONArray("rest_data");
                                list = gson.fromJson(shopArray.toString(), new TypeToken<List<BusinessCircle>>() {}.getType());

                                Message msg = Message.obtain();
                                msg.what = 0;
                                msg.obj = resultMessage.getMessage();
                                mHandler.sendMessage(msg);
                            } else {
                                Message msg = Message.obtain();
                                msg.what = -1;
                                msg.obj = resultMessage.getMessage();
                                mHandler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                }
            }).start();
    }

    /**
     * Wires the header: the type and search entries open other screens for a result, the two radio
     * buttons go to onClick, and grid clicks open a detail page.
     */
    public void initTopView(View businessCirclesTop) {
        businessCirclesGridViewTop = (GridView) businessCirclesTop.findViewById(R.id.business_circles_top_grid_view);

        businessCirclesTop.findViewById(R.id.tv_circles_top_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(),GBusinessCirclesReleaseType.class);
                startActivityForResult(intent,293);
            }
        });

        rbAll = (RadioButton) businessCirclesTop.findViewById(R.id.rb_all);
        rbMy = (RadioButton) businessCirclesTop.findViewById(R.id.rb_my);
        rbAll.setOnClickListener(this);
        rbMy.setOnClickListener(this);

        tvBusinessCircles = (TextView) businessCirclesTop.findViewById(R.id.tv_business_circles);
        businessCirclesTop.findViewById(R.id.frame_search_circles).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), GSearchInput.class),819);
            }
        });

        businessCirclesGridViewTop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes topList directly, since the grid is its own view and has no
                // header rows.
                BusinessCircle businessCircle = topList.get(position);
                String url  = HttpHelper.URL_BEATY+"newController/detailedIndex.action?id="+businessCircle.getId();
                // Only the first image of a comma-separated list is passed on, e.g. "a.jpg,b.jpg"
                // gives "/G3/a.jpg". A value made only of commas splits to zero parts and falls
                // back to the whole string.
                String[] urls = businessCircle.getImageurl().split(",");
                Intent intent = new Intent(getActivity(), GPublicWebView.class)
                        .putExtra("title", businessCircle.getTitle())
                        .putExtra("imageurl", urls.length>0? "/G3/"+urls[0] : "/G3/"+businessCircle.getImageurl())
                        .putExtra("collectid", businessCircle.getId())
                        .putExtra("url",url)
                        .putExtra("collection", "YES")
                        .putExtra("type", "NEW");
                getActivity().startActivity(intent);
            }
        });

    }
    public  void initTopData(){
        // One column per item, so all top items sit in a single row.
        businessCirclesGridViewTop.setNumColumns(topList.size());
        KLog.e("有多少条数据:"+topList.size());
        // The adapter is created and attached only once; later calls just hand it the new topList.
        if(topAdapter==null){
            topAdapter = new BusinessCircleTopAdapter(getActivity());
            businessCirclesGridViewTop.setAdapter(topAdapter);
            topAdapter.setItems(topList);
        }else{
            topAdapter.setItems(topList);
        }
    }

    private RotateBottomAnimationAdapter swingBottomInAnimationAdapter;

    /**
     * Order matters here. request() is started before adapter exists, and its replies use adapter
     * through mHandler. Those replies are handled on the handler's thread after this method
     * returns there.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Inflated without a parent because it becomes a ListView header, not a child of this
        // layout.
        View businessCirclesTop = LayoutInflater.from(getActivity()).inflate(R.layout.g_business_circles_top, null);
        initTopView(businessCirclesTop);
        listBusinessCircles = (ListView)view.findViewById(R.id.list_business_circles);

        long currentTime = new Date().getTime();
        // Stamps init_time just before request(), so its elapsed-minute check sees about 0.
        SPUtil.putAndApply(getActivity(),"init_time", "" + currentTime);
        request();
        // Added before setAdapter below, as older ListView versions require for header views.
        listBusinessCircles.addHeaderView(businessCirclesTop);

        ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.fragment_ptr_home_ptr_frame);
        initPtrFrameLayout(ptrFrameLayout);
        // Starts empty: request() may already have put its rows in list on its own thread, and they
        // come through mHandler, so a load-more from them would be dropped there with its page.
        adapter = new BaseListAdapter<>((BaseActivity) getActivity(), new ArrayList<BusinessCircle>(), BusinessCirclesHolder.class);
        adapter.setOnLoadMoreListener(this);
        swingBottomInAnimationAdapter = new RotateBottomAnimationAdapter(adapter);
        swingBottomInAnimationAdapter.setAbsListView(listBusinessCircles);
        assert swingBottomInAnimationAdapter.getViewAnimator() != null;
        // Rows start their rotate-in animation one second after the list first shows.
        swingBottomInAnimationAdapter.getViewAnimator().setInitialDelayMillis(1000);
        listBusinessCircles.setAdapter(swingBottomInAnimationAdapter);


    }

    /**
     * @param mss 要转换的毫秒数
     * @return 该毫秒数中按 key 取出的天数、小时、分钟或秒数部分
     * @param key 时-》2、分-》3、秒-》4、天-》1，其他返回 0
     */
    public static String formatDuring(long mss,int key) {
        // Example: 93784000 ms gives days 1, hours 2, minutes 3 and seconds 4. A negative mss
        // gives negative or zero parts, since % keeps the sign of the dividend.
        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;
        // Any key other than 1 to 4 returns "0".
        String sj = "0";
        switch (key){//时：2 分：3 秒：4 天：1

            case 2:sj =  hours+"";break;
            case 3:sj =  minutes+"";break;
            case 4:sj =  seconds+"";break;
            case 1:sj =  days+"";break;
        }
        return sj;
    }


    /**
     * 获取两个时间相隔时长中的分钟部分
     */
    public static String formatDuring(Long begin,Long end) {
        // end before begin gives a negative difference, and so a minute part of 0 or below.
        long mss = end-begin;
        return  formatDuring(mss,3);
    }

    /**
     * Fetches the recommended rows and the top items in one call on a new thread, if the stored
     * reply time allows. onActivityCreated and onHiddenChanged call it.
     */
    public void request(){
        long currentTime = new Date().getTime();
        String saveCurrentTime = SPUtil.get(getActivity(),"init_time", "" + currentTime).toString();
        // Example: stored 10:00:00 and now 10:05:30 give 330000 ms, so "5". Only the minute part
        // within the hour is kept, so 65 minutes also gives "5".
        String minutes = formatDuring(Long.valueOf(saveCurrentTime),Long.valueOf(currentTime));
        // Passes for any elapsed time that is zero or more. If the stored time lies two minutes
        // ahead of now, minutes is -2 and only the first call gets through.
        if (Integer.valueOf(minutes) > -1 || first) {
            first = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> map = new HashMap<String, Object>();
                    try {
                        businessCirclesProtocol = new BusinessCirclesProtocol();
                        // The initial feed is requested with an empty parameter map.
                        ResultMessage resultMessage = businessCirclesProtocol.pullString(map);
                        JSONObject object = new JSONObject(resultMessage.getJson());
                        Gson gson = new Gson();
                        JSONObject shopObject = object.optJSONObject("data");
                        if (shopObject.optString("rest_code").equals("SUCCESS")) {
                            // topSize counts rest_data_recommend_list and contentSize counts
                            // rest_data_top_list. Each size gates the parsing of its own array.
                            // A missing array throws, and the catch sends no message.
                            topSize = shopObject.optJSONArray("rest_data_recommend_list").length();
                            contentSize = shopObject.optJSONArray("rest_data_top_list").length();
                            if(topSize>0){
                                    JSONArray jsonRecommend = shopObject.optJSONArray("rest_data_recommend_list");
                                    list =  gson.fromJson(jsonRecommend.toString(), new TypeToken<List<BusinessCircle>>() {}.getType());
                                    KLog.i("TTTTT", "REQUEST="+list.size());
                                    initMoren.clear();
                                    initMoren.addAll(list);
                                    // Keeps the raw recommended JSON in preferences under
                                    // business_circles.
                                    SPUtil.putAndApply(getActivity(),"business_circles",jsonRecommend.toString());
                                    Message msg = Message.obtain();
                                    msg.what = 0;
                                    msg.obj = resultMessage.getMessage();
                                    mHandler.sendMessage(msg);

                            }else{
                                // No recommended rows: code -1 with arg1 1. mHandler hides the
                                // list only if the top list was empty as well.
                                Message msg = Message.obtain();
                                msg.what = -1;
                                msg.arg1 = 1;
                                msg.obj = "查无结果";
                                mHandler.sendMessage(msg);
                            }
                            // The top grid is updated on its own message, so it can change even
                            // when the recommended list is empty.
                            if(contentSize>0){
                                JSONArray jsonTop =  shopObject.optJSONArray("rest_data_top_list");
                                topList.clear();
                                topList =  gson.fromJson(jsonTop.toString(), new TypeToken<List<BusinessCircle>>() {}.getType());
                                mHandler.sendEmptyMessage(1);
                            }
                        } else {
                            Message msg = Message.obtain();
                            msg.what = -1;
                            msg.arg1 = 1;
                            msg.obj = resultMessage.getMessage();
                            mHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Sets up the pull-down header. A pull plays the header animation for 1.5 s and then closes
     * it, and onRefreshBegin requests no data.
     */
    private void initPtrFrameLayout(final PtrFrameLayout ptrFrameLayout) {
        final StoreHouseHeader header = new StoreHouseHeader(getActivity());
        float density = getResources().getDisplayMetrics().density;
        // 15 dp of padding rounded to pixels, e.g. 30 px at density 2.0 or 23 px at 1.5.
        header.setPadding(0,(int) (15*density +0.5f),0,(int)(15*density+0.5f));
        header.initWithString("G3BOX");
        header.setTextColor( getResources().getColor(R.color.black));

        ptrFrameLayout.setDurationToCloseHeader(2000);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setBackgroundColor(getResources().getColor(R.color.white));
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the list content is scrolled to its top.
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
        // Runs the header animation once, 150 ms after setup, when the screen first appears.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    /**
     * Each time the fragment is shown again, it returns to the "all" tab and reloads through
     * request().
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if(!hidden){
            rbAll.setChecked(true);
            rbMy.setChecked(false);
            index = 0;
            type = "all";
            // Reset to 0, so the next load-more on the "all" tab asks for page 1.
            morePageNum = 0;

            // Reloads the recommended rows and the top grid, not page 1 of all circles, so the
            // list then holds only the recommended rows.
            request();
        }
        KLog.i("ghgh", "onHiddenChanged=" + hidden);
    }

    @Override
    public void onResume() {
        super.onResume();

    }
    boolean  isPause = false;
    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
