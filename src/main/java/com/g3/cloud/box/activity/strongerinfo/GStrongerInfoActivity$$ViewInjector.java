/*
 * ButterKnife injector for GStrongerInfoActivity. inject looks up each required view by id in the
 * source and casts it into the matching target field. It also wires a debounced click on the
 * remark text to target.onClick(). reset nulls the same nine fields so the activity no longer
 * holds the views. findRequiredView fails, naming the quoted field, if an id is missing from the
 * layout.
 */
package com.g3.cloud.box.activity.strongerinfo;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.g3.cloud.box.R;

public class GStrongerInfoActivity$$ViewInjector<T extends GStrongerInfoActivity> implements ButterKnife.Injector<T> {
    /**
     * This must run after the layout is set, since every view is looked up in source.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted string is used only to describe the field in an error if the view is missing
        // or has the wrong type.
        view = finder.findRequiredView(source, R.id.iv_stronger_info_commsate, "field 'ivStrongerInfoCommsate'");
        target.ivStrongerInfoCommsate = finder.castView(view, R.id.iv_stronger_info_commsate, "field 'ivStrongerInfoCommsate'");
        view = finder.findRequiredView(source, R.id.iv_stronger_info_callphone, "field 'ivStrongerInfoCallPhone'");
        target.ivStrongerInfoCallPhone = finder.castView(view, R.id.iv_stronger_info_callphone, "field 'ivStrongerInfoCallPhone'");
        view = finder.findRequiredView(source, R.id.tv_stronger_info_commsate, "field 'tvStrongerInfoCommsate'");
        target.tvStrongerInfoCommsate = finder.castView(view, R.id.tv_stronger_info_commsate, "field 'tvStrongerInfoCommsate'");
        view = finder.findRequiredView(source, R.id.tv_stronger_info_tellphone, "field 'tvStrongerInfoTellphone'");
        target.tvStrongerInfoTellphone = finder.castView(view, R.id.tv_stronger_info_tellphone, "field 'tvStrongerInfoTellphone'");
        view = finder.findRequiredView(source, R.id.tv_stronger_info_email, "field 'tvStrongerInfoEmail'");
        target.tvStrongerInfoEmail = finder.castView(view, R.id.tv_stronger_info_email, "field 'tvStrongerInfoEmail'");
        view = finder.findRequiredView(source, R.id.sb_stronger_stateswitch, "field 'sbStrongerStateswitch'");
        target.sbStrongerStateswitch = finder.castView(view, R.id.sb_stronger_stateswitch, "field 'sbStrongerStateswitch'");
        view = finder.findRequiredView(source, R.id.tv_stronger_info_send_message, "field 'tvStrongerInfoSendMessage'");
        target.tvStrongerInfoSendMessage = finder.castView(view, R.id.tv_stronger_info_send_message, "field 'tvStrongerInfoSendMessage'");
        view = finder.findRequiredView(source, R.id.tv_stronger_info_username, "field 'tvStrongerInfoUsername'");
        target.tvStrongerInfoUsername = finder.castView(view, R.id.tv_stronger_info_username, "field 'tvStrongerInfoUsername'");
        // This view carries both a field and the click handler, so its description names both.
        view = finder.findRequiredView(source, R.id.tv_stronger_info_remark, "field 'tvStrongerInfoRemark' and method 'onClick'");
        target.tvStrongerInfoRemark = finder.castView(view, R.id.tv_stronger_info_remark, "field 'tvStrongerInfoRemark'");
        // The debouncing listener ignores a repeated click until the main thread has moved past
        // the current one, so rapid taps call onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClick();
            }
        });
    }

    /**
     * Only the fields are cleared; the click listener set in inject stays on the view.
     */
    @Override public void reset(T target) {
        target.ivStrongerInfoCommsate = null;
        target.ivStrongerInfoCallPhone = null;
        target.tvStrongerInfoCommsate = null;
        target.tvStrongerInfoTellphone = null;
        target.tvStrongerInfoEmail = null;
        target.sbStrongerStateswitch = null;
        target.tvStrongerInfoSendMessage = null;
        target.tvStrongerInfoUsername = null;
        target.tvStrongerInfoRemark = null;
    }
}
