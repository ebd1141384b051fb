/*
 * Drives a character-study screen with groups of six characters, playing each character's sound
 * and listing sample words that contain it. The static x (group, 0 to 39) and y (slot, 0 to 5)
 * index hz[x][y], Groups[x] and Hanzi.wordgroup45[x][y]. Click navigation ends in sethighlight,
 * which redraws the views, plays the sound and rebuilds the sample line, and then in getcizou,
 * which starts Study45DelayThread. onCreate runs that pair once, so the first character is shown
 * and heard as soon as the screen is built. The arrows walk slots across group boundaries, the
 * radio buttons jump to a slot, and the group button opens a pick list of Groups.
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
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evmeria.android.common.util.ClickUtil;
import com.pelsania.shizi.common.ComUtil;
import com.pelsania.shizi.common.Constant;
import com.evmeria.android.common.util.ScreenUtils;

import java.util.ArrayList;

public class Study45 extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener, RadioGroup.OnCheckedChangeListener {
	private ArrayList<RadioButton> hanziBtns;
	private RadioButton btnA;
	private RadioButton btnB;
	private RadioButton btnC;
	private RadioButton btnD;
	private RadioButton btnE;
	private RadioButton btnF;
	private Button btnChoice;
	private ImageView downView;
	private ImageButton btnLeft;
	private ImageButton btnRight;
	private ImageButton btnBack;
	private Button txtView;
	private static final String[] Groups = Hanzi.Groups45;
	private static final String[][] hz = Hanzi.hz45;
	/**
	 * Static and set in onCreate, so it holds the latest instance of this activity for the sound
	 * and asset calls.
	 */
	private static Context context=null;
	/**
	 * Static: the position outlives this activity within the process, so reopening the screen
	 * resumes where it was.
	 */
	static int x = 0;
	static int y = 0;
	private ImageView imgView;
	MessageHandler messageHandler;
	private TextView txtSample;
	int tempx = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_45);
		
		AdBannerUtils.setAdBanner(this);
		
		context=this;
		btnA = (RadioButton) findViewById(R.id.btnA);
		btnB = (RadioButton) findViewById(R.id.btnB);
		btnC = (RadioButton) findViewById(R.id.btnC);
		btnD = (RadioButton) findViewById(R.id.btnD);
		btnE = (RadioButton) findViewById(R.id.btnE);
		btnF = (RadioButton) findViewById(R.id.btnF);
		btnA.setTypeface(Constant.FONT_KAITI);
		btnB.setTypeface(Constant.FONT_KAITI);
		btnC.setTypeface(Constant.FONT_KAITI);
		btnD.setTypeface(Constant.FONT_KAITI);
		btnE.setTypeface(Constant.FONT_KAITI);
		btnF.setTypeface(Constant.FONT_KAITI);
		this.hanziBtns = new ArrayList<RadioButton>();
		hanziBtns.add(btnA);
		hanziBtns.add(btnB);
		hanziBtns.add(btnC);
		hanziBtns.add(btnD);
		hanziBtns.add(btnE);
		hanziBtns.add(btnF);
		btnChoice = (Button) findViewById(R.id.btnChoice);
		btnChoice.setOnClickListener(this);
		btnChoice.setOnTouchListener(this);
		downView = (ImageView) findViewById(R.id.down_choice);
		btnLeft = (ImageButton) findViewById(R.id.btnLeft);
		btnRight = (ImageButton) findViewById(R.id.btnRight);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		btnLeft.setOnTouchListener(this);
		btnRight.setOnTouchListener(this);
		this.btnA.setOnClickListener(this);
		this.btnB.setOnClickListener(this);
		this.btnC.setOnClickListener(this);
		this.btnD.setOnClickListener(this);
		this.btnE.setOnClickListener(this);
		this.btnF.setOnClickListener(this);
		this.txtView = (Button) findViewById(R.id.txtView);
		txtView.setTypeface(Constant.FONT_KAITI);
		this.imgView = (ImageView) findViewById(R.id.imgView);
		txtView.setOnClickListener(this);
		this.txtSample=(TextView) findViewById(R.id.txtSample);
		txtSample.setTypeface(Constant.FONT_KAITI);
		// Left empty until sethighlight fills it a few lines below.
		txtSample.setText("");
		messageHandler=new MessageHandler(Looper.myLooper());
		// Must come after every findViewById above, since it writes to the radio buttons, txtView,
		// imgView and txtSample.
		sethighlight();
		getcizou();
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
		// Unconsumed, so the click handler still runs after the background swap.
		return false;
	}

	final void sethighlight() {
		// The button shows the text before the first colon of Groups[x], or all of it when there
		// is no colon.
		String words[] = Groups[x].split(":");
		btnChoice.setText(words[0]);
		int i = 0;
		for (RadioButton btn : hanziBtns) {
			btn.setText(hz[x][i]);
			i++;
		}
		// With y in 0..5, y % 6 is just the slot index.
		hanziBtns.get(y % 6).setChecked(true);
		txtView.setText(hz[x][y]);
		// The asset name is "45" plus the decimal x and y, so x=12, y=3 gives "45123". A missing
		// bitmap leaves the old image in place.
		Bitmap bitmap=ComUtil.getImageFromAssetFile("45"+x+y, context, "");
		if(bitmap!=null){
			imgView.setImageBitmap(bitmap);
		}
			// The sound plays on every redraw, including the one from onCreate.
			SoundSystem.playSoundByHz(hz[x][y], context);
			// join the sample words and mark the current character in red
			String sample=Hanzi.wordgroup45[x][y];		
			StringBuffer sbStringBuffer=new StringBuffer();
			String[] sampleWords=sample.split(" ");
			// Space-separated entries are rejoined with "、" between them and none after the last,
			// so three words give word1、word2、word3.
			for(int k=0;k<sampleWords.length;k++){
				if(k!=sampleWords.length-1){
					sbStringBuffer.append(sampleWords[k]+"、");
				}else{
					sbStringBuffer.append(sampleWords[k]);
				}
			}
			// replace wraps every occurrence of the current character, across all the words, in a
			// red font tag that Html.fromHtml then renders.
			String newsample=sbStringBuffer.toString().replace(hz[x][y], "<font color='red'>"+hz[x][y]+"</font>");
			txtSample.setText(Html.fromHtml(newsample));
		
	}

	@SuppressLint("HandlerLeak") @Override
	public void onClick(View v) {
		if (v == btnChoice) {
		// A fast repeat tap, as judged by ClickUtil, is ignored so the dialog is not built twice.
		if (ClickUtil.isFastDoubleClick()) {
			return;
		}
		// Called directly; case 1 shows the dialog itself.
		onCreateDialog(1);
		}
		else if (v == btnBack) {
			finish();
		} else if (v == txtView) {
			// Tapping the big character only replays its sound.
			SoundSystem.playSoundByHz(hz[x][y], context);
		} else {
			if (v == btnLeft || v == btnRight) {
				// Left goes back one slot and wraps from slot 0 to slot 5 of the previous group,
				// so x=3, y=0 becomes x=2, y=5. At x=0, y=0 the position stays, but the redraw
				// below still runs.
				if (v == btnLeft) {
					if (y != 0) {
						y--;
					} else {
						if (x != 0) {
							x--;
							y = 5;
						}
					}
				}
				// Right goes forward and wraps from slot 5 to slot 0 of the next group, so x=7,
				// y=5 becomes x=8, y=0. At x=39, y=5 the end dialog appears, and the return skips
				// the redraw.
				if (v == btnRight) {
					if (y != 5) {
						y++;
					} else {
						if (x != 39) {
							x++;
							y = 0;
						} else {
							showDialog(2);
							return;
						}
					}
				}
			}
			// Radio buttons set only the slot; the group x is kept.
			if (v == btnA || v == btnB || v == btnC || v == btnD || v == btnE
					|| v == btnF) {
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
				if (v == btnE) {
					y = 4;
				}
				if (v == btnF) {
					y = 5;
				}
			}
			// The redraw, sound and sample text come first, then the delay thread, both from the
			// updated x and y.
			sethighlight();
			getcizou();
		}
	}

	public void getcizou() {
		// A new thread is started on every call, each given this activity.
		new Study45DelayThread(this).start();
	}

	/**
	 * One per activity instance, built with this activity.
	 */
	DialogInterface.OnKeyListener keylistener = new Study45KeyListener(this);


	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			// Group list with Groups as the items and the current x pre-checked;
			// Study45ClickListener receives this activity to handle the pick.
			dialog = new AlertDialog.Builder(this, R.style.Translucent_NoTitle)
					.setTitle(R.string.alert_dialog_single_choice_study)
					.setSingleChoiceItems(Groups, x,
							new Study45ClickListener(Study45.this)).show();
			// Taps outside the list do not close it. It is then stretched to full width and 85% of
			// the screen height, so a 1600 px tall screen gives 1360 px.
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(),
					(int) (ScreenUtils.getScreenHeight() * 0.85));
			break;
		case 2:
			// Only created here; showDialog(2) from the right arrow shows it, and its OK button
			// has no listener beyond closing it.
			dialog = new AlertDialog.Builder(this, R.style.Translucent_NoTitle)
					.setMessage(R.string.alert_dialog_learn_end)
					.setTitle("\u63d0\u793a")
					.setPositiveButton(R.string.alert_dialog_ok, null).create();

		}

		// Ids other than 1 and 2 give null.
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		switch (keyCode) {

		// Volume keys adjust the music stream with the system UI and a feedback sound and are
		// consumed; all other keys fall through to the superclass.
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
	class MessageHandler extends Handler{
		public MessageHandler(Looper myLooper) {
			super(myLooper);
		}
		@Override
		public void handleMessage(Message msg) {
			
		}
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked radio id to a slot. Unlike onClick, nothing is redrawn here, and an
		// unknown id leaves y unchanged.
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
		case R.id.btnE:		
			y=4;
			break;
		case R.id.btnF:	
			y=5;
			break;
		}
		
	}

}
