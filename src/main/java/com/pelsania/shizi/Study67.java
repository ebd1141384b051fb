/*
 * Study67 is the activity for studying one character at a time in the 6–7 set. It shows the ten
 * characters of the current group on radio buttons, and shows the selected character large. The
 * position lives in the static fields x (group) and y (index 0–9 within the group), so it survives
 * this activity being recreated while the process runs. Each navigation click updates x and y,
 * redraws through setHanzi, then calls getcizou, which starts two threads handed this activity.
 * SampleHandler and ToneHandler are bound to the creating looper and write received text into
 * txtSample and txtTone.
 */
package com.pelsania.shizi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.evmeria.android.common.util.ClickUtil;
import com.evmeria.android.common.util.ScreenUtils;
import com.pelsania.shizi.common.Constant;

import java.util.ArrayList;

/**
 * 承包单个汉字的学习翻页及带读
 */
public class Study67 extends BaseActivity implements View.OnClickListener,View.OnTouchListener{
	/**
	 * 第几组
	 */
	static int x = 0;
	/**
	 * 第几个汉字
	 */
	static int y = 0;
	
	/**
	 * 本组汉字
	 */
	static final String[][] hz =Hanzi.hz67;
	/**
	 * 分组字符串数组
	 */
	private static final String[] Groups = Hanzi.Groups67;
	/**
	 * 背景图上的10个汉字
	 */
	private RadioButton btnA;//汉字1
	/**
	 * Together with btnA, the ten radio buttons show hz[x][0..9]. A click on one sets y to that
	 * button's position.
	 */
	private RadioButton btnB;//汉字2
	private RadioButton btnC;//汉字3
	private RadioButton btnD;//汉字4
	private RadioButton btnE;//汉字5
	private RadioButton btnF;//汉字6
	private RadioButton btnG;//汉字7
	private RadioButton btnH;//汉字8
	private RadioButton btnI;//汉字9
	private RadioButton btnJ;//汉字10
	private Button btnChoice;                  //分组选择btn
	private ImageView downView;
	private ImageView btnLeft,btnRight,btnBack;//翻页及返回
	private TextView txtView;                  //当前汉字
	private TextView txtTone;			//该个汉字的偏旁信息
	private TextView txtSample;			//该个汉字的例句
	
	/**
	 * The list holds btnA to btnJ in insertion order, so list index i shows hz[x][i]. setHanzi
	 * relies on index i matching y.
	 */
	private ArrayList<RadioButton> hanziBtns;
	
	/**
	 * This is the application context, stored statically. onClick passes it to
	 * SoundSystem.playSoundByHz.
	 */
	static Context context = null;
	
	
	DialogInterface.OnKeyListener keylistener = new Study67KeyListener(this);
	
