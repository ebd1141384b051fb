/*
 * Runs a pick-the-character quiz over one group of hz. For word y it shows six candidate
 * characters, the pinyin or a radical name, and example word groups with the character blanked
 * out, then plays the word's sound. A tap on a candidate records 1 or 0 in result[y], shows a
 * right or wrong mark and starts Quiz67NextQuestionThread. MessageHandler's handleMessage calls
 * setNext and then, unless the group's ten words are done, reset to redraw the screen. The static
 * x and y outlive the activity, so a new launch resumes at the old word, and isOk blocks taps
 * between an answer and the next word.
 */
package com.pelsania.shizi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmeria.android.common.util.ClickUtil;
import com.evmeria.android.core.ActivityTransitions;
import com.evmeria.android.common.util.ScreenUtils;
import com.pelsania.shizi.common.ComUtil;
import com.pelsania.shizi.common.Constant;
import com.pelsania.shizi.db.DBManager;

public class Quiz67 extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {
	static int x = 0;// 所在的组
	static int y = 0;// 所在的字
	/**
	 * Read as hz[x][y], with y running from 0 through 9 under setNext.
	 */
	private static final String[][] hz = Hanzi.hz67;
	private static final String[] Groups = Hanzi.Groups67;
	private ImageView btnBack;
	private TextView txtView1;
	private TextView txtView2;
	private TextView txtView3;
	private TextView txtView4;
	private TextView txtView5;
	private TextView txtView6;
	private ImageView ivRight1;
	private ImageView ivRight2;
	private ImageView ivRight3;
	private ImageView ivRight4;
	private ImageView ivRight5;
	private ImageView ivRight6;
	private ImageView ivWrong1;
	private ImageView ivWrong2;
	private ImageView ivWrong3;
	private ImageView ivWrong4;
	private ImageView ivWrong5;
	private ImageView ivWrong6;
	private Button txtTone;
	private TextView txtSample;
	private Button btnChoice;
	private static Context context = null;
	MessageHandler messageHandler;
	/**
	 * One slot per word of the group, set to 1 for right and 0 for wrong at index y; being static,
	 * the scores outlive this instance.
	 */
	static int[] result = new int[10];
	private static boolean isRight = true;
	/**
	 * Cleared by the first tap on a candidate and set again only by setNext when it moves on to a
	 * following word.
	 */
	private boolean isOk = true;

	DialogInterface.OnKeyListener keylistener = new Quiz67KeyListener(this);

	private void initDomobAdView() {
		ActivityTransitions.exit(this, R.id.adview_domob_10);
	}

