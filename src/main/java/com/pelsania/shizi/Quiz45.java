/*
 * Runs a picture-choice quiz: it shows a character on a button and four pictures, and the child
 * taps the matching one. Six questions make a group, and the group, the question index y, result
 * and the right slot are static. reset loads the question in onCreate and again after each answer.
 * checkAnswer scores a tap, records the character, shows a mark and starts
 * Quiz45NextQuestionThread. On a message, NextQuestionHandler calls setNext, which either moves y
 * on and calls reset, or wraps after the sixth question and starts Quiz45GroupEndThread.
 */
package com.pelsania.shizi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.evmeria.android.common.util.ScreenUtils;
import com.evmeria.android.common.util.ClickUtil;
import com.evmeria.android.core.ActivityTransitions;
import com.pelsania.shizi.common.ComUtil;
import com.pelsania.shizi.common.Constant;

import java.io.InputStream;

/**
 * 显示汉字的拼读，然后找正确的图片
 */
public class Quiz45 extends BaseActivity implements View.OnClickListener,View.OnTouchListener {
	
	private static final String[] Groups = Hanzi.Groups45;
	private static final String[][] characters = Hanzi.hz45;
	/**
	 * Static, so it holds the most recently created instance until that one is destroyed.
	 */
	public static Quiz45 app;
	/**
	 * The slot (0 to 3) that shows the correct picture. It is set in resetImage and compared in
	 * checkAnswer.
	 */
	public static int right = 0;
	public static int appleNum = 3;
	/** 哪个汉字组*/
	static int x = 0;
	/** 当前题目在组内的序号*/
	static int y = 0;
	/** 记录回答的正确和错误*/
	static int[] result = new int[6];
	int tempx = 0;
	/** 键盘监听器 */
	DialogInterface.OnKeyListener keylistener = new Quiz45KeyListener(this);
	private Button txtView;
	private ImageView downView;
	private ImageView imgView1;
	private ImageView imgView2;
	private ImageView imgView3;
	private ImageView imgView4;
	private Button btnChoice;
	private ImageButton btnBack;
	/** 记录6道题的汉字*/
	private String[] askedHz = new String[6];
	/** 是否答题才可继续*/
	private boolean isOk = true;
	/** 消息处理*/
	NextQuestionHandler messageHandler = null;

	private ImageView ivRight1;
	private ImageView ivRight2;
	private ImageView ivRight3;
	private ImageView ivRight4;
	private ImageView ivWrong1;
	private ImageView ivWrong2;
	private ImageView ivWrong3;
	private ImageView ivWrong4;
	
	private void initDomobAdView(){
		ActivityTransitions.exit(this, R.id.adview_domob_9);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the layout so the static reference points at this instance for the whole of
		// its life.
		app = this;
		setContentView(R.layout.quiz45);
		AdBannerUtils.setAdBanner(this);
		// 传入的bj表示第几组
		String bj = getIntent().getStringExtra("bj");
		if (bj != null) {
			// Non-numeric text makes parseInt throw. With no extra, x keeps its value from the
			// previous screen.
			x = Integer.parseInt(bj);
		}
		// This Button shows the character; onClick lets clicks on it pass without effect.
		txtView = (Button) findViewById(R.id.txtTone);
		txtView.setTypeface(Constant.FONT_KAITI);
		txtView.setOnClickListener(this);
		
		downView = (ImageView) findViewById(R.id.down_choice);
		imgView1 = (ImageView) findViewById(R.id.imgView1);
		imgView2 = (ImageView) findViewById(R.id.imgView2);
		imgView3 = (ImageView) findViewById(R.id.imgView3);
		imgView4 = (ImageView) findViewById(R.id.imgView4);
		imgView1.setOnClickListener(this);
		imgView2.setOnClickListener(this);
		imgView3.setOnClickListener(this);
		imgView4.setOnClickListener(this);
		
		ivRight1 = (ImageView)findViewById(R.id.ivRight1);
		ivRight2 = (ImageView)findViewById(R.id.ivRight2);
		ivRight3 = (ImageView)findViewById(R.id.ivRight3);
		ivRight4 = (ImageView)findViewById(R.id.ivRight4);
		ivWrong1 = (ImageView)findViewById(R.id.ivWrong1);
		ivWrong2 = (ImageView)findViewById(R.id.ivWrong2);
		ivWrong3 = (ImageView)findViewById(R.id.ivWrong3);
		ivWrong4 = (ImageView)findViewById(R.id.ivWrong4);
		
		btnBack = (ImageButton)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		btnChoice = (Button) findViewById(R.id.btnChoice);
		btnChoice.setOnClickListener(this);
		btnChoice.setOnTouchListener(this);
		
		// The handler is created before reset, and the first question is drawn here. onStart does
		// not redraw it, so returning to the screen neither reloads the images nor resets the
		// marks.
		messageHandler = new NextQuestionHandler(Looper.myLooper());
		reset();
		initDomobAdView();
	}
	
