/*
 * Sends HTTP POST requests and returns the response body as bytes. post turns a parameter map into
 * a URL-encoded form and hands it to send. send opens the connection, writes the body, treats any
 * status other than 200 as an IOException and always disconnects. resolve can redirect every
 * request to a gateway named by a system property.
 */
package cn.uc.paysdk.lib.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>HTTP POST 服务。</p>
 * 
 * <p>系统属性 paysdk.gateway (如 http://127.0.0.1:8080) 设置时，替换请求URL的 scheme://host[:port]。</p>
 */
public class HttpService {

    public static final String GATEWAY_PROPERTY = "paysdk.gateway";

    /**
     * Applies to the connect phase and the read phase separately, 15 seconds each.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * 表单方式POST，返回响应体。
     */
    public byte[] post(String url, HashMap<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        // HashMap iteration order is not fixed, so the field order of the form can differ between
        // calls. URLEncoder also turns spaces into "+".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return send(url, "application/x-www-form-urlencoded; charset=UTF-8",
                form.toString().getBytes("UTF-8"));
    }

    /**
     * 发送请求体，非200时抛出IOException。
     */
    public static byte[] send(String url, String contentType, byte[] body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(resolve(url)).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", contentType);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // Any status other than 200, including other 2xx codes, throws. The finally block
            // still disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0;) {
                result.write(buffer, 0, n);
            }
            in.close();
            return result.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 按系统属性替换URL的 scheme://host[:port]，未设置时原样返回。
     */
    static String resolve(String url) {
        // The property is read on every call, so setting or clearing it takes effect on the next
        // request.
        String gateway = System.getProperty(GATEWAY_PROPERTY);
        if (gateway == null || gateway.length() == 0) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        // Everything from the first slash after the host is kept: a path of /a/b?x=1 becomes the
        // gateway value followed by /a/b?x=1, and the original scheme, host and port are dropped.
        // With no slash after the host, the gateway value alone is returned.
        return gateway + (pathStart < 0 ? "" : url.substring(pathStart));
    }
}
