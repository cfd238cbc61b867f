/*
 * Base for the app's screens. Each activity is registered with AppManager for its lifetime and
 * gets an init hook during onCreate. A main-thread Handler passes messages to onHandleMessage, and
 * initTitle wires a shared title bar whose clicks call the overridable back, ivNext and next
 * hooks. Screens such as GMyCollection and GMyMembers inflate a layout, call initTitle on its
 * root, and have worker threads send results to mHandler. They then override onHandleMessage to
 * update their views.
 */
package com.g3.cloud.box.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.g3.cloud.box.R;
import com.g3.cloud.box.application.AppManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有界面的基类：标题栏、共享请求参数、主线程消息
 */
public class BaseActivity extends FragmentActivity {

    /** 请求参数，子类共用 */
    protected Map<String, Object> map = new HashMap<String, Object>();
    /** 右侧文字按钮（标题栏样式4） */
    protected TextView tvTitleRights;
    /** 主线程Handler，消息交给onHandleMessage处理 */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The Handler is bound to the main looper, so onHandleMessage can touch views even
            // when sendMessage was called from a worker thread.
            onHandleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens on create and removal in onDestroy, so AppManager holds the
        // activity exactly from creation to destruction.
        AppManager.getAppManager().addActivity(this);
        // init runs inside super.onCreate, so it runs before the rest of a subclass's onCreate,
        // including its setContentView.
        init();
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /** 在子类onCreate的内容之前执行 */
    protected void init() {
    }

    protected void onHandleMessage(Message msg) {
    }

    public View inflate(int layoutId) {
        // The layout is inflated with no parent, so the caller has to attach the returned view,
        // for example through setContentView.
        return View.inflate(this, layoutId, null);
    }

    /**
     * 初始化标题栏
     * @param mode 1 返回+标题；2、3 再加右侧图标(ivNext)；4 再加右侧文字(next)
     * @param showBack 是否显示返回
     * @param root 含有标题栏的布局
     * @param titleRes 标题
     * @param rightIcons 右侧图标，可为null
     * @param rightTextRes 右侧文字，-1为无
     */
    public void initTitle(int mode, boolean showBack, View root, int titleRes, int[] rightIcons, int rightTextRes) {
        // Resolves the string resource and delegates to the String overload.
        initTitle(mode, showBack, root, getString(titleRes), rightIcons, rightTextRes);
    }

    public void initTitle(int mode, boolean showBack, View root, String title, int[] rightIcons, int rightTextRes) {
        ImageView ivBack = (ImageView) root.findViewById(R.id.iv_title_back);
        ImageView ivRight = (ImageView) root.findViewById(R.id.iv_title_rights);
        // Kept in a field on every call, whatever the mode, so subclasses can change the
        // right-hand text later.
        tvTitleRights = (TextView) root.findViewById(R.id.tv_title_rights);
        ((TextView) root.findViewById(R.id.tv_title)).setText(title);

        // Only showBack decides visibility. The click listener is attached either way and calls
        // back().
        ivBack.setVisibility(showBack ? View.VISIBLE : View.GONE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // Modes 2 and 3 behave the same here and only the first icon is used. With any other mode,
        // or a null or empty array, the icon keeps its layout default.
        if ((mode == 2 || mode == 3) && rightIcons != null && rightIcons.length > 0) {
            ivRight.setImageResource(rightIcons[0]);
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivNext(v);
                }
            });
        }
        // -1 means no text. GMyMembers, for example, passes mode 4 with button_add, so a tap calls
        // its next().
        if (mode == 4 && rightTextRes != -1) {
            tvTitleRights.setText(rightTextRes);
            tvTitleRights.setVisibility(View.VISIBLE);
            tvTitleRights.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    next();
                }
            });
        }
    }

    /** 标题栏右侧文字 */
    public void next() {
    }

    /** 标题栏右侧图标 */
    public void ivNext(View v) {
    }

    /** 标题栏返回 */
    public void back() {
        // By default the back button just closes the screen.
        finish();
    }
}
