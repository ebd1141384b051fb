/*
 * Sends API requests over Apache HttpClient and turns each reply into an HttpResponse2 that
 * carries a ResultCode plus the raw, decrypted and parsed content. Callers run init first to store
 * the token and context. After that, executePost goes through the shared tagged clients from
 * HttpClientFactory, while executeGet builds a fresh DefaultHttpClient for every call. On HTTP 200
 * the body loses a leading UTF-8 BOM and is AES-decrypted with the token as key, unless it starts
 * with a non-Base64 character; it is then parsed as a JSON object or array. Failures become result
 * codes and are reported through EventLogger, and uploadFile and checkStatus reuse the same send
 * paths without any decryption.
 */
package com.evmeria.android.common.http;

import android.content.Context;

import com.evmeria.android.common.analytics.event.EventLogger;
import com.evmeria.android.common.util.Base64;
import com.evmeria.android.common.util.NetworkUtils;
import com.evmeria.android.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class BaseHttpClient {

    private static final String TAG_HTTP_GET = "tag_http_get";

    private static final String TAG_HTTP_POST = "tag_http_post";
    /**
     * This value in the JSON "code" field marks the token as rejected; execute then sets
     * ERROR_TOKEN_INVALIDATE and skips parseJson.
     */
    protected final int invalidTokenCode = -1011;
    /**
     * Stays null until init runs, and every EventLogger and NetworkUtils call in this class
     * receives it.
     */
    private Context context;
    // AES/CBC 的初始向量
    private byte[] iv = "IV_PLACEHOLDER16".getBytes();

    /**
     * Starts empty and is replaced by init. It is both the AES key in decryptResponse and the
     * secret in signParams, so its bytes must be 16, 24 or 32 long for decryption to work; any
     * other length makes decryptAes throw, and execute then reports ERROR_PARSE.
     */
    private String token = "";

    /**
     * Creating both tagged clients here means the later sendRequest calls find them already cached
     * in the factory map.
     */
    protected void init(String token, Context context) {
        this.token = token;
        HttpClientFactory.getClient(TAG_HTTP_GET);
        HttpClientFactory.getClient(TAG_HTTP_POST);

        this.context = context;

    }

    /**
     * Returns "" for empty input, for a null decrypt result or for an encoding failure. Text whose
     * first character is outside the Base64 alphabet, such as a body starting with '{', comes back
     * unchanged. Anything else is Base64-decoded and AES/CBC-decrypted with the token bytes, and
     * exceptions from decryptAes are not caught here, so they reach execute's catch.
     */
    protected String decryptResponse(String encryContent) {
        String result;

        if (StringUtils.isEmpty(encryContent)) {
            result = "";
        } else {

            byte[] bytes;
            try {
                bytes = encryContent.getBytes("UTF-8");
                if (bytes == null) {
                    result = "";
                } else {
                    // Detects the UTF-8 byte order mark: the bytes masked to 239, 187 and 191
                    // print as "EF", "BB" and "BF". Stripping the mark matters because isNotBase64
                    // looks only at the first character.
                    if (bytes.length >= 3 &&
                            "EF".equals(Integer.toHexString(bytes[0] & 0x00FF).toUpperCase()) &&
                            "BB".equals(Integer.toHexString(bytes[1] & 0x00FF).toUpperCase()) &&
                            "BF".equals(Integer.toHexString(bytes[2] & 0x00FF).toUpperCase())) {
                        //去掉BOM
                        encryContent = new String(bytes, 3, bytes.length - 3);

                    }
                    if (CryptoUtil.isNotBase64(encryContent)) {
                        result = encryContent;
                    } else {
                        // The cipher runs without padding, so the plaintext can end in zero bytes.
                        // String.trim in execute removes those NUL characters along with
                        // whitespace.
                        byte[] decrypt = CryptoUtil.decryptAes(token.getBytes(), iv,
                                Base64.decode(encryContent, 0));
                        if (decrypt == null) {
                            result = "";
                        } else {
                            try {
                                result = new String(decrypt, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                result = "";
                            }
                        }
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result = "";
            }
        }

        return result;
    }

    /**
     * The TreeMap hands UrlBuilder.sign its parameters in sorted key order, and the current token
     * is passed along as the signing secret.
     */
    protected String signParams(TreeMap<String, String> params) {
        return UrlBuilder.sign(params, token);
    }

    /**
     * 记录请求耗时
     */
    private void logRequestDuration(long timeStart) {

        // Sorts the elapsed time into half-second bands up to 3 s and whole-second bands up to 5
        // s. For example, 1730 ms is 1.73 s, which fails the checks against 0.5, 1.0 and 1.5 and
        // is labelled "1.5~2.0"; 3600 ms is labelled "3.0~4.0".
        long duration = System.currentTimeMillis() - timeStart;
        float seconds = (float) duration / 1000;
        String code = "";

        if (seconds < 0.5F) {
            code = "0.0~0.5";
        } else if (seconds < 1.0F) {
            code = "0.5~1.0";
        } else if (seconds < 1.5F) {
            code = "1.0~1.5";
        } else if (seconds < 2.0F) {
            code = "1.5~2.0";
        } else if (seconds < 2.5F) {
            code = "2.0~2.5";
        } else if (seconds < 3.0F) {
            code = "2.5~3.0";
        } else if (seconds < 4.0F) {
            code = "3.0~4.0";
        } else if (seconds < 5.0F) {
            code = "4.0~5.0";
        } else if (seconds >= 5.0F) {
            code = "5.0~n";
        }
        EventLogger.logEvent(context, "time_request_api", code);
    }

    /**
     * Maps the outcome to result.resultCode: ERROR_CONN when there is no response, and
     * ERROR_SERVER for a non-200 status, an empty body or decrypted text that is neither an object
     * nor an array. It sets ERROR_TOKEN_INVALIDATE for code -1011, ERROR_PARSE for any exception
     * (JSON or decryption) and NORMAL otherwise. The post flag picks the pooled sendRequest path
     * over sendDirect.
     */
    private HttpResponse2 execute(final String api, final HttpRequestBase method, boolean post) {
        HttpResponse2 result = new HttpResponse2();
        HttpResponse response = null;
        try {
            long timeStart = System.currentTimeMillis();
            if (post) {
                response = sendRequest(method, api);
            } else {
                response = sendDirect(method, api);
            }
            if (response == null) {
                result.resultCode = ResultCode.ERROR_CONN;
                logError(context, buildErrorTag(api) + "rsp_null");
                EventLogger.logEvent(context, "err_request_time", StringUtils.getNowDateTime());
            } else {
                int code = response.getStatusLine().getStatusCode();
                String content = "";
                try {
                    // An OutOfMemoryError while reading leaves content as "", so a 200 reply is
                    // then reported as "content_null" with ERROR_SERVER.
                    content = EntityUtils.toString(
                            response.getEntity()).trim();
                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                }
                if (code == HttpStatus.SC_OK) {

                    result.resultCode = ResultCode.NORMAL;
                    //记录接口耗时
                    if (api.equals("ilisten.getAudioList")) {
                        logRequestDuration(timeStart);
                    }
                    if (StringUtils.isEmpty(content)) {
                        result.resultCode = ResultCode.ERROR_SERVER;
                        logError(context, buildErrorTag(api) + "content_null");
                        EventLogger.logEvent(context, "err_request_time", StringUtils.getNowDateTime());
                    } else {

                        // The body is stored before decryption so the undecrypted text stays
                        // available next to the decrypted content.
                        result.setRawResponse(content);
                        content = decryptResponse(content);
                        result.setContent(content.trim());

                        // These checks use the untrimmed decrypted text, so leading whitespace
                        // sends it to the "200_formaterr" branch; only the stored copy is trimmed.
                        if (content.startsWith("{")) {
                            JSONObject object = new JSONObject(content);

                            if (object.optInt("code") == invalidTokenCode) {
                                result.resultCode = ResultCode.ERROR_TOKEN_INVALIDATE;
                            } else {
                                result.parseJson(object);
                            }

                        } else if (content.startsWith("[")) {
                            JSONArray array = new JSONArray(content);
                            result.parseJsonArray(array);

                        } else {
                            result.resultCode = ResultCode.ERROR_SERVER;
                            logError(context, buildErrorTag(api) + "200_formaterr");
                            EventLogger.logEvent(context, "err_request_time", StringUtils.getNowDateTime());
                        }

                    }
                } else {
                    // The status code is appended to the tag from buildErrorTag, so a 500 gives a
                    // tag ending in "_500".
                    method.abort();
                    result.resultCode = ResultCode.ERROR_SERVER;
                    logError(context, buildErrorTag(api) + String.valueOf(code));
                    EventLogger.logEvent(context, "err_request_time", StringUtils.getNowDateTime());
                }
            }

        } catch (Exception e) {
            result.resultCode = ResultCode.ERROR_PARSE;
            method.abort();

        } finally {
            if (response != null) {
                try {
                    // Consuming the entity releases the connection to its manager. Any IOException
                    // here is only printed, so it leaves the computed result unchanged.
                    response.getEntity().consumeContent();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    protected HttpResponse2 executePost(final String api, HttpRequestBase post) {

        return execute(api, post, true);
    }

    protected HttpResponse2 executeGet(final String api, HttpRequestBase get) {
        return execute(api, get, false);
    }

    /**
     * Picks the shared client by request type: HttpPost uses the post-tagged client and HttpGet
     * the get-tagged one. Null or any other subtype returns null without sending. Any exception
     * aborts the request and returns null, which callers treat as a connection error.
     */
    private HttpResponse sendRequest(HttpRequestBase httpRequest, String reqUrl) {
        HttpResponse resp = null;
        try {
            if (httpRequest != null) {
                if (httpRequest instanceof HttpPost) {
                    resp = HttpClientFactory.getClient(TAG_HTTP_POST).execute((HttpPost) httpRequest);
                } else if (httpRequest instanceof HttpGet) {
                    resp = HttpClientFactory.getClient(TAG_HTTP_GET).execute((HttpGet) httpRequest);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (httpRequest != null) {
                httpRequest.abort();
            }
            resp = null;

        } catch (Exception e) {
            e.printStackTrace();
            if (httpRequest != null) {
                httpRequest.abort();
            }
            resp = null;
        }
        return resp;
    }

    /**
     * 单纯的测试网络状态，不进行其他操作，如 解密或内容解析等
     */
    protected ResultCode checkStatus(final String api, HttpRequestBase get) {

        // Goes through a fresh client and reports only ERROR_CONN, ERROR_SERVER or NORMAL from the
        // status code. The body is consumed but never read or decrypted.
        ResultCode code = ResultCode.NORMAL;

        HttpResponse response = sendDirect(get, api);
        if (response == null) {
            code = ResultCode.ERROR_CONN;
        } else {
            int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode == HttpStatus.SC_OK) {
                code = ResultCode.NORMAL;
            } else {
                get.abort();
                code = ResultCode.ERROR_SERVER;
            }
            if (response != null) {
                try {
                    response.getEntity().consumeContent();
                } catch (IOException e) {
                    // If consuming fails, aborting the request still frees its connection.
                    get.abort();
                }
            }
        }
        return code;
    }

    /**
     * 上传文件，通过multipart/form-data方式
     */
    protected String uploadFile(Map<String, String> params, File uploadFile,
                                String UploadURL, String keyFile) {
        // Returns the trimmed response body on HTTP 200. On any other status, on a missing
        // response or on a read error it aborts the post and returns "". The pooled post client is
        // used, so uploads share its single connection with executePost.
        String result = "";

        HttpPost httppost = buildMultipartPost(params, uploadFile,
                UploadURL, keyFile);

        HttpResponse response = sendRequest(httppost, UploadURL);
        if (response != null) {
            int code = response.getStatusLine().getStatusCode();

            if (code == HttpStatus.SC_OK) {
                try {
                    result = EntityUtils.toString(
                            response.getEntity()).trim();
                    response.getEntity().consumeContent();
                    if (StringUtils.isEmpty(result)) {
                        result = "";
                    }
                } catch (ParseException e) {
                    httppost.abort();
                    result = "";
                } catch (IOException e) {
                    httppost.abort();
                    result = "";
                }
            } else {
                httppost.abort();
                result = "";
            }
        } else {
            httppost.abort();
            result = "";
        }

        return result;
    }

    private HttpPost buildMultipartPost(Map<String, String> params, File uploadFile,
                                        String UploadURL, String keyFile) {
        HttpPost httppost = new HttpPost(UploadURL);
        MultipartEntity entity = new MultipartEntity();
        // Each map entry becomes a UTF-8 text part named by its key, and the file part is added
        // last under keyFile.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            StringBody strBody = null;
            try {
                strBody = new StringBody(entry.getValue(), Charset.forName("UTF-8"));
            } catch (IllegalCharsetNameException e) {
                e.printStackTrace();
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {

            }
            entity.addPart(entry.getKey(), strBody);
        }
        entity.addPart(keyFile, new FileBody(uploadFile));


        httppost.setEntity(entity);
        return httppost;
    }

    /**
     * 使用新建的客户端直接发送请求
     */
    private HttpResponse sendDirect(HttpRequestBase httpRequest,
                                    String reqUrl) {
        // Builds a new DefaultHttpClient with empty params on each call, so none of the timeouts,
        // the retry handler or the keep-alive strategy set by HttpClientFactory.createClient
        // apply. Any exception aborts the request and returns null.
        HttpResponse resp = null;
        if (httpRequest != null) {
            HttpParams httpParams = new BasicHttpParams();
            HttpClient client = new DefaultHttpClient(httpParams);

            try {
                resp = client.execute(httpRequest);

            } catch (IOException e) {
                httpRequest.abort();
            } catch (Exception e) {
                httpRequest.abort();
            }
        }

        return resp;
    }

    /**
     * 构造请求日志的标志
     */
    private String buildErrorTag(String api) {
        // HttpTools.isGetApi(api) chooses the "get_" or "post_" prefix, but the rest of the tag
        // comes from HttpTools fields rather than from the api argument.
        return HttpTools.isGetApi(api) ? "get_" + HttpTools.getApi + "_" : "post_" + HttpTools.postApi + "_";

    }

    /**
     * 记录网络请求错误日志
     */
    private void logError(Context context, String code) {
        // Empty codes are skipped, and errors are logged only while the network is available. The
        // "err_request_time" events in execute are sent either way.
        if (!StringUtils.isEmpty(code)) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                EventLogger.logEvent(context, "err_request_code", code);
            }
        }
    }

}
