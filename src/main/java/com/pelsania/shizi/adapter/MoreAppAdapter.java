/*
 * Feeds a ListView with DataBean rows and loads their icons lazily. getView fills the texts, tags
 * the icon view with its URL, and either shows a cached bitmap or starts loadIcon. The loadIcon
 * thread only downloads and decodes. It leaves the map update and the view lookup to the UI
 * thread, the same thread getView runs on, so the map is touched on one thread only.
 */
package com.pelsania.shizi.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmeria.android.common.model.DataBean;
import com.evmeria.android.core.HttpHelper;
import com.evmeria.android.utils.StringUtils;
import com.pelsania.shizi.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 其他应用列表：每行显示产品图标、名称和简介。图标在后台下载，下载完后按地址（ImageView 的 tag）
 * 在列表里找到那一行再显示。
 */
public class MoreAppAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<DataBean> apps;
	private final ListView listView;
	/** 图标地址 -> 已下载的图标；值为 null 表示正在下载 */
	private final Map<String, Bitmap> icons = new HashMap<String, Bitmap>();

	public MoreAppAdapter(Activity activity, List<DataBean> apps, ListView listView) {
		this.activity = activity;
		this.apps = apps;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = activity.getLayoutInflater().inflate(R.layout.moreapp_item, parent, false);
		}
		DataBean app = apps.get(position);
		((TextView) row.findViewById(R.id.moreapp_item_name)).setText(app.getString("prd_name"));
		((TextView) row.findViewById(R.id.moreapp_item_description)).setText(app.getString("prd_description"));
		ImageView icon = (ImageView) row.findViewById(R.id.moreapp_item_icon);
		String url = app.getString("prd_icon_url");
		icon.setTag(url);
		if (icons.get(url) != null) {
			icon.setImageBitmap(icons.get(url));
		} else {
			icon.setImageResource(R.drawable.icon);
			// A null value marks a download in flight, so a row scrolled back into view starts no
			// second fetch. After a failed download that entry stays, so the URL keeps the default
			// icon from then on.
			if (!StringUtils.isEmpty(url) && !icons.containsKey(url)) {
				icons.put(url, null);
				loadIcon(url);
			}
		}
		return row;
	}

	private void loadIcon(final String url) {
		new Thread() {
			@Override
			public void run() {
				byte[] bytes = HttpHelper.getInstance().fetchBytes(url);
				if (bytes == null) {
					return;
				}
				final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				if (bitmap == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						icons.put(url, bitmap);
						// The view is looked up by tag here instead of being kept from getView,
						// because rows are recycled. A row that now shows another URL is skipped,
						// and rows missed here read the map on their next getView.
						View icon = listView.findViewWithTag(url);
						if (icon instanceof ImageView) {
							((ImageView) icon).setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}
}
