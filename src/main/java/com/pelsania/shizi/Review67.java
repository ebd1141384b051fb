/*
 * Writing practice over groups of ten characters: a square FingerPaintView shows the current
 * character to trace, radio buttons pick a character in the group, arrows step through all groups,
 * and buttons restart the pad, score the attempt and replay the pronunciation. The static x
 * (group, 0..49) and y (character, 0..9) form the cursor that every handler moves, and reset then
 * brings every widget in line with them. The pad's score picks a fail or success sound. Volume
 * keys adjust the music stream.
 */
package com.pelsania.shizi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evmeria.android.common.util.ClickUtil;
import com.pelsania.shizi.common.Constant;
import com.pelsania.shizi.view.FingerPaintView;
import com.evmeria.android.common.util.ScreenUtils;

import java.util.ArrayList;

public class Review67 extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {

	// 定义字的组别和内容的字符串数
	private static final String[] Groups = Hanzi.Groups67;
	/**
	 * Groups[x] labels the group and hz[x] holds its ten characters; the arrows keep x in 0..49
	 * and y in 0..9.
	 */
	private static final String[][] hz = Hanzi.hz67;
	
	/**
	 * Static and separate from the other review screen's cursor, so this screen keeps its own
	 * position while the process lives.
	 */
	static int x = 0;//哪页
	static int y = 0;//对应哪个字
	
	private ImageView btnLeft;
	private ImageView btnRight;
	private ImageView btnBack;
	
	private Button btnRewrite;
	private Button btnMark;
	private Button btnRead;
	
	private Button btnChoice;//组别按钮
	
	
	//单选按钮组
	private RadioGroup rg;
	private RadioButton btnA,btnB,btnC,btnD,btnE,btnF,btnG,btnH,btnI,btnJ;
	
	
	private FingerPaintView fpv;
	private ArrayList<RadioButton> hanziBtns;
	
	private int srceenW;
	private int srceenH;
	
