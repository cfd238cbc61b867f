/*
 * Inflates the g_client_management_add layout and sets its title from str_title_add_client; it has
 * no listeners or other logic of its own.
 */
package com.g3.cloud.box.activity;

import android.os.Bundle;
import android.view.View;

import com.g3.cloud.box.R;

/**
 * 客户增加
 *
 */
public class GClientManagementAdd extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflate(R.layout.g_client_management_add);
        setContentView(view);
        initTitle(1,true, view, R.string.str_title_add_client, null, -1);
    }
}
