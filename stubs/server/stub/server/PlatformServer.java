/*
 * Stand-in for the platform's sign-in and billing server, which is not rebuilt here. It serves
 * the ApiClient endpoints <base>/User/... and <base>/Charge/... on loopback, on the port of the
 * system property platform.port; the code's host names reach it through http.proxyHost and
 * http.proxyPort. Accounts live in memory. Each request must carry the app's id and a valid sign.
 * Billing answers unpaid: the balance is 0 and payments are refused, unless a test's own call
 * sets an account paid.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer implements HttpHandler {

    static class Account {
        String pwd;
        String mobile;
        double balance;
    }

    private static PlatformServer running;

    private final String appId;
    private final String appKey;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** token -> username, for signed-in players and for password recovery */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** recovery token -> the verification code sent for it */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private PlatformServer(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /** Starts the server once per process for the app's id and key, and returns it. */
    public static synchronized PlatformServer start(String appId, String appKey) throws IOException {
        if (running == null) {
            PlatformServer server = new PlatformServer(appId, appKey);
            HttpServer http = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("platform.port")), 0);
            http.createContext("/", server);
            http.start();
            running = server;
        }
        return running;
    }

    /** Sets an account's balance; a paid account pays from it. Only a test calls this. */
    public void setBalance(String uname, double balance) {
        accounts.get(uname).balance = balance;
    }

    /** The verification code last sent for the account's recovery, as a phone would show it. */
    public String codeFor(String uname) {
        for (Map.Entry<String, String> e : codes.entrySet()) {
            if (uname.equals(tokens.get(e.getKey()))) {
                return e.getValue();
            }
        }
        return null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new TreeMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/', path.lastIndexOf('/') - 1) + 1);
        byte[] body;
        try {
            body = answer(endpoint, p).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject result(int flag, Object msg) throws JSONException {
        return new JSONObject().put("Flag", flag).put("Msg", msg);
    }

    private JSONObject answer(String endpoint, Map<String, String> p) throws JSONException {
        if (!appId.equals(p.get("appid")) || !signed(p)) {
            return result(-2, "签名错误");
        }
        Account account;
        switch (endpoint) {
            case "User/login":
                account = accounts.get(p.get("uname"));
                if (account == null || !account.pwd.equals(p.get("pwd"))) {
                    return result(0, "用户名或密码错误");
                }
                return signIn(p.get("uname"), "登录成功");
            case "User/Register":
                if (accounts.containsKey(p.get("uname"))) {
                    return result(0, "用户名已存在");
                }
                account = new Account();
                account.pwd = p.get("pwd");
                account.mobile = p.get("mobile");
                accounts.put(p.get("uname"), account);
                return signIn(p.get("uname"), "注册成功");
            case "User/UserVerify":
                account = accounts.get(p.get("username"));
                if (account == null || !account.mobile.equals(p.get("mobile"))) {
                    return result(0, "账号与手机号码不符");
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, p.get("username"));
                return result(1, token);
            case "User/SeedVerifycode":
                if (!tokens.containsKey(p.get("code"))) {
                    return result(0, "请先验证账号");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(p.get("code"), code);
                System.out.println("PlatformServer: verification code for " + tokens.get(p.get("code")) + ": " + code);
                return result(1, "验证码已发送");
            case "User/EditPwd":
                String sent = codes.get(p.get("code"));
                if (sent == null || !sent.equals(p.get("verifycode"))) {
                    return result(0, "验证码错误");
                }
                codes.remove(p.get("code"));
                accounts.get(tokens.remove(p.get("code"))).pwd = p.get("pwd");
                return result(1, "密码修改成功");
            case "Charge/CheckOrder":
                return p.getOrDefault("orderid", "").isEmpty() ? result(0, "订单不存在") : result(1, "ok");
            case "Charge/Blance":
                account = player(p.get("token"));
                return account == null ? result(0, "请先登录") : result(1, account.balance);
            case "Charge/Accountpay":
            case "Charge/Account":
                account = player(p.get("token"));
                if (account == null || account.balance <= 0) {
                    return result(0, "Charge/Account".equals(endpoint) ? "卡号或密码错误" : "平台币余额不足");
                }
                return result(1, "支付成功");
            default:
                return result(-1, "未知接口");
        }
    }

    private Account player(String token) {
        String uname = token == null ? null : tokens.get(token);
        return uname == null ? null : accounts.get(uname);
    }

    private JSONObject signIn(String uname, String msg) throws JSONException {
        String token = UUID.randomUUID().toString();
        tokens.put(token, uname);
        return result(1, msg).put("Token", token).put("uname", uname);
    }

    /** The sign is the MD5 of the other parameters as name=value, sorted by name, joined by '#', then '#' and the key. */
    private boolean signed(Map<String, String> p) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!"sign".equals(e.getKey())) {
                text.append(e.getKey()).append('=').append(e.getValue()).append('#');
            }
        }
        text.append(appKey);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString().equals(p.get("sign"));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
