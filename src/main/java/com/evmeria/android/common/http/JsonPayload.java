/*
 * Contract for a parsed response body that is held either as a DataBean model or as a list of
 * items, filled by parseObject or parseArray.
 */
package com.evmeria.android.common.http;

import com.evmeria.android.common.model.DataBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface JsonPayload {

    public List<Object> getItems();

    public DataBean getModel();

    public boolean hasData();

    public void parseArray(JSONArray array) throws JSONException;

    void parseObject(JSONObject model) throws JSONException;
}
