/*
 * Renders a system message as a row with an image, title and summary, and ignores taps. initView
 * also builds a myHandler bound to the inflated row, which replaces the content text whenever it
 * receives a message. refreshView itself writes the title and summary directly.
 */
package com.g3.cloud.box.holder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.BaseActivity;
import com.g3.cloud.box.been.SystemMessage;
import com.g3.cloud.box.http.HttpHelper;

import java.lang.ref.WeakReference;

/**
 * 系统消息界面的Holder
 */
public class SystemMessageHolder extends BaseHolder<SystemMessage> {

    private TextView system_message_title;
    private TextView system_message_content;
    private myHandler myHandler;
    private View view;
    private ImageView system_message_image;
    private Context context;
    private RelativeLayout relativeLayout;

    public SystemMessageHolder(BaseActivity mActivity, SystemMessage systemMessage) {
        super(mActivity, systemMessage);
        this.context = mActivity;
    }

    @Override
    protected View initView() {
        view = mActivity.inflate(R.layout.g_system_message_item);
        // A new handler is made for each inflated row. The no-argument Handler constructor
        // attaches it to the calling thread's looper, so initView has to run on a thread with a
        // looper, such as the main thread.
        myHandler = new myHandler(view);
        system_message_image = (ImageView) view.findViewById(R.id.system_message_image);
        system_message_title = (TextView) view.findViewById(R.id.system_message_title);
        system_message_content = (TextView) view.findViewById(R.id.system_message_content);
        return view;
    }

    @Override
    protected void refreshView() {
        // Image paths are resolved against URL_AT; a null path skips the load.
        if (t.getImageurl() != null) {
            Glide.with(super.getActivity().getApplicationContext())
                    .load(HttpHelper.URL_AT + t.getImageurl())
                    .placeholder(R.mipmap.default_person_avatar)
                    .into(system_message_image);
        }
        system_message_title.setText(t.getTitle());
        system_message_content.setText(t.getSummary());
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * As a static nested class it holds no hidden reference to the holder. It reaches the row only
     * through a weak reference, so the row view can be garbage collected while messages are still
     * pending.
     */
    private static class myHandler extends Handler {
        WeakReference<View> views;
        public myHandler(View view) {
            views = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            TextView textView = (TextView) views.get().findViewById(R.id.system_message_content);
            // msg.obj must be a CharSequence, or the cast throws.
            textView.setText((CharSequence) msg.obj);
        }
    }
}
