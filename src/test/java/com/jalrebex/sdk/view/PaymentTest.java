/*
 * Checks the payment screen TCIOA.pay opens, under Robolectric with the local platform server and
 * the Cashier class answering for the wallet. Each test registers a player to get a token, builds
 * the order extras, lets TCIOA.pay start PayActivity and drives the PayContainer inside it,
 * reading results from the listener list. Tests cover missing extras, the five methods and their
 * pages, balance, card and web payment, and the wallet cashier with its signed answers and install
 * prompt.
 */
package com.jalrebex.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.APP_ID;
import static testing.Ui.APP_KEY;
import static testing.Ui.click;
import static testing.Ui.fill;
import static testing.Ui.root;
import static testing.Ui.shows;
import static testing.Ui.text;
import static testing.Ui.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.a.b.a.f.ApiClient;
import com.app.sdk.core.util.RequestUtils;
import com.jalrebex.sdk.PayActivity;
import com.jalrebex.sdk.TCIOA;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.cashier.Cashier;
import stub.server.PlatformServer;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private Activity host;
    private PlatformServer server;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        TCIOA.getInstance().init(host, APP_ID, APP_KEY, "demo", true);
        server = Ui.server();
    }

    @After
    public void tearDown() {
        // Cashier.paid is static, so it is reset after each test to keep a paid answer from
        // leaking into the next.
        Cashier.paid = false;
    }

    /** A signed-in player's order for 6 yuan. */
    private static Bundle order(String player) throws Exception {
        // Registering also signs the player in: its JSON answer carries the Token put into the
        // extras.
        String login = new ApiClient().register(player, "13900000000", RequestUtils.encode("secret"));
        Bundle extras = new Bundle();
        extras.putString("Token", new JSONObject(login).getString("Token"));
        extras.putString("orderid", "order-" + player);
        extras.putString("playerid", player);
        extras.putString("subject", "元宝");
        extras.putString("body", "60元宝");
        // total_fee is in hundredths: 600 shows as 6.0 on the screen and as the web-pay amount.
        extras.putInt("total_fee", 600);
        return extras;
    }

    /** Opens payment the way the game does, and starts the activity TCIOA.pay asked for. */
    private PayActivity open(Bundle extras, String... dropped) {
        // pay shows nothing itself; it starts an activity, whose intent is taken back here.
        TCIOA.getInstance().pay(host, extras, answers::add);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Keys are removed after pay has added its own extras, so a dropped key reaches
        // PayActivity missing exactly as listed.
        for (String key : dropped) {
            intent.removeExtra(key);
        }
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    private static PayContainer container(PayActivity activity) {
        // The content's first child holds the title bar at index 0 and the PayContainer at index
        // 1.
        ViewGroup parent = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (PayContainer) parent.getChildAt(1);
    }

    /** Taps the pay method at index of the list: 支付宝, 卡号, 网页支付, 新浪微博, 平台币. */
    private static void tap(PayContainer container, int index) {
        ExpandableListView list = (ExpandableListView) ((ViewGroup) container.getChildAt(0)).getChildAt(1);
        // The group header takes flat position 0, so method index i sits at position 1 + i.
        list.performItemClick(new View(container.getContext()), 1 + index, index);
    }

    /** Confirms the result dialog, which hands its result to the game's listener. */
    private String confirmResult(String title) throws Exception {
        waitFor(title, () -> Ui.dialog().isShowing() && shows(root(Ui.dialog()), title));
        text(root(Ui.dialog()), "确定").performClick();
        // The answer is read after the dialog's button is tapped, as that tap is what sends the
        // result to the listener.
        return answers.get(answers.size() - 1);
    }

    @Test
    public void eachMissingExtraIsAnsweredAndFinishes() throws Exception {
        Bundle good = order("payer0");
        // from is not set by order, so pay adds it; each pass copies the good extras and drops one
        // key, which comes back named in a Flag -1 answer before the activity finishes.
        for (String key : new String[]{"from", "Token", "orderid", "playerid", "subject", "body", "total_fee"}) {
            PayActivity activity = open(new Bundle(good), key);
            assertEquals("{\"Flag\":-1,\"Msg\":\"" + key + "\"}", answers.get(answers.size() - 1));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void screenShowsTheMethodsAndTheirPagesAndBackCancels() throws Exception {
        PayActivity activity = open(order("payer1"));
        View screen = activity.getWindow().getDecorView();
        assertTrue(shows(screen, "充值中心"));
        PayContainer container = container(activity);
        // The one group holds five methods; before any tap the subject, the 6.0 amount and the
        // page text of method 3 are already on screen.
        assertEquals(5, container.adapter.getChildrenCount(0));
        assertTrue(shows(screen, "元宝"));
        assertTrue(shows(screen, "6.0"));
        assertTrue(shows(screen, "确认后前往新浪微博支付"));

        tap(container, 1);
        assertTrue(shows(screen, "请输入卡号和密码"));
        // Text typed into the card form survives tapping the same method again.
        fill(screen, "card-1");
        tap(container, 1);
        assertEquals("card-1", Ui.fields(screen).get(0).getText().toString());
        tap(container, 0);
        assertTrue(shows(screen, "确认后前往支付宝支付"));

        ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // The bar's first child cancels with Flag 2 and finishes, and the back key does the same
        // on a second order.
        bar.getChildAt(0).performClick();
        assertEquals("{\"Flag\":2,\"Msg\":\"取消支付\"}", answers.get(answers.size() - 1));
        assertTrue(activity.isFinishing());

        PayActivity again = open(order("payer1b"));
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, new JSONObject(answers.get(answers.size() - 1)).getInt("Flag"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void balancePaysOnlyWhenTheAccountHasCoins() throws Exception {
        PayActivity activity = open(order("payer2"));
        PayContainer container = container(activity);
        tap(container, 4);
        // Selecting the balance method loads the account's coins; with 0, paying through 1000500
        // is refused with a toast.
        waitFor("the balance", () -> container.balanceView.getText().toString().equals("0"));
        click(container, 1000500);
        waitFor("the refusal", () -> "平台币余额不足".equals(ShadowToast.getTextOfLatestToast()));

        server.setBalance("payer2", 0.29);
        tap(container, 3);
        tap(container, 4);
        // A balance of 0.29 shows as 29, a hundred times the server's figure; selecting another
        // method and then balance again is what reloads it.
        waitFor("the new balance", () -> container.balanceView.getText().toString().equals("29"));
        click(container, 1000500);
        // Paying then shows the success dialog, sends Flag 1 and finishes the activity.
        JSONObject result = new JSONObject(confirmResult("充值成功！"));
        assertEquals(1, result.getInt("Flag"));
        assertEquals("支付成功", result.getString("Msg"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cardNeedsBothFieldsAndShowsTheServersAnswer() throws Exception {
        PayContainer container = container(open(order("payer3")));
        tap(container, 1);
        click(container, 1000200);
        assertTrue(shows(container, "请输入卡号和密码！"));
        // The card password field is a masked text field.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, Ui.fields(container).get(1).getInputType());
        fill(container, "card-1", "pw-1");
        click(container, 1000200);
        // A refusal from the server is shown inside the card page rather than as a result dialog.
        waitFor("the server's answer", () -> shows(container, "卡号或密码错误"));
    }

    @Test
    public void alipayWithoutItsKeyAssetEndsFailed() throws Exception {
        PayContainer container = container(open(order("payer4")));
        tap(container, 0);
        click(container, 1000100);
        // Without its key asset, method 0 fails at once with Flag -1 and an empty message.
        assertEquals("{\"Flag\":-1,\"Msg\":\"\"}", confirmResult("充值失败！"));
    }

    @Test
    public void webPayLoadsTheSignedPageAndItsResultEndsThePayment() throws Exception {
        PayActivity activity = open(order("payer5"));
        PayContainer container = container(activity);
        tap(container, 2);
        click(container, 1000300);
        waitFor("the web page", () -> container.webView.getVisibility() == View.VISIBLE);
        String url = shadowOf(container.webView).getLastLoadedUrl();
        // Parameters are sorted by name; the query percent-encodes the subject in UTF-8, while the
        // signed text uses it raw, joined with # and ending in the app key, with sign appended
        // last.
        String query = "amount=6.0&appid=1001&orderid=order-payer5&playerid=payer5&subject=%E5%85%83%E5%AE%9D";
        String sign = RequestUtils.sign("amount=6.0#appid=1001#orderid=order-payer5#playerid=payer5#subject=元宝#" + APP_KEY);
        assertEquals("http://apitest.gameplatform.example/sdk/Charge/Mo9Pay?" + query + "&sign=" + sign, url);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        MyWebViewClient client = (MyWebViewClient) shadowOf(container.webView).getWebViewClient();
        // the page went on to a second one: back returns to the first, then hides the web view
        shadowOf(container.webView).pushEntryToHistory(url);
        shadowOf(container.webView).pushEntryToHistory("http://api.payment.example/sdk/Charge/Mo9Step");
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(container.webView).getGoBackInvocations());
        assertEquals(View.VISIBLE, container.webView.getVisibility());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(View.GONE, container.webView.getVisibility());

        // Loading the result URL ends the payment with the success dialog and Flag 1.
        client.shouldOverrideUrlLoading(container.webView, "http://api.payment.example/sdk/Charge/Mo9Result?orderid=order-payer5");
        assertEquals(1, new JSONObject(confirmResult("充值成功！")).getInt("Flag"));
    }

    /** Installs the wallet app at the version of the plugin that ships. */
    private void installWallet() {
        PackageInfo wallet = new PackageInfo();
        // With the wallet package installed, 1000400 goes straight to its cashier instead of the
        // install prompt.
        wallet.packageName = "com.valnolor.wqb";
        wallet.versionName = "1.0.0";
        shadowOf(host.getPackageManager()).installPackage(wallet);
    }

    @Test
    public void walletCashierGetsTheSignedOrderAndItsAnswerIsVerified() throws Exception {
        installWallet();
        PayActivity activity = open(order("payer6"));
        click(container(activity), 1000400);
        waitFor("the cashier", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult cashier = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.valnolor.wqb.cashier.desk", cashier.intent.getAction());
        // The cashier is started for a result with request code 2003, and order_info lists the
        // order fields followed by signMsg.
        assertEquals(2003, cashier.requestCode);
        String orderInfo = cashier.intent.getStringExtra("order_info");
        assertTrue(orderInfo, orderInfo.contains("&orderid=order-payer6&total_fee=600&subject=元宝&body=60元宝&signMsg="));

        shadowOf(activity).receiveResult(cashier.intent, Activity.RESULT_OK, Cashier.answer(cashier.intent));
        // Cashier.paid is false here, so its answer is a cancel, shown as a failed payment with
        // Flag 2.
        assertEquals("{\"Flag\":2,\"Msg\":\"取消支付\"}", confirmResult("充值失败！"));
    }

    @Test
    public void cashierAnswersMapToResults() throws Exception {
        PayContainer container = container(open(order("payer7")));
        // launchCashier is called directly to get a real request for the Cashier to sign answers
        // against.
        container.launchCashier("orderid=order-payer7", "sign");
        Intent request = shadowOf(container.activity).getNextStartedActivityForResult().intent;
        Cashier.paid = true;
        Intent signed = Cashier.answer(request);
        JSONObject tampered = new JSONObject(signed.getStringExtra("result")).put("signContent", "orderid=other");
        // signed by the cashier, but for another order
        Intent other = Cashier.answer(new Intent().putExtra("order_info", "orderid=order-other&signMsg=sign"));
        // Each cashier answer maps to one result: a valid signature for this order pays with Flag
        // 1; a changed signContent or another order's signed answer is refused as of unknown
        // source; head codes 200000, 200002 and 200004 give in progress, cancel and a fixed
        // failure message; 300001 passes its own message with Flag 0.
        String[][] cases = {
                {signed.getStringExtra("result"), "{\"Flag\":1,\"Msg\":\"支付成功\"}"},
                {tampered.toString(), "{\"Flag\":0,\"Msg\":\"信息来源不明\"}"},
                {"{\"head\":{\"code\":200000,\"msg\":\"\"}}", "{\"Flag\":3,\"Msg\":\"支付中...\"}"},
                {other.getStringExtra("result"), "{\"Flag\":0,\"Msg\":\"信息来源不明\"}"},
                {"{\"head\":{\"code\":200002,\"msg\":\"\"}}", "{\"Flag\":2,\"Msg\":\"取消支付\"}"},
                {"{\"head\":{\"code\":200004,\"msg\":\"x\"}}", "{\"Flag\":0,\"Msg\":\"支付失败\"}"},
                {"{\"head\":{\"code\":300001,\"msg\":\"余额不足\"}}", "{\"Flag\":0,\"Msg\":\"余额不足\"}"},
        };
        for (String[] c : cases) {
            // Each case waits for PayHandler's lastMessage before the next answer is fed in.
            container.onActivityResult(2003, Activity.RESULT_OK, new Intent().putExtra("result", c[0]));
            waitFor(c[1], () -> c[1].equals(((PayHandler) container.handler).lastMessage));
        }
        // A cancelled activity with no intent gives Flag -1.
        container.onActivityResult(2003, Activity.RESULT_CANCELED, null);
        waitFor("the failure", () -> "{\"Flag\":-1,\"Msg\":\"支付失败\"}".equals(((PayHandler) container.handler).lastMessage));
    }

    private static String mode(File file) {
        try {
            // Returns the permissions as a string such as rw-r--r--.
            return PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void withoutTheWalletTheShippedPluginIsOfferedForInstall() throws Exception {
        PayActivity activity = open(order("payer8"));
        click(container(activity), 1000400);
        waitFor("the prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shows(root(prompt), "安全提示"));
        assertTrue(shows(root(prompt), "请先安装安全支付插件！"));
        // Declining the prompt closes it and starts no activity.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ShadowAlertDialog.reset();
        click(container(activity), 1000400);
        waitFor("the second prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The plugin is already copied to temp.apk in the cache when the prompt shows; making it
        // owner-only first proves that accepting is what opens it to other readers.
        File plugin = new File(activity.getCacheDir(), "temp.apk");
        Files.setPosixFilePermissions(plugin.toPath(), PosixFilePermissions.fromString("rw-------"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the installer may read the plugin, and no other app may write it
        waitFor("the plugin's mode", () -> mode(plugin).equals("rw-r--r--"));
        // Accepting starts a view intent for the archive by file URI, and the archive is the
        // wallet package.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file://" + plugin.getAbsolutePath(), install.getDataString());
        assertEquals("com.valnolor.wqb", activity.getPackageManager().getPackageArchiveInfo(plugin.getPath(), 0).packageName);
    }
}
