/*
 * Drives the SDK's account dialogs under Robolectric against the local platform server from
 * Ui.server: init's checks and saved settings, login with remembered accounts, registration with
 * its agreement, password recovery with a server code, and each form's input rules. Two tests call
 * ApiClient and RequestUtils directly, checking the signed query and the URL, digest and answer
 * formats, and the last checks the encrypted account history. Every answer the SDK sends is
 * appended to answers, so tests wait on its size before reading it.
 */
package com.a.b.a.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static testing.Ui.APP_ID;
import static testing.Ui.APP_KEY;
import static testing.Ui.click;
import static testing.Ui.fields;
import static testing.Ui.fill;
import static testing.Ui.root;
import static testing.Ui.shows;
import static testing.Ui.waitFor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.a.b.a.crypto.CryptoUtil;
import com.a.b.a.f.ApiClient;
import com.a.c.AccountHistory;
import com.a.c.logging.DebugLog;
import com.app.sdk.core.model.AccountRecord;
import com.app.sdk.core.util.AccountStore;
import com.app.sdk.core.util.RequestUtils;
import com.jalrebex.sdk.TCIOA;
import com.sdklib.core.base.config.AppConfig;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stub.server.PlatformServer;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private Activity host;
    private final List<String> answers = new ArrayList<>();
    private LoginDialogs dialogs;

    @Before
    public void setUp() throws Exception {
        Ui.newDialogs();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Every test starts with init in debug mode; its answer is a JSON string compared whole,
        // Flag before Msg.
        assertEquals("{\"Flag\":1,\"Msg\":\"ok\"}", TCIOA.getInstance().init(host, APP_ID, APP_KEY, "demo", true));
        dialogs = LoginDialogs.getInstance();
    }

    private View showLogin() {
        // The listener appends each answer string, so answers keeps them in arrival order across
        // repeated logins in one test.
        TCIOA.getInstance().login(host, answers::add);
        return root(dialogs.dialog);
    }

    private static void register(String name, String phone, String password) throws Exception {
        Ui.server();
        // Creates the account straight through the API, so later steps find it on the server
        // without going through the register dialog.
        new ApiClient().register(name, phone, RequestUtils.encode(password));
    }

    private JSONObject lastAnswer() throws Exception {
        // Fails with an index error if nothing has arrived, which is why callers wait on
        // answers.size first.
        return new JSONObject(answers.get(answers.size() - 1));
    }

    @Test
    public void initChecksEachSettingAndSavesThem() {
        TCIOA sdk = TCIOA.getInstance();
        // The four-argument init checks the settings in a fixed order and names the first one that
        // is empty: channelId, then the key, then the id.
        assertEquals("{\"Flag\":-1,\"Msg\":\"channelId\"}", sdk.init(host, "", "", ""));
        assertEquals("{\"Flag\":-1,\"Msg\":\"appkey\"}", sdk.init(host, "", "", "demo"));
        assertEquals("{\"Flag\":-1,\"Msg\":\"appId\"}", sdk.init(host, "", APP_KEY, "demo"));
        // The failed calls leave the debug flag as the successful init in setUp set it.
        assertTrue(sdk.isDebug());

        // a new process has only what init saved
        AppConfig.appId = AppConfig.appKey = AppConfig.channelId = AppConfig.baseUrl = null;
        AppConfig.debug = false;
        RequestUtils.prepare(host);
        assertEquals(APP_ID, AppConfig.appId);
        assertEquals(APP_KEY, AppConfig.appKey);
        assertEquals("demo", AppConfig.channelId);
        assertEquals("http://apitest.gameplatform.example/sdk/", AppConfig.baseUrl);
        assertTrue(sdk.isDebug());

        // the SDK's log names the line that logged, and is silenced by setTCIOALogStatu(false)
        sdk.setTCIOALogStatu(true);
        DebugLog.info("shown");
        sdk.setTCIOALogStatu(false);
        DebugLog.info("hidden");
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Tags carry the logging class and method plus a marker of the form (L:n); removing
            // the marker gives a tag that does not change when code moves.
            logged.add(item.tag.replaceAll("\\(L:\\d+\\)", "") + " " + item.msg);
        }
        assertTrue(logged.contains("AccountsTest.initChecksEachSettingAndSavesThem shown"));
        assertFalse(logged.toString().contains("hidden"));
    }

    @Test
    public void loginSignsInRemembersTheAccountAndCancels() throws Exception {
        register("player1", "13800000001", "secret1");
        View login = showLogin();
        // Tapping 1000012 with both fields empty is refused locally; the wrong password then
        // reaches the server, whose refusal is shown with its code in brackets.
        click(login, 1000012);
        assertTrue(shows(login, "输入项不能为空！"));
        fill(login, "player1", "wrong12");
        click(login, 1000012);
        waitFor("the server's refusal", () -> shows(login, "用户名或密码错误(0)"));

        fill(login, "player1", "secret1");
        click(login, 1000012);
        // A successful login answers once, with Flag 1, the user name and a token, and closes the
        // dialog.
        waitFor("the login answer", () -> answers.size() == 1);
        assertEquals(1, lastAnswer().getInt("Flag"));
        assertEquals("player1", lastAnswer().getString("uname"));
        assertFalse(lastAnswer().getString("Token").isEmpty());
        assertFalse(dialogs.dialog.isShowing());

        // remembered: filled in next time, and listed in the history
        View again = showLogin();
        // The next login dialog is filled with the last account, password included.
        assertEquals("player1", fields(again).get(0).getText().toString());
        assertEquals("secret1", fields(again).get(1).getText().toString());
        fill(again, "", "");
        // Fields are cleared first so that picking from the list opened by 1000015 is what refills
        // them; the one saved account is its only entry, and picking it closes the popup.
        click(again, 1000015);
        ListView history = (ListView) dialogs.popWindow.getContentView();
        assertEquals(1, history.getAdapter().getCount());
        history.getAdapter().getView(0, null, history).performClick();
        waitFor("the chosen account", () -> fields(again).get(0).getText().toString().equals("player1"));
        assertEquals("secret1", fields(again).get(1).getText().toString());
        assertFalse(dialogs.popWindow.isShowing());

        // Backing out of the dialog sends a second answer, the cancel.
        dialogs.dialog.onBackPressed();
        waitFor("the cancel", () -> answers.size() == 2);
        assertEquals("{\"Flag\":0,\"Msg\":\"cancel\"}", answers.get(answers.size() - 1));
    }

    @Test
    public void registerNeedsTheAgreementAndSavesTheAccount() throws Exception {
        Ui.server();
        click(showLogin(), 1000020);
        View register = root(dialogs.dialog);
        // the row and its box share the id; the box takes the tap
        ((ViewGroup) register.findViewById(1000025)).getChildAt(0).performClick();
        click(register, 1000022);
        assertTrue(shows(register, "请先同意示例游戏协议！"));

        // 1000024 opens the agreement text and 1000060 returns to the form, which is then read
        // afresh from the dialog.
        click(register, 1000024);
        assertTrue(shows(root(dialogs.dialog), "1. 特别提示"));
        click(root(dialogs.dialog), 1000060);

        View form = root(dialogs.dialog);
        fill(form, "player2", "13800000002", "secret2");
        click(form, 1000022);
        waitFor("the register answer", () -> answers.size() == 1);
        assertEquals(1, lastAnswer().getInt("Flag"));
        // After registering, the history in tci.db holds the name encrypted under the USER_NAME
        // key, while AccountStore keeps it plain.
        List<AccountRecord> saved = AccountHistory.open(host, "tci.db").list();
        assertEquals("player2", CryptoUtil.decrypt("USER_NAME", saved.get(0).getUsername()));
        assertEquals("player2", AccountStore.getUsername(host));

        // From the register form, 1000023 leads back to the login dialog.
        click(showLogin(), 1000020);
        click(root(dialogs.dialog), 1000023);
        assertTrue(shows(root(dialogs.dialog), "立即登录"));
    }

    @Test
    public void findPasswordVerifiesSendsACodeAndChangesThePassword() throws Exception {
        PlatformServer server = Ui.server();
        register("player3", "13800000003", "secret3");
        click(showLogin(), 1000011);
        // The service page opened by 1000033 closes with 1000050, back to the find-password form.
        click(root(dialogs.dialog), 1000033);
        assertTrue(shows(root(dialogs.dialog), "客服电话"));
        click(root(dialogs.dialog), 1000050);

        fill(root(dialogs.dialog), "player3", "13800000003");
        click(root(dialogs.dialog), 1000031);
        // A known name with its phone opens the change-password dialog; countdownBtn being set
        // shows that dialog was built.
        waitFor("the change-password dialog", () -> dialogs.countdownBtn != null && dialogs.dialog.isShowing());
        View modify = root(dialogs.dialog);
        // Asking for a code makes the server record one for the player, and the button then counts
        // down in seconds.
        click(modify, 1000041);
        waitFor("the code", () -> server.codeFor("player3") != null);
        waitFor("the countdown", () -> dialogs.countdownBtn.getText().toString().endsWith("秒"));

        fill(modify, server.codeFor("player3"), "newsecret3");
        click(modify, 1000042);
        waitFor("the change answer", () -> answers.size() == 1);
        assertEquals(1, lastAnswer().getInt("Flag"));

        // The new password now signs in.
        View login = showLogin();
        fill(login, "player3", "newsecret3");
        click(login, 1000012);
        waitFor("the login answer", () -> answers.size() == 2);
        assertEquals("player3", lastAnswer().getString("uname"));

        click(showLogin(), 1000011);
        click(root(dialogs.dialog), 1000032);
        assertTrue(shows(root(dialogs.dialog), "立即登录"));
    }

    @Test
    public void formsRejectEmptyAndMalformedInput() {
        View login = showLogin();
        // Each form checks the format before sending: login refuses a name with a space and a
        // five-character password, register and find-password a ten-digit phone, and the change
        // form a five-character new password.
        fill(login, "bad name", "secret1");
        click(login, 1000012);
        assertTrue(shows(login, "请输入正确的用户名和密码"));
        fill(login, "player", "12345");
        click(login, 1000012);
        assertTrue(shows(login, "请输入正确的用户名和密码"));

        click(login, 1000020);
        View register = root(dialogs.dialog);
        click(register, 1000022);
        assertTrue(shows(register, "输入项不能为空！"));
        fill(register, "player", "1380000000", "secret1");
        click(register, 1000022);
        assertTrue(shows(register, "请输入正确的用户名,手机号码和密码"));

        click(register, 1000023);
        click(root(dialogs.dialog), 1000011);
        View find = root(dialogs.dialog);
        click(find, 1000031);
        assertTrue(shows(find, "输入项不能为空！"));
        fill(find, "player", "1380000000");
        click(find, 1000031);
        assertTrue(shows(find, "请输入正确的用户名和手机号码"));

        // The change-password dialog is opened directly, since reaching it through the forms needs
        // a matching account.
        dialogs.dialog.dismiss();
        dialogs.showModifyPasswordDialog();
        View modify = root(dialogs.dialog);
        click(modify, 1000042);
        assertTrue(shows(modify, "输入项不能为空！"));
        fill(modify, "123456", "12345");
        click(modify, 1000042);
        assertTrue(shows(modify, "请输入合法的密码！"));
    }

    @Test
    public void apiClientSignsTheSortedParamsAndDropsTrailingEmptyOnes() throws Exception {
        List<String> queries = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system pick a free loopback port; the handler records each raw query and
        // answers a two-byte {} body.
        HttpServer capture = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        capture.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        capture.start();
        try {
            AppConfig.baseUrl = "http://127.0.0.1:" + capture.getAddress().getPort() + "/";
            // The empty channelId is absent from both the query and the signed text, while the
            // empty mobile stays in both.
            AppConfig.channelId = "";
            new ApiClient().register("user", "", "pw");
        } finally {
            capture.stop(0);
        }
        // The signed text joins name=value pairs sorted by name with # and ends with the app key;
        // the query joins the same pairs with & and appends sign last.
        String sign = RequestUtils.sign("appid=1001#mobile=#pwd=pw#uname=user#" + APP_KEY);
        assertEquals("appid=1001&mobile=&pwd=pw&uname=user&sign=" + sign, queries.get(0));
    }

    @Test
    public void requestUtilsEncodesSignsAndAnswers() {
        // buildUrl form-encodes names and values in UTF-8, so a space becomes + and 中 three
        // percent-encoded bytes, and a null value is sent as empty.
        assertEquals("http://h/p?a+b=%E4%B8%AD%26%3D&n=",
                RequestUtils.buildUrl("http://h/p", List.of(new BasicNameValuePair("a b", "中&="),
                        new BasicNameValuePair("n", null))));
        // sign gives the lowercase hex MD5 digest; this is the standard digest of abc.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", RequestUtils.sign("abc"));
        assertEquals("{\"Flag\":2,\"Msg\":\"取消支付\"}", RequestUtils.buildResult(2, "取消支付"));
    }

    @Test
    public void savedAccountsRoundTripAndKeepOneRowPerName() throws Exception {
        String hidden = CryptoUtil.encrypt("USER_NAME", "player4");
        // Encryption changes the name, and decryption under the same key restores it.
        assertNotEquals("player4", hidden);
        assertEquals("player4", CryptoUtil.decrypt("USER_NAME", hidden));

        AccountHistory history = AccountHistory.open(host, "tci.db");
        for (String password : new String[]{"first", "second"}) {
            AccountRecord record = new AccountRecord();
            record.setUsername(hidden);
            record.setPassword(password);
            history.save(record);
        }
        List<AccountRecord> saved = history.list();
        // Saving the same encrypted name twice keeps one row, holding the later password.
        assertEquals(1, saved.size());
        assertEquals("second", saved.get(0).getPassword());

        // a name that reads like ciphertext is listed as it is each time the history opens
        String hexName = CryptoUtil.encrypt("USER_NAME", "ab");
        AccountRecord record = new AccountRecord();
        record.setUsername(CryptoUtil.encrypt("USER_NAME", hexName));
        record.setPassword(CryptoUtil.encrypt("PASSWORD", "secret4"));
        history.save(record);
        View login = showLogin();
        for (int open = 0; open < 2; open++) {
            click(login, 1000015);
            ListView list = (ListView) dialogs.popWindow.getContentView();
            assertEquals(hexName, ((AccountRecord) list.getAdapter().getItem(0)).getUsername());
            dialogs.popWindow.dismiss();
        }
    }
}