	public void onStart(){
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// The static app lets go of the finished screen.
		if (app == this) {
			app = null;
		}
		super.onDestroy();
	}

	/**
	 * 主要动作
	 */
	final void reset() {
		// 设定参数，导入图片
		resetImage();
		// 隐藏对错标记
		resetJudge();
	}

	final void resetImage() {
		txtView.setText(characters[x][y]);
		
		// The four entries choose which pictures fill the slots. checkAnswer can only succeed if
		// one of them is y.
		int[] rnd = ComUtil.getRandom(y, 4, 5);
		// Records the slot holding y. If y appears twice the later slot wins; if it is absent,
		// right keeps its value from the previous question.
		for (int i = 0; i < rnd.length; i++) {
			
			if (rnd[i] == y) {
				right = i;
			}
		}
		// The name joins "45", the group and the picked index; group 2 and index 3 give
		// "4523.jpg".
		String file1 = "45" + x + rnd[0]+".jpg";
		String file2 = "45" + x + rnd[1]+".jpg";
		String file3 = "45" + x + rnd[2]+".jpg";
		String file4 = "45" + x + rnd[3]+".jpg";
    	
		AssetManager am = this.getAssets();
		// All four loads share one try. If any open fails, that view and the ones after it keep
		// their previous bitmaps. Each stream is closed once decoded.
		try {
			InputStream in = am.open(file1);
			Bitmap bm = BitmapFactory.decodeStream(in);
			in.close();
			imgView1.setImageBitmap(bm);
			in = am.open(file2);
			Bitmap bm2 = BitmapFactory.decodeStream(in);
			in.close();
			imgView2.setImageBitmap(bm2);
			in = am.open(file3);
			Bitmap bm3 = BitmapFactory.decodeStream(in);
			in.close();
			imgView3.setImageBitmap(bm3);
			in = am.open(file4);
			Bitmap bm4 = BitmapFactory.decodeStream(in);
			in.close();
			imgView4.setImageBitmap(bm4);
			
			
		} catch (Exception e) {
			
		}


		// Shows the group name up to its first colon, so "A:B" reads "A".
		String text = Groups[x].split(":")[0];
		btnChoice.setText(text);
	}

