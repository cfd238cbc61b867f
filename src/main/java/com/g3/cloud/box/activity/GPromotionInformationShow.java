/*
 * Shows two tabs of promotion listings, one fragment per radio button, in a single container.
 * Switching hides the current fragment and shows or adds the chosen one, so each fragment is
 * created once and keeps its state. currentFragment tracks the visible one: defaultInit sets it at
 * start, and switchContent relies on it not being null. An add button opens the release screen,
 * and the left header area closes this one.
 */
package com.g3.cloud.box.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.g3.cloud.box.R;
import com.g3.cloud.box.fragment.GPromotionInformationCheckNo;
import com.g3.cloud.box.fragment.GPromotionInformationCheckYes;

/**
 * Title:商机信息浏览
 */
public class GPromotionInformationShow extends BaseActivity implements View.OnClickListener{
    private FragmentManager fragmentManager;
    /**
     * Index 0 is the yes tab and index 1 the no tab.
     */
    private RadioButton[] rbs = new RadioButton[2];
    private RelativeLayout relativeLeft;
    /**
     * The fragment now visible in content_frame; it is the one hidden on the next switch.
     */
    Fragment currentFragment;
    /**
     * Each tab's fragment is kept once created, so switching back reuses the same instance.
     */
    GPromotionInformationCheckYes yes;
    GPromotionInformationCheckNo no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflate(R.layout.g_promotion_information_show);
        setContentView(view);
        initView(view);
        view.findViewById(R.id.iv_promotion_information_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GPromotionInformationShow.this,GPromotionInformationRelease.class));
            }
        });
    }

    public void initView(View view){
        fragmentManager = getSupportFragmentManager();
        relativeLeft = (RelativeLayout) view.findViewById(R.id.relative_left);
        relativeLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GPromotionInformationShow.this.finish();
            }
        });
        rbs[0] = (RadioButton) view.findViewById(R.id.rb_yes);
        rbs[1] = (RadioButton) view.findViewById(R.id.rb_no);
        rbs[0].setOnClickListener(this);
        rbs[1].setOnClickListener(this);
        defaultInit();
    }

    /**
     * The "yes" fragment is added at start and made current, so switchContent always has a
     * fragment to hide. After a recreation the fragment manager has restored the tabs' fragments, so
     * they are taken up again, the shown one as current, and nothing is added.
     */
    public void defaultInit() {
        for (Fragment f : fragmentManager.getFragments()) {
            if (f instanceof GPromotionInformationCheckYes) {
                yes = (GPromotionInformationCheckYes) f;
            } else if (f instanceof GPromotionInformationCheckNo) {
                no = (GPromotionInformationCheckNo) f;
            }
            // A fragment becomes current only if it is one of the two tab fragments and is not
            // hidden. Any other fragment in the manager is ignored.
            if ((f == yes || f == no) && !f.isHidden()) {
                currentFragment = f;
            }
        }
        if (yes != null) {
            return;
        }
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        yes = new GPromotionInformationCheckYes();
        beginTransaction.add(R.id.content_frame, yes);
        currentFragment = yes;
        beginTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.rb_yes:
                // The no fragment is normally first created here on its first click. yes is
                // already set by defaultInit.
                if (null == yes) {
                    yes = new GPromotionInformationCheckYes();
                }
                switchContent(yes);
                break;
            case R.id.rb_no:
                if (null == no) {
                    no = new GPromotionInformationCheckNo();
                }
                switchContent(no);
                break;
            default:
                break;
        }
        beginTransaction.commit();
    }

    public void switchContent(Fragment to) {
        // Clicking the tab that is already shown does nothing.
        if (currentFragment != to) {
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) {
                // 先判断是否被add过
                beginTransaction.hide(currentFragment).add(R.id.content_frame, to).commit();
            } else {
                // Already added earlier, so it is only shown again, with its views and state as
                // they were left.
                beginTransaction.hide(currentFragment).show(to).commit();
            }
            currentFragment = to;
        }
    }

    @Override
    public void ivNext(View view) {

    }
}
