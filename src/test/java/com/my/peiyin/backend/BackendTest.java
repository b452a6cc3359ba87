/*
 * Drives the app's request helpers against a local server started by AppTestSupport and checks
 * each round trip. The round trips covered are the anchor catalogue and product list, remote
 * config and anchor data, SMS login followed by an order, and error replies. await turns a
 * ResultCallback into an "ok:" or "fail:" string. call reads the server's test endpoints directly,
 * for facts the helpers don't return, such as the SMS code sent or a payment notice. The last test
 * moves JniCurl's clock an hour back so signed requests fall outside the server's time window, and
 * restores it in finally.
 */
package com.my.peiyin.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.fenvero.jni.curl.JniCurl;
import com.google.gson.Gson;
import com.my.peiyin.AppTestSupport;
import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.OrderApi;
import com.my.peiyin.bl.bizinterface.PayOrderQuery;
import com.my.peiyin.bl.bizinterface.ProductListLoader;
import com.my.peiyin.bl.bizinterface.SmsCodeApi;
import com.my.peiyin.bl.bizinterface.TypeLoader;
import com.my.peiyin.bl.bizinterface.model.AnchorDetails;
import com.my.peiyin.bl.bizinterface.model.ChargeInfo;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.bl.tts.AnchorManager;
import com.my.peiyin.logic.login.LoginManager;
import com.my.peiyin.net.request.RemoteConfigManager;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.ui.usercenter.FindpasswordActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** The request layer against the backend stand-in: each helper family's round trip and the error answers. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    /**
     * The message each helper and screen is expected to show when the server rejects the signed
     * time.
     */
    private static final String PERMISSION = "请检查权限或升级版本";

    private String server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The returned base URL is used by call and compared with the share prefix from remote
        // config.
        server = AppTestSupport.startServer();
        AppTestSupport.grantStorage();
        app = RuntimeEnvironment.getApplication();
    }

    /** Sends a request through a helper and waits for its callback: "ok:" or "fail:" and the message. */
    private static String await(Consumer<ResultCallback> request) throws InterruptedException {
        // AtomicReference because the callback may run on another thread; waitFor then polls it
        // with a limit of 10.
        AtomicReference<String> answer = new AtomicReference<>();
        request.accept(new ResultCallback() {
            @Override
            public void onSuccess(String message) {
                answer.set("ok:" + message);
            }

            @Override
            public void onFailed(String message) {
                answer.set("fail:" + message);
            }
        });
        assertTrue(AppTestSupport.waitFor(() -> answer.get() != null, 10));
        return answer.get();
    }

    /**
     * Plain HttpURLConnection straight to the server, bypassing the app's helpers; getInputStream
     * throws on an error status, so only successful JSON bodies come back.
     */
    private JSONObject call(String path, String method) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
        c.setRequestMethod(method);
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void catalogueComesFromTheServersData() throws Exception {
        String all = await(cb -> new TypeLoader(app).load("0", cb));
        // substring(3) drops the "ok:" prefix, leaving the JSON the loader passed to onSuccess.
        AnchorDetails details = new Gson().fromJson(all.substring(3), AnchorDetails.class);
        assertEquals(3, details.getAnchors().size());
        // Type "0" returns all three anchors; type "2" is expected to narrow the list to one.
        String women = await(cb -> new TypeLoader(app).load("2", cb));
        details = new Gson().fromJson(women.substring(3), AnchorDetails.class);
        assertEquals(1, details.getAnchors().size());
        assertEquals("安然", details.getAnchors().get(0).getAnchor().getName());

        AtomicReference<List<ChargeInfo>> products = new AtomicReference<>();
        new ProductListLoader(app).load(new ProductListLoader.ProductListCallback() {
            @Override
            public void onProductsLoaded(List<ChargeInfo> list) {
                products.set(list);
            }

            @Override
            public void onFailed(String error) {
            }
        });
        assertTrue(AppTestSupport.waitFor(() -> products.get() != null, 10));
        // get() throws if no product has id "vip1", failing the test.
        ChargeInfo vip1 = products.get().stream().filter(c -> "vip1".equals(c.getProductId())).findFirst().get();
        assertEquals("30", vip1.getPrice());

        // One flag per loader; they run independently and waitFor needs both set.
        boolean[] done = new boolean[2];
        RemoteConfigManager.getInstance().refresh(() -> done[0] = true);
        AnchorManager.instance().loadData(new AnchorManager.ILoadListener() {
            @Override
            public void onLoadFinish() {
                done[1] = true;
            }

            @Override
            public void onLoadFail() {
            }
        });
        assertTrue(AppTestSupport.waitFor(() -> done[0] && done[1], 10));
        assertEquals(server + "/share", RemoteConfigManager.getInstance().getPrefixShareUrl());
        assertEquals("思佳", AnchorManager.instance().getAnchorById("al_sijia").getDetail().getAnchor().getName());
        assertTrue(AnchorManager.instance().isSiJiaEnable);
    }

    @Test
    public void smsLoginThenAnOrderIsUnpaidUntilThePaymentNotice() throws Exception {
        String phone = "13900000041";
        String code = await(cb -> new SmsCodeApi(app).sendCode(cb, phone));
        // The test endpoint reports the code the server sent, and sendCode's success message must
        // equal it.
        assertEquals("ok:" + call("/test/sms?phone=" + phone, "GET").getString("code"), code);
        boolean[] in = new boolean[1];
        LoginManager.getInstance(app).loginWithPhone(phone, new LoginManager.LoginCallback() {
            @Override
            public void onSuccess() {
                in[0] = true;
            }

            @Override
            public void onFailed(String reason) {
            }
        });
        assertTrue(AppTestSupport.waitFor(() -> in[0], 10));
        // Login is judged by the phone number stored in the shared UserProfile.
        assertEquals(phone, UserProfile.getInstance().telephone);

        AtomicReference<String> order = new AtomicReference<>();
        new OrderApi(app).requestProductPay(new OrderApi.OrderCallback() {
            @Override
            public void onFailed(String message) {
            }

            @Override
            public void onSuccess(String partnerid, String prepayid, String noncestr, String timestamp, String packages, String orderId, String sign) {
                order.set(orderId);
            }
        }, "vip3", 68, "1");
        assertTrue(AppTestSupport.waitFor(() -> order.get() != null, 10));
        // Before the payment notice the query answers "1"; after the POST to /test/pay with this
        // order number it answers "2".
        assertEquals("ok:1", await(cb -> new PayOrderQuery(app).queryOrder(order.get(), cb)));
        assertEquals("0", call("/test/pay?out_trade_no=" + order.get(), "POST").getString("status"));
        assertEquals("ok:2", await(cb -> new PayOrderQuery(app).queryOrder(order.get(), cb)));
    }

    /**
     * Builds the screen, types the address and taps confirm; ShadowToast.reset ensures the toast
     * read afterwards comes from this click.
     */
    private String findPassword(String mail) throws Exception {
        FindpasswordActivity screen = Robolectric.buildActivity(FindpasswordActivity.class,
                new Intent(app, FindpasswordActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.input_mail)).setText(mail);
        ShadowToast.reset();
        screen.findViewById(R.id.confirm).performClick();
        assertTrue(AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void errorAnswersShowDescinfoAndAnOutOfWindowRequestThePermissionMessage() throws Exception {
        // Server error answers reach the user as their own message text, both as a toast and
        // through onFailed.
        assertEquals("该邮箱未注册", findPassword("nobody@example.com"));
        assertEquals("fail:订单不存在", await(cb -> new PayOrderQuery(app).queryOrder("20200101000000000000", cb)));

        // a clock an hour behind the server's, as after a stale time sync: the signed time is out of the window
        JniCurl.setTime(System.currentTimeMillis() / 1000 - 3600);
        try {
            assertEquals(PERMISSION, findPassword("nobody@example.com"));
            assertEquals("fail:" + PERMISSION, await(cb -> new TypeLoader(app).load("0", cb)));
            assertEquals("fail:" + PERMISSION, await(cb -> new PayOrderQuery(app).queryOrder("20200101000000000000", cb)));
        } finally {
            // Restores the current time so later requests sign with a time inside the window.
            JniCurl.setTime(System.currentTimeMillis() / 1000);
        }
    }
}
