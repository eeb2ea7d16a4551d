/*
 * Serialises the whole record array as one UTF-8 JSON body, hands it to HttpService.send and
 * returns the raw response bytes; I/O failures reach the caller.
 */
package cn.uc.paysdk.lib.utils;

import cn.uc.paysdk.lib.net.HttpService;

import java.io.IOException;

import org.json.JSONArray;

/**
 * <p>以JSON方式POST日志记录。</p>
 */
public class HttpPoster {

    public static byte[] post(String url, JSONArray records) throws IOException {
        return HttpService.send(url, "application/json; charset=UTF-8",
                records.toString().getBytes("UTF-8"));
    }
}
