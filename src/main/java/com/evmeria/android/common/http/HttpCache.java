package com.evmeria.android.common.http;

import com.evmeria.android.common.model.DataBean;

import java.io.File;
import java.util.Map;

/**
 * 缓存接口
 */
public interface HttpCache {

    /**
     * 清空缓存
     */
    public void clear();

    /**
     * 保存网络模型对象
     */
    void setJsonModel(DataBean jsonModel);

    /**
     * 判断url的是否缓存
     */
    boolean isCached(String url, Map<String, String> params);

    /**
     * 保存String内容到缓存中
     */
    boolean saveString(String url, Map<String, String> params, String content);

    /**
     * 保存byte数组到缓存
     */
    boolean saveBytes(String url, Map<String, String> params, byte[] data);

    /**
     * 获取缓存文件
     */
    File getFile(String url, Map<String, String> params);

    /**
     * 从缓存中获取String内容
     */
    String getString(String url, Map<String, String> params);

    /**
     * 从缓存中获取byte数组
     */
    byte[] getBytes(String url, Map<String, String> params);

    /**
     * 过期时间
     */
    long getExpireTime(String url, Map<String, String> params);

}
