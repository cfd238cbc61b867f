/*
 * Shows a two-level category picker built from the circles_type.json asset and returns the chosen
 * pair to the caller. init fills list from the asset, and onCreate then selects the first parent.
 * Choosing a parent records fposition, fId and fName and posts message 0; the handler then loads
 * that parent's children into the child adapter. Tapping a child returns fId, fName, sId and sName
 * with result code 801 and finishes. fposition links child row positions to the parent currently
 * selected.
 */
package com.g3.cloud.box.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.g3.cloud.box.R;
import com.g3.cloud.box.apapter.FCirclesReleaseTypeAdapter;
import com.g3.cloud.box.apapter.SCirclesReleaseTypeAdapter;
import com.g3.cloud.box.been.FCategoryCircles;
import com.g3.cloud.box.been.SCategoryCircles;
import com.g3.cloud.box.utils.IOUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布商圈商圈类型
 */
public class GBusinessCirclesReleaseType extends BaseActivity {
    ArrayList<FCategoryCircles> list = new ArrayList<FCategoryCircles>();
    private FCirclesReleaseTypeAdapter fCirclesReleaseTypeAdapter;
    private SCirclesReleaseTypeAdapter sCirclesReleaseTypeAdapter;
    private ListView fListView, sListView;
    /**
     * Index into list of the selected parent; the child click handler uses it to look up the
     * tapped child.
     */
    private int fposition = 0;
    private String fId,fName;
    @Override
    protected void init() {
        super.init();
        initCirclesCategory();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflate(R.layout.g_business_circles_release_type);
        setContentView(view);
        fCirclesReleaseTypeAdapter = new FCirclesReleaseTypeAdapter(this, list);
        fListView = (ListView) view.findViewById(R.id.f_list_view);
        sListView = (ListView) view.findViewById(R.id.s_list_view);
        fListView.setAdapter(fCirclesReleaseTypeAdapter);
        fListView.setOnItemClickListener(new FItem());
        sListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts rows in the child list, which shows the children of
                // list.get(fposition).
                String sid = String.valueOf(list.get(fposition).getCategoryCircles().get(position).getId());
                String text = list.get(fposition).getCategoryCircles().get(position).getStrText();
                Intent intent = new Intent();
                intent.putExtra("fId", fId);
                intent.putExtra("fName", fName);
                intent.putExtra("sId", sid);
                intent.putExtra("sName", text);
                // 801 is the result code GBusinessCirclesRelease checks together with request code
                // 293.
                setResult(801, intent);
                finish();
            }
        });
        // Reads list.get(0), so list must already be filled here; an empty or unparsed asset makes
        // this throw.
        initSelectedPosition(0);
        initTitle(1, true, view, R.string.str_circle_post_type, null, -1);
    }

    public void initSelectedPosition(int position) {
        fposition = position;
        // position must be a valid index into list. The parent's id and name are kept so the child
        // click can return them.
        fId = String.valueOf(list.get(position).getId());
        fName = list.get(position).getStrText();
        fCirclesReleaseTypeAdapter.setSelectedPosition(position);
        // The child adapter is created on the first call and reused afterwards; each selection
        // only swaps its data through message 0.
        if (sCirclesReleaseTypeAdapter == null) {
            sCirclesReleaseTypeAdapter = new SCirclesReleaseTypeAdapter(this);
            sListView.setAdapter(sCirclesReleaseTypeAdapter);
        }
        Message message = Message.obtain();
        message.what = 0;
        // The position is boxed as an Integer and read back in onHandleMessage via toString and
        // Integer.valueOf.
        message.obj = position;
        mHandler.sendMessage(message);
    }

    class FItem implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            initSelectedPosition(position);
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case 0:
                // Replaces the child rows with the chosen parent's children and redraws both
                // lists, so the parent adapter can show its new selected position.
                sCirclesReleaseTypeAdapter.setChildData(list.get(Integer.valueOf(msg.obj.toString())).getCategoryCircles());
                sCirclesReleaseTypeAdapter.notifyDataSetChanged();
                fCirclesReleaseTypeAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 解析json数据
     */
    public void initCirclesCategory() {
        // Expects an object whose "category" array holds entries with "id", "text" and a
        // "children" array of id/text objects. Ids are stored as strings and parsed with
        // Integer.valueOf.
        String json = IOUtils.getStringFromAssert(this, "circles_type.json");
        try {
            JSONObject object = new JSONObject(json);
            JSONArray jsonArray = object.getJSONArray("category");
            int fsize = jsonArray.length();
            for (int i = 0; i < fsize; i++) {
                JSONObject result = jsonArray.optJSONObject(i);
                FCategoryCircles fCategoryCircles = new FCategoryCircles();

                fCategoryCircles.setId(Integer.valueOf(result.optString("id")));
                fCategoryCircles.setStrText(result.optString("text"));

                JSONArray sjson = result.optJSONArray("children");
                ArrayList<SCategoryCircles> slist = new ArrayList<>();
                // If an entry has no "children" array, optJSONArray returns null and length()
                // throws; the catch below handles it.
                int ssize = sjson.length();
                List<SCategoryCircles> childList = new ArrayList<SCategoryCircles>();
                for (int k = 0; k < ssize; k++) {
                    SCategoryCircles sCategoryCircles = new SCategoryCircles();
                    sCategoryCircles.setId(Integer.valueOf(sjson.optJSONObject(k).optString("id")));
                    sCategoryCircles.setStrText(sjson.optJSONObject(k).optString("text"));
                    childList.add(sCategoryCircles);
                }
                fCategoryCircles.setCategoryCircles(childList);
                list.add(fCategoryCircles);
            }
        } catch (Exception e) {
            // Any parse failure is only printed. Parents added before the failure stay in list,
            // and later ones are not read.
            e.printStackTrace();
        }
    }


}
