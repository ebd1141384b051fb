/*
 * Drives a character-study screen that shows one group of four characters at a time and plays each
 * character's sound. The static x (group, 0 to 9) and y (slot, 0 to 3) index hz[x][y] and
 * Groups[x]. Navigation changes them and then calls setHanzi, which starts Study23DelayThread and
 * redraws the labels, the checked radio button and the asset image through sethighlight. The left
 * and right arrows walk the slots across group boundaries, the radio buttons jump to a slot, and
 * the group button opens a list of Groups to pick from. Touch handlers only swap pressed and
 * normal backgrounds.
 */
package com.pelsania.shizi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evmeria.android.common.util.ClickUtil;
import com.pelsania.shizi.common.ComUtil;
import com.pelsania.shizi.common.Constant;
import com.evmeria.android.common.util.ScreenUtils;

import java.util.ArrayList;

public class Study23 extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener, RadioGroup.OnCheckedChangeListener {
	private ArrayList<RadioButton> hanziBtns;
	private ImageView downView;
	private ImageButton btnBack;
	private Button txtView;
	private static final String[] Groups = Hanzi.Groups23;
	static final String[][] hz = Hanzi.hz23;
	private RadioButton btnA;
	private RadioButton btnB;
	private RadioButton btnC;
	private RadioButton btnD;
	private ImageButton btnLeft;
	private ImageButton btnRight;
	private ImageView imgView;
	/**
	 * Static, so the group and slot survive when this activity is closed and opened again in the
	 * same process; onStart then replays that position.
	 */
	static int x = 0;
	static int y = 0;
	int tempx = 0;
	Context context;
	Button btnChoice;
	/**
	 * Created in onCreate with the looper of the thread running onCreate, so handleMessage plays
	 * sounds on that thread.
	 */
	SoundMessageHandler messageHandler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_23);
		
		AdBannerUtils.setAdBanner(this);
		
		context = this;
		btnA = (RadioButton) findViewById(R.id.btnA);
		btnB = (RadioButton) findViewById(R.id.btnB);
		btnC = (RadioButton) findViewById(R.id.btnC);
		btnD = (RadioButton) findViewById(R.id.btnD);
		btnChoice = (Button) findViewById(R.id.btnChoice);
		btnA.setTypeface(Constant.FONT_KAITI);
		btnB.setTypeface(Constant.FONT_KAITI);
		btnC.setTypeface(Constant.FONT_KAITI);
		btnD.setTypeface(Constant.FONT_KAITI);
		hanziBtns = new ArrayList<RadioButton>();
		hanziBtns.add(btnA);
		hanziBtns.add(btnB);
		hanziBtns.add(btnC);
		hanziBtns.add(btnD);

		btnA.setOnClickListener(this);
		btnB.setOnClickListener(this);
		btnC.setOnClickListener(this);
		btnD.setOnClickListener(this);
		btnChoice.setOnClickListener(this);
		btnChoice.setOnTouchListener(this);
		btnLeft = (ImageButton) findViewById(R.id.btnLeft);
		btnRight = (ImageButton) findViewById(R.id.btnRight);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		downView = (ImageView) findViewById(R.id.down_choice);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		btnLeft.setOnTouchListener(this);
		btnRight.setOnTouchListener(this);
		txtView = (Button) findViewById(R.id.txtView);
		txtView.setOnClickListener(this);
		txtView.setTypeface(Constant.FONT_KAITI);
		imgView = (ImageView) findViewById(R.id.imgView);
		messageHandler=new SoundMessageHandler(Looper.myLooper());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on each return to the screen, playing the remembered x, y before the views are
		// refreshed.
		SoundSystem.playSoundByHz(hz[x][y], context);
		setHanzi();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == btnBack) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				v.setBackgroundResource(R.drawable.common_return_pressed);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.common_return_normal);
			}
		} else if (v == btnLeft) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.common_left_pressed);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.common_left_normal);
			}
		} else if (v == btnRight) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.common_rigth_pressed);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.common_rigth_normal);
			}
		} else if (v == btnChoice) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				downView.setBackgroundResource(R.drawable.down2);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				downView.setBackgroundResource(R.drawable.down1);
			}
		}
		// Returning false leaves the event unconsumed, so the matching onClick still fires after
		// the background swap.
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v == btnChoice) {
			// Ignores the tap when ClickUtil reports it as a fast repeat, so a double tap does not
			// build two group dialogs.
			if (ClickUtil.isFastDoubleClick()) {
				return;
			}
			Log.e("clickTest", "=======");
			// Called directly: case 1 builds and shows the dialog in one step, so nothing more is
			// needed here.
			onCreateDialog(1);
		} else if (v == btnBack) {
			finish();
		} else if (v == txtView) {
			// shake the character sideways by a random offset
			Animation haiping = new TranslateAnimation(0, 200 * (float) (Math.random() * 2 - 1), 0, 0);
			// The end offset is 200 times a value in [-1, 1). A random 0.75 gives 200 × 0.5 = 100
			// px to the right, and 0.1 gives 160 px to the left. The slide lasts 500 ms.
			haiping.setDuration(500);
			haiping.setInterpolator(this, android.R.anim.accelerate_decelerate_interpolator);
			haiping.setRepeatCount(0);
			txtView.startAnimation(haiping);

			SoundSystem.playSoundByHz(hz[x][y], context);
		} else {
			if (v == btnLeft || v == btnRight) {
				// Left steps back one slot and wraps from slot 0 to slot 3 of the previous group,
				// so x=2, y=0 becomes x=1, y=3. At x=0, y=0 nothing changes, but the sound and
				// redraw below still run.
				if (v == btnLeft) {
					if (y != 0) {
						y--;
					} else {
						if (x != 0) {
							x--;
							y = 3;
						}
					}
				}
				// Right steps forward and wraps from slot 3 to slot 0 of the next group, so x=4,
				// y=3 becomes x=5, y=0. At x=9, y=3 the end dialog is shown instead, and the
				// return skips the sound and redraw.
				if (v == btnRight) {
					if (y != 3) {
						y++;
					} else {
						if (x != 9) {
							x++;
							y = 0;
						} else {
							showDialog(2);
							return;
						}
					}
				}
			}
			// A radio button sets the slot within the current group; x is unchanged.
			if (v == btnA || v == btnB || v == btnC || v == btnD) {
				if (v == btnA) {
					y = 0;
				}
				if (v == btnB) {
					y = 1;
				}
				if (v == btnC) {
					y = 2;
				}
				if (v == btnD) {
					y = 3;
				}
			}
			// Shared tail of arrow and radio clicks: play the new character, then redraw.
			SoundSystem.playSoundByHz(hz[x][y], context);
			setHanzi();

		}
	}

	/**
	 * Redraws from x and y. The group button shows the part of Groups[x] before its first colon,
	 * or all of it when there is no colon. Each radio button gets hz[x][0..3] in list order, and
	 * the big button shows hz[x][y].
	 */
	private void sethighlight() {
		String words[] = Groups[x].split(":");
		btnChoice.setText(words[0]);
		int i = 0;
		for (RadioButton btn : hanziBtns) {
			btn.setText(hz[x][i]);
			i++;
		}
		// y stays in 0..3, so y % 4 is the slot index itself.
		hanziBtns.get(y % 4).setChecked(true);
		txtView.setText(hz[x][y]);
		// The asset name is "23" followed by the decimal x and y, so x=5, y=2 gives "2352". When
		// no bitmap comes back, the previous image stays.
		Bitmap bitmap = ComUtil.getImageFromAssetFile("23"+x+y, context, "");
		if (bitmap != null) {
			imgView.setImageBitmap(bitmap);
		}
	}

	final void setHanzi() {
		// The delay thread is started before the redraw and receives this activity.
		new Study23DelayThread(this).start();
		sethighlight();

	}

	/**
	 * Built once per activity instance, holding this activity.
	 */
	DialogInterface.OnKeyListener keylistener = new Study23KeyListener(this);

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			Log.e("clickTest", "++======");
			// case 1 builds and shows the group list in one chain, with Groups as the items and
			// the current group x pre-checked. Study23ClickListener receives this activity to act
			// on the choice.
			dialog = new AlertDialog.Builder(this, R.style.Translucent_NoTitle)
					.setTitle(R.string.alert_dialog_single_choice_study)
					.setSingleChoiceItems(Groups, x,
							new Study23ClickListener(Study23.this)).show();
			// The window is resized after show() to full screen width and 85% of the height, so a
			// 2000 px tall screen gives 1700 px.
			dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(),
					(int) (ScreenUtils.getScreenHeight() * 0.85));
			Log.e("clickTest", "++ggg====");
			break;
		case 2:
			// case 2 is only created, not shown; showDialog(2) from the right arrow displays it,
			// and its OK button has no listener beyond closing it.
			dialog = new AlertDialog.Builder(this, R.style.Translucent_NoTitle)
					.setMessage(R.string.alert_dialog_learn_end)
					.setTitle("\u63d0\u793a")
					.setPositiveButton(R.string.alert_dialog_ok, null).create();

		}

		// Any other id returns null.
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		switch (keyCode) {

		// Volume keys change the music stream, showing the system volume UI and playing feedback,
		// and are consumed; other keys go to the superclass.
		case KeyEvent.KEYCODE_VOLUME_UP:
			((AudioManager) getSystemService(AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			consumed = true;
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			((AudioManager) getSystemService(AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			consumed = true;
			break;
		default:
			consumed = super.onKeyDown(keyCode, event);
		}

		return consumed;
	}

	@SuppressLint("HandlerLeak")
	class SoundMessageHandler extends Handler{
		public SoundMessageHandler(Looper myLooper) {
			super(myLooper);
		}
		@Override
		public void handleMessage(Message msg) {
			// Reads the static x and y when the message is handled, not when it was sent, so it
			// plays whatever character is current at that moment.
			SoundSystem.playSoundByHz(hz[x][y], context);
		}
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked radio id to a slot and redraws. An unknown id leaves y as it was but
		// still redraws.
		switch (checkedId) {
		case R.id.btnA:		
			y=0;
			break;
		case R.id.btnB:		
			y=1;
			break;
		case R.id.btnC:	
			y=2;
			break;
		case R.id.btnD:		
			y=3;
			break;
		}
		setHanzi();
	}

}
