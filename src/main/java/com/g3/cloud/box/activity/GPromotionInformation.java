/*
 * Shows a fixed four-entry promotion menu, with texts and icons taken from two parallel arrays.
 * The entries animate into a ListView inside a pull-to-refresh frame. Tapping the first entry
 * opens GPromotionInformationShow and closes this screen. Each of the other three opens
 * GPromotionInformationRelease with no extras, so all three lead to the same screen. Pulling down
 * only plays the header animation and ends it after 1.5 seconds; the list is not reloaded.
 */
package com.g3.cloud.box.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.g3.cloud.box.R;
import com.g3.cloud.box.apapter.BaseListAdapter;
import com.g3.cloud.box.been.Information;
import com.g3.cloud.box.holder.InformationHolder;
import com.g3.cloud.box.http.protocol.MyCollectionProtocol;
import com.g3.cloud.box.nhaarman.listviewanimations.appearance.simple.RotateBottomAnimationAdapter;
import com.g3.cloud.box.utils.ViewUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;

/**
 * 推广信息
 */
public class GPromotionInformation extends BaseActivity {
    @Override
    public void ivNext(View v) {

    }
    private ArrayList<Information> list = new ArrayList<Information>();
    private BaseListAdapter<Information> adapter ;
    private ListView listInformation;
    private int pageNum = 1;
    private String pageSize = "10";

    private boolean progressShow;
    private ProgressDialog pd;
    private MyCollectionProtocol myCollectionProtocol;


    private RotateBottomAnimationAdapter swingBottomInAnimationAdapter;//动画

    /**
     * texts and drawables are parallel: entry i pairs texts[i] with drawables[i], so both arrays
     * need the same length.
     */
    private String[] texts = new String[]{"已发布", "云搜索", "云新闻发布", "云广告发布"};

    private int[] drawables = new int[]{R.mipmap.groups_icon, R.mipmap.g_promotion_information_a, R.mipmap.g_promotion_information_b, R.mipmap.g_promotion_information_c};

    /**
     * 获取集合数据
     */
    public void initData() {
        // Loops to texts.length and indexes drawables with the same i, so a shorter drawables
        // array would throw. Each call appends four more entries; it is called once, from
        // onCreate, before the adapter wraps list.
        for (int i = 0; i < texts.length; i++) {
            Information information = new Information();
            information.setText(texts[i]);
            information.setIdrawable(drawables[i]);
            list.add(information);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View view = inflate(R.layout.g_promotion_information_a);
        setContentView(view);
        initData();
        listInformation = (ListView) view.findViewById(R.id.list_information);
        PtrFrameLayout ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.fragment_ptr_home_ptr_frame);
        initPtrFrameLayout(ptrFrameLayout);

        // The adapter is built over the already filled list, with InformationHolder rendering each
        // row.
        adapter = new BaseListAdapter<Information>(this, list, InformationHolder.class);

        // The animation adapter wraps the base adapter, and it is what the ListView receives at
        // the end of this setup.
        swingBottomInAnimationAdapter = new RotateBottomAnimationAdapter(adapter);
        //动画效果
        swingBottomInAnimationAdapter.setAbsListView(listInformation);
        assert swingBottomInAnimationAdapter.getViewAnimator() != null;
        // Rows start their rotate-in animation after a 1000 ms initial delay.
        swingBottomInAnimationAdapter.getViewAnimator().setInitialDelayMillis(1000);
        listInformation.setAdapter(swingBottomInAnimationAdapter);
        listInformation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long index) {
                // Position 0 is the first array entry and is the only case that also finishes this
                // activity after starting the next one.
                switch (position) {
                    case 0:
                        startActivity(new Intent(GPromotionInformation.this,GPromotionInformationShow.class));
                        finish();
                        break;
                    case 1:
                        startActivity(new Intent(GPromotionInformation.this,GPromotionInformationRelease.class));

                        break;
                    case 2:
                        startActivity(new Intent(GPromotionInformation.this,GPromotionInformationRelease.class));

                        break;
                    case 3:
                        startActivity(new Intent(GPromotionInformation.this,GPromotionInformationRelease.class));

                        break;
                    default:
                        break;
                }
            }
        });

        initTitle(1, true, view, R.string.str_promotion_information, null, -1);


    }

    /**
     * 刷新效果
     *
     * @param ptrFrameLayout
     */
    private void initPtrFrameLayout(final PtrFrameLayout ptrFrameLayout) {
        // header
        final StoreHouseHeader header = new StoreHouseHeader(this);
        // 15 dp, converted to pixels, pads the header above and below.
        header.setPadding(0, ViewUtils.dip2px(this, 15), 0, ViewUtils.dip2px(this, 15));
        // The header animates the string G3BOX while refreshing.
        header.initWithString("G3BOX");
        header.setTextColor(getResources().getColor(R.color.black));

        // Once refreshComplete is called, the header takes 2000 ms to close.
        ptrFrameLayout.setDurationToCloseHeader(2000);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setBackgroundColor(getResources().getColor(R.color.white));//背景
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when PtrDefaultHandler reports that the content can
                // be pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // No data is fetched; after 1500 ms the refresh is marked complete, which starts
                // the 2000 ms header close.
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
