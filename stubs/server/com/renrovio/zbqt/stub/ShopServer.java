// Stand-in for the app's shop server, used by the tests and the start: the http/https server and its entry points.
package com.renrovio.zbqt.stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * 商城服务端：在 127.0.0.1 的 80（http）与 443（https）端口上回答 app 的全部接口
 * （/index.php/ctrl/action，各个域名相同），并提供图片（img.shop.example/name.png 为一张空白图，
 * /upload/ 下为上传的图片）。
 * <p>
 * 数据在内存中，启动时由 seed.json 载入（系统属性 stub.seed 指定，默认 stubs/server/seed.json）；
 * https 的证书来自 PKCS12 密钥库（系统属性 stub.keystore 与 stub.keystore.password）。
 */
public class ShopServer {

    private static ShopServer instance;

    private final MoneyApi money = new MoneyApi();
    private final List<Api> apis = Arrays.asList(new AccountApi(), new MallApi(), new OrderApi(), money);
    private final Map<String, Route> routes = new HashMap<>();
    private State state;
    private byte[] blankPng;

    private static class Route {
        final Api api;
        final Method method;

        Route(Api api, Method method) {
            this.api = api;
            this.method = method;
        }
    }

    private static final Object GATE = new Object();
    private static boolean held;

    private ShopServer() {
        for (Api api : apis) {
            for (Method method : api.getClass().getDeclaredMethods()) {
                int i = method.getName().indexOf('_');
                if (i > 0 && method.getReturnType() == JsonObject.class
                        && Arrays.equals(method.getParameterTypes(), new Class<?>[]{Req.class})) {
                    routes.put(method.getName().substring(0, i) + "/" + method.getName().substring(i + 1), new Route(api, method));
                }
            }
        }
    }

    /** 启动（每个 JVM 只启动一次）：载入数据，绑定 80 与 443 端口 */
    public static synchronized ShopServer start() {
        if (instance == null) {
            ShopServer server = new ShopServer();
            server.load();
            server.listen();
            instance = server;
        }
        return instance;
    }

    public static ShopServer get() {
        return instance;
    }

    /** 重新载入 seed.json，丢弃之前的全部改动 */
    public static synchronized void reset() {
        start().load();
    }

    /** 暂缓应答（如同较慢的网络），直到 release()：让界面先完成首次布局 */
    public static void hold() {
        synchronized (GATE) {
            held = true;
        }
    }

    public static void release() {
        synchronized (GATE) {
            held = false;
            GATE.notifyAll();
        }
    }

    /** 当前的内存数据 */
    public synchronized State state() {
        return state;
    }

    /**
     * 第三方支付到账通知：按单号（订单号、充值单号或线下支付单号，即支付参数中的 out_trade_no）完成支付
     *
     * @return 是否有待支付的记录被付清
     */
    public synchronized boolean notifyPaid(String sn) {
        return money.paid(sn);
    }

    private synchronized void load() {
        String path = System.getProperty("stub.seed", "stubs/server/seed.json");
        try (Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            state = State.load(reader);
        } catch (IOException e) {
            throw new IllegalStateException("无法读取 " + path, e);
        }
        for (Api api : apis) {
            api.st = state;
        }
    }

    private void listen() {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", this::handle);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "shop-server");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            String keystore = System.getProperty("stub.keystore");
            if (keystore != null) {
                char[] password = System.getProperty("stub.keystore.password", "").toCharArray();
                KeyStore ks = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(keystore)) {
                    ks.load(in, password);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, password);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                // JDK 的 TLS 首次建立时要用 JDK 自己的椭圆曲线参数（Robolectric 把 Conscrypt 排在了最前）
                Provider conscrypt = Security.getProvider("Conscrypt");
                if (conscrypt != null) {
                    Security.removeProvider(conscrypt.getName());
                }
                try {
                    ssl.createSSLEngine();
                } finally {
                    if (conscrypt != null) {
                        Security.insertProviderAt(conscrypt, 1);
                    }
                }
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                https.createContext("/", this::handle);
                https.setExecutor(http.getExecutor());
                https.start();
            }
        } catch (Exception e) {
            throw new IllegalStateException("商城服务端启动失败", e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            synchronized (GATE) {
                while (held) {
                    GATE.wait();
                }
            }
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/index.php/")) {
                api(ex, path.substring("/index.php/".length()));
            } else {
                image(ex, path);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String name) throws IOException {
        Req req = new Req(name);
        req.parseQuery(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
                String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
                req.parseMultipart(body, boundary.split(";")[0].trim());
            } else {
                req.parseQuery(new String(body, StandardCharsets.UTF_8));
            }
        }
        Route route = routes.get(name.endsWith("/") ? name.substring(0, name.length() - 1) : name);
        Req query = new Req(name);
        query.parseQuery(ex.getRequestURI().getRawQuery());
        JsonObject json;
        int status = 200;
        if (!(ex instanceof HttpsExchange)) {
            json = Api.envelope("0", "请使用 https", null);
        } else if (query.has("password") || query.has("oldpassword") || query.has("safe_pwd")
                || query.has("bank_no") || query.has("vat_inv_bank_account")) {
            // 密码与银行账号只收在请求体里，不收在地址里（地址会记进日志）
            json = Api.envelope("0", "密码与银行账号不能放在地址里", null);
        } else if (route == null) {
            status = 404;
            json = Api.envelope("0", "接口不存在", null);
        } else {
            try {
                synchronized (this) {
                    json = (JsonObject) route.method.invoke(route.api, req);
                }
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof Api.Fail) {
                    Api.Fail fail = (Api.Fail) e.getCause();
                    json = Api.envelope(fail.code, fail.getMessage(), null);
                } else {
                    e.getCause().printStackTrace();
                    status = 500;
                    json = Api.envelope("0", "服务器繁忙，请稍后重试", null);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        send(ex, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** 图片：上传的图片原样返回，其余 .png/.jpg 为一张空白图 */
    private void image(HttpExchange ex, String path) throws IOException {
        byte[] data;
        synchronized (this) {
            data = state.uploads.get(path);
        }
        if (data != null) {
            send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", data);
        } else if ("GET".equals(ex.getRequestMethod()) && (path.endsWith(".png") || path.endsWith(".jpg"))) {
            send(ex, 200, "image/png", blankPng());
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "404".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** 一张 120×120 的浅灰色 PNG */
    private synchronized byte[] blankPng() throws IOException {
        if (blankPng == null) {
            int size = 120;
            byte[] raw = new byte[size * (1 + size * 3)];
            for (int y = 0; y < size; y++) {
                Arrays.fill(raw, y * (1 + size * 3) + 1, (y + 1) * (1 + size * 3), (byte) 0xF2);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2);
            chunk(png, "IHDR", ihdr.array());
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
                z.write(raw);
            }
            chunk(png, "IDAT", idat.toByteArray());
            chunk(png, "IEND", new byte[0]);
            blankPng = png.toByteArray();
        }
        return blankPng;
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] head = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(head);
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(head);
        png.write(data);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
