/*
 * Shows a list of business circle posts under a header holding an image carousel and "all"/"my"
 * radio tabs. onActivityCreated builds the header and list, then calls request(). On a worker
 * thread, request() fills list and initMoren with recommended rows and fills topList with carousel
 * rows. It posts the results to mHandler, which copies list into the adapter or starts the
 * carousel on the handler's thread. The tabs call requestAll or requestMy for page 1, and the
 * adapter's load-more callback OnLoadMore fetches later pages and returns them. The "init_time"
 * preference is stamped on setup and after every handled message, and request() reads it back.
 */
package com.g3.cloud.box.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.BaseActivity;
import com.g3.cloud.box.activity.GBusinessCirclesRelease;
import com.g3.cloud.box.activity.GBusinessCirclesReleaseType;
import com.g3.cloud.box.activity.GBusinessCirclesSearch;
import com.g3.cloud.box.activity.GPublicWebView;
import com.g3.cloud.box.activity.GSearchInput;
import com.g3.cloud.box.apapter.BaseListAdapter;
import com.g3.cloud.box.been.BusinessCircle;
import com.g3.cloud.box.holder.BusinessCirclesHolder;
import com.g3.cloud.box.http.HttpHelper;
import com.g3.cloud.box.http.protocol.BusinessCirclesProtocol;
import com.g3.cloud.box.http.protocol.BusinessCirclesProtocolAll;
import com.g3.cloud.box.http.protocol.BusinessCirclesProtocolMy;
import com.g3.cloud.box.nhaarman.listviewanimations.appearance.simple.RotateBottomAnimationAdapter;
import com.g3.cloud.box.utils.Constants;
import com.g3.cloud.box.utils.KLog;
import com.g3.cloud.box.utils.ResultMessage;
import com.g3.cloud.box.utils.SPUtil;
import com.g3.cloud.box.widget.ImageCycleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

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
 * The fragment is itself the click listener for both radio tabs and the load-more listener for the
 * list adapter, so it keeps the paging state used by both.
 */
