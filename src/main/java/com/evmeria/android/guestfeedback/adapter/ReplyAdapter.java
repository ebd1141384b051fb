/*
 * List adapter that draws each Reply as a guest or team row showing its content and creation time.
 * The activity swaps the backing list through setReplies and then calls notifyDataSetChanged, so
 * the adapter reads whichever list reference was last set.
 */
package com.evmeria.android.guestfeedback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmeria.android.guestfeedback.model.Reply;
import com.pelsania.shizi.R;

import java.util.List;

/**
 * 数据适配
 */
public class ReplyAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Reply> replies;

	/**
	 * Does not notify on its own, so callers must call notifyDataSetChanged afterwards.
	 */
	public void setReplies(List<Reply> replies) {
		this.replies = replies;
	}

	public ReplyAdapter(Context context, List<Reply> replies) {
		this.inflater = LayoutInflater.from(context);
		this.replies = replies;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return replies != null ? replies.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getReply(position);
	}

	public Reply getReply(int position) {
		// Throws IndexOutOfBoundsException for any position outside 0 to getCount() - 1.
		return replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id can point to a different reply after a reload.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, and each call inflates a new row view.
		Reply reply = getReply(position);
		View itemView = null;
		TextView text = null;
		TextView textTime = null;
		// Type 0 selects the guest layout and any other type the team layout. parseReplies gives
		// server replies type 1.
		if (reply.getType() == 0) {
			itemView = inflater.inflate(R.layout.guestbook_guest_item, null);
			text = (TextView) itemView.findViewById(R.id.user_feedback_tv);
			// 时间
			textTime = (TextView)itemView
					.findViewById(R.id.user_feedback_tv_time);
			itemView.setTag(text);
		} else {
			itemView = inflater.inflate(R.layout.guestbook_team_item, null);
			text = (TextView) itemView.findViewById(R.id.team_reply_tv);

			textTime = (TextView)itemView
					.findViewById(R.id.team_reply_tv_time);
			itemView.setTag(text);
		}
		text.setText(reply.getContent());
		textTime.setText(reply.getCreateTs());

		return itemView;
	}
}
