/*
 * Browses the characters of group x one at a time. Four radio buttons carry the group's first four
 * characters, and checking one sets y, plays its sound and draws it in a square JigsawView with
 * the asset image for that group and word. The left and right buttons step y from 0 to 3 and then
 * across groups 0 to 9; resetView checks y's button, and the jigsaw is redrawn through
 * onCheckedChanged. The static x and y keep the position between instances.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evmeria.android.common.util.ClickUtil;
import com.evmeria.android.common.util.ScreenUtils;
import com.pelsania.shizi.common.ComUtil;
import com.pelsania.shizi.common.Constant;
import com.pelsania.shizi.view.JigsawView;

import java.util.ArrayList;

public class Review23 extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Set to this activity in onCreate and passed to every sound and asset call here.
	 */
	public static Context context;
	private static final String[] Groups = Hanzi.Groups23;
	final static String[][] hz = Hanzi.hz23;
	public static int x = 0;// 所在的组
	public static int y = 0;// 所在的字
	private ImageButton btnRight;
	private ImageButton btnBack;
	private ImageButton btnLeft;
	private RadioGroup radioGroup;
	private RadioButton btnA;
	private RadioButton btnB;
	private RadioButton btnC;
	private RadioButton btnD;
	private Button btnChoice;

	private ArrayList<RadioButton> hanziBtns;

	DialogInterface.OnKeyListener keylistener = new Review23KeyListener(this);

	JigsawView jigsawView;
	private LinearLayout ll;
	/**
	 * Filled by getScreenWH; the width sets both sides of the jigsaw, making it square.
	 */
	private int srceenW;
	private int srceenH;

	public void getScreenWH() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		srceenW = dm.widthPixels;
		srceenH = dm.heightPixels;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_23);
		AdBannerUtils.setAdBanner(this);
		btnChoice = (Button) findViewById(R.id.btnChoice);
		btnChoice.setOnClickListener(this);
		getScreenWH();
		jigsawView = new Review23JigsawView(this, this, null);
		jigsawView.setLayoutParams(new ViewGroup.LayoutParams(srceenW, srceenW));
		ll = (LinearLayout) findViewById(R.id.ll);
		ll.addView(jigsawView, new LinearLayout.LayoutParams(srceenW, srceenW));
		context = this;
		radioGroup = (RadioGroup) findViewById(R.id.rg);
		radioGroup.setOnCheckedChangeListener(this);
		btnA = (RadioButton) findViewById(R.id.btnA);
		btnB = (RadioButton) findViewById(R.id.btnB);
		btnC = (RadioButton) findViewById(R.id.btnC);
		btnD = (RadioButton) findViewById(R.id.btnD);
		btnA.setTypeface(Constant.FONT_KAITI);
		btnB.setTypeface(Constant.FONT_KAITI);
		btnC.setTypeface(Constant.FONT_KAITI);
		btnD.setTypeface(Constant.FONT_KAITI);
		hanziBtns = new ArrayList<RadioButton>();
		hanziBtns.add(btnA);
		hanziBtns.add(btnB);
		hanziBtns.add(btnC);
		hanziBtns.add(btnD);
		// Labels come from the first four entries of group x, whatever y is.
		int i = 0;
		for (RadioButton btnHanzi : hanziBtns) {
			btnHanzi.setText(hz[x][i++]);
		}
		btnLeft = (ImageButton) findViewById(R.id.btnLeft);
		btnRight = (ImageButton) findViewById(R.id.btnRight);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		// If y's button is already checked, no change callback fires, so the jigsaw is drawn
		// explicitly on the next line.
		resetView();
		// Asset names join "23", x and y as text, so x = 4, y = 2 gives "2342".
		jigsawView.setHanziAndDraw(hz[x][y], ComUtil.getImageFromAssetFile("23"
				+ x + y, context, ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnChoice:
			if (!ClickUtil.isFastDoubleClick()) {
				onCreateDialog(1);
			}
			break;

		case R.id.btnBack:
			finish();
			break;

		case R.id.btnLeft:
			btnLeftClickhandle();
			break;
		case R.id.btnRight:
			btnRighthandle();
			break;
		default:
			break;
		}
	}

	/**
	 * After the last word of a group it moves to word 0 of the next group; at group 9, word 3 it
	 * stays put and shows dialog 2.
	 */
	public void btnRighthandle() {
		if (y != 3) {
			y++;
			resetView();
		} else {
			if (x != 9) {
				x++;
				y = 0;
				resetView();
			} else {
				// showDialog has the activity create and show dialog 2, which is why case 2 uses
				// create() rather than show().
				this.showDialog(2);
			}
		}
	}

	private void resetView() {
		String GroupName = Groups[x].split(":")[0];
		btnChoice.setText(GroupName);
		int i = 0;
		for (RadioButton btnHanzi : hanziBtns) {
			btnHanzi.setText(hz[x][i++]);
		}
		// Checking fires onCheckedChanged only when the checked button changes, and that callback
		// redraws the jigsaw; y % 4 keeps the index within the four buttons.
		hanziBtns.get(y % 4).setChecked(true);
		SoundSystem.playSoundByHz(hz[x][y], context);
	}

	private void btnLeftClickhandle() {
		// At group 0, word 0 nothing moves, but the view is still reset and the sound plays again.
		if (y != 0) {
			y--;
		} else {
			if (x != 0) {
				x--;
				y = 3;
			}
		}
		resetView();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			dialog = new AlertDialog.Builder(this,
					R.style.Translucent_NoTitle)
					.setTitle(R.string.alert_dialog_single_choice_review)
					.setSingleChoiceItems(Groups, x,
							new Review23ClickListener(this)).show();
			// As in the group list elsewhere, the dialog ignores outside touches and is resized
			// after show() to full width and 85% of the height.
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setLayout(
					ScreenUtils.getScreenWidth(),
					(int) (ScreenUtils.getScreenHeight() * 0.85));
			break;
		case 2:
			dialog = new AlertDialog.Builder(this,
					R.style.Translucent_NoTitle).setMessage(R.string.alert_dialog_review_end)
					.setTitle("提示")
					.setPositiveButton(R.string.alert_dialog_ok,
							null)
					.create();
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * 按当前组更新组名、汉字按钮和拼图
	 */
	final void resetByGroupNum() {
		// check(R.id.btnA) runs before the drawing so that, when A wasn't checked,
		// onCheckedChanged has already set y to 0.
		String GroupName = Groups[x].split(":")[0];
		btnChoice.setText(GroupName);
		radioGroup.check(R.id.btnA);
		jigsawView.setHanziAndDraw(hz[x][y], ComUtil.getImageFromAssetFile("23"
				+ x + y, context, ""));

		int i = 0;
		for (RadioButton btnHanzi : hanziBtns) {
			btnHanzi.setText(hz[x][i++]);
		}
		SoundSystem.playSoundByHz(hz[x][y], context);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each button sets y to its own position; an unknown id leaves y as it is, but the sound
		// still plays and the jigsaw is still redrawn.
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
		default:
			break;
		}
		SoundSystem.playSoundByHz(hz[x][y], context);
		jigsawView.setHanziAndDraw(hz[x][y], ComUtil.getImageFromAssetFile("23"
				+ x + y, context, ""));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// As on other screens, the volume keys adjust the music stream and are consumed, and other
		// keys go to the base class.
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
}