public class GBusinessCircles1 extends Fragment  implements
        BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener, View.OnClickListener,BaseListAdapter.OnLoadMoreListener<BusinessCircle> {

    /**
     * Worker threads replace this reference with freshly parsed rows. mHandler then copies
     * whatever it holds into the adapter, so the handler always shows the last list assigned.
     */
    private ArrayList<BusinessCircle> list = new ArrayList<>();//商圈列表的数据
    /**
     * Filled only by request() from the recommended rows; requestAll puts these rows in front of
     * its first page.
     */
    private ArrayList<BusinessCircle> initMoren = new ArrayList<>();//商圈首页显示的，用来供all

    private BaseListAdapter<BusinessCircle> adapter;
    private View view;
    private String fid = "";
    private String fName = "";
    private String sId = "";
    private String sName = "";
    private ListView listBusinessCircles;
    private RotateBottomAnimationAdapter  swingBottomInAnimationAdapter;
    private PtrFrameLayout ptrFrameLayout;
    /**
     * Page counter for the "my" tab; onClick resets it to 1 and OnLoadMore pre-increments it, so
     * the first load-more asks for page 2.
     */
    private int pageNum = 1;
    /**
     * Page counter for "all" load-more; onHiddenChanged resets it to 0 and the all tab sets it to
     * 1.
     */
    private int morePageNum = 0;
    /**
     * Kept as a string because every request map sends its values as strings.
     */
    private String pageSize = "5";
    private ProgressDialog pd;
    private String searchValue = "";
    private boolean onClickMore = false;
    private TextView tvBusinessCircles;
    private RadioButton rbAll;
    private RadioButton rbMy;
    private LinearLayout businessCirclesLinearLayoutTop;
    /**
     * Makes the first request() fetch no matter what the stored time check gives.
     */
    private boolean first = true;
    private boolean hidden;
    /**
     * OnLoadMore uses the "all" endpoint only for the exact value "all"; any other value takes the
     * "my" branch.
     */
    private String type = "all";
    private BusinessCirclesProtocol businessCirclesProtocol;
    private BusinessCirclesProtocolAll businessCirclesProtocolAll;
    private BusinessCirclesProtocolMy businessCirclesProtocolMy;
    private boolean progressShow;

    /**
     * 0 means the all tab is active and 1 the my tab; onClick reloads only when the tapped tab
     * differs from this.
     */
    private int index = 0;

    /**
     * Set by request() to the length of rest_data_recommend_list, the rows that go into list.
     */
    private int topSize;
    /**
     * Set by request() to the length of rest_data_top_list, the rows that go into topList for the
     * carousel.
     */
    private int contentSize;
    /**
     * Carousel rows; onImageClick indexes it by carousel position, so its order must match the
     * URLs built in initTopData.
     */
    private ArrayList<BusinessCircle> topList = new ArrayList<>();

    private DisplayMetrics dm;
    /**
     * Bound to the looper of the thread that creates the fragment. what 0 and -1 reload the
     * adapter from list, and what 1 starts the carousel.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that comes after the fragment has left its activity has no screen to update.
            if (getActivity() == null) {
                return;
            }
            // Uses the sizes from the last request() call. Its replies (arg1 1) hide the list only
            // when both returned arrays were empty, and requestAll/requestMy make it visible again.
            if (topSize == 0 && contentSize == 0 && msg.arg1 == 1) {
                listBusinessCircles.setVisibility(View.GONE);
            }
            // Both success (0) and failure (-1) redraw from list, so a failed requestMy, which
            // clears list first, shows an empty list, while a failed requestAll keeps the previous
            // rows.
            switch (msg.what) {
                case 0:
                    KLog.i("kkkkk","handleMessage-0");
                    adapter.clear();
                    adapter.addAll(list);
                    adapter.notifyDataSetChanged();
                    // The animation wrapper sits between the ListView and the adapter, so it is
                    // told too, letting the visible list pick up the new rows.
                    swingBottomInAnimationAdapter.notifyDataSetChanged();
                    break;
                case -1:
                    KLog.i("kkkkk","handleMessage-1");
                    adapter.clear();
                    adapter.addAll(list);
                    adapter.notifyDataSetChanged();
                    swingBottomInAnimationAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    KLog.i("GGGGG","1111");
                    initTopData();
                    break;
                default:
                    break;
            }
            // Every handled message counts as a fresh load, so request()'s elapsed-time check is
            // measured from here.
            long currentTime = new Date().getTime();
            SPUtil.putAndApply(getActivity(), "init_time", "" + currentTime);
        }
    };
    private boolean isShow = true;

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay.
     */
    public GBusinessCircles1()
    {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.g_business_circles, container, false);

        view.findViewById(R.id.iv_business_circles_release).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The release screen opens only when the "isadmin" preference is "Y"; an unset
                // preference reads as "" and gets the toast.
                if (SPUtil.get(getActivity(), "isadmin", "").toString().equals("Y")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), GBusinessCirclesRelease.class);
                    startActivity(intent);
                } else {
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

    @Override
    public List<BusinessCircle> OnLoadMore(int startIndex) {
        KLog.i("kkkkk","OnLoadMore");
        try {
            // The two endpoints answer in different shapes: "all" has status "1" and rest_data at
            // the top level, while "my" has rest_code SUCCESS and rest_data inside a "data"
            // object.
            if(type.equals("all"))
            {
                HashMap<String, Object> map = new HashMap<>();
                // morePageNum starts at 0, so the first load-more under the index asks for page 1.
                // Switching to "all" sets it to 1, as requestAll() has loaded page 1.
                map.put("pageNum", String.valueOf(++morePageNum));
                map.put("pageSize", pageSize);
                businessCirclesProtocolAll = new BusinessCirclesProtocolAll();
                ResultMessage message = businessCirclesProtocolAll.pushString(map);
                if (message.getStatus().equals("1")) {
                    Gson gson = new Gson();

                    JSONObject object = new JSONObject(message.getJson());
                    JSONArray restArray = object.optJSONArray("rest_data");
                    List<BusinessCircle> list = gson.fromJson(restArray.toString(), new TypeToken<List<BusinessCircle>>() {
                    }.getType());
                    initToast(list);
                    return list;
                }
            }
            else
            {
                Map<String, Object> map = new HashMap<>();
                map.put("userid", SPUtil.get(getActivity(), "id", ""));
                // The counter is raised before the call, so a page is used up even when the
                // request then fails.
                map.put("pageNum", String.valueOf(++pageNum));
                map.put("pageSize", pageSize);
                businessCirclesProtocolMy = new BusinessCirclesProtocolMy();
                ResultMessage resultMessage = businessCirclesProtocolMy.pushString(map);
                JSONObject object = new JSONObject(resultMessage.getJson());
                Gson gson = new Gson();
                JSONObject dataObject = object.optJSONObject("data");
                // An empty "my" page fails this check and returns null, so initToast only ever
                // sees non-empty rows here and its toast appears only for "all".
                if (dataObject.optString("rest_code").equals("SUCCESS") && dataObject.optJSONArray("rest_data").length() > 0) {
                    JSONArray jsonRecommend = dataObject.optJSONArray("rest_data");
                    List<BusinessCircle> list = gson.fromJson(jsonRecommend.toString(), new TypeToken<List<BusinessCircle>>() {
                    }.getType());
                    initToast(list);
                    return list;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows the "all loaded" toast only for an empty list; null does nothing. The toast goes
     * through runOnUiThread, so this can be called from a worker thread.
     */
    public void initToast(List<BusinessCircle> mores)  {
        if(mores!=null&&mores.size()==0)
        {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(),"已加载全部",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        KLog.i("kkkkk","onClick");
        switch (v.getId()) {
            case R.id.rb_all:
                KLog.i("kkkkk","onClick-rb_all-"+index);
                if (index != 0) {
                    index = 0;
                    type = "all";
                    morePageNum = 1;
                    requestAll();
                }
                break;
            case R.id.rb_my:
                KLog.i("kkkkk","onClick-rb_my-"+index);
                if (index != 1) {
                    index = 1;
                    type = "my";
                    // requestMy loads page 1 itself, so starting at 1 makes the next load-more ask
                    // for page 2.
                    pageNum = 1;
                    requestMy();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Makes the list visible again in case a reply to request() hid it, then fetches page 1 of all
     * posts on a new thread and hands the result to mHandler.
     */
    public void requestAll() {
        listBusinessCircles.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int nextPage = 1;

                Map<String, Object> map = new HashMap<>();
                map.put("pageNum", String.valueOf(nextPage));
                map.put("pageSize", pageSize);
                businessCirclesProtocolAll = new BusinessCirclesProtocolAll();
                ResultMessage resultMessage = businessCirclesProtocolAll.pushString(map);
                try {
                    Message msg = Message.obtain();
                    if (resultMessage.getStatus().equals("1")) {
                        Gson gson = new Gson();

                        JSONObject object = new JSONObject(resultMessage.getJson());
                        JSONArray restArray = object.optJSONArray("rest_data");
                        list.clear();
                        list = gson.fromJson(restArray.toString(), new TypeToken<List<BusinessCircle>>() {
                        }.getType());
                        KLog.i("TTTTT","requestAll="+list.size());
                        // The recommended rows go first: with 3 rows in initMoren and 5 on the
                        // page, list ends with 8 rows, the recommended 3 first.
                        list.addAll(0,initMoren);
                        KLog.i("TTTTT","requestAll="+list.size());
                        msg.what = 0;
                        msg.obj = resultMessage.getMessage();
                        mHandler.sendMessage(msg);
                    } else {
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
     * Sends the user id from the "id" preference and always asks for page 1; later pages come from
     * OnLoadMore.
     */
    public void requestMy() {
        listBusinessCircles.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("userid", SPUtil.get(getActivity(), "id", ""));
                map.put("pageNum", "1");
                map.put("pageSize", pageSize);
                KLog.i("GGGGG",map.toString());
                businessCirclesProtocolMy = new BusinessCirclesProtocolMy();
                ResultMessage resultMessage = businessCirclesProtocolMy.pushString(map);
                try {
                    // Cleared before the status check, so a failed reply (what -1) leaves the
                    // adapter showing nothing.
                    list.clear();
                    Message msg = Message.obtain();
                    if (resultMessage.getStatus().equals("1")) {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(resultMessage.getJson());
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        JSONArray result = dataObject.optJSONArray("rest_data");
                        list = gson.fromJson(result.toString(), new TypeToken<List<BusinessCircle>>() {
                        }.getType());
                        msg.what = 0;
                        msg.obj = resultMessage.getMessage();
                        mHandler.sendMessage(msg);
                    } else {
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

    ImageCycleView mImageCycleView;

    /**
     * Must run before any reply from request() is handled, since initTopData uses mImageCycleView;
     * onActivityCreated calls it before request(). The type entry and the search frame open their
     * screens with request codes 293 and 819.
     */
    public void initTopView(View businessCirclesTop) {
        mImageCycleView = (ImageCycleView) businessCirclesTop.findViewById(R.id.icv_topView);
        businessCirclesTop.findViewById(R.id.tv_circles_top_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), GBusinessCirclesReleaseType.class);
                startActivityForResult(intent, 293);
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
                startActivityForResult(new Intent(getActivity(), GSearchInput.class), 819);
            }
        });

    }

    private ImageCycleView.ImageCycleViewListener ImageCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        //开放接口，用来控制每次点击某一页后，显示的图片
        @Override
        public void onImageClick(int position, View imageView) {
            // position indexes topList, which initTopData walked in the same order to build the
            // carousel.
            BusinessCircle topItem = topList.get(position);
            String url =  HttpHelper.URL_BEATY+"newController/detailedIndex.action?id=" + topItem.getId();
            // Only the first comma-separated path is used, so "a.jpg,b.jpg" gives the extra
            // "/G3/a.jpg". The fallback to the whole string applies only when split returns no
            // parts, as for a value made of commas alone.
            String[] urls = topItem.getImageurl().split(",");
            Intent intent = new Intent(getActivity(), GPublicWebView.class).putExtra("title", topItem.getTitle())
                    .putExtra("imageurl", urls.length > 0 ? ("/G3/" + urls[0]) : ("/G3/" + topItem.getImageurl()))
                    .putExtra("collectid",topItem.getId())
                    .putExtra("url", url)
                    .putExtra("collection", "YES")
                    .putExtra("type", "NEW");
            getActivity().startActivity(intent);
            KLog.e("点击了");
        }

        //开放接口，用来控制每次更新视图的时候
        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            // Image loading is left to Universal Image Loader with the shared display options.
            ImageLoader.getInstance().displayImage(imageURL, imageView, Constants.IM_IMAGE_OPTIONS1);
        }
    };


    /**
     * Builds the carousel once per isShow window: it sets isShow false, so later what-1 messages
     * skip it until onStop sets isShow true again.
     */
    public void initTopData() {
        if (isShow) {
            dm = new DisplayMetrics();
            ArrayList<String> strUrl = new ArrayList<>();
            ArrayList<String> strTitle = new ArrayList<>();

            for (BusinessCircle businessCircle : topList) {
                String[] urls = businessCircle.getImageurl().split(",");
                // Each carousel URL is the server base plus the first comma-separated path of the
                // item's imageurl.
                String img_url = HttpHelper.URL_BEATY + (urls.length > 0 ? urls[0] : businessCircle.getImageurl());
                strUrl.add(img_url);
                strTitle.add(businessCircle.getTitle());
            }
            ViewGroup.LayoutParams params = mImageCycleView.getLayoutParams();
            mImageCycleView.setLayoutParams(params);
            mImageCycleView.setImageResources(strUrl, strTitle, ImageCycleViewListener);
            mImageCycleView.startImageCycle();
            isShow = false;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View businessCirclesTop = LayoutInflater.from(getActivity()).inflate(R.layout.g_business_circles_top1, null);
        initTopView(businessCirclesTop);

        // 获取哪个控件的实例
        listBusinessCircles = (ListView) view.findViewById(R.id.list_business_circles);
        // Stamping the time here means request()'s elapsed check starts from now; the first flag
        // still forces this first fetch.
        long currentTime = new Date().getTime();
        SPUtil.putAndApply(getActivity(), "init_time", "" + currentTime);
        request();
        // The header is added before setAdapter, which older ListView versions require.
        listBusinessCircles.addHeaderView(businessCirclesTop);
        ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.fragment_ptr_home_ptr_frame);
        initPtrFrameLayout(ptrFrameLayout);
        // Starts empty: request() may already have put its rows in list on its own thread, and they
        // come through mHandler, so a load-more from them would be dropped there with its page.
        adapter = new BaseListAdapter<BusinessCircle>((BaseActivity) getActivity(), new ArrayList<BusinessCircle>(), BusinessCirclesHolder.class);
        adapter.setOnLoadMoreListener(this);
        swingBottomInAnimationAdapter = new RotateBottomAnimationAdapter(adapter);
        swingBottomInAnimationAdapter.setAbsListView(listBusinessCircles);
        assert swingBottomInAnimationAdapter.getViewAnimator() != null;
        // Rows already visible start their rotate-in animation after a 1000 ms delay.
        swingBottomInAnimationAdapter.getViewAnimator().setInitialDelayMillis(1000);
        listBusinessCircles.setAdapter(swingBottomInAnimationAdapter);
    }

    /**
     * Splits a millisecond span into days, hours within the day, minutes within the hour and
     * seconds within the minute, then returns the field chosen by key. Any other key returns "0".
     * Example: 93,784,000 ms is 1 day, 2 h, 3 min and 4 s, so key 3 gives "3", not the total
     * minutes.
     */
    public static String formatDuring(long mss, int key) {
        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;

        String str = "0";
        //选择返回哪个字段：1天 2小时 3分钟 4秒
        switch (key) {
            case 1:
                str = days + "";
                break;
            case 2:
                str = hours + "";
                break;
            case 3:
                str = minutes + "";
                break;
            case 4:
                str = seconds + "";
                break;
        }

        return str;
    }

    /**
     * Returns only the minute-within-hour field of end minus begin, so 65 minutes elapsed gives
     * "5". A null argument fails on unboxing.
     */
    public static String formatDuring(Long begin, Long end) {
        return formatDuring(end - begin, 3);
    }

    /**
     * A missing "init_time" defaults to now. For any stored time not later than now, the minute
     * field is 0 to 59 and the check passes, so it can fail only when the stored time lies ahead
     * of the clock.
     */
    public void request() {
        long currentTime = new Date().getTime();
        String saveCurrentTime = SPUtil.get(getActivity(), "init_time", "" + currentTime).toString();

        String minutes = formatDuring(Long.valueOf(saveCurrentTime), Long.valueOf(currentTime));
        if (Integer.valueOf(minutes) > -1 || first) {
            first = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> map = new HashMap<>();
                    try {
                        businessCirclesProtocol = new BusinessCirclesProtocol();
                        // This call uses pullString with an empty map, unlike the paged calls,
                        // which use pushString with paging parameters.
                        ResultMessage resultMessage = businessCirclesProtocol.pullString(map);
                        JSONObject object = new JSONObject(resultMessage.getJson());
                        Message msg = Message.obtain();
                        Gson gson = new Gson();
                        JSONObject jsonObject = object.optJSONObject("data");
                        if (jsonObject.optString("rest_code").equals("SUCCESS")) {
                            // A missing array makes optJSONArray return null, so length() throws,
                            // the catch swallows it, and no message reaches mHandler.
                            topSize = jsonObject.optJSONArray("rest_data_recommend_list").length();
                            contentSize = jsonObject.optJSONArray("rest_data_top_list").length();
                            if (topSize > 0) {
                                JSONArray jsonRecommend = jsonObject.optJSONArray("rest_data_recommend_list");
                                list = gson.fromJson(jsonRecommend.toString(), new TypeToken<List<BusinessCircle>>() {
                                }.getType());
                                KLog.i("TTTTT","REQUEST="+list.size());
                                // Kept for requestAll to put in front of its first page; the raw
                                // JSON is also stored in the "business_circles" preference.
                                initMoren.clear();
                                initMoren.addAll(list);

                                SPUtil.putAndApply(getActivity(), "business_circles", jsonRecommend.toString());

                                msg.what = 0;
                                msg.obj = resultMessage.getMessage();
                                mHandler.sendMessage(msg);
                            } else {
                                msg.what = -1;
                                // arg1 1 marks this reply as coming from request(), which lets
                                // mHandler hide the list when both arrays came back empty.
                                msg.arg1 = 1;
                                msg.obj = "查无结果";
                                mHandler.sendMessage(msg);
                            }

                            // The carousel rows are handled apart from the recommended rows, so a
                            // reply can update the list, the carousel or both.
                            if (contentSize > 0) {
                                JSONArray jsonTop = jsonObject.optJSONArray("rest_data_top_list");
                                topList.clear();
                                topList = gson.fromJson(jsonTop.toString(), new TypeToken<List<BusinessCircle>>() {
                                }.getType());
                                // topList is assigned before this message is sent, so initTopData
                                // reads the new rows when it runs on the handler's thread.
                                mHandler.sendEmptyMessage(1);
                            }
                        } else {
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

    private void initPtrFrameLayout(final PtrFrameLayout ptrFrameLayout) {
        // The pull header draws "G3BOX". Its 15 dp padding is converted to pixels with rounding,
        // so density 2.0 gives 30.5, which truncates to 30 px.
        final StoreHouseHeader header = new StoreHouseHeader(getActivity());
        float scale = this.getResources().getDisplayMetrics().density;//屏幕密度
        header.setPadding(0, (int) ((15 * scale + 0.5f)), 0, (int) ((15 * scale + 0.5f)));
        header.initWithString("G3BOX");
        header.setTextColor(getResources().getColor(R.color.black));
        ptrFrameLayout.setDurationToCloseHeader(2000);//设置head隐藏时间
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setBackgroundColor(getResources().getColor(R.color.white));
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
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

        // Runs the refresh animation once, 150 ms after setup, so it plays when the screen opens.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh(true);
            }
        }, 150);
    }
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if(!hidden)
        {
            // When the fragment is shown again, the radio buttons and the tab state go back to
            // "all" and request() reloads the top data through its time check.
            rbAll.setChecked(true);
            rbMy.setChecked(false);
            index = 0;
            type = "all";
            morePageNum = 0;
            request();
        }
        KLog.i("ghgh","onHiddenChanged="+hidden);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    boolean isPause = false;
    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
        isShow = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        isShow = true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

    }
}