	@SuppressWarnings("unused")
	int tempx = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_67);
		AdBannerUtils.setAdBanner(this);//显示广告
		// The application context is used rather than the activity, so the static field does not
		// hold this activity.
		context = getApplicationContext();
		
		btnA =(RadioButton)findViewById(R.id.btnA);
		btnB =(RadioButton)findViewById(R.id.btnB);
		btnC =(RadioButton)findViewById(R.id.btnC);
		btnD =(RadioButton)findViewById(R.id.btnD);
		btnE =(RadioButton)findViewById(R.id.btnE);
		btnF =(RadioButton)findViewById(R.id.btnF);
		btnG =(RadioButton)findViewById(R.id.btnG);
		btnH =(RadioButton)findViewById(R.id.btnH);
		btnI =(RadioButton)findViewById(R.id.btnI);
		btnJ =(RadioButton)findViewById(R.id.btnJ);
		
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
		
		btnA.setOnClickListener(this);
		btnB.setOnClickListener(this);
		btnC.setOnClickListener(this);
		btnD.setOnClickListener(this);
		btnE.setOnClickListener(this);
		btnF.setOnClickListener(this);
		btnG.setOnClickListener(this);
		btnH.setOnClickListener(this);
		btnI.setOnClickListener(this);
		btnJ.setOnClickListener(this);

		btnLeft = (ImageView) findViewById(R.id.btnLeft);
		btnRight = (ImageView) findViewById(R.id.btnRight);
		btnBack = (ImageView) findViewById(R.id.btnBack);
		
		downView = (ImageView) findViewById(R.id.down_choice);
		btnChoice = (Button) findViewById(R.id.btnChoice);
		btnChoice.setOnClickListener(this);
		// Both a click and a touch listener are set. onTouch only swaps the arrow image, and it
		// returns false, so onClick still fires.
		btnChoice.setOnTouchListener(this);
		
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		btnLeft.setOnTouchListener(this);
		btnRight.setOnTouchListener(this);
		
		txtView = (TextView)findViewById(R.id.txtView);
		txtView.setTypeface(Constant.FONT_KAITI);
		// This first text is soon replaced by setHanzi, which shows hz[x][y] instead of the first
		// character of the group.
		txtView.setText(hz[x][0]);
		txtView.setOnClickListener(this);
		
		txtTone = (TextView)findViewById(R.id.txtTone);
		// The tone and sample texts start empty until the threads started by getcizou lead to
		// handler messages.
		txtTone.setText("");
		txtTone.setOnClickListener(this);
		
		txtSample = (TextView)findViewById(R.id.txtSample);
		txtSample.setTypeface(Constant.FONT_KAITI);
		txtSample.setText("");
		
		// onCreate runs on the main thread, so both handlers run handleMessage on it and may touch
		// views directly.
		Looper looper = Looper.myLooper();
		messageHandler = new SampleHandler(looper);
		pymessageHandler = new ToneHandler(looper);
		// The handlers are assigned above before getcizou starts the threads that are given this
		// activity. setHanzi runs first so the buttons and the large character match x and y.
		setHanzi();
		getcizou();
		
	}

	/**
	 * The method only swaps pressed and normal images on ACTION_DOWN and ACTION_UP. For btnChoice
	 * the arrow image downView changes, not the button itself.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v == btnBack){
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				v.setBackgroundResource(R.drawable.common_return_pressed);
			}else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.common_return_normal);
			}
		}else if(v == btnLeft){
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				v.setBackgroundResource(R.drawable.common_left_pressed);
			}else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.common_left_normal);
			}
		}else if(v == btnRight){
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				v.setBackgroundResource(R.drawable.common_rigth_pressed);
			}else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.common_rigth_normal);
			}
		}else if(v == btnChoice){
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				downView.setBackgroundResource(R.drawable.down2);
			}else if (event.getAction() == MotionEvent.ACTION_UP) {
				downView.setBackgroundResource(R.drawable.down1);
			}
		}
		// Returning false leaves the event unconsumed, so the click listener still receives it.
		return false;
	}
	
	/** 
	 * 处理点击：选组、翻页、选字、播放读音
	 */
	@Override
	public void onClick(View v) {
		if(v == btnChoice){//分组按钮
			// isFastDoubleClick filters rapid repeat taps. onCreateDialog(1) builds and shows a
			// new dialog on every call.
			if(!ClickUtil.isFastDoubleClick()){
				onCreateDialog(1);
			}
		}else if(v == btnBack){
			finish();
			
		}else if(v == txtView || v == txtTone){
			// A tap on the large character or the tone text plays the sound of the current
			// character without moving.
			SoundSystem.playSoundByHz(hz[x][y], context);
		}else{
			if(v == btnLeft || v == btnRight){
				// Going left steps back one index, or wraps to the last index of the previous
				// group. For example x=3, y=0 becomes x=2, y=9. At x=0, y=0 nothing changes, but
				// the screen is still redrawn.
				if (v == btnLeft) {
					if (y != 0){
						--y;
					}else if(x != 0){
						y = 9;--x;
					}
				}if(v == btnRight){
					// Going right past index 9 wraps to index 0 of the next group. Group index 49
					// is treated as the last one: the end dialog is shown and the method returns
					// before redrawing or calling getcizou.
					if(y != 9){
						++y;
					}else{
						if(x == 49){//最后一组，结束提示
							showDialog(2);
							return;
						}else{
							++x;y=0;
						}
					}
				}
				setHanzi();
			}
			// y is set from the button's position, matching the order of hanziBtns.
			if(v == btnA || v == btnB || v == btnC  || v == btnD || v == btnE || v== btnF || v == btnG || v == btnH || v == btnI || v == btnJ ){
				if(v == btnA){y = 0;}
				if(v == btnB){y = 1;}
				if(v == btnC){y = 2;}
				if(v == btnD){y = 3;}
				if(v == btnE){y = 4;}
				if(v == btnF){y = 5;}
				if(v == btnG){y = 6;}
				if(v == btnH){y = 7;}
				if(v == btnI){y = 8;}
				if(v == btnJ){y = 9;}
				setHanzi();
			}
			// This runs after any left, right or character click, including a left click at the
			// very start. The two threads therefore start again for the current character.
			getcizou();
		}
	}
	
	/** 
	 * 显示组名,汉字的Btn显示为该组汉字,并选中当前汉字
	 */
	final void setHanzi(){
		// Only the text before the first colon of the group entry is shown on the group button.
		String name = Groups[x].split(":")[0];
		btnChoice.setText(name);		
		int i=0;
		// The loop reads hz[x][0] to hz[x][9], so each row must hold at least ten entries.
		for (RadioButton btn : hanziBtns) {
			btn.setText(hz[x][i++]);
		}
		
		// y is always 0–9 here, so y%10 equals y and picks the matching button.
		hanziBtns.get(y%10).setChecked(true);
		txtView.setText(hz[x][y]);//显示汉字
	}
	
	public void getcizou(){
		// Two new threads start on every call. Nothing here stops threads from an earlier call.
		new Study67PinyinThread(this).start();
		new Study67WordgroupThread(this).start();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			// The single-choice list preselects the current group x. Study67ClickListener handles
			// the pick. The dialog is shown here, inside onCreateDialog.
			dialog = new AlertDialog.Builder(Study67.this,R.style.Translucent_NoTitle)
		            .setTitle(R.string.alert_dialog_single_choice_study)
		            .setSingleChoiceItems(Groups, x, new Study67ClickListener(this)) 
		            .show();
			dialog.setCanceledOnTouchOutside(false);
			// The window is resized after show to full screen width and 85% of the height, for
			// example 1920 × 0.85 = 1632 pixels.
			dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(), (int) (ScreenUtils.getScreenHeight()*0.85));
			break;
		case 2:
			// The end-of-study dialog is only created here. showDialog(2) displays it.
			return new AlertDialog.Builder(Study67.this,R.style.Translucent_NoTitle)
              .setMessage(R.string.alert_dialog_learn_end)
              .setTitle("提示")
              .setPositiveButton(R.string.alert_dialog_ok, null)
              .create();
		
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The volume keys change the music stream, play a sound and show the system volume UI.
		// Returning true stops default handling of these keys.
		switch (keyCode) {  
        case KeyEvent.KEYCODE_VOLUME_UP:  
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);  
            return true; 
        
         case KeyEvent.KEYCODE_VOLUME_DOWN: 
        	 audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);  
        	 audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
            return true;
          default:  
            return super.onKeyDown(keyCode,event);  
	    }  
	}
	
	SampleHandler messageHandler;			//解析例句显示句子
	@SuppressLint("HandlerLeak")
	class SampleHandler extends Handler{
		
		public SampleHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// The message object must be a String. It is parsed as HTML before display.
			txtSample.setText(Html.fromHtml((String) msg.obj));
		}
		
	}
	ToneHandler pymessageHandler;			//显示偏旁信息，无内容时显示本组偏旁名称
	@SuppressLint("HandlerLeak")
	class ToneHandler extends Handler{

		public ToneHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// When no text arrives, a fixed radical name is chosen by group index. For example,
			// group 23 shows 三点水. Groups not listed keep the generic 偏旁.
			if(msg.obj == null || "".equals(msg.obj)){
				String s = "偏旁";
				switch (x) {
				case 2:
					s = "反犬旁";
					break;
				case 6:
					s = "言字旁";
					break;
				case 15:
					s = "提手旁";
					break;
				case 23:
					s = "三点水";
					break;
				case 26:
					s = "两点水";
					break;
				case 35:
					s = "金字旁";
					break;
				case 41:
					s = "食字旁";
					break;
				case 45:
					s = "走之旁";
					break;
				case 46:
					s = "利刀旁";
					break;
				case 48:
					s = "草字头";
					break;
				}
				txtTone.setText(s);
				// The fallback name uses the Kaiti font, while received HTML text switches to
				// Heiti.
				txtTone.setTypeface(Constant.FONT_KAITI);
			}else{
				txtTone.setText(Html.fromHtml((String) msg.obj));
				txtTone.setTypeface(Constant.FONT_HEITI);
			}
		}

		
	}
	
}
