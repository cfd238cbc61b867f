/*
 * Main screen with three bottom tabs. Each RadioGroup tab id maps to an index, and switchContent
 * shows that index's fragment in main_content. Fragments are created on first selection and added
 * once. After that they are hidden and shown rather than replaced, so each keeps its view and
 * state. currentFragment tracks the visible one.
 */
package com.g3.cloud.box.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.g3.cloud.box.R;
import com.g3.cloud.box.fragment.GBroadcastMarketing;
import com.g3.cloud.box.fragment.GBusinessCircles;
import com.g3.cloud.box.fragment.GUserSettings;

/**
 * 主界面：商圈 / 营销 / 我 三个标签
 */
public class GMain extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /** 账号在别处登录 */
    public boolean isConflict = false;
    /** 账号已被移除 */
    private boolean isCurrentAccountRemoved = false;

    /** 下标与底部标签一致：0 商圈，1 营销，2 我 */
    private Fragment[] fragments = new Fragment[3];
    /**
     * Null until the first switchContent call in onCreate.
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflate(R.layout.g_main);
        setContentView(view);
        ((RadioGroup) view.findViewById(R.id.rg_main_tabs)).setOnCheckedChangeListener(this);
        // 默认显示商圈
        switchContent(0);
    }

    public boolean getCurrentAccountRemoved() {
        return isCurrentAccountRemoved;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the three tabs are ignored.
        switch (checkedId) {
            case R.id.rb_main_circles:
                switchContent(0);
                break;
            case R.id.rb_main_marketing:
                switchContent(1);
                break;
            case R.id.rb_main_me:
                switchContent(2);
                break;
        }
    }

    /**
     * 第一次选中时add，之后hide/show，Fragment由此收到onHiddenChanged
     */
    private void switchContent(int index) {
        // Index 2 builds GUserSettings through the default branch. The index must stay within 0..2
        // for the array.
        if (fragments[index] == null) {
            switch (index) {
                case 0:
                    fragments[index] = new GBusinessCircles();
                    break;
                case 1:
                    fragments[index] = new GBroadcastMarketing();
                    break;
                default:
                    fragments[index] = new GUserSettings();
                    break;
            }
        }
        Fragment to = fragments[index];
        // Reselecting the visible tab commits no transaction.
        if (to == currentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // A fragment not yet added is added now. Later selections only show it again.
        if (!to.isAdded()) {
            transaction.add(R.id.main_content, to);
        } else {
            transaction.show(to);
        }
        // commit runs asynchronously, but currentFragment is updated at once so the next switch
        // hides the right fragment.
        transaction.commit();
        currentFragment = to;
    }
}
