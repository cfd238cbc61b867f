/*
 * Robolectric tests of two base pieces: BaseListAdapter, which must keep its rows apart from the
 * list it was given and page through an OnLoadMore listener until a page comes back empty, and
 * UserDao, which must store, update and delete the per-contact "QGS" and "GYS" flags. Each test
 * builds its own objects, and the DAO test works on the context from AppTestSupport.
 */
package com.g3.cloud.box.apapter;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import com.g3.cloud.box.AppTestSupport;
import com.g3.cloud.box.activity.BaseActivity;
import com.g3.cloud.box.activity.hx.db.UserDao;
import com.g3.cloud.box.been.UserInfo;
import com.g3.cloud.box.holder.AddContactHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** Rules of the base layer that the list screens and the contact screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest extends AppTestSupport {

    /**
     * Both flags start as "N", so any "Y" read back later can only come from a saveUserInfoType
     * call.
     */
    private static UserInfo user(String id, String name) {
        UserInfo u = new UserInfo(id);
        u.setUsername(name);
        u.setIsqgs("N");
        u.setIsgys("N");
        return u;
    }

    @Test
    public void loadMoreAppendsThenStopsAndKeepsItsOwnList() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<UserInfo> source = new ArrayList<UserInfo>(Arrays.asList(user("1", "a")));
        final BaseListAdapter<UserInfo> adapter = new BaseListAdapter<UserInfo>(activity, source, AddContactHolder.class);
        // The count staying at 1 after the caller's list is cleared shows the adapter holds its
        // rows apart from that list.
        source.clear();
        assertEquals(1, adapter.getCount());

        final AtomicInteger calls = new AtomicInteger();
        final List<List<UserInfo>> pages = new ArrayList<List<UserInfo>>();
        pages.add(null);                                   // a failure adds nothing
        pages.add(Arrays.asList(user("2", "b")));          // a page is appended
        pages.add(Collections.<UserInfo>emptyList());      // an empty page ends loading
        adapter.setOnLoadMoreListener(new BaseListAdapter.OnLoadMoreListener<UserInfo>() {
            @Override
            public List<UserInfo> OnLoadMore(int startIndex) {
                // Calls take the pages in order; the index is clamped, so any call after the third
                // would get the empty page again.
                return pages.get(Math.min(calls.getAndIncrement(), pages.size() - 1));
            }
        });
        final FrameLayout parent = new FrameLayout(activity);
        // Each round asks for the last row, which starts a load. Rounds 1 to 3 get null (count
        // stays 1), "b" (count 2) and the empty page (loading stops). The expected call count is
        // capped at 3, so round 4 must not call the listener again.
        for (int round = 1; round <= 4; round++) {
            adapter.getView(adapter.getCount() - 1, null, parent);
            final int expected = Math.min(round, 3);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return calls.get() >= expected;
                }
            });
            // Gives each loaded page time to be applied before the next round reads getCount().
            settle(50);
        }
        assertEquals(2, adapter.getCount());
        assertEquals(3, calls.get());
    }

    @Test
    public void userDaoKeepsClientBuyerSupplierFlags() {
        // One contact is stored through the list path and one through insertUserinfo, so both ways
        // of saving are checked; getContactList returns 4 before 7.
        UserDao dao = new UserDao(context());
        dao.saveContactListInfo(Arrays.asList(user("4", "liuyang")));
        dao.insertUserinfo(user("7", "new"));
        dao.saveUserInfoType("4", "QGS", "Y");
        dao.saveUserInfoType("7", "GYS", "Y");
        List<UserInfo> list = dao.getContactList();
        assertEquals(2, list.size());
        assertEquals("Y", list.get(0).getIsqgs());
        assertEquals("N", list.get(0).getIsgys());
        assertEquals("Y", list.get(1).getIsgys());
        // Setting the flag back to "N" and deleting 7 checks that updates overwrite and removal
        // leaves only 4.
        dao.saveUserInfoType("4", "QGS", "N");
        dao.deleteContact("7");
        list = dao.getContactList();
        assertEquals(1, list.size());
        assertEquals("N", list.get(0).getIsqgs());
    }
}
