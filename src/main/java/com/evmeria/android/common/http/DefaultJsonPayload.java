/*
 * Holds a parsed JSON body either as one DataBean (parseObject) or as a list (parseArray) that
 * mirrors the array. Nested arrays become nested lists, objects become DataBean, and any other
 * element is kept as opt returns it. hasData is true when either form holds content.
 */
package com.evmeria.android.common.http;

import com.evmeria.android.common.model.DataBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultJsonPayload implements JsonPayload {
    private DataBean model;
    private List<Object> items;

    @Override
    public List<Object> getItems() {
        return items;
    }

    public void setItems(List<Object> items) {
        this.items = items;
    }

    @Override
    public DataBean getModel() {
        return model;
    }

    public void setModel(DataBean model) {
        this.model = model;
    }

    @Override
    public boolean hasData() {
        // An empty array leaves items empty, so hasData then depends only on model.
        return (model != null && model.hasData())
                || (items != null && items.size() > 0);
    }

    @Override
    public void parseArray(JSONArray array) throws JSONException {
        // Each call replaces the previous list. For example, [[1,{"a":2}],"x"] becomes [[1,
        // DataBean], "x"], with the inner array handled by parseNestedArray.
        items = new ArrayList<>();
        for (int i = 0, max = array.length(); i < max; i++) {
            if (array.optJSONArray(i) != null) {
                items.add(parseNestedArray(array.optJSONArray(i)));
            } else if (array.optJSONObject(i) != null) {
                items.add(new DataBean(array.optJSONObject(i)));
            } else {
                items.add(array.opt(i));
            }

        }
    }

    private List<Object> parseNestedArray(JSONArray array) {
        List<Object> items = new ArrayList<>();
        for (int j = 0, max = array.length(); j < max; j++) {
            if (array.optJSONArray(j) != null) {
                items.add(this.parseNestedArray(array.optJSONArray(j)));
            } else if (array.optJSONObject(j) != null) {
                items.add(new DataBean(array.optJSONObject(j)));
            } else {
                items.add(array.opt(j));
            }

        }

        return items;
    }

    @Override
    public void parseObject(JSONObject model) throws JSONException {
        this.model = new DataBean(model);

    }
}
