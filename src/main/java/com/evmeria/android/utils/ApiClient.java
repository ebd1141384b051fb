/*
 * Sends signed XML-RPC style POST requests to one fixed HTTPS endpoint and also offers network,
 * carrier and download helpers. Each post method calls buildPost, which builds a sorted and signed
 * parameter map, turns it into JSON, Base64-encodes it and wraps it in a methodCall body, then
 * sends it through executePost on the shared HttpHelper. If the first character of a response body
 * looks like Base64, the body is AES-decrypted with a key built by getSeed, and most post methods
 * then parse it as a JSON object or array. postForResult returns its status inside an ApiResponse,
 * while the other post methods write it to the static lastResult that getLastResult reads.
 */
package com.evmeria.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.evmeria.android.api.ResponseCallback;
import com.evmeria.android.core.ApiResponse;
import com.evmeria.android.core.HttpHelper;
import com.evmeria.android.core.MyApplication;
import com.evmeria.android.guestfeedback.util.AppSignature;
import com.evmeria.android.common.util.Base64;
import com.evmeria.android.guestfeedback.util.Hasher;
import com.evmeria.android.guestfeedback.util.TextTransform;
import com.pelsania.shizi.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ApiClient {
    /**
     * Passed as the IV argument of CryptoUtils.decryptAes, while the seed bytes are the key. CBC
     * needs a 16-byte IV, so any other length makes decryption throw, and callers then report
     * ERROR_PARSE.
     */
    public static final byte[] aesKey = "YOUR_AES_KEY_16B".getBytes();

    /**
     * Created only by the constructor. executePost relies on it, so getInstance must have run
     * before any request is sent.
     */
    private static HttpHelper httpClient = null;
    /**
     * Static and shared by all callers and threads. It is overwritten by postWithCallback,
     * postWithCache and postForString, and also by executePost when a request throws.
     */
    private static RequestStatus lastResult;
    private static ApiClient instance = null;
    /**
     * Holds the decryption key text once getSeed has built it. A null or empty value makes the
     * next getSeed call rebuild it. Because it is public, any assignment changes the key used for
     * every later response.
     */
    public static String cachedSeed = null;

    //http返回状态
    public enum RequestStatus {
        NORMAL,         //请求成功，服务器正常返回
        ERROR,          //请求失败
        ERROR_SERVER,   //服务器返回失败
        /**
         * Set when reading, decrypting or JSON parsing a 200 response throws.
         */
        ERROR_PARSE
    }

    /**
     * Reports only the latest call that wrote the shared status, not the status of this caller's
     * own request.
     */
    public RequestStatus getLastResult() {
        return lastResult;
    }

    private ApiClient() {
        httpClient = new HttpHelper();
    }

    /**
     * Creates the instance lazily on the first call, and that also creates the shared HttpHelper.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Status travels in the returned ApiResponse. A 200 body is decrypted if needed, passed whole
     * to setServerUrl, and then parsed as a JSON object or array into the same result.
     */
    public ApiResponse postForResult(String method, Map<String, String> params) {

        ApiResponse result = new ApiResponse();
        HttpPost post = buildPost(method, params);
        HttpResponse response = null;
        int status = 0;
        try {
            response = executePost(post, method);
            if (response != null) {
                status = response.getStatusLine().getStatusCode();
                // Only these 5xx codes show a toast. Other non-200 codes fail silently through the
                // check that follows.
                switch (status) {
                    case HttpStatus.SC_NOT_IMPLEMENTED:
                    case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                    case HttpStatus.SC_BAD_GATEWAY:
                    case HttpStatus.SC_SERVICE_UNAVAILABLE:
                    case HttpStatus.SC_GATEWAY_TIMEOUT:
                    case HttpStatus.SC_HTTP_VERSION_NOT_SUPPORTED:
                    case HttpStatus.SC_INSUFFICIENT_STORAGE:
                        MyApplication.showToast("服务器异常, 返回:" + status, Toast.LENGTH_SHORT);
                        break;
                    default:
                        break;
                }
            }

            // Any status other than 200, including a null response from executePost, aborts the
            // request and ends with ERROR.
            if (response == null || status != HttpStatus.SC_OK) {
                post.abort();
                result.status = RequestStatus.ERROR;
            } else {
                result.status = RequestStatus.NORMAL;
                String body = EntityUtils.toString(response.getEntity());

                // Trimming before the Base64 test keeps leading whitespace from hiding an
                // encrypted body.
                body = body.trim();
                if (body == null) {
                    return result;
                }

                if (!CryptoUtils.isNotBase64(body)) {
                    byte[] encrypted = Base64.decode(body, 0);
                    // The seed bytes are the AES key and must be 16, 24 or 32 bytes long, or
                    // decryptAes throws.
                    byte[] decrypted = CryptoUtils.decryptAes
                            (getSeed().getBytes(), aesKey, encrypted);

                    body = new String(decrypted, "UTF-8");
                }

                // trim drops every leading and trailing char up to U+0020, including NULs, but
                // only the copy handed to setServerUrl is trimmed.
                result.setServerUrl(body.trim());

                // A body with one leading character before the JSON loses that character. For
                // example, "x{\"a\":1}" becomes "{\"a\":1}". An empty body skips this step and
                // ends as ERROR_SERVER.
                if (!body.equals("") && !body.startsWith("{") && !body.startsWith("[")) {
                    body = body.substring(1, body.length());
                }

                if (body.startsWith("{")) {
                    result.parseObject(new JSONObject(body));
                } else if (body.startsWith("[")) {
                    result.parseArray(new JSONArray(body));
                } else {
                    result.status = RequestStatus.ERROR_SERVER;
                }
            }
        } catch (Exception e) {
            // Covers failures in entity reading, UTF-8 conversion, decryption and JSON parsing
            // alike.
            result.status = RequestStatus.ERROR_PARSE;
            post.abort();
            e.printStackTrace();
        } finally {
            if (response != null) {
                try {
                    // Consuming the entity releases the connection even after a parse failure.
                    response.getEntity().consumeContent();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * Reads the raw resource and treats each line as one character written in binary. It joins
     * those characters, passes the text through TextTransform.apply, and caches the result. A line
     * that is empty or holds anything other than 0 and 1 makes BigInteger throw
     * NumberFormatException.
     */
    public static String getSeed() {
        if (cachedSeed == null || cachedSeed == "") {
            StringBuffer fSeed = new StringBuffer();
            InputStream raw = MyApplication.getInstance().getResources().openRawResource(R.raw.seed_3010);
            String seedBinary = readStream(raw);
            String[] seeds = seedBinary.split("\n");
            for (String seed : seeds) {
                fSeed.append(binaryToChar(seed));
            }
            cachedSeed = TextTransform.apply(fSeed.toString());
        }
        return cachedSeed;
    }

    /**
     * Reads the whole stream as UTF-8 in 1024-byte chunks and closes it. It returns "" for a null
     * stream or when reading or closing throws.
     */
    public static String readStream(InputStream is) {
        if (is == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        byte[] buffer = new byte[1024];
        int readCount;

        try {
            while ((readCount = is.read(buffer)) != -1) {
                stringBuffer.append(new String(buffer, 0, readCount, "UTF-8"));
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
        }

        return stringBuffer.toString();
    }

    /**
     * Parses the text in base 2, formats it in base 10 and parses that back to an int before the
     * char cast. For example, "1000001" gives 65, which is 'A'. Values above 65535 wrap in the
     * cast, and values past int range throw.
     */
    public static char binaryToChar(String binary) {
        BigInteger binaryBig = new BigInteger(binary, 2);
        String value = binaryBig.toString(10);

        return (char) Integer.parseInt(value);
    }

    /**
     * Hands the parsed JSON object or array to the callback. The outcome is returned and also
     * stored in lastResult.
     */
    public RequestStatus postWithCallback(String method, Map<String, String> params, JsonCallback callback) {
        lastResult = RequestStatus.NORMAL;

        HttpPost post = buildPost(method, params);
        HttpResponse response = executePost(post, method);

        // A null response from executePost also lands here, so the ERROR_SERVER it set is replaced
        // with ERROR.
        if (response == null || response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            lastResult = RequestStatus.ERROR;
            post.abort();
        } else {
            lastResult = RequestStatus.NORMAL;
        }

        if (lastResult == RequestStatus.NORMAL) {
            try {
                //将返回字符串转换为json串
                String body = EntityUtils.toString(response.getEntity()).trim();
                if (body == null) {
                    return null;
                }

                //解密
                if (!CryptoUtils.isNotBase64(body)) {
                    byte[] encrypted = Base64.decode(body, 0);
                    byte[] decrypted = CryptoUtils.decryptAes
                            (getSeed().getBytes(), aesKey, encrypted);

                    body = new String(decrypted, "UTF-8");
                }

                // Unlike postForResult, this strip also runs on an empty body. substring(1, 0)
                // then throws, and the call ends as ERROR_PARSE.
                if (!body.startsWith("{") && !body.startsWith("[")) {
                    body = body.substring(1, body.length());
                }
                if (body.startsWith("{")) {
                    JSONObject jo = new JSONObject(body);
                    callback.handleJson(jo);
                } else if (body.startsWith("[")) {
                    JSONArray ja = new JSONArray(body);
                    callback.handleJson(ja);
                } else {
                    // Reached when the decrypted body starts with neither bracket even after one
                    // character is dropped.
                    lastResult = RequestStatus.ERROR_SERVER;
                }
            } catch (Exception e) {
                lastResult = RequestStatus.ERROR_PARSE;
                post.abort();
                e.printStackTrace();
            } finally {
                if (response != null) {
                    try {
                        response.getEntity().consumeContent();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return lastResult;
    }

    /**
     * Returns the same callback so the caller can read what it collected. The request status is
     * only available through getLastResult.
     */
    public ResponseCallback postWithCallbackResult(String method, Map<String, String> params,
                                                   ResponseCallback callback) {
        postWithCallback(method, params, callback);
        return callback;
    }

    /**
     * Returns null after aborting when the request throws, and records ERROR_SERVER in lastResult.
     * postForResult keeps that value, but the other post methods overwrite it with ERROR.
     */
    private static HttpResponse executePost(HttpPost post, String method) {
        HttpResponse response = null;

        try {
            response = httpClient.execute(post);
        } catch (IOException e) {
            post.abort();
            e.printStackTrace();
            lastResult = RequestStatus.ERROR_SERVER;
        } catch (Exception e) {
            e.printStackTrace();
            post.abort();
            lastResult = RequestStatus.ERROR_SERVER;
        }

        return response;
    }

    /**
     * A new request is built on each call, so each one carries a fresh timestamp and signature.
     */
    private static HttpPost buildPost(String method, Map<String, String> params) {
        HttpPost post = new HttpPost("https://api.service.example/api.php");
        post.setHeader("content_type", "text/xml");
        post.setEntity(new ByteArrayEntity(buildRequestBody(params, method)));
        return post;
    }

    /**
     * Same flow as postWithCallback, but no leading character is stripped, and a body that parses
     * is written to the cache. The handler is returned in every case, and the status goes to
     * lastResult.
     */
    public JsonCallback postWithCache(String method, Map<String, String> params,
                                      JsonCallback handler, String cacheDir, String callMethod) {
        lastResult = RequestStatus.NORMAL;
        HttpPost post = buildPost(method, params);
        HttpResponse response = executePost(post, method);
        if (response == null || response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            lastResult = RequestStatus.ERROR;
            post.abort();
        } else {
            lastResult = RequestStatus.NORMAL;
        }
        try {
            if (lastResult == RequestStatus.NORMAL) {
                String body = EntityUtils.toString(response.getEntity()).trim();
                if (body == null) {
                    return null;
                }

                if (!CryptoUtils.isNotBase64(body)) {
                    byte[] encrypted = Base64.decode(body, 0);
                    byte[] decrypted = CryptoUtils.decryptAes
                            (getSeed().getBytes(), aesKey, encrypted);
                    body = new String(decrypted, "UTF-8");
                }

                // The JSON check runs on the decrypted text, so an encrypted body that fails to
                // decrypt ends in the outer catch as ERROR_PARSE.
                if (body.startsWith("{")) {
                    JSONObject jo = new JSONObject(body);
                    handler.handleJson(jo);
                } else if (body.startsWith("[")) {
                    JSONArray ja = new JSONArray(body);
                    handler.handleJson(ja);
                } else {
                    lastResult = RequestStatus.ERROR_SERVER;
                    Log.d("network", String.format("call method : %s, response is ok,but format is bad! response is:%s", method, body));
                }
                // Logs the full decrypted body for every 200 response, including bad formats.
                Log.d("network", String.format("call method:%s response is:%s", method, body));
                try {
                    // Only NORMAL bodies are cached, so an ERROR_SERVER reply never replaces an
                    // earlier cached reply. A failed write is logged and does not change
                    // lastResult.
                    if (lastResult == RequestStatus.NORMAL)
                        FileUtils.writeStringAsync(cacheDir, callMethod, body);
                } catch (Exception e) {
                    Log.e("cache", "write to cache faild", e);
                }
            }
        } catch (Exception e) {
            Log.e("network", "unjson response faild", e);
            lastResult = RequestStatus.ERROR_PARSE;
        }
        return handler;
    }

    /**
     * Returns "" after an HTTP failure and the decrypted text on success. If decryption throws,
     * the raw body read so far is returned along with ERROR_PARSE.
     */
    public String postForString(String method, Map<String, String> params) {
        String body = "";
        lastResult = RequestStatus.NORMAL;

        HttpPost post = buildPost(method, params);
        HttpResponse response = executePost(post, method);

        if (response == null || response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            lastResult = RequestStatus.ERROR;
            post.abort();
        } else {
            lastResult = RequestStatus.NORMAL;
        }

        if (lastResult == RequestStatus.NORMAL) {
            try {
                body = EntityUtils.toString(response.getEntity());

                if (body == null) {
                    return null;
                }

                // The body is not trimmed here, so a leading space or newline makes the Base64
                // test fail and the text comes back undecrypted.
                if (!CryptoUtils.isNotBase64(body)) {
                    byte[] encrypted = Base64.decode(body, 0);
                    byte[] decrypted = CryptoUtils.decryptAes
                            (getSeed().getBytes(), aesKey, encrypted);

                    body = new String(decrypted, "UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
                lastResult = RequestStatus.ERROR_PARSE;
            }
        }

        return body;
    }

    /**
     * A TreeMap keeps the keys sorted, which fixes the order signParams hashes them in. Defaults
     * go in first and the caller's params are added after, so a caller's entry with the same key
     * replaces a default.
     */
    public static byte[] buildRequestBody(Map<String, String> params, String method) {
        TreeMap<String, String> allParams = new TreeMap<String, String>();
        allParams.put("caller", "YOUR_CALLER_ID");
        allParams.put("format", "json");
        allParams.put("ver", "1.1");
        allParams.put("prd_ver", "1.0.0715010");
        allParams.put("mode", android.os.Build.MODEL);
        // The map is new here, so device_id is always filled from the app. A device_id in params
        // still wins through putAll.
        if (!allParams.containsKey("device_id")) {
            allParams.put("device_id", MyApplication.getInstance().getDeviceId());
        }
        allParams.put("timestamp", String.valueOf(System.currentTimeMillis()));
        if (params != null) {
            allParams.putAll(params);
        }
        if (allParams != null && !allParams.containsKey("token")) {
            // When no token is given, a single space is used, and that space is included in the
            // signature.
            allParams.put("token", " ");
        }
        // The signature covers every entry added so far, and sign itself is added only after
        // hashing.
        allParams.put("sign", signParams(allParams, AppSignature.getSignature(MyApplication.getInstance())));

        JSONObject all = new JSONObject(allParams);
        // Flag 0 is the default Base64 mode, so the encoded text carries line breaks. It is placed
        // unchanged inside the string value.
        String allBase64 = Base64.encodeToString(all.toString()
                .getBytes(), 0);

        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").
                append("<methodCall><methodName>").append(method).append("</methodName>").
                append("<params><param><value><string>").append(allBase64).append("</string></value></param>").
                append("</params></methodCall>");
        return sb.toString().getBytes();
    }

    /**
     * Joins key=value pairs with no separator in map iteration order, appends the given signature
     * text, and hashes the result. For example, {a=1, b=2} with "S" hashes "a=1b=2S".
     */
    public static String signParams(Map<String, String> params, String appId) {
        StringBuffer forSign = new StringBuffer();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            forSign.append(entry.getKey()).append("=").append(entry.getValue());
        }
        forSign.append(appId);
        return Hasher.hash(forSign.toString());
    }

    /**
     * Maps the IMSI prefix to an operator label. It returns null when the IMSI is null or empty,
     * and "othes" for any other prefix.
     */
    public String getCarrierName(Context context) {
        String operator = null;

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = tm.getSubscriberId();

        if (imsi != null && !"".equals(imsi)) {
            // 中國移動
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                operator = "ChinaMobile";
            }
            // 中國聯通
            else if (imsi.startsWith("46001")) {
                operator = "ChinaUnicom";
            }
            // 中國電信
            else if (imsi.startsWith("46003")) {
                operator = "ChinaTelecom";
            } else {
                operator = "othes";
            }
        }
        return operator;
    }

    /**
     * Returns null for any status other than 200, on any exception, or when BitmapFactory cannot
     * decode the bytes. The whole response is buffered in memory before decoding.
     */
    public Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL downloadUrl = new URL(url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) downloadUrl.openConnection();
            httpURLConnection.setRequestMethod("GET");
            // Read timeout is 4 * 1024 = 4096 ms, and no connect timeout is set.
            httpURLConnection.setReadTimeout(4 * 1024);
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = httpURLConnection.getInputStream();
                //读取到字节数组中
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                byte[] data = outputStream.toByteArray();
                outputStream.close();
                inputStream.close();
                if (data != null) {
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Checks only the active network. Unlike isNetworkConnected, an exception from
     * getSystemService or the manager is not caught.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivity.getActiveNetworkInfo() != null && connectivity.getActiveNetworkInfo().isAvailable();
    }


    /**
     * Returns the first non-loopback address in interface enumeration order, which may be IPv4 or
     * IPv6. It returns "" when none is found or enumeration throws.
     */
    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.d("TAG", ex.toString());
        }
        return "";
    }

    /**
     * Returns true only when an active network exists and reports CONNECTED. It returns false on
     * any exception.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo netinfo = cm.getActiveNetworkInfo();
                if (netinfo != null && netinfo.isConnected() && netinfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }

        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null)
                return false;
            // Queries the Wi-Fi network type directly, so the result does not depend on which
            // network is the active default.
            NetworkInfo netWifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (netWifiInfo != null && netWifiInfo.isConnected() && netWifiInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * 判断是否有3G/2G网络
     */
    public static boolean isMobileConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null)
                return false;
            // Queries the mobile network type directly, so this can be true while Wi-Fi is the
            // active default.
            NetworkInfo netMobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netMobileInfo != null && netMobileInfo.isConnected() && netMobileInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }
}
