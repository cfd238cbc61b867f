package com.g3.cloud.box.webviewcallback;

import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 把一个类的 public static 方法注入到页面里，页面用 injectedName.方法名(参数) 调用。
 * 页面端经 prompt() 把 {"obj":名字,"func":方法名,"args":[...]} 传过来，这里按名字和参数个数找方法并执行，
 * 返回值经 prompt 的结果带回页面。每个方法的第一个参数是 WebView，页面不用传。
 */
public class InjectedChromeClient extends WebChromeClient {
    private static final String TAG = "InjectedChromeClient";
    private final String mInjectedName;
    private final Class mInjectedCls;
    private final String mJs;
    private boolean mIsInjected;

    public InjectedChromeClient(String injectedName, Class injectedCls) {
        mInjectedName = injectedName;
        mInjectedCls = injectedCls;
        mJs = buildJs();
    }

    private String buildJs() {
        StringBuilder sb = new StringBuilder("javascript:(function(){if(window.")
                .append(mInjectedName).append(")return;window.").append(mInjectedName).append("={");
        boolean first = true;
        for (Method m : mInjectedCls.getDeclaredMethods()) {
            if (!isCallable(m)) {
                continue;
            }
            if (!first) {
                sb.append(',');
            }
            first = false;
            sb.append(m.getName()).append(":function(){return prompt(JSON.stringify({obj:'")
                    .append(mInjectedName).append("',func:'").append(m.getName())
                    .append("',args:Array.prototype.slice.call(arguments)}));}");
        }
        return sb.append("};})()").toString();
    }

    private static boolean isCallable(Method m) {
        int mod = m.getModifiers();
        Class<?>[] types = m.getParameterTypes();
        return Modifier.isPublic(mod) && Modifier.isStatic(mod)
                && types.length > 0 && types[0] == WebView.class;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // 新页面开始加载时重新注入
        if (newProgress <= 25) {
            mIsInjected = false;
        } else if (!mIsInjected) {
            view.loadUrl(mJs);
            mIsInjected = true;
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        try {
            JSONObject call = new JSONObject(message);
            if (mInjectedName.equals(call.optString("obj"))) {
                result.confirm(call(view, call.getString("func"), call.optJSONArray("args")));
                return true;
            }
        } catch (Exception e) {
            // 不是注入对象的调用，按普通 prompt 处理
            Log.d(TAG, "prompt: " + message);
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    private String call(WebView view, String func, JSONArray args) throws Exception {
        int argc = args == null ? 0 : args.length();
        for (Method m : mInjectedCls.getDeclaredMethods()) {
            if (!isCallable(m) || !m.getName().equals(func) || m.getParameterTypes().length != argc + 1) {
                continue;
            }
            Object[] values = new Object[argc + 1];
            values[0] = view;
            for (int i = 0; i < argc; i++) {
                values[i + 1] = args.get(i);
            }
            Object ret = m.invoke(null, values);
            return ret == null ? "" : String.valueOf(ret);
        }
        throw new NoSuchMethodException(func + " with " + argc + " args");
    }
}
