/*
 * Feedback screen that lists stored guest messages and server replies from a local DAO and lets
 * the user send new feedback. onCreate loads the stored rows into a ReplyAdapter, shows a loading
 * dialog when the network is up, sets running and starts a ReplyPollThread. The send button starts
 * a SendFeedbackThread. Both worker threads write to the DAO, replace the replies field and post a
 * message to the ReplyHandler, which refreshes the list on the main thread. Server replies arrive
 * through a signed POST and are Base64-decoded, AES-decrypted and parsed from JSON.
 */
package com.evmeria.android.guestfeedback;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.BadTokenException;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evmeria.android.guestfeedback.adapter.ReplyAdapter;
import com.evmeria.android.guestfeedback.db.dao.GuestbookDao;
import com.evmeria.android.guestfeedback.model.Reply;
import com.evmeria.android.guestfeedback.util.AppSignature;
import com.evmeria.android.common.util.Base64;
import com.pelsania.shizi.R;
import com.pelsania.shizi.common.controls.MyProgressDialog;

import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class GuestFeedbackActivity extends ListActivity implements OnClickListener {
	public static final String GET_REPLY_LIST_METHOD = "aps.getGuestbookReplyList";
	public static final String POST_GUESTBOOK_METHOD = "aps.guestbook";
	
	/**
	 * 60 * 1000 = 60000 ms, the sleep between ReplyPollThread fetches.
	 */
	static final int POLL_INTERVAL_MS = 60*1000;
	/**
	 * fetchReplies passes this to decryptAes as the IV, while the user key becomes the cipher key.
	 */
	public static final byte[] AES_KEY = "gcsbbisagoodfath".getBytes();
	
	private EditText inputEdit;
	private Button sendButton;
	
	private TextView titleView;
	
	/**
	 * Lets SendFeedbackThread build and execute its request with a Context.
	 */
	Context context;

	ReplyAdapter adapter;

	/**
	 * Worker threads replace this list after each DAO reload, and ReplyHandler then hands it to
	 * the adapter on the main thread.
	 */
	List<Reply> replies;
    GuestbookDao dao; 
	/**
	 * Volatile, so the poll thread sees the false that onDestroy writes on the main thread.
	 */
	volatile boolean running;
	
    private MyProgressDialog progressDialog;
    /**
     * Builds the dialog lazily and reuses it until dismissLoading clears the field. A
     * BadTokenException from show, raised when the window can no longer host a dialog, is ignored.
     */
    public void showLoading() {
		if (progressDialog == null) {
			progressDialog = new MyProgressDialog(this,R.style.loading_dialog_progress);
			// 提示框以外点击不消失
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage("加载中，请稍候");
		try {
			progressDialog.show();
		} catch (BadTokenException e) {
		}
		// Closes the dialog after 3000 ms even if no ReplyHandler message has arrived by then.
		handler.postDelayed(new DismissDialogTask(this), 3000);
	}

	// 取消dialog
	protected void dismissLoading() {
		// Clearing the field makes the next showLoading build a fresh dialog, and a repeated call
		// does nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because requesting a window feature after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.account_guestbook_activity);

		context = this;
		inputEdit = (EditText) findViewById(R.id.et);
		sendButton = (Button) findViewById(R.id.send);
		sendButton.setOnClickListener(this);
		findViewById(R.id.back_tv).setOnClickListener(this);
		titleView=(TextView) findViewById(R.id.showTitle);
		titleView.setText("意见反馈");
		dao = new GuestbookDao(this);

		// Rows already stored are shown before any network call.
		replies = loadReplies(dao);
		adapter = new ReplyAdapter(this,replies);
		setListAdapter(adapter);
		// Aims the selection at the count, one past the last index, so the list opens at its
		// newest rows.
		if (adapter.getCount() != 0)
			getListView().setSelection(adapter.getCount());
		//获取当前的网络类型
		if (!AppSignature.isNetworkAvailable(this)) {
			Toast.makeText(this, "暂无网络，请检查网络连接！", Toast.LENGTH_LONG).show();
		}else {
			showLoading();
		}
		// This is set before the thread starts so that its first loop check passes.
		running = true;
		new ReplyPollThread(this).start();
	}


	/**
	 * Maps each cursor row by column position (0 id, 1 type, 2 reply id, 3 content, 4 creation
	 * time) and keeps the cursor's order. The main thread and both worker threads call this. An
	 * empty table yields an empty list, not null.
	 */
	public List<Reply> loadReplies(GuestbookDao dao) {
		List<Reply> replies = new ArrayList<Reply>();
		Cursor cursor = dao.queryAll();
		while (cursor.moveToNext()) {
			Reply reply = new Reply();
			reply.setId(cursor.getInt(0));
			reply.setType(cursor.getInt(1));
			String replyId = cursor.getString(2);
			reply.setReplyId(replyId);
			String replyContent = cursor.getString(3);
			reply.setContent(replyContent);
			String createTs = cursor.getString(4);
			reply.setCreateTs(createTs);
			replies.add(reply);
		}
		cursor.close();
		return replies;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A poll pass already in progress finishes and sleeps before the thread sees the flag and
		// exits.
		running = false;
		dao.close();
	}
	
	 

	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.send:
			// Trimming makes whitespace-only input count as empty, so it is rejected.
			String feedback = inputEdit.getText().toString().trim();
			if (TextUtils.isEmpty(feedback)) {
					Toast.makeText(this, "请输入反馈信息！", Toast.LENGTH_LONG).show();
					inputEdit.setText("");
					return;
			}
			inputEdit.setText("");
			// Storage and upload run off the main thread, and their results come back as handler
			// messages 2 and 3.
			new SendFeedbackThread(this,feedback).start();
			
			break;
		case R.id.back_tv:
			finish();
		break;
		}
	}
	

	public final int TYPE_GUEST = 1;
	public final int TYPE_TEAM = 2;
	/**
	 * It is created during field initialisation on the main thread, so it binds to that looper and
	 * its callbacks may touch views.
	 */
	Handler handler = new ReplyHandler(this);
	
	/**
	 * Returns null when offline, on a missing or non-200 response, on a body that fails the
	 * first-character Base64 test, or on any exception. Otherwise it returns parseReplies' result,
	 * which is also null when retcode is not 0.
	 */
	final List<Reply> fetchReplies() {
		if (!AppSignature.isNetworkAvailable(this)) {
		    return null;	
		}
		List<Reply> msgReplys = null;

		try {
			HttpPost post = AppSignature.createPost(this,GET_REPLY_LIST_METHOD, null);
			HttpResponse response = AppSignature.execute(post, this);
			int code = 0;
			if (response != null) {
				code = response.getStatusLine().getStatusCode();
				}
			if (response == null || code != HttpStatus.SC_OK) {
				// Aborting releases the connection held by the unusable response.
				post.abort();
				return msgReplys;
			}
			String buffer = EntityUtils.toString(response.getEntity()).trim();
			
			if (isNotBase64(buffer)) {
				return msgReplys;
			}
			String userKey = AppSignature.getUserKey(this);
			// NoPadding returns every decrypted byte, so the decoded ciphertext length must be a
			// multiple of 16. Otherwise doFinal throws, and the catch turns that into a null
			// return.
			byte[] msgDataBytes = decryptAes(userKey.getBytes(),
					AES_KEY, Base64.decode(
							buffer, 0));
			String buffData = new String(msgDataBytes, "UTF-8");
			
			Log.e("buffData", "buffData:" + buffData);
			msgReplys = parseReplies(buffData);
		} catch (Exception e) {
		}

		return msgReplys;
	}

	/**
	 * Returns null for null or empty input and for any retcode other than 0. A missing key or
	 * malformed JSON throws JSONException. Each entry is inserted at index 0, so server entries A,
	 * B, C come out as C, B, A.
	 */
	public static List<Reply> parseReplies(String data) throws JSONException {
		if (data == null || TextUtils.isEmpty(data)) {
			return null;
		}

		JSONObject json = new JSONObject(data);
		final int retcode = json.getInt("retcode");

		if (retcode == 0) {
			JSONArray msgReplys = json.getJSONArray("replys");
			List<Reply> replies = new ArrayList<Reply>();
			int len = msgReplys.length();
			for (int i = 0; i < len; i++) {
				JSONObject msgReply = msgReplys.getJSONObject(i);
				String replyId = msgReply.getString("reply_id");
				String replyContent = msgReply.getString("reply_content");
				String createTs = msgReply.getString("create_ts");
				Reply reply = new Reply();
				// replies from the server are shown as team replies
				reply.setType(1);
				reply.setReplyId(replyId);
				reply.setContent(replyContent);
				reply.setCreateTs(createTs);
				replies.add(0, reply);
			}
			return replies;
		} else {
			return null;
		}

	}

	/**
	 * Null or blank text counts as not Base64. Otherwise only the first character is tested
	 * against the Base64 alphabet, so "abc<" passes while "<html>" is rejected.
	 */
	public static boolean isNotBase64(String text) {

		if (text == null || text.trim().length() == 0) {
			return true;
		}
		char c = text.charAt(0);
		if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
				|| (c >= '0' && c <= '9') || c == '+' || c == '/') {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Decrypts with AES in CBC mode without padding, using a 16-byte IV and a key of a length AES
	 * accepts. Any failure, including a bad key length, is rethrown as an unchecked
	 * RuntimeException carrying the cause.
	 */
	public static byte[] decryptAes(byte[] key, byte[] iv, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
			AlgorithmParameterSpec ivSpec = new IvParameterSpec(
					iv);
			cipher.init(Cipher.DECRYPT_MODE, keySpec,
					ivSpec);
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new RuntimeException("decrypt error", e);
		}
	}

	 
}
