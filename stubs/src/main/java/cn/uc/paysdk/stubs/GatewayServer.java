/*
 * Stand-in for the payment gateway and the log server: a small HTTP server on 127.0.0.1. The SDK
 * reaches it when the system property paysdk.gateway points at url(). It checks each request's
 * RSA sign with the game's public key, answers pay auth from the pay config it was given, creates
 * orders and answers their status (pending until a test's own call marks them), signs each ok
 * answer with its own private key, and keeps the records posted to the log path.
 */
package cn.uc.paysdk.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class GatewayServer {

    public static final String API_PATH = "/game/psdk/api.htm";
    public static final String LOG_PATH = "/game/psdk/log.htm";
    public static final String STATUS_PENDING = "02";

    private final PublicKey gamePublicKey;
    private final PrivateKey serverPrivateKey;
    private final JSONObject payConfig;
    private final String csContact;
    private final String operChannel;
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();
    private final List<String> logRecords = new ArrayList<String>();
    private final AtomicInteger orderSeq = new AtomicInteger();
    private HttpServer server;

    /**
     * @param payConfig pay_ctg and pay_ctg_list, answered as the auth's pay_cfg_info
     */
    public GatewayServer(String gamePublicKey, String serverPrivateKey, JSONObject payConfig,
            String csContact, String operChannel) throws Exception {
        KeyFactory rsa = KeyFactory.getInstance("RSA");
        this.gamePublicKey = rsa.generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(gamePublicKey)));
        this.serverPrivateKey = rsa.generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(serverPrivateKey)));
        this.payConfig = payConfig;
        this.csContact = csContact;
        this.operChannel = operChannel;
    }

    /** Starts on a free port of 127.0.0.1 and returns url(). */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(API_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, api(parseForm(read(exchange))));
            }
        });
        server.createContext(LOG_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String reply = "{\"status\":\"ok\"}";
                try {
                    JSONArray records = new JSONArray(read(exchange));
                    synchronized (logRecords) {
                        for (int i = 0; i < records.length(); i++) {
                            logRecords.add(records.getString(i));
                        }
                    }
                } catch (Exception e) {
                    reply = "{\"status\":\"fail\"}";
                }
                reply(exchange, reply);
            }
        });
        server.start();
        return url();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** scheme://host:port of this server, the value for paysdk.gateway. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A test's own call: the order's final status, "00" paid or "01" failed. */
    public void markOrder(String orderId, String status) throws Exception {
        orders.get(orderId).put("status", status);
    }

    /** The ids of the orders created so far. */
    public List<String> getOrderIds() {
        return new ArrayList<String>(orders.keySet());
    }

    public List<String> getLogRecords() {
        synchronized (logRecords) {
            return new ArrayList<String>(logRecords);
        }
    }

    private String api(Map<String, String> params) {
        try {
            String sign = params.get("sign");
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(gamePublicKey);
            verifier.update(signSource(params).getBytes(StandardCharsets.UTF_8));
            if (sign == null || !verifier.verify(Base64.getDecoder().decode(sign))) {
                return fail("10001", "invalid sign");
            }
            JSONObject request = new JSONObject(params.get("req_data"));
            String service = String.valueOf(params.get("service"));
            JSONObject rsp = new JSONObject();
            if (service.equals("cn.uc.paysdk.pay.auth")) {
                rsp.put("pay_cfg_info", new JSONArray().put(payConfig));
                rsp.put("cs_contact", csContact);
                rsp.put("oper_channel", operChannel);
                rsp.put("delivery_method", "1");
            } else if (service.equals("cn.uc.paysdk.alipay.order.create")) {
                String orderId = "T" + System.currentTimeMillis() + orderSeq.incrementAndGet();
                JSONObject order = new JSONObject();
                order.put("order_id", orderId);
                order.put("order_amt", request.optString("order_amt"));
                order.put("prd_name", request.optString("prd_name"));
                order.put("status", STATUS_PENDING);
                orders.put(orderId, order);
                rsp = new JSONObject(order.toString());
            } else if (service.equals("cn.uc.paysdk.order.query")) {
                JSONObject order = orders.get(request.optString("trade_id"));
                if (order == null) {
                    return fail("20001", "unknown order");
                }
                rsp = new JSONObject(order.toString());
            } else {
                return fail("10002", "unknown service " + service);
            }
            return ok(rsp.toString());
        } catch (Exception e) {
            return fail("10003", "bad request: " + e.getMessage());
        }
    }

    private String ok(String rspData) throws Exception {
        Map<String, String> answer = new TreeMap<String, String>();
        answer.put("status", "ok");
        answer.put("secure_mode", "RSA");
        answer.put("rsp_data", rspData);
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(serverPrivateKey);
        signer.update(signSource(answer).getBytes(StandardCharsets.UTF_8));
        JSONObject json = new JSONObject(answer);
        json.put("sign", Base64.getEncoder().encodeToString(signer.sign()));
        return json.toString();
    }

    private static String fail(String code, String msg) {
        try {
            return new JSONObject().put("status", "fail").put("error_code", code)
                    .put("error_msg", msg).toString();
        } catch (Exception e) {
            return "{\"status\":\"fail\"}";
        }
    }

    /** Sorted key=value pairs joined by &, the sign and empty values left out. */
    private static String signSource(Map<String, String> params) {
        StringBuilder source = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (!e.getKey().equals("sign") && e.getValue() != null && !e.getValue().isEmpty()) {
                source.append(source.length() > 0 ? "&" : "").append(e.getKey()).append('=')
                        .append(e.getValue());
            }
        }
        return source.toString();
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> params = new TreeMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String read(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            body.write(buffer, 0, n);
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