	DialogInterface.OnKeyListener keylistener =new Review67KeyListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_67);
		AdBannerUtils.setAdBanner(this);
		getScreenWH();

		// The writing pad is square: 60% of the width on screens 320 px wide or less, otherwise
		// 75%, e.g. 320 gives 192 and 1080 gives 810.
		int paintDim = 0;
		if (srceenW <= 320)
			paintDim = (int) (srceenW * 0.6);
		else
			paintDim = (int) (srceenW * 0.75);
		LinearLayout fpvLayout = (LinearLayout) findViewById(R.id.ll);
		// fpv must exist before reset runs, since reset hands it the current character.
		fpv = new FingerPaintView(this, null, 0, 0, paintDim, paintDim);

		fpvLayout.addView(fpv, new ViewGroup.LayoutParams(paintDim, paintDim));

		// 设置顶部标记
		btnChoice = (Button) findViewById(R.id.btnChoice);
		btnChoice.setOnClickListener(this);

		// 单选组
		rg = (RadioGroup) findViewById(R.id.rg);
		rg.setOnCheckedChangeListener(this);

		// 单选按钮
		btnA = (RadioButton) findViewById(R.id.btnA);
		btnB = (RadioButton) findViewById(R.id.btnB);
		btnC = (RadioButton) findViewById(R.id.btnC);
		btnD = (RadioButton) findViewById(R.id.btnD);
		btnE = (RadioButton) findViewById(R.id.btnE);
		btnF = (RadioButton) findViewById(R.id.btnF);
		btnG = (RadioButton) findViewById(R.id.btnG);
		btnH = (RadioButton) findViewById(R.id.btnH);
		btnI = (RadioButton) findViewById(R.id.btnI);
		btnJ = (RadioButton) findViewById(R.id.btnJ);

		//字体为楷体
		btnA.setTypeface(Constant.FONT_KAITI);
		btnB.setTypeface(Constant.FONT_KAITI);
		btnC.setTypeface(Constant.FONT_KAITI);
		btnD.setTypeface(Constant.FONT_KAITI);
		btnE.setTypeface(Constant.FONT_KAITI);
		btnF.setTypeface(Constant.FONT_KAITI);
		btnG.setTypeface(Constant.FONT_KAITI);
		btnH.setTypeface(Constant.FONT_KAITI);
		btnI.setTypeface(Constant.FONT_KAITI);
		btnJ.setTypeface(Constant.FONT_KAITI);

		// 加入到储存字按钮的容器中
		hanziBtns = new ArrayList<RadioButton>();
		hanziBtns.add(btnA);
		hanziBtns.add(btnB);
		hanziBtns.add(btnC);
		hanziBtns.add(btnD);
		hanziBtns.add(btnE);
		hanziBtns.add(btnF);
		hanziBtns.add(btnG);
		hanziBtns.add(btnH);
		hanziBtns.add(btnI);
		hanziBtns.add(btnJ);

		//三个功能按钮,绑定监听
		btnLeft = (ImageView) findViewById(R.id.btnLeft);
		btnRight = (ImageView) findViewById(R.id.btnRight);
		btnBack = (ImageView) findViewById(R.id.btnBack);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		//按钮实例
		btnRewrite = (Button) findViewById(R.id.btnRewrite);
		btnMark = (Button) findViewById(R.id.btnMark);
		btnRead = (Button) findViewById(R.id.btnRead);
		
		// Only the score button gets synthetic bold text.
		btnMark.getPaint().setFakeBoldText(true);

		// 绑定监听事件
		btnRewrite.setOnClickListener(this);
		btnMark.setOnClickListener(this);
		btnRead.setOnClickListener(this);

		//设置上面组别按钮的内容，单选组下面字体的内容
		reset();
		// 显示动态加载提示文字
		final TextView textView = (TextView) this.findViewById(R.id.message);
		// Runs toast_anim once on the message text view at creation.
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.toast_anim);
		textView.startAnimation(anim);
	}

	// 设置上面组别按钮的内容，单选组下面字体的内容
	final void reset() {
		// Every navigation path ends in reset, which sets the label, the ten button texts, the
		// checked button, a fresh pad for hz[x][y], the score label back to its prompt and the
		// spoken character; the label is the text before the first colon of the group entry, or
		// the whole entry if it has none.
		String title = Groups[x].split(":")[0];
		btnChoice.setText(title);
		// 设置单选按钮的内容
		int tempCount = 0;
		for (RadioButton rb : hanziBtns) {
			rb.setText(hz[x][tempCount++]);
		}

		// The listener is off while this checks the button, so onCheckedChanged does not run reset
		// a second time (clearing the pad and playing the sound twice).
		rg.setOnCheckedChangeListener(null);
		// y % 10 equals y while y stays in 0..9.
		hanziBtns.get(y % 10).setChecked(true);
		rg.setOnCheckedChangeListener(this);

		// Handing the character to the pad starts a new attempt; btnRewrite uses this same call to
		// restart writing.
		fpv.setHanZi(hz[x][y]);
		this.btnMark.setText("打分");
		// 播放朗读
		SoundSystem.playSoundByHz(hz[x][y], Review67.this);
	}

	// 获得屏幕的宽和高
	public void getScreenWH() {
		DisplayMetrics dm = getResources().getDisplayMetrics();

		srceenW = dm.widthPixels;
		srceenH = dm.heightPixels;
	}

	// RadioGroup监听器
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the newly checked button to its position and reloads; any other id, such as -1 when
		// the group is cleared, returns without changing y or reloading.
		switch (checkedId) {
		case R.id.btnA:
			y = 0;
			break;
		case R.id.btnB:
			y = 1;
			break;
		case R.id.btnC:
			y = 2;
			break;
		case R.id.btnD:
			y = 3;
			break;
		case R.id.btnE:
			y = 4;
			break;
		case R.id.btnF:
			y = 5;
			break;
		case R.id.btnG:
			y = 6;
			break;
		case R.id.btnH:
			y = 7;
			break;
		case R.id.btnI:
			y = 8;
			break;
		case R.id.btnJ:
			y = 9;
			break;
		default:
			return;
		}

		// A user tap reaches this with the listener attached; reset's own check runs with it
		// detached.
		reset();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 设置组别按钮
		case R.id.btnChoice:
			// A fast repeated tap is ignored; each accepted tap builds and shows a new group list.
			if (!ClickUtil.isFastDoubleClick())
				onCreateDialog(1);
			break;
		// 返回按钮
		case R.id.btnBack:
			finish();
			break;
		// 前一個
		case R.id.btnLeft:
			// Moving drops any shown score. Before the first character of a group it goes to the
			// tenth (y=9) of the previous group; at x=0, y=0 the position stays, but reset still
			// restarts the pad and replays the sound.
			this.btnMark.setText("打分");
			if (y != 0) {
				y = y - 1;
			} else {
				if (x != 0) {
					y = 9;
					x = x - 1;
				}
			}
			reset();
			break;
		// 下一個
		case R.id.btnRight:
			// Moves forward, e.g. x=4, y=9 becomes x=5, y=0; at the very end (x=49, y=9) it shows
			// the end dialog and returns before reset, so the pad and position stay as they are.
			this.btnMark.setText("打分");
			if (y != 9) {
				y = y + 1;
			} else {
				if (x != 49) {
					x = x + 1;
					y = 0;
				}else {
					showDialog(2);
					return;
				}
			}
			reset();
			break;
		// 重写
		case R.id.btnRewrite:
			// Restarts the pad with the same character and resets the score label, without moving
			// or speaking.
			fpv.setHanZi(hz[x][y]);
			this.btnMark.setText("打分");
			break;
		// 打分
		case R.id.btnMark:
			try {
				// A score of -1 from the pad counts as a failure: fail sound, and the label stays
				// a prompt.
				if ("-1".equals(fpv.getScore())) {
					SoundSystem.playSound(Review67.this, SoundSystem.SND_IDX_FAIL);
					this.btnMark.setText("打分");
					return;
				}

				// 10 or less sounds fail, 90 or more sounds success, and 11..89 shows the score
				// silently.
				if (Integer.valueOf(fpv.getScore()) <= 10)
					SoundSystem.playSound(Review67.this, SoundSystem.SND_IDX_FAIL);
				if (Integer.valueOf(fpv.getScore()) >= 90)
					SoundSystem.playSound(Review67.this, SoundSystem.SND_IDX_SUCC);
				this.btnMark.setText(fpv.getScore());
			} catch (Exception e) {
				// A score that is not a number makes Integer.valueOf throw NumberFormatException,
				// which is handled like the -1 case.
				SoundSystem.playSound(Review67.this, SoundSystem.SND_IDX_FAIL);
				this.btnMark.setText("打分");
				e.printStackTrace();
			}
			break;
		// 朗读
		case R.id.btnRead:
			// Replays the current character's pronunciation without touching the pad.
			SoundSystem.playSoundByHz(hz[x][y], Review67.this);
			break;
		default:;
		}
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 1 shows the group list at once, preselecting x and handing picks to
		// Review67ClickListener; id 2 builds the end message and then falls into the empty
		// default; other ids give null.
		Dialog dialog = null;
		switch (id) {
		case 1:
			dialog = new AlertDialog.Builder(this,R.style.Translucent_NoTitle).setTitle(R.string.alert_dialog_single_choice_review).setSingleChoiceItems(Groups, x, new Review67ClickListener(this)).show();
			dialog.setCanceledOnTouchOutside(false);
			Window window = dialog.getWindow(); 
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width=ScreenUtils.getScreenWidth();
			// Full width and 85% of the height that Splash stored, e.g. 1920 px gives 1632.
			lp.height=(int) (ScreenUtils.getScreenHeight()*0.85);
			window.setLayout(lp.width, lp.height);
			break;
		case 2:
			dialog = new AlertDialog.Builder(this, R.style.Translucent_NoTitle)
			.setMessage(R.string.alert_dialog_review_end)
			.setTitle("提示")
			.setPositiveButton(R.string.alert_dialog_ok, null).create();// 设置确定按钮
		default:
			;
		}
		return dialog;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys adjust the music stream with the volume bar and a tone, and return true so
		// the system does not act on them too.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
}
