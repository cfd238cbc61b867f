/*
 * Shows a timeline of text entries, each stamped with the current time, and lets the user add new
 * ones. onCreate builds the screen first, which must come before any addItem call because that is
 * where the row container field is set, and then seeds ten sample rows. The confirm button's
 * listener hides the soft keyboard, prepends the typed text as a new row and clears the input.
 * Rows live only in the view hierarchy; nothing is stored or sent elsewhere.
 */
package com.g3.cloud.box.activity.strongerstate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.BaseActivity;
import com.g3.cloud.box.widget.CircleTransform;
import com.g3.cloud.box.widget.UnderLineLinearLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GStrongerStateInfoActivity extends BaseActivity {

    private EditText et_content;
    private UnderLineLinearLayout mUnderLineLinearLayout;
    private TextView tv_ok;
    private ImageView iv_userimg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Each row is inserted at the top, so after this loop the entry numbered 9 comes first and
        // the one numbered 0 comes last.
        for (int i = 0; i < 10; i++) {
            addItem("测试数据" + i, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
        }

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //让软键盘消失
                InputMethodManager imm = (InputMethodManager)getSystemService(GStrongerStateInfoActivity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);

                // Empty input is not filtered out, so pressing the button with a blank field still
                // adds a row holding just a timestamp.
                addItem(et_content.getText().toString(),new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
                // The field is cleared only after its text has been read into the new row.
                et_content.setText("");
            }
        });
    }

    private void initView() {
        // The layout is inflated without a parent and handed to setContentView; the same view goes
        // to initTitle so the title bar is set up inside it.
        View view = View.inflate(this, R.layout.activity_gstronger_state_info, null);
        setContentView(view);
        initTitle(1, true, view, R.string.str_title_stronger_stateinfo, null, -1);

        mUnderLineLinearLayout = (UnderLineLinearLayout) findViewById(R.id.underline_layout);
        et_content = (EditText) findViewById(R.id.et_stronger_stateinfo_content);
        tv_ok = (TextView) findViewById(R.id.tv_stronger_stateinfo_ok);
        iv_userimg = (ImageView) findViewById(R.id.iv_userimg);

        // The avatar comes from a bundled image and is cropped round by CircleTransform.
        Glide.with(this)
                .load(R.mipmap.stronger)
                .fitCenter()
                .transform(new CircleTransform(this))
                .into(iv_userimg);
    }

    /**
     * Passing the container with attachToRoot false gives the row layout params suited to that
     * container, while addView at index 0 does the actual attach and places the row before all
     * existing ones.
     */
    private void addItem(String content,String time) {
        View v = LayoutInflater.from(this).inflate(R.layout.item_stronger_state, mUnderLineLinearLayout, false);
        final TextView tx_action = (TextView) v.findViewById(R.id.tx_action);
        final TextView tx_action_time = (TextView) v.findViewById(R.id.tx_action_time);
        tx_action.setText(content);
        tx_action_time.setText(time);
        mUnderLineLinearLayout.addView(v, 0);
    }

}
