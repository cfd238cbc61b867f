/*
 * Searches the server for contacts by name and lists them with a rotate-in animation, paging for
 * further results. searchContact, also run by the title bar's next action, fetches page 1 on a
 * worker thread, parses data.rest_data with Gson into the list field, and signals mHandler with
 * what 1 for results or what 0 for a failure. onHandleMessage then refills or clears the adapter
 * and toasts the server message. Later pages come through OnLoadMore, which BaseListAdapter calls
 * and which returns each page directly. The pull-to-refresh frame only plays its header and
 * closes, without reloading anything.
 */
package com.g3.cloud.box.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.g3.cloud.box.R;
import com.g3.cloud.box.apapter.BaseListAdapter;
import com.g3.cloud.box.been.UserInfo;
import com.g3.cloud.box.holder.AddContactHolder;
import com.g3.cloud.box.http.protocol.SearchAddContactProtocol;
import com.g3.cloud.box.nhaarman.listviewanimations.appearance.simple.RotateBottomAnimationAdapter;
import com.g3.cloud.box.utils.ResultMessage;
import com.g3.cloud.box.utils.SPUtil;
import com.g3.cloud.box.utils.ViewUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 查找某个联系人
public class GSearchAddContact extends BaseActivity implements
		BaseListAdapter.OnLoadMoreListener<UserInfo> {
	private View view;
	private ListView listContact;
	private BaseListAdapter<UserInfo> adapter;
	private List<UserInfo> list = new ArrayList<UserInfo>();
	/**
	 * Page of the last request: searchContact resets it to 1 and OnLoadMore increments it before
	 * asking, so pages go 1, 2, 3 and so on.
	 */
	private int pageNum = 1;
	/**
	 * Sent as a string in every request, asking for 10 results per page.
	 */
	private String pageSize = "10";
	private SearchAddContactProtocol searchAddContactProtocol;// 搜索联系人的协议
	private EditText etSearchAddContact;// 输入搜索信息
	private ImageButton clearSearch;
	private RotateBottomAnimationAdapter swingBottomInAnimationAdapter;
	/**
	 * Trimmed text of the last search; OnLoadMore reuses it so later pages belong to the same
	 * query.
	 */
	private String searchName = "";
	private ProgressDialog pd;
	private ImageView search_ib;
	private boolean progressShow;

	@Override
	protected void onHandleMessage(Message msg) {
		// 根据搜索结果更新listview
		super.onHandleMessage(msg);
		// what is 1 when list holds fresh results and 0 for an empty or failed search; obj carries
		// the message to toast in both cases.
		switch (msg.what) {
		// 得到的信息为没有内容则清空
		case 0:

			// A failed or empty search also wipes the previous results.
			adapter.clear();

			adapter.notifyDataSetChanged();
			// Both adapters are notified so the animation wrapper sees the change as well.
			swingBottomInAnimationAdapter.notifyDataSetChanged();
			
			Toast.makeText(GSearchAddContact.this, msg.obj.toString(),
					Toast.LENGTH_SHORT).show();
			break;
		// 得到信息

		case 1:
			adapter.clear();
			// list was replaced on the worker thread before the message was sent, so it is read
			// here only after the handler delivers it.
			adapter.addAll(list);// 当集合全部获取完成之后
			adapter.notifyDataSetChanged();
			swingBottomInAnimationAdapter.notifyDataSetChanged();
			Toast.makeText(GSearchAddContact.this, msg.obj.toString(),
					Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}

	// 自定义搜索响应事件
	public void searchContact() {
		searchName = etSearchAddContact.getText().toString().trim();// 得到搜索的文字
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden even when the input turns out to be empty.
		imm.hideSoftInputFromWindow(etSearchAddContact.getWindowToken(), 0); // 强制隐藏键盘
		if (TextUtils.isEmpty(searchName)) {
			Toast.makeText(GSearchAddContact.this, "请输入搜索信息",
					Toast.LENGTH_SHORT).show();
		} else {
			// Reset before the thread starts so a later OnLoadMore asks for page 2 of this search.
			pageNum = 1;// 新的搜索从第一页开始
			new Thread(new Runnable() {
				@Override
				public void run() {

					// map is the inherited field that OnLoadMore also fills; the same four keys
					// are overwritten each time.
					map.put("name", searchName);
					// Page 1 is sent as a literal rather than taken from pageNum.
					map.put("pageNum", "1");
					map.put("pageSize", pageSize);
					map.put("userid",
							SPUtil.get(GSearchAddContact.this, "id", ""));
					ResultMessage resultMessage = searchAddContactProtocol
							.pushString(map);
					// 如果得到数据之后需要把数据进行解析
					try {
						Gson gson = new Gson();
						// Only status 1 is parsed; any other status keeps the old list and sends
						// what 0 with the server text.
						if (resultMessage.getStatus().equals("1")) {
							list.clear();
							JSONObject json = new JSONObject(resultMessage
									.getJson());
							JSONObject jsonData = json.optJSONObject("data");
							JSONArray array = jsonData
									.optJSONArray("rest_data");
							// The field is replaced by the parsed UserInfo list, which
							// onHandleMessage then adds to the adapter.
							list = gson.fromJson(array.toString(),
									new TypeToken<List<UserInfo>>() {
									}.getType());
							Message msg = Message.obtain();
							msg.obj = resultMessage.getMessage();
							msg.what = 1;
							mHandler.sendMessage(msg);// 返回一个有内容的list
						} else {// 只是显示信息
							Message msg = Message.obtain();
							msg.what = 0;// 设置这是什么
							msg.obj = resultMessage.getMessage();// 把对应的结果发送出去
							mHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						// A missing data or rest_data object ends here through a null dereference,
						// as does malformed JSON; the user sees 网络异常 followed by the exception
						// text.
						e.printStackTrace();
						Message msg = Message.obtain();
						msg.what = 0;// 返回的数据解析不了，按没有结果提示
						msg.obj = "网络异常" + e.getMessage();
						mHandler.sendMessage(msg);
					}

				}
			}).start();
		}

	}

	@Override
	public void next() {// 这个与搜索响应事件一致
		searchContact();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		view = inflate(R.layout.g_search_add_contact);
		setContentView(view);
		// Fresh list for this activity instance, handed to BaseListAdapter below.
		list = new ArrayList<UserInfo>();
		searchAddContactProtocol = new SearchAddContactProtocol();// 搜索新增的开始网络请求
		PtrFrameLayout ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.fragment_ptr_home_ptr_frame);
		initPtrFrameLayout(ptrFrameLayout);
		clearSearch = (ImageButton) view.findViewById(R.id.search_clear);// 清除内容按钮
		etSearchAddContact = (EditText) view
				.findViewById(R.id.et_search_add_contact);// 搜索的文字输入框
		clearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etSearchAddContact.setText("");
			}
		});
		listContact = (ListView) view.findViewById(R.id.list_add_contact);
		adapter = new BaseListAdapter<UserInfo>(this, list, AddContactHolder.class);
		adapter.setOnLoadMoreListener(this);// 监听不断的加载
		// Wraps the list adapter to animate rows in; the ListView is given the wrapper, not the
		// adapter itself.
		swingBottomInAnimationAdapter = new RotateBottomAnimationAdapter(adapter);
		swingBottomInAnimationAdapter.setAbsListView(listContact);
		assert swingBottomInAnimationAdapter.getViewAnimator() != null;
		// Sets a 1000 ms initial delay on the row animator.
		swingBottomInAnimationAdapter.getViewAnimator().setInitialDelayMillis(1000);
		listContact.setAdapter(swingBottomInAnimationAdapter);
		initTitle(4, true, view, R.string.str_title_add_client,
				new int[] { R.mipmap.client_info_delete },
				R.string.search);// 设置title

	}

	public void initToast(final List<UserInfo> mores) {
		// Only an empty non-null page shows 已加载全部; null, which OnLoadMore returns on failure,
		// shows nothing.
		if (mores != null && mores.size() == 0) {
			// Posted with runOnUiThread so the toast is shown on the main thread even when
			// OnLoadMore runs elsewhere.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GSearchAddContact.this, "已加载全部",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	public List<UserInfo> OnLoadMore(int startIndex) {// 上拉加载更多，上拉更新
		map.put("name", searchName);// 得到搜索的文字
		// Incremented before the request, so the first call after a search asks for page 2; it
		// stays incremented even when the call returns null.
		map.put("pageNum", String.valueOf(++pageNum));// 这里进行加一
		map.put("pageSize", pageSize);// 最多10条
		map.put("userid",
				SPUtil.get(GSearchAddContact.this, "id", ""));
		ResultMessage resultMessage = searchAddContactProtocol
				.pushString(map);

		try {
			Gson gson = new Gson();
			if (resultMessage.getStatus().equals("1")) {
				JSONObject json = new JSONObject(resultMessage.getJson());
				JSONObject jsonData = json.optJSONObject("data");
				JSONArray array = jsonData.optJSONArray("rest_data");
				List<UserInfo> list = gson.fromJson(array.toString(),
						new TypeToken<List<UserInfo>>() {
						}.getType());
				// An empty page shows 已加载全部 before being returned.
				initToast(list);
				return list;
			} else {
				// null is returned for any status other than 1 and, below, for a parse error.
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private void initPtrFrameLayout(final PtrFrameLayout ptrFrameLayout) {
		// header
		final StoreHouseHeader header = new StoreHouseHeader(this);
		// 15 dp of padding above and below the header text, converted to pixels.
		header.setPadding(0, ViewUtils.dip2px(this, 15), 0, ViewUtils.dip2px(this, 15));
		header.initWithString("G3BOX");
		header.setTextColor(getResources().getColor(R.color.black));

		// The header takes 2000 ms to close after refreshComplete.
		ptrFrameLayout.setDurationToCloseHeader(2000);
		ptrFrameLayout.setHeaderView(header);
		ptrFrameLayout.addPtrUIHandler(header);
		ptrFrameLayout.setBackgroundColor(this.getResources().getColor(R.color.white));
		ptrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull is allowed only when the content is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// No data is reloaded: the refresh simply ends after 1500 ms.
				ptrFrameLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						ptrFrameLayout.refreshComplete();
					}
				}, 1500);
			}
		});
	}
}
