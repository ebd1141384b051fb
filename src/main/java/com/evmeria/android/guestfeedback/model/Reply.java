package com.evmeria.android.guestfeedback.model;

/**
 * One entry of the guestbook: a message the guest sent (type 0) or a reply of the team (type 1).
 */
public class Reply {
	private int id;
	private int type;
	private String replyId;
	private String content;
	private String createTs;

	public Reply() {
	}

	public Reply(int type, String content) {
		this.type = type;
		this.content = content;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTs() {
		return createTs;
	}

	public void setCreateTs(String createTs) {
		this.createTs = createTs;
	}
}
