/*
 * Runs a four-choice quiz: it plays a character's sound, shows its picture, and the child taps the
 * matching character among four written ones. Question state lives in static fields (groupIndex,
 * y, result, context, appleNum), so it outlasts any one screen and is shared with the nested
 * AppleLayer. onStart calls reset, which fills the choices, loads the picture and plays the sound.
 * A tap scores the answer, shows a mark and starts Quiz23NextQuestionThread. On a message,
 * NextQuestionHandler either moves y on and calls reset, or, after the fourth question, starts
 * Quiz23GroupEndThread. The isOk flag lets each question take a single tap.
 */
package com.pelsania.shizi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
import android.widget.TextView;

import com.evmeria.android.common.util.ScreenUtils;
import com.evmeria.android.common.util.ClickUtil;
import com.pelsania.shizi.common.ComUtil;
import com.pelsania.shizi.common.Constant;

import java.util.ArrayList;

/**
 * 显示汉字的拼读，然后找正确的汉字
 */
public class Quiz23 extends BaseActivity implements View.OnClickListener,View.OnTouchListener {
	
	private static final String[] Groups = Hanzi.Groups23;
	private static final String[][] characters = Hanzi.hz23;
	public org.cocos2d.i.d mGLSurfaceView;
	/**
	 * Shared with AppleLayer: its constructor sets this to 0, addApple raises it to at most 8 and
	 * removeApple lowers it to no less than 0.
	 */
	public static int appleNum = 3;
	/** 随机出来的四个汉字*/
	private static String[] words = {characters[0][0],characters[0][1],characters[0][2],characters[0][3]};
	/** 哪个汉字组*/
	static int groupIndex = 0;
	/** 当前题目在组内的序号*/
	static int y = 0;
	/** 记录回答的正确和错误*/
	static int[] result = new int[4];
	int tempx = 0;
	/** 键盘监听器 */
	DialogInterface.OnKeyListener keylistener = new Quiz23KeyListener(this);
	private ImageView downView;
	private ImageView imgView;
	private Button btnChoice;
	private ImageButton btnBack;
	private TextView txtView1;
	private TextView txtView2;
	private TextView txtView3;
	private TextView txtView4;
	private ImageView ivRight1;
	private ImageView ivRight2;
	private ImageView ivRight3;
	private ImageView ivRight4;
	private ImageView ivWrong1;
	private ImageView ivWrong2;
	private ImageView ivWrong3;
	private ImageView ivWrong4;
	/**
	 * Static, and set in onCreate to the application context, so it keeps no finished screen;
	 * setWord uses it to load the picture and play the sound.
	 */
	private static Context context = null;
	/** 回答是否正确*/
	private static boolean isRight = true;
	/** 是否答题才可继续*/
	private boolean isOk = true;
	/** 消息处理*/
	NextQuestionHandler messageHandler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Set before anything else, so the static field is ready when onStart reaches setWord
		// through reset after onCreate returns.
		context = getApplicationContext();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz23);
		AdBannerUtils.setAdBanner(this);
		// 传入的bj表示第几组
		String bj = getIntent().getStringExtra("bj");
		if (bj != null) {
			// A non-numeric extra makes parseInt throw. With no extra, groupIndex keeps whatever
			// value the previous quiz left in this static field.
			groupIndex = Integer.parseInt(bj);
		}
		downView = (ImageView) findViewById(R.id.down_choice);
		imgView = (ImageView) findViewById(R.id.imgView);
		btnChoice = (Button) findViewById(R.id.btnChoice);
		btnBack = (ImageButton)findViewById(R.id.btnBack);
		
		// The touch listener only swaps backgrounds and returns false, so the click still reaches
		// onClick.
		btnChoice.setOnClickListener(this);
		btnChoice.setOnTouchListener(this);
		btnBack.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		txtView1 = (TextView) findViewById(R.id.txtView1);
		txtView2 = (TextView) findViewById(R.id.txtView2);
		txtView3 = (TextView) findViewById(R.id.txtView3);
		txtView4 = (TextView) findViewById(R.id.txtView4);
		
		
		txtView1.setTypeface(Constant.FONT_KAITI);
		txtView2.setTypeface(Constant.FONT_KAITI);
		txtView3.setTypeface(Constant.FONT_KAITI);
		txtView4.setTypeface(Constant.FONT_KAITI);
		
		txtView1.setOnClickListener(this);
		txtView2.setOnClickListener(this);
		txtView3.setOnClickListener(this);
		txtView4.setOnClickListener(this);
		
		
		ivRight1 = (ImageView)findViewById(R.id.ivRight1);
		ivRight2 = (ImageView)findViewById(R.id.ivRight2);
		ivRight3 = (ImageView)findViewById(R.id.ivRight3);
		ivRight4 = (ImageView)findViewById(R.id.ivRight4);
		ivWrong1 = (ImageView)findViewById(R.id.ivWrong1);
		ivWrong2 = (ImageView)findViewById(R.id.ivWrong2);
		ivWrong3 = (ImageView)findViewById(R.id.ivWrong3);
		ivWrong4 = (ImageView)findViewById(R.id.ivWrong4);


		// 打乱四个汉字的顺序
		for (int i = 0; i < 4; i++) {
			// Math.random() * 4 cast to int gives 0 to 3, so each position is swapped with any
			// slot, itself included.
			int index = (int) (Math.random() * 4);
			String word = words[i];
			words[i] = words[index];
			words[index] = word;
		}
		// Bound to the looper of the thread running onCreate, so handleMessage, and through it
		// reset, runs where the views may be changed.
		messageHandler = new NextQuestionHandler(Looper.myLooper());
	}
	/**
	 * For btnBack the button's own background swaps on down and up; for btnChoice it is downView
	 * that changes, not the button. Returning false leaves the event to the normal click handling.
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
	 * setWord draws the new question first; resetJudge then hides the right or wrong mark left
	 * from the last answer.
	 */
	final void reset() {
		setWord();
		resetJudge();
	}

	/** 设置新的字 */
	private void setWord() {
		// The four indices pick entries from the current group. The question can only be answered
		// if one of them equals y, because onClick compares the tapped text with
		// characters[groupIndex][y].
		int[] rnd = ComUtil.getRandom(y, 4, 4);
		txtView1.setText(characters[groupIndex][rnd[0]]);
		txtView2.setText(characters[groupIndex][rnd[1]]);
		txtView3.setText(characters[groupIndex][rnd[2]]);
		txtView4.setText(characters[groupIndex][rnd[3]]);

		ComUtil.setWordType(txtView1, Color.BLACK);
		ComUtil.setWordType(txtView2, Color.BLACK);
		ComUtil.setWordType(txtView3, Color.BLACK);
		ComUtil.setWordType(txtView4, Color.BLACK);

		// Only the part before the first colon is shown; for an entry "A:B" the button reads "A",
		// and an entry with no colon is shown whole.
		String text = Groups[groupIndex].split(":")[0];
		btnChoice.setText(text);
		
		// The asset name joins "23", the group and the question index; group 1, question 2 gives
		// "2312". A null bitmap falls back to the icon.
		Bitmap bt = ComUtil.getImageFromAssetFile("23"
				+ groupIndex + y, context, "");
		if (bt != null) {
			imgView.setImageBitmap(bt);
		} else {
			imgView.setImageResource(R.drawable.icon);// 默认图
		}
		
		// Plays on every reset, so the sound repeats each time onStart redraws the question.
		SoundSystem.playSoundByHz( characters[groupIndex][y], context);
	}

	/** 响应点击事件 */
	@Override
	public void onClick(View v) {
		// finish does not end this method; the checks below still run but match nothing for
		// btnBack.
		if (v == btnBack) {		
			finish();
		}
		if (v == btnChoice) {
				// The group dialog opens only when isFastDoubleClick returns false.
				if(!ClickUtil.isFastDoubleClick()){
					onCreateDialog(1);
				}
	
		} else if (v == imgView) {
				SoundSystem.playSoundByHz(
					characters[groupIndex][y], context);
	
		} else if (v == txtView1 || v == txtView2 || v == txtView3 || v == txtView4) {
			TextView textView = (TextView) v;
			// The first tap clears isOk, so further taps on the choices do nothing until setNext
			// sets it again for the next question.
			if (isOk) {
			isOk = false;
			if (textView.getText().equals(characters[groupIndex][y])) {
					// Marks 1 for right and 0 for wrong at the question's index; y stays within 0
					// to 3, which fits the four-slot array.
					result[y] = 1;
					isRight = true;
					SoundSystem.playSound(this, SoundSystem.SND_IDX_SUCC);
				} else {
					result[y] = 0;
					isRight = false;
					SoundSystem.playSound(this, SoundSystem.SND_IDX_FAIL);
				}
				startNext();
				// The view id tells judge which of the four marks to show.
				judge(isRight, v.getId());
			}
		} 
	}

	/** 启动下一题 */
	private void startNext() {
		new Quiz23NextQuestionThread(this).start();
	}

	/** 用于设定下一个组 */
	@SuppressLint("HandlerLeak")
	class NextQuestionHandler extends Handler {

		public NextQuestionHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			// A false return means the group is still going, so the next question is drawn; a true
			// return leaves the screen as it is.
			if (!setNext()) {
				reset();
			}
		}
	}

	/** 用于设定下一个组 */
	private boolean setNext() {
		// After the fourth question (y is 3), y wraps to 0 and the group-end thread starts, with
		// isOk left false. Otherwise isOk opens again and y moves on; from 1, for example, it
		// becomes 2.
		switch (y) {
		case 3:
			y = 0;
			new Quiz23GroupEndThread(this).start();
			return true;
		default:
			isOk = true;
			y++;
			return false;
		}
	}

	/**
	 * Only the four text view ids show a mark; any other id falls to default and does nothing.
	 */
	private void judge(boolean isRight, int id) {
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
			default:
				break;
			}
		}
	}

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
	 * onClick calls this directly rather than through showDialog, so each call builds and shows a
	 * new dialog. The current group is pre-checked. The window spans the full screen width and 85%
	 * of the height, so a 1920-pixel screen gives 1632.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			
			dialog =new AlertDialog.Builder(this,R.style.Translucent_NoTitle)
					.setTitle(R.string.alert_dialog_single_choice_quiz)
					.setSingleChoiceItems(Groups, groupIndex,
							new Quiz23ClickListener(this)).show();
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(),(int)(ScreenUtils.getScreenHeight() * 0.85));
		}
		
		return dialog;
	
	}
	
	/**
	 * Runs each time the screen becomes visible. groupIndex and y are unchanged, so the same
	 * question is redrawn and its sound played again.
	 */
	@Override
	public void onStart() {
		super.onStart();
		reset();
	}
	
	
	public void onload(){

    	org.cocos2d.h.c.l().d(1);
    	org.cocos2d.h.c.l().b(false);
    	org.cocos2d.h.c.l().b(1f/30);
    	
    	// createScene builds its own AppleLayer, so this line constructs two layers, and each
    	// constructor resets appleNum to 0.
    	org.cocos2d.f.d scene = new AppleLayer().createScene();
    	
    	org.cocos2d.h.c.l().a(scene);
		
	}
	
	  @Override
	    public void onStop(){
	    	org.cocos2d.h.c.l().t();
	    	super.onStop();
	    }
	  public boolean onKeyDown(int keyCode, KeyEvent event) {  
		  // Only the default branch assigns this; both volume keys return directly.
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
	  /**
	   * Static nested, so it reaches the quiz only through the outer static fields (characters,
	   * groupIndex, y, context, appleNum).
	   */
	  static class AppleLayer extends org.cocos2d.f.b {

			org.cocos2d.i.g appleFrame;
			
			org.cocos2d.m.g touchPoint;

			/**
			 * Held per layer, while appleNum is static; the constructor's reset keeps them in step
			 * for a new layer.
			 */
			ArrayList<org.cocos2d.h.j> apples = new ArrayList<org.cocos2d.h.j>();

		
			
			float topY;

			float rightEdge;
			
			protected AppleLayer()
			{
				this.b(true);
				// A new layer has no apples yet, so the shared count starts again from none.
				appleNum = 0;
				
				appleFrame = org.cocos2d.h.n.a().a("apple.jpg");

				
				org.cocos2d.m.i winSize = org.cocos2d.h.c.l().m();
				// Four fifths of winSize.b; for 800 it gives 640.
				topY = 4*winSize.b/5;			
				rightEdge = winSize.a;
							
				
			}
			public org.cocos2d.f.d createScene()
			{
				org.cocos2d.f.d scene = org.cocos2d.f.d.a();				
				org.cocos2d.f.b layer = new AppleLayer();
				scene.b(layer);
				return scene;
			}
			/**
			 * Builds a fresh 128 by 128 bitmap on every call, with the character drawn in white at
			 * text size 90 and its baseline at x 10, y 96. It returns true whatever the event.
			 */
			@Override
			public boolean a(MotionEvent event) 
			{
				Bitmap picture = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(picture);
				Paint paint = new Paint();
				paint.setColor(Color.WHITE);						
				paint.setTextSize(90);
				// The picture shows the character being asked, wherever the touch falls.
				canvas.drawText(characters[groupIndex][Quiz23.y], 10, 96, paint);
				org.cocos2d.h.j apple = org.cocos2d.h.j.a(picture);				
				b(apple);
		
				
				org.cocos2d.m.i winSize = org.cocos2d.h.c.l().m();
				 // Taken from half of winSize.a and winSize.b, not from the event; an 800 by 480
				 // size gives 400, 240.
				 touchPoint = org.cocos2d.m.g.b(winSize.a/2, winSize.b/2);
				float time = 2.0f;
				 // The string "readText" matches the method below, so renaming that method means
				 // changing this string too.
				 org.cocos2d.a.f.w seq = org.cocos2d.a.f.w.a(
		                    org.cocos2d.a.f.t.a(1, 720),               
		                    org.cocos2d.a.f.x.a(
		                            org.cocos2d.a.f.m.c(time, touchPoint),
		                            org.cocos2d.a.f.v.c(time, 3)
		                    ),
		                    org.cocos2d.a.e.a_2.a(this, "readText"),
		                    org.cocos2d.a.f.e.e(2),
		                    org.cocos2d.a.e.a_2.a(this, "readText")
		            );
		            apple.a(org.cocos2d.a.f.v.c(1,0.5f));
		            apple.a(seq);
				
				return true;
			}
			public void addApple()
			{
				// The cap of 8 bounds both the count and the row of apples.
				if(appleNum < 8)
				{
					appleNum++;
					org.cocos2d.h.j apple = org.cocos2d.h.j.b(appleFrame);
					apples.add(apple);
					b(apple);
					// x is rightEdge minus 32 times the list size after adding, so with rightEdge
					// 480 the first apple sits at 448 and the second at 416.
					apple.c(org.cocos2d.m.g.b(rightEdge-32*apples.size(),topY-48));
					apple.f(0.1f);
					apple.a(
							org.cocos2d.a.f.w.a(
									org.cocos2d.a.f.x.a(
											org.cocos2d.a.f.s.a(3, 720),
											org.cocos2d.a.f.v.c(2.5f,1f)
									),
									org.cocos2d.a.f.f.e(1),
									org.cocos2d.a.f.d.a(3, 3)
							)
					);
				}
			}
			/** 读出当前的字 */
			public void readText()
			{
				// Uses the static context from onCreate and the current group and question, so it
				// reads whatever question the activity is on at that moment.
				SoundSystem.playSoundByHz(characters[groupIndex][y], context);
			}
			/** 空方法 */
			public void doNothing()
			{
			}
			/**
			 * Named by string in removeApple; the cast requires sender to be an org.cocos2d.h.j.
			 */
			public void onAppleTouched(Object sender)
			{
				a((org.cocos2d.h.j) sender, true);
			}
			public void removeApple()
			{
				// Takes the apple added most recently, which is also the leftmost in the row.
				if(appleNum > 0 )
				{
					appleNum--;
					org.cocos2d.h.j apple = apples.get(apples.size()-1);
					// Dropped from the list at once, so a later addApple places its apple from the
					// smaller size.
					apples.remove(apples.size()-1);
							
					org.cocos2d.a.f.x bezier = org.cocos2d.a.f.x.a(
											org.cocos2d.a.f.s.a(3, 720),
											org.cocos2d.a.f.v.c(2.5f,0.1f)
									);
					// Once it has faded, the callback is given the apple and takes it off the layer.
		            apple.a(
							org.cocos2d.a.f.w.a(
									org.cocos2d.a.f.d.a(3, 3),
									bezier,
									org.cocos2d.a.e.b.b(this, "onAppleTouched")
							)
					);
				}
			}
		
	  }

}
