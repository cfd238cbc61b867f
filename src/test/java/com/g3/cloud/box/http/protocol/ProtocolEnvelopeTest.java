/*
 * Calls the app's protocol classes directly against the test server and checks the status, message
 * and flag each ResultMessage carries for successful and failing replies. Every test starts from
 * the server's reset seed data, so row counts and tokens begin the same each time. Login replies
 * nest their payload under data.rest_data, paged circle lists under a top-level rest_data, and the
 * info and message lists under list. Status is "1" on success and "0" on a rejected request, "-1"
 * for an unrecognised login on the info and reply lists, and "-2" when the network fails.
 */
package com.g3.cloud.box.http.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.g3.cloud.box.AppTestSupport;
import com.g3.cloud.box.utils.ResultMessage;
import com.squareup.okhttp.ConnectionPool;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

/** Each envelope kind the protocols parse, success and failure, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolEnvelopeTest extends AppTestSupport {

    /**
     * Pairs the arguments as key, value, key, value; an odd count throws
     * ArrayIndexOutOfBoundsException when reading the last key's value.
     */
    private static Map<String, Object> map(String... kv) {
        Map<String, Object> m = new HashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Logs in through the protocol (the PHP hosts then accept the user's userauth) and returns it. */
    private static String loginAuth(String name, String pwd) throws Exception {
        // Reads data.rest_data.userauth from the login reply; if the reply lacks that path,
        // getJSONObject throws JSONException and the calling test fails.
        ResultMessage r = new LoginUserInfoProtocol().pushString(map("name", name, "pwd", pwd));
        return new JSONObject(r.getJson()).getJSONObject("data").getJSONObject("rest_data").getString("userauth");
    }

    @Test
    public void isStatusLoginRightAndWrongPassword() throws Exception {
        ResultMessage ok = new LoginUserInfoProtocol().pushString(map("name", "zhangwei", "pwd", "123456"));
        assertEquals("1", ok.getStatus());
        // The user's id sits under data.rest_data, the same nesting loginAuth reads.
        assertEquals("1", new JSONObject(ok.getJson()).getJSONObject("data").getJSONObject("rest_data").getString("id"));

        ResultMessage wrong = new LoginUserInfoProtocol().pushString(map("name", "zhangwei", "pwd", "wrong"));
        // A wrong password is a server rejection ("0") carrying the server's text as message, not
        // a network error.
        assertEquals("0", wrong.getStatus());
        assertEquals("密码错误", wrong.getMessage());
    }

    @Test
    public void topLevelStatusTokenIsGoodForOneWrite() {
        // token by POST (GPublicWebView), then saveCollect; the same token a second time fails
        Map<String, Object> collect = map("userid", "1", "actionUrl", "/actionUsercollect/saveCollect.action");
        // The token is fetched for the same userid and actionUrl it will guard, then stored in the
        // same map so the save sends it along.
        collect.put("token", new GetToKenProtocol().pushString(collect));
        collect.putAll(map("title", "批发LED灯带", "imageurl", "upload/circle/7_0.png", "collectid", "7",
                "hrefurl", "http://res.example/G3/newController/detailedIndex.action?id=7", "type", "NEW"));
        ResultMessage saved = new SaveCollectProtocol().pushString(collect);
        assertEquals("1", saved.getStatus());
        assertEquals("收藏成功", saved.getMessage());
        assertEquals("7", server.rows("collect").get(0).get("collectid"));
        // Reusing the map resends the already spent token, so the server refuses it, and the test
        // then checks that the collect table holds 2 rows.
        ResultMessage again = new SaveCollectProtocol().pushString(collect);
        assertEquals("0", again.getStatus());
        assertEquals(2, server.rows("collect").size());

        // token by GET (GClientInfo), then saveUserinfoType; without a token it fails with data.message as flag
        Map<String, Object> add = map("userid", "1", "actionUrl", "/userInfoController/saveUserinfoType.action");
        add.put("token", new GetToKenProtocol().pullString(add));
        add.putAll(map("uid", "5", "type", "QGS"));
        assertEquals("1", new AddClinetProtocol().pushString(add).getStatus());
        // Type QGS sets isqgs to "Y" on the last contact row in the list.
        assertEquals("Y", server.rows("contact").get(server.rows("contact").size() - 1).get("isqgs"));
        add.remove("token");
        ResultMessage noToken = new AddClinetProtocol().pushString(add);
        assertEquals("0", noToken.getStatus());
        assertEquals("token无效，请重试", noToken.getMessage());
        // For this reply the flag holds the same text as the message.
        assertEquals(noToken.getMessage(), noToken.getFlag());

        // An unknown userid gets no token: the call returns null rather than throwing.
        assertNull(new GetToKenProtocol().pullString(map("userid", "999", "actionUrl", "/x.action")));
    }

    @Test
    public void topLevelRestCodePagesAndRejectsMissingPage() throws Exception {
        ResultMessage page2 = new BusinessCirclesProtocolAll().pushString(map("pageNum", "2", "pageSize", "5"));
        assertEquals("1", page2.getStatus());
        // Page 2 with size 5 returns 2 rows under a top-level rest_data, not the data.rest_data
        // nesting of login.
        assertEquals(2, new JSONObject(page2.getJson()).getJSONArray("rest_data").length());

        // Leaving out pageNum makes the server reject the request with status "0".
        ResultMessage bad = new BusinessCirclesProtocolAll().pushString(map("pageSize", "5"));
        assertEquals("0", bad.getStatus());
        assertEquals("分页参数错误", bad.getMessage());
    }

    @Test
    public void phpHostsAnswerLoggedInUserauthOnly() throws Exception {
        String auth = loginAuth("zhangwei", "123456");
        // lina's userauth is seeded, but she has not logged in since the reset
        String stale = "auth-lina-52c1";

        Map<String, Object> info = map("type", "sem", "status", "1", "size", "8", "page", "1", "action", "info_list");
        info.put("login_auth", auth);
        ResultMessage found = new InformationFindProtocol().pushString(info);
        assertEquals("1", found.getStatus());
        // Type sem with status 1 lists 2 entries under list.
        assertEquals(2, new JSONObject(found.getJson()).getJSONArray("list").length());
        info.put("type", "ad");
        info.put("status", "0");
        // Type ad with status 0 gives status "0" for a valid login, which is distinct from the
        // "-1" of the stale login below.
        assertEquals("0", new InformationFindProtocol().pushString(info).getStatus());
        info.put("login_auth", stale);
        ResultMessage expired = new InformationFindProtocol().pushString(info);
        // An unrecognised userauth yields "-1", and the reply's login_status is anything but "1".
        assertEquals("-1", expired.getStatus());
        assertFalse("1".equals(new JSONObject(expired.getJson()).optString("login_status")));

        Map<String, Object> reply = map("action", "get_reply_list", "login_auth", auth, "page", "1", "pageSize", "10");
        ResultMessage replies = new SystemOrderMessageLeaveProtocol().pullString(reply);
        // pullString sends the parameters by GET, and the replies also come under list.
        assertEquals("1", replies.getStatus());
        assertEquals(3, new JSONObject(replies.getJson()).getJSONArray("list").length());
        reply.put("login_auth", stale);
        assertEquals("-1", new SystemOrderMessageLeaveProtocol().pullString(reply).getStatus());

        // GSystemOrderMessage toasts the message of both outcomes
        Map<String, Object> notice = map("action", "get_notice_list", "login_auth", auth, "page", "1", "pageSize", "10");
        ResultMessage notices = new SystemOrderMessageNewProtocol().pullString(notice);
        assertEquals("1", notices.getStatus());
        assertEquals("数据检索成功", notices.getMessage());
        notice.put("login_auth", stale);
        // The notice list answers a stale userauth differently from the reply list: status "0"
        // with the message 查无结果, not "-1".
        ResultMessage none = new SystemOrderMessageNewProtocol().pullString(notice);
        assertEquals("0", none.getStatus());
        assertEquals("查无结果", none.getMessage());
    }

    @Test
    public void orderMessageListsReadNoReplyOrAnEmptyBodyAsNoResult() {
        // pullString hands a failed request to the parser as null; an empty body comes as ""
        for (String reply : new String[] {null, ""}) {
            // Both parsers map null and empty input to status "0" instead of failing on the JSON.
            assertEquals("0", new SystemOrderMessageLeaveProtocol().parseFromJson(reply).getStatus());
            assertEquals("0", new SystemOrderMessageNewProtocol().parseFromJson(reply).getStatus());
        }
    }

    @Test
    public void networkFailureIsReportedAsMinusTwo() throws Exception {
        // Binding port 0 picks a free port, and closing the socket leaves a port that nothing
        // listens on.
        ServerSocket s = new ServerSocket(0);
        int dead = s.getLocalPort();
        s.close();
        // Pooled connections to the live server are dropped, so the next request has to connect
        // through the dead proxy port.
        ConnectionPool.getDefault().evictAll();
        System.setProperty("http.proxyPort", String.valueOf(dead));
        try {
            ResultMessage r = new InformationFindProtocol().pushString(map("type", "sem", "status", "1", "size", "8",
                    "page", "1", "login_auth", "x", "action", "info_list"));
            // the callers toast "0" and "-2"
            assertEquals("-2", r.getStatus());
            assertTrue(r.getMessage().startsWith("网络异常"));
        } finally {
            // Restoring the proxy port lets later tests in this JVM reach the server again.
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
    }

    @Test
    public void releaseWithNoReplyIsNoSuccess() {
        // pushString hands a failed send to the parser as null, and an empty reply as ""
        assertEquals("0", new InformationReleaseProtocol().parseFromJson(null).getStatus());
        assertEquals("0", new InformationReleaseProtocol().parseFromJson("").getStatus());
    }
}