	/**
	 * 判断对错，根据状态和id亮出对错标记
	 */
	private void judge(boolean isRight, int id) {
		// The slot numbers 0 to 3 come from checkAnswer and match imgView1 to imgView4; any other
		// value shows nothing.
		if (isRight) {
			switch (id) {
			case 0:
				ivRight1.setVisibility(View.VISIBLE);
				break;
			case 1:
				ivRight2.setVisibility(View.VISIBLE);
				break;
			case 2:
				ivRight3.setVisibility(View.VISIBLE);
				break;
			case 3:
				ivRight4.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		} else {
			switch (id) {
			case 0:
				ivWrong1.setVisibility(View.VISIBLE);
				break;
			case 1:
				ivWrong2.setVisibility(View.VISIBLE);
				break;
			case 2:
				ivWrong3.setVisibility(View.VISIBLE);
				break;
			case 3:
				ivWrong4.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Called by reset so marks from the previous answer vanish before the next question.
	 */
	private void resetJudge() {
		ivRight1.setVisibility(View.GONE);
		ivRight2.setVisibility(View.GONE);
		ivRight3.setVisibility(View.GONE);
		ivRight4.setVisibility(View.GONE);
		ivWrong1.setVisibility(View.GONE);
		ivWrong2.setVisibility(View.GONE);
		ivWrong3.setVisibility(View.GONE);
		ivWrong4.setVisibility(View.GONE);
	}

	/**
	 * btnBack calls finish, but the method carries on; the image checks below match nothing for
	 * it.
	 */
	@Override
	public void onClick(View v) {
		if (v == btnChoice) {
			if(!ClickUtil.isFastDoubleClick()){
				onCreateDialog(1);
			}
		} else {
			if (v == btnBack) {
				finish();
			}
			if (v != txtView) {
				if (v == imgView1) {
					checkAnswer(0);
				} else if (v == imgView2) {
					checkAnswer(1);
				} else if (v == imgView3) {
					checkAnswer(2);
				} else if (v == imgView4) {
					checkAnswer(3);
				}
			}
		}
	}

	/** 启动下一题 */
	private void startNext() {
		new Quiz45NextQuestionThread(this).start();
	}

	/** 处理正确与错误 */
	private void checkAnswer(int slot) {
		// Stays false unless the tapped slot equals right, and that decides which mark and sound
		// follow.
		boolean isRight = false;
		
		// Only the first tap after setNext reopens isOk is scored; later taps are ignored.
		if (isOk) {
			isOk = false;
			// Records the character asked at this index. y stays within 0 to 5, which fits the
			// six-slot arrays.
			askedHz[y] = characters[x][y];
			if (slot == right) {
				result[y] = 1;
				isRight = true;
				SoundSystem.playSound(this, SoundSystem.SND_IDX_SUCC);
			} else {
				result[y] = 0;
				SoundSystem.playSound(this, SoundSystem.SND_IDX_FAIL);
			}
			// The next question is scheduled first; judge then shows the mark on the tapped slot.
			startNext();
			judge(isRight, slot);
		}
	}

	/** 用于设定下一个组 */
	@SuppressLint("HandlerLeak")
	class NextQuestionHandler extends Handler {

		public NextQuestionHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			// False means more questions remain in the group, so reset draws the next one.
			if (!setNext()) {
				reset();
			}
		}

	}

	/** 用于设定下一个组 */
	private boolean setNext() {
		// y cycles 0 to 5, six questions per group, matching the size of result and askedHz. At 5
		// it wraps and the group-end thread starts, with isOk left false.
		switch (y) {
		case 5:
			y = 0;
			new Quiz45GroupEndThread(this).start();
			return true;
		default:
			isOk = true;
			y++;
			return false;
		}
	}


	/**
	 * Called straight from onClick, so every call builds and shows a new dialog with the current
	 * group checked, full width and 85% of the screen height; 1920 gives 1632.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			dialog =new AlertDialog.Builder(this,R.style.Translucent_NoTitle)
					.setTitle(R.string.alert_dialog_single_choice_quiz)
					.setSingleChoiceItems(Groups, x,
							new Quiz45ClickListener(this)).show();
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(),(int)(ScreenUtils.getScreenHeight() * 0.85));
			
			
		}
		

		return dialog;
	}
	/**
	 * btnBack swaps its own background, and btnChoice changes downView's background instead of its
	 * own. Returning false keeps the click reaching onClick.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v == btnBack){
    		if(event.getAction() == MotionEvent.ACTION_DOWN){
    			v.setBackgroundResource(R.drawable.common_return_pressed);
    		}else if(event.getAction() == MotionEvent.ACTION_UP){
    			v.setBackgroundResource(R.drawable.common_return_normal);
    		}
    	}else if(v == btnChoice){
    		if(event.getAction() == MotionEvent.ACTION_DOWN){
    			downView.setBackgroundResource(R.drawable.down2);
    		}else if(event.getAction() == MotionEvent.ACTION_UP){
    			downView.setBackgroundResource(R.drawable.down1);
    		}
    	}
		return false;
	}

	/**
	 * Both volume keys change the music stream with the system volume UI shown and return at once;
	 * any other key goes to the parent handler.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		  boolean handled = true;
		 
		    switch (keyCode) {     
		        case KeyEvent.KEYCODE_VOLUME_UP:
					// Raise the music volume
		            AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
		            audioManager.adjustStreamVolume( AudioManager.STREAM_MUSIC, 
		                                             AudioManager.ADJUST_RAISE,
		                                             AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
					// Stop propagating the key event further
					return true;

					case KeyEvent.KEYCODE_VOLUME_DOWN:
					// Lower the music volume
		            AudioManager mgr = (AudioManager)getSystemService(AUDIO_SERVICE);
		            mgr.adjustStreamVolume( AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

					
					// Stop propagating the key event further
					return true;
		    default:
		    	 handled = super.onKeyDown(keyCode,event);
		    }
		    return handled;  
		  }   

	  

}
