/*
 * Edits a remark supplied by the caller and hands it back through EventBus. The "remark" intent
 * extra prefills the input unless it equals a fixed literal. The confirm button posts an
 * EventEditStrongerRemarkClient carrying the current text to the default bus and then closes the
 * screen.
 */
package com.g3.cloud.box.activity.stronggerremark;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.BaseActivity;
import com.g3.cloud.box.event.EventEditStrongerRemarkClient;

import de.greenrobot.event.EventBus;

public class GStrongerRemarkActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View view = View.inflate(this, R.layout.activity_gstronger_remark, null);
        setContentView(view);

        String remark = getIntent().getStringExtra("remark");
        final EditText et_remark = (EditText)view.findViewById(R.id.et_stronger_remark);
        // When the extra matches the fixed literal the field stays empty; otherwise the cursor is
        // placed after the last character.
        if(!"添加更多备注信息".equals(remark)){
            et_remark.setText(remark);
            et_remark.setSelection(remark.length());
        }
        initTitle(1, true, view, R.string.str_title_stronger_remark, null, -1);
        TextView tvRemarkOk = (TextView) view.findViewById(R.id.tv_stronger_remark_ok);
        tvRemarkOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted before finish, and an unchanged or empty field is posted
                // just the same.
                EventBus.getDefault().post(new EventEditStrongerRemarkClient(et_remark.getText().toString()));
                GStrongerRemarkActivity.this.finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
