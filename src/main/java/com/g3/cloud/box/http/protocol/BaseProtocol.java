package com.g3.cloud.box.http.protocol;

import android.text.TextUtils;

import com.g3.cloud.box.activity.BaseActivity;
import com.g3.cloud.box.http.HttpHelper;
import com.g3.cloud.box.utils.MapUtil;
import com.g3.cloud.box.utils.OkHttpClientManager;
import com.g3.cloud.box.utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * http访问网络的协议定义
 * 
 */
public abstract class BaseProtocol<T> {

    /**
     * One Gson instance shared by every protocol, used to map "data" objects onto beans.
     */
    public static Gson gson = new Gson();
	public BaseActivity mActivity;

	public static final String cachePath = "";
	
	/**
	 * Envelope fields: the top-level "status" must equal "SUCCESS", and "rest_code" inside "data"
	 * carries the second check that isStatus uses.
	 */
	public static final String FIELD_STATUS = "status";
	public static final String FIELD_MESSAGE = "message";
	public static final String FIELD_VALUE_STATUS = "SUCCESS";
	public static final String FIELD_DATA = "data";
	public static final  String FIELD_DATA_MESSAGE="message";
	public static final  String FIELD_DATA_REST_CODE="rest_code";
	public static final  String FIELD_DATA_REST_DATA ="rest_data";
	public static final  String FIELD_DATA_REST_DATA_REST_STATUS="rest_status";
	public static final  String FIELD_VALUE_DATA_REST_CODE="SUCCESS";


	/**
	 * 返回T类型的结果解析器，用于将json格式的字符串，转换成T类型的对象
	 * @param json json格式的字符串
	 * @return T
	 */
	protected abstract T parseFromJson(String json);

	/**
	 * 返回用于请求某种数据的url key
	 * @return url key
	 */
	protected abstract String getKey();
	/**
	 * 从本地加载缓存数据
	 * */
	protected String loadFromLocal(BaseActivity activity, Map<String, Object> parames) {
		// The cache key is the URL plus its query string with timestamp left out, so calls
		// differing only by timestamp share one entry. A missing entry returns "".
		mActivity = activity;
		return SharedPreferencesUtils.getString(activity,
				getKey() + getParames(parames, true), "");
	}

	/**
	 * True only when the top-level status and the nested rest_code are both "SUCCESS". RestData is
	 * read only after the first check passes, so a null "data" throws only on a successful status.
	 */
	protected boolean isStatus(JSONObject returnData,JSONObject RestData){
		boolean isbo=false;
		if(returnData.optString(FIELD_STATUS).equals(FIELD_VALUE_STATUS))
		{

			if(RestData.optString(FIELD_DATA_REST_CODE).equals(FIELD_VALUE_DATA_REST_CODE))
				isbo=true;
		}

		return isbo;
	}

    /**
     * Compares a numeric "status" with 200. optInt yields 0 for a missing or non-numeric value, so
     * an envelope with "SUCCESS" gives false. Empty input returns false without parsing.
     */
    protected boolean isSuccess(String json) throws Exception  {
        boolean status = false;
        if(!TextUtils.isEmpty(json))
        {
            JSONObject jsonObj = new JSONObject(json);
            int value=jsonObj.optInt("status");
            if(HttpURLConnection.HTTP_OK==value)
            {
                status=true;
            }
        }

        return status;
    }
	/**
	 * 将数据缓存到本地
	 * @param activity activity
	 * @param json 要缓存的数据
	 * @param parames 参数
	 */
	protected void saveToLocal(BaseActivity activity, String json, Map<String, Object> parames) {
		//缓存到文件系统
		SharedPreferencesUtils.saveString(activity,getKey()+getParames(parames, true),json);
	}

	/**
	 * 从网络加载数据并缓存到本地，网络数据获取失败时读取本地缓存。
	 * @param activity activity
	 * @param parames 参数
	 * @param isUseCache 为假时不加载任何数据
	 * @return 解析后的结果
	 */
	public T loadInfo(BaseActivity activity, Map<String, Object> parames, boolean isUseCache) {
		// When isUseCache is false, json stays null and nothing is loaded.
		String json = null;
		if (isUseCache) {
			 json = loadFromNet(parames);/*先从网络获取，并且将读取的json存到本地*/
			if (json != null) {//缓存到本地
				saveToLocal(activity, json, parames);
			}else{
				// Falls back to the cache only when the network returned null.
				json = loadFromLocal(activity, parames);
			}
		}
		// Covers both a null network result and the "" default of an empty cache.
		return TextUtils.isEmpty(json) ? null : parseFromJson(json);
	}

