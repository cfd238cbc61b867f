/*
 * Lets the user type a search term and returns it to the calling activity as the "searchValue"
 * extra under result code 1638, trimmed of outer spaces. Every text change posts code 0 or 1 to
 * mHandler, and onHandleMessage either shows the row echoing the typed text or hides it and
 * refocuses the empty field. Tapping that row and pressing back both end the screen with the same
 * result, so the caller receives the term either way.
 */
package com.g3.cloud.box.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g3.cloud.box.R;

/**
 * @描述: 搜索输入
 */
public class GSearchInput extends BaseActivity {
    private LinearLayout linearSearchInput;
    private EditText etSearchInputContent;
    private TextView tvSearchInputContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflate(R.layout.g_search_input);
        setContentView(view);

        linearSearchInput = (LinearLayout) view.findViewById(R.id.linear_search_input);
        etSearchInputContent = (EditText) view.findViewById(R.id.et_search_input_content);
        tvSearchInputContent = (TextView) view.findViewById(R.id.tv_search_input_content);

        etSearchInputContent.addTextChangedListener(searchTextWatcher);

        // For input "  shoes " the caller gets "shoes"; a field holding only spaces still shows
        // the row but returns an empty string.
        linearSearchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setResult(1638, new Intent().putExtra("searchValue",
                        etSearchInputContent.getText().toString().trim()));
                finish();
            }
        });
        initTitle(1, true, view, R.string.search, null, -1);
    }

    //监听搜索文本内容的改变,如果有内容则显示输入的内容,否则隐藏并提示输入
    TextWatcher searchTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Reads the field rather than s and only compares its length with zero, so every keystroke
        // reposts either code 0 or code 1.
        public void afterTextChanged(Editable s) {
            //隐藏和显示搜索内容栏
            int searchLength = etSearchInputContent.getText().length();
            if (searchLength > 0) {
                mHandler.sendEmptyMessage(0);
            } else {
                mHandler.sendEmptyMessage(1);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is taken over; repeated key-down events from a held key
        // (repeat count above zero) go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(1638, new Intent().putExtra("searchValue",
                    etSearchInputContent.getText().toString().trim()));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // Code 0 copies the whole untrimmed text into the echo row; code 1 hides the row and
        // requests focus back on the field.
        switch (msg.what) {
            case 0:
                linearSearchInput.setVisibility(View.VISIBLE);
                tvSearchInputContent.setText(etSearchInputContent.getText().toString());
                break;
            case 1:
                linearSearchInput.setVisibility(View.GONE);
                etSearchInputContent.setHint("请输入搜索内容");
                etSearchInputContent.requestFocus();
                break;
            default:
                break;
        }
    }

}
