/*
 * Worker thread that saves one feedback message locally and shows it at once, then uploads it and
 * reports a failed upload.
 */
package com.evmeria.android.guestfeedback;

import android.os.Message;

import com.evmeria.android.guestfeedback.model.Reply;
import com.evmeria.android.guestfeedback.util.AppSignature;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;

class SendFeedbackThread extends Thread {
	final GuestFeedbackActivity activity;
	final String content;
	
	SendFeedbackThread(final GuestFeedbackActivity activity,String content){
		this.activity = activity;
		this.content = content;
	}
	
	
	@Override
	public void run() {
		// ReplyAdapter draws type 0 with the guest layout.
		Reply reply = new Reply(0,content);

		// A new formatter for each run keeps SimpleDateFormat, which is not thread-safe, unshared,
		// and it writes 24-hour year-month-day hour:minute:second text.
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.CHINA);

		Date date = new Date();
		String createTs = format.format(date);
		reply.setCreateTs(createTs);

		// 保存提交的意见反馈
		activity.dao.insert(reply);
		// The message is obtained before the reload and sent after it, so ReplyHandler installs
		// the list that contains the new row.
		Message msg = activity.handler.obtainMessage(2);
		// 再加载意见反馈数据
		activity.replies = activity.loadReplies(activity.dao);
		activity.handler.sendMessage(msg);
		// 网络请求
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("message", content);
		parameters.put("age", "4");
		try {
			HttpPost post = AppSignature.createPost(activity.context,
					GuestFeedbackActivity.POST_GUESTBOOK_METHOD, parameters);
			// Only HTTP 200 returns early. A null response throws here and, like any other
			// exception, leads to message 3. The locally saved row stays in either case.
			if (AppSignature.execute(post, activity.context).getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				return;
		} catch (Exception e) {
		}
		// 发送失败，提示用户
		activity.handler.sendEmptyMessage(3);
	}

	

}