	/**
	 * 使用get发送请求
	 * @param parames 参数
	 * @return  解析后的结果
	 */
	public T pullString(Map<String, Object> parames) {
		String value = null;
			try {
				// Failures are only printed, so parseFromJson receives null and each subclass
				// decides what that means.
				value = OkHttpClientManager.getInstance().getGetDelegate().getAsString((getKey() + getParames(parames,false)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		return parseFromJson(value);
	}

	/**
	 * 使用post发送请求
	 * @param parames 参数
	 * @return  解析后的结果
	 */
	public T pushString(Map<String, Object> parames) {
		String value = null;
			try {
				// Parameters go as form fields, with timestamp and access_token included, because
				// paramData filters nothing.
				value = OkHttpClientManager.getInstance().getPostDelegate().postAsString(getKey(),paramData(parames));
			} catch (Exception e) {
				e.printStackTrace();
			}
		return parseFromJson(value);

	}

	/**
	 * 使用post上传一个单个文件
	 * @param parames 参数
	 * @param file 文件
	 * @return  解析后的结果
	 */
	public T pushOneFile(Map<String, Object> parames, final File file) {
		String value = null;
			try {
				// The single file is sent under the field name "File".
				value = OkHttpClientManager.getUploadDelegate().post(getKey(),
						"File", file, paramData(parames), null).body().string();
			} catch (Exception e) {
				e.printStackTrace();
			}
		if(value!=null)
			return parseFromJson(value);
		else
			return parseFromJson(null);
	}

	/**
	 * 使用post上传多个文件
	 * @param parames 参数 参数值
	 * @param parameName 文件参数名
	 * @param file 文件
	 * @return  解析后的结果
	 */
	public T pushOneFiles(Map<String, Object> parames, String[] parameName,final File[] file) {
		String value = null;
			try {
				value = OkHttpClientManager.getUploadDelegate().post(getKey(),
						parameName, file, paramData(parames), null).body().string();
			} catch (Exception e) {
				e.printStackTrace();
			}
		return parseFromJson(value);
	}

	/**
	 * One Param per map entry, in the map's iteration order. A null key or value throws here.
	 */
	public  OkHttpClientManager.Param[] paramData(Map<String, Object> maps)
	{
		OkHttpClientManager.Param[] params=new OkHttpClientManager.Param[maps.size()];
		Set<Map.Entry<String, Object>> sets = maps.entrySet();
		Iterator<Map.Entry<String, Object>> entrys = sets.iterator();
		int i=0;
		OkHttpClientManager.Param param;
		while (entrys.hasNext())
		{
			Map.Entry entry = entrys.next();

			param=new OkHttpClientManager.Param(entry.getKey().toString(),entry.getValue().toString());
			params[i]=param;
			i++;
		}

		return params;
	}
    /**
     *  -->不加载缓存的方法<--
     * @param parames 参数
     * @return 网络数据
     */
    private String loadFromNet(Map<String, Object> parames) {
        String json = null;
        String url = getKey() + getParames(parames, false);
        // The result is closed after reading. A null result leaves json null, which triggers the
        // cache fallback.
        HttpHelper.HttpResult httpResult = HttpHelper.get(url);//网络实际使用的是http.get()方法
        if (httpResult != null) {
            json = httpResult.getString();
            httpResult.close();
        }
        return json;
    }
	/**
	 * 获取url中的参数
	 * @param parames 参数
	 * @param skipTimestamp access_token始终不加入；如果为真，timestamp也不加入。
	 * @return string
	 */
	protected String getParames(Map<String, Object> parames , boolean skipTimestamp) {
		// Builds the query in map order with values GBK-encoded, e.g. {a=1, b=x} gives "?a=1&b=x".
		// access_token is always dropped, and timestamp is dropped when skipTimestamp is true. An empty map
		// gives "". On an exception the pairs appended so far are returned.
		Object[] keys = MapUtil.getKeyArray(parames);
		StringBuffer sb = new StringBuffer();
		try {
			
			for (Object key : keys) {
				String keystring = key.toString();
				if (!skipTimestamp || !"timestamp".equals(keystring)) {
					if (!"access_token".equals(keystring)) {
						sb.append("&" + keystring + "=" + URLEncoder.encode(parames.get(keystring).toString(), "gbk"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only the leading "&" becomes "?"; later separators stay "&".
		return sb.toString().replaceFirst("&", "?");
	}
}
