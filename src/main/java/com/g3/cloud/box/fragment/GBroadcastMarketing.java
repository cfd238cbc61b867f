/*
 * Shows the marketing menu of five tappable rows and routes each tap to a screen. The stored user
 * code is read once when the activity is created and later spliced into the web addresses for the
 * business card, statistics and corporate site pages, all opened in the shared web view activity
 * with collection set to "no". The shop page opens directly, while the promotion page requires the
 * stored admin flag to equal "Y". Views are looked up only after the host activity exists, so
 * click handling depends on onActivityCreated having run its else branch.
 */
package com.g3.cloud.box.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.GPromotionInformationShow;
import com.g3.cloud.box.activity.GPublicWebView;
import com.g3.cloud.box.activity.GShowBusiness;
import com.g3.cloud.box.utils.SPUtil;

public class GBroadcastMarketing extends Fragment implements View.OnClickListener{
    private RelativeLayout relativeLayoutShowBusiness;//点击进入秀商铺页面
    private RelativeLayout relativeLayoutBusinessCard;//名片H5
    private RelativeLayout relativeLayoutPromotion;//商圈
    private RelativeLayout relativeLayoutstatistics;//统计
    private RelativeLayout relativeLayoutlCorporate;//企业官网
    /**
     * Reused for every tap; each case overwrites it with a fresh Intent before starting.
     */
    private Intent intent;
    /**
     * Empty when nothing is stored, which leaves the user segment of each built URL blank.
     */
    private String userCode;//用户code码

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.g_broadcast_marketing, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the saved state carries the conflict flag the rows are never looked up, so no
        // listener is set and taps do nothing.
        if(savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)){
            return;
        }else{
            userCode = SPUtil.get(getActivity(), "usercode", "").toString();
            // Looked up through the activity, so this must run after the fragment's layout is
            // attached to it; doing it in onCreateView would be too early.
            relativeLayoutShowBusiness = (RelativeLayout) getActivity().findViewById(R.id.mrrl_show_business);
            relativeLayoutBusinessCard =(RelativeLayout) getActivity().findViewById(R.id.mrrl_business_card);
            relativeLayoutPromotion = (RelativeLayout) getActivity().findViewById(R.id.mrrl_promotion_information);
            relativeLayoutstatistics = (RelativeLayout) getActivity().findViewById(R.id.mrrl_statistics);
            relativeLayoutlCorporate = (RelativeLayout) getActivity().findViewById(R.id.mrrl_corporate_website);
            relativeLayoutShowBusiness.setOnClickListener(this);
            relativeLayoutBusinessCard.setOnClickListener(this);
            relativeLayoutPromotion.setOnClickListener(this);
            relativeLayoutstatistics.setOnClickListener(this);
            relativeLayoutlCorporate.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Each row shares this listener, so the view id picks the target; an id not listed falls
        // through with no action.
        switch (v.getId()) {
            case R.id.mrrl_show_business:
                //进入店铺页面
                intent = new Intent();
                intent.setClass(getActivity(), GShowBusiness.class);
                startActivity(intent);
                break;
            case R.id.mrrl_business_card:
                intent = new Intent();
                // With userCode "abc" the page loaded is the portal's abc/contact1.html.
                intent.setClass(getActivity(), GPublicWebView.class)
                        .putExtra("title", getResources().getString(R.string.str_business_card))
                        .putExtra("url", "http://www.shop-portal.example/"+userCode+"/contact1.html")
                        .putExtra("type","MESSAGE")
                        .putExtra("collection", "no");
                startActivity(intent);
                break;
            case R.id.mrrl_promotion_information:
                // Missing key defaults to "", so only an explicit "Y" opens the page; anything
                // else shows the no-permission toast.
                if("Y".equals(SPUtil.get(getActivity(),"isadmin","").toString())){
                    //仅管理员可进入商圈发布页面
                    intent = new Intent();
                    intent.setClass(getActivity(), GPromotionInformationShow.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(getActivity(),"没有权限查看商圈发布",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.mrrl_statistics:
                //统计
                intent = new Intent();
                // The user code is appended as the username query parameter, the last part of the
                // address.
                intent.setClass(getActivity(), GPublicWebView.class)
                        .putExtra("title", getResources().getString(R.string.str_statistics))
                        .putExtra("url", "http://stats.shop-portal.example/?m=seo&a=index&mobile=true&username="+userCode)
                        .putExtra("type","MESSAGE")
                        .putExtra("collection", "no");
                startActivity(intent);
                break;
            case R.id.mrrl_corporate_website:
                //企业官网，商户自己的网址
                intent = new Intent();
                // Same web view extras as the other pages, only in a different order, which does
                // not affect the Intent.
                intent.setClass(getActivity(), GPublicWebView.class)
                        .putExtra("title", getResources().getString(R.string.str_corporate_website))
                        .putExtra("url", "http://m.shop-portal.example/"+userCode)
                        .putExtra("collection", "no")
                        .putExtra("type","MESSAGE");
                startActivity(intent);
                break;
        }
    }
}