	int tempx = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz67);
		AdBannerUtils.setAdBanner(this);
		// The application context goes in the static field because it lives as long as the app,
		// not as long as this screen.
		context = getApplicationContext();
		Intent intent = getIntent();
		// The optional "bj" extra picks the group; a non-numeric value makes parseInt throw, and y
		// is left as it was.
		String bj = intent.getStringExtra("bj");
		if (bj != null) {
			x = Integer.parseInt(bj);
		}
		btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		txtView1 = (TextView) findViewById(R.id.txtView1);
		txtView2 = (TextView) findViewById(R.id.txtView2);
		txtView3 = (TextView) findViewById(R.id.txtView3);
		txtView4 = (TextView) findViewById(R.id.txtView4);
		txtView5 = (TextView) findViewById(R.id.txtView5);
		txtView6 = (TextView) findViewById(R.id.txtView6);
		txtView1.setTypeface(Constant.FONT_KAITI);
		txtView2.setTypeface(Constant.FONT_KAITI);
		txtView3.setTypeface(Constant.FONT_KAITI);
		txtView4.setTypeface(Constant.FONT_KAITI);
		txtView5.setTypeface(Constant.FONT_KAITI);
		txtView6.setTypeface(Constant.FONT_KAITI);
		ivRight1 = (ImageView) findViewById(R.id.ivRight1);
		ivRight2 = (ImageView) findViewById(R.id.ivRight2);
		ivRight3 = (ImageView) findViewById(R.id.ivRight3);
		ivRight4 = (ImageView) findViewById(R.id.ivRight4);
		ivRight5 = (ImageView) findViewById(R.id.ivRight5);
		ivRight6 = (ImageView) findViewById(R.id.ivRight6);
		ivWrong1 = (ImageView) findViewById(R.id.ivWrong1);
		ivWrong2 = (ImageView) findViewById(R.id.ivWrong2);
		ivWrong3 = (ImageView) findViewById(R.id.ivWrong3);
		ivWrong4 = (ImageView) findViewById(R.id.ivWrong4);
		ivWrong5 = (ImageView) findViewById(R.id.ivWrong5);
		ivWrong6 = (ImageView) findViewById(R.id.ivWrong6);
		txtTone = (Button) findViewById(R.id.txtTone);
		txtTone.setTypeface(Constant.FONT_KAITI);
		txtTone.setText("");
		txtTone.setOnClickListener(this);
		txtSample = (TextView) findViewById(R.id.txtSample);
		txtSample.setTypeface(Constant.FONT_KAITI);
		txtSample.setText("");
		btnChoice = (Button) findViewById(R.id.btnChoice);
		btnChoice.setOnClickListener(this);
		// Bound to the looper of the thread running onCreate, the main one, so handleMessage runs
		// where it may touch views.
		messageHandler = new MessageHandler(Looper.myLooper());
		reset();
		initDomobAdView();
	}

	/**
	 * Redraws word y in order: the six choices, the prompt and its sound, the example groups, then
	 * it hides the marks left by the last answer.
	 */
	final void reset() {
		setWord();
		setPinyin();
		setCizu();
		resetJudge();
	}

	/**
	 * 在页面上放六个字
	 */
	private void setWord() {
		// Six indices into group x, from ComUtil.getRandom given the current word y with 6 and 9;
		// each choice text is hz[x][rnd[i]].
		int[] rnd = ComUtil.getRandom(y, 6, 9);
		txtView1.setText(hz[x][rnd[0]]);
		txtView1.setOnClickListener(this);
		txtView2.setText(hz[x][rnd[1]]);
		txtView2.setOnClickListener(this);
		txtView3.setText(hz[x][rnd[2]]);
		txtView3.setOnClickListener(this);
		txtView4.setText(hz[x][rnd[3]]);
		txtView4.setOnClickListener(this);
		txtView5.setText(hz[x][rnd[4]]);
		txtView5.setOnClickListener(this);
		txtView6.setText(hz[x][rnd[5]]);
		txtView6.setOnClickListener(this);
		ComUtil.setWordType(txtView1, Color.WHITE);
		ComUtil.setWordType(txtView2, Color.WHITE);
		ComUtil.setWordType(txtView3, Color.WHITE);
		ComUtil.setWordType(txtView4, Color.WHITE);
		ComUtil.setWordType(txtView5, Color.WHITE);
		ComUtil.setWordType(txtView6, Color.WHITE);
		// Only the part before the first colon is shown, so a label "A:B" gives "A".
		String groupName = Groups[x].split(":")[0];
		btnChoice.setText(groupName);
	}

	private void setPinyin() {
		// DBManager returns pinyin as HTML; when it returns null, a radical name picked by group
		// number is shown instead.
		String pinyin = DBManager.getPinyin(hz[x][y]);
		if (pinyin != null) {
			// Literal &nbsp; entities are stripped before the HTML is parsed.
			pinyin = pinyin.replace("&nbsp;", "");
			txtTone.setText(Html.fromHtml(pinyin));
			txtTone.setTypeface(Constant.FONT_HEITI);
		} else {
			String bushou;
			// Only the listed group numbers have their own name; every other group gets the
			// default.
			switch (x) {
			case 23:
				bushou = "三点水";
				break;
			case 2:
				bushou = "反犬旁";
				break;
			case 35:
				bushou = "金字旁";
				break;
			case 15:
				bushou = "提手旁";
				break;
			case 45:
				bushou = "走之旁";
				break;
			case 46:
				bushou = "利刀旁";
				break;
			case 41:
				bushou = "食字旁";
				break;
			case 26:
				bushou = "两点水";
				break;
			case 6:
				bushou = "言字旁";
				break;
			case 48:
				bushou = "草字头";
				break;
			default:
				bushou = "偏旁";
			}
			txtTone.setText(bushou);
			txtTone.setTypeface(Constant.FONT_KAITI);
		}
		// 播放声音
		SoundSystem.playSoundByHz(hz[x][y], context);
	}

	private void setCizu() {
		// Groups are space-separated; each has its first copy of the character replaced by a red
		// full-width blank and the pieces are joined with 、, so "大人 大小" for 大 becomes ＿人、＿小 with
		// both blanks red.
		String cizu = Hanzi.wordgroup67[x][y];
		if (cizu != "") {
			StringBuffer sb = new StringBuffer();
			// The regex splits on runs of spaces, so two spaces between words give no empty piece.
			String[] words = cizu.split(" +");
			for (int j = 0; j < words.length; j++) {
				words[j] = words[j].replaceFirst(hz[x][y], "＿");
				words[j] = words[j].replace("＿", "<font color='red'>"
						+ "＿" + "</font>");
				if (j != words.length - 1) {
					sb.append(words[j] + "、");
				} else {
					sb.append(words[j]);
				}
			}
			cizu = sb.toString();
		}
		txtSample.setText(Html.fromHtml(cizu));
	}

	@Override
	public void onClick(View v) {
		// There is no return after finish, so the checks below still run, but btnBack matches none
		// of them.
		if (v == btnBack) {
			finish();
		}
		if (v == btnChoice) {
			if (!ClickUtil.isFastDoubleClick()) {
				onCreateDialog(1);
			}
		} else if (v == txtTone) {
			SoundSystem.playSoundByHz(hz[x][y], context);
		} else if (v == txtView1 || v == txtView2 || v == txtView3
				|| v == txtView4 || v == txtView5 || v == txtView6) {
			TextView tv = (TextView) v;
			if (isOk)// 答题后，在切换到下一个字之前不响应点击
			{
				isOk = false;
				if (tv.getText().equals(hz[x][y])) {
					result[y] = 1;
					isRight = true;
					SoundSystem.playSound(Quiz67.this, SoundSystem.SND_IDX_SUCC);
				} else {
					result[y] = 0;
					isRight = false;
					SoundSystem.playSound(Quiz67.this, SoundSystem.SND_IDX_FAIL);
				}
				// judge runs in this same call, so the mark shows right after the tap whatever the
				// new thread does.
				startNext();
				judge(isRight, v.getId());// 调用judge()加判别对与错
			}
		}
	}

	private void startNext() {
		// Starts a new Quiz67NextQuestionThread holding this activity; no view changes here.
		new Quiz67NextQuestionThread(this).start();
	}

	/**
	 * 在回答结束时执行，切换到下一个字。如果10个字已做完，就回到第一个字并启动结束线程
	 * 
	 * @return 10个字是否已做完
	 */
	private boolean setNext() {
		// At y = 4 it re-enables taps, sets y to 5 and returns false, so handleMessage calls
		// reset; at y = 9 it wraps y to 0, starts Quiz67WakeThread and returns true, and reset is
		// skipped.
		boolean groupDone = false;
		if (y != 9) {
			isOk = true;
			y++;
		} else {
			y = 0;
			new Quiz67WakeThread(this).start();
			groupDone = true;
		}
		return groupDone;
	}

	/**
	 * 点下前六个按钮执行的结果
	 */
	private void judge(boolean isRight, int id) {
		// Maps the tapped view's id to that candidate's own mark; any other id changes nothing.
		if (isRight) {
			switch (id) {
			case R.id.txtView1:
				ivRight1.setVisibility(View.VISIBLE);
				break;
			case R.id.txtView2:
				ivRight2.setVisibility(View.VISIBLE);
				break;
			case R.id.txtView3:
				ivRight3.setVisibility(View.VISIBLE);
				break;
			case R.id.txtView4:
				ivRight4.setVisibility(View.VISIBLE);
				break;
			case R.id.txtView5:
				ivRight5.setVisibility(View.VISIBLE);
				break;
			case R.id.txtView6:
				ivRight6.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		} else {
			switch (id) {
			case R.id.txtView1:
				ivWrong1.setVisibility(View.VISIBLE);
				break;
			case R.id.txtView2:
				ivWrong2.setVisibility(View.VISIBLE);
				break;
			case R.id.txtView3:
				ivWrong3.setVisibility(View.VISIBLE);
				break;
			case R.id.txtView4:
				ivWrong4.setVisibility(View.VISIBLE);
				break;
			case R.id.txtView5:
				ivWrong5.setVisibility(View.VISIBLE);
				break;
			case R.id.txtView6:
				ivWrong6.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	private void resetJudge() {
		// All twelve marks go to GONE so none carries over to the next word.
		ivRight1.setVisibility(View.GONE);
		ivRight2.setVisibility(View.GONE);
		ivRight3.setVisibility(View.GONE);
		ivRight4.setVisibility(View.GONE);
		ivRight5.setVisibility(View.GONE);
		ivRight6.setVisibility(View.GONE);
		ivWrong1.setVisibility(View.GONE);
		ivWrong2.setVisibility(View.GONE);
		ivWrong3.setVisibility(View.GONE);
		ivWrong4.setVisibility(View.GONE);
		ivWrong5.setVisibility(View.GONE);
		ivWrong6.setVisibility(View.GONE);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only id 1 builds a dialog; it is shown here by the builder's show() because onClick
		// calls this method directly, and any other id returns null.
		switch (id) {
		case 1:
			dialog = new AlertDialog.Builder(this,
					R.style.Translucent_NoTitle)
					.setTitle(R.string.alert_dialog_single_choice_quiz)
					.setSingleChoiceItems(Groups, x,
							new Quiz67ClickListener(this)).show();
			dialog.setCanceledOnTouchOutside(false);
			// Set after show() so the window exists: full screen width and 85% of the height, e.g.
			// 1632 pixels on a 1920-pixel screen.
			dialog.getWindow().setLayout(
					ScreenUtils.getScreenWidth(),
					(int) (ScreenUtils.getScreenHeight() * 0.85));
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == btnBack) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.common_return_pressed);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.common_return_normal);
			}
		}
		// Returning false leaves the event unconsumed, so the click listener still fires and
		// finish() runs.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys move the music stream with the system slider shown and count as handled;
		// every other key goes to the base class.
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	@SuppressLint("HandlerLeak")
	class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// The message's contents are ignored; any message moves to the next word, and reset
			// runs only while the group is unfinished.
			if (!setNext()) {
				reset();
			}
		}
	}
}
