/*
 * TestResult shows the result of one quiz group. Each character of the group becomes a red button
 * in ll1, with a matching right or wrong mark in ll2. onCreate picks the character set from the
 * "bj" extra, reads the group index and the int array of results, measures the screen, and then
 * builds the rows. The next button launches the quiz for the following group through Hanzi.wakeUp,
 * or shows an end dialog after the last group.
 */
package com.pelsania.shizi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsania.shizi.common.Constant;

/**
 * 单个汉字 测验结果 
 */
public class TestResult extends BaseActivity implements View.OnClickListener,View.OnTouchListener{
	
	private LinearLayout ll1;		//汉字布局
	private LinearLayout ll2;		//正误布局
	
	private ImageButton backButton; //返回按钮
	private ImageButton nextButton;	//下一组按钮
	private TextView tvGroup;		//组名
	private TextView tv;
	
	/**
	 * This is replaced in onCreate by the "bj" extra. Without a matching "0", "1" or "2", the 6–7
	 * arrays set at field initialisation stay in use, and onClick launches no quiz.
	 */
	private static String level = "2";
	private int groupIndex = 0;
	private String[][] hz = Hanzi.hz67;
	private String[] Groups = Hanzi.Groups67;
	/**
	 * Entry i holds the outcome for hz[groupIndex][i], where 1 means correct.
	 */
	private int[] result = null;
	/**
	 * The current activity is kept statically because it is passed to Hanzi.wakeUp in onClick.
	 */
	private static Activity context = null;
	
	//获取屏幕的宽度和高度和像素密度
	private int screenW;//获取屏幕的宽度
	private int screenH;//获取屏幕的高度
	private float density;//图片的缩小和放大比
	
	//获取屏幕的宽度和高度和像素密度
	public void getScreenWH(){
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenW = dm.widthPixels;   //获取屏幕分辨率宽度
		screenH = dm.heightPixels;  //获取屏幕分辨率高度
	    density = dm.density; 	     //图片的缩小和放大比
		
	    /*因为像素密度单位有很多种，比如每英寸像素点 “DPI”的单位，
         * 还有一种是根据比例计算的一种，有0.75,1.0,1.5等等的，
         * 所以图片在不同的像素密度的屏幕里，要想正常的显示，必须根据像素密度进行放大与缩小。
         * */
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		Intent intent = getIntent();
		level = intent.getStringExtra("bj");
		if ("2".equals(level)) {//6-7岁学生
			Groups = Hanzi.Groups67;
			hz = Hanzi.hz67;
		}else if ("1".equals(level)) {//4-5岁学生
			Groups = Hanzi.Groups45;
			hz = Hanzi.hz45;
		}else if ("0".equals(level)) {//2-3岁学生
			Groups = Hanzi.Groups23;
			hz = Hanzi.hz23;
		}
		// Integer.parseInt throws if the "zh" extra is missing or not a number.
		groupIndex = Integer.parseInt(intent.getStringExtra("zh"));
		result = intent.getIntArrayExtra("result");
		setContentView(R.layout.testresult);
		// This must run before addResultPicture, since the text sizes divide by screenW and
		// density.
		getScreenWH();
		tv = (TextView) findViewById(R.id.tv);
		tv.setTypeface(Constant.FONT_KAITI);
		tvGroup = (TextView) findViewById(R.id.tvGroup);
		tvGroup.setTypeface(Constant.FONT_KAITI);
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		this.addResultPicture();
		backButton = (ImageButton) findViewById(R.id.btnBack);
		nextButton = (ImageButton) findViewById(R.id.nextButton);
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		backButton.setOnTouchListener(this);
		nextButton.setOnTouchListener(this);
	}

	/**
	 * 显示测试结果，汉字对显示亮，汉字错显示黑影
	 */
	private void addResultPicture()
	{
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The group name is the text before the first space.
		String s = Groups[groupIndex].split(" ")[0];
		tvGroup.setText(s);
		// One pair of buttons is added for each entry in the group row. Each iteration is wrapped
		// in try, so an entry that fails, for example when result is shorter than the row, is
		// skipped and the loop continues.
		for(int i=0;i<hz[groupIndex].length;i++){
			try{
				Button wordButton = new Button(this);
				wordButton.setTypeface(Constant.FONT_KAITI);
				wordButton.setText(hz[groupIndex][i]);
				// With a 1080-pixel width and density 3.0, the integer 1080/15 = 72 is divided by
				// 3.0, giving a text size of 24. The mark below uses 1080/20 = 54, giving 18.
				wordButton.setTextSize(screenW/15/density);
				wordButton.setTextColor(Color.RED);
				Button markButton = new Button(this);
				markButton.setText("亮");
				markButton.setTextSize(screenW/20/density);
				// The mark text is transparent, so only its background shows. The text just gives
				// the button its size.
				markButton.setTextColor(Color.TRANSPARENT);
				// Only the value 1 counts as correct. Any other value gets the wrong images.
				if(result[i]==1){
					wordButton.setBackgroundResource(R.drawable.zs_menu_07);
					markButton.setBackgroundResource(R.drawable.common_right);
				}else{
					wordButton.setBackgroundResource(R.drawable.zs_menu_06);
					markButton.setBackgroundResource(R.drawable.common_wrong);
				}
				ll1.addView(wordButton,params);
				ll2.addView(markButton,params);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override public void onClick(View v) {
		if(v == backButton){
			finish();
		}else if(v == nextButton){
			// If the index steps past the last group, it is restored and the end dialog is shown.
			// For example, with 10 groups, 9 becomes 10, which is not less than 10, so it goes
			// back to 9.
			++groupIndex;
			if(groupIndex >= Groups.length){
				--groupIndex;
				showDialog(1);
			}else{
				if ("2".equals(level)) {//6-7岁学生
					// The quiz class matches the level. This activity is not finished here.
					Hanzi.wakeUp(context, Quiz67.class, true,String.valueOf(groupIndex));
				}else if ("1".equals(level)) {//4-5岁学生
					Hanzi.wakeUp(context, Quiz45.class, true,String.valueOf(groupIndex));
				}else if ("0".equals(level)) {//2-3岁学生
					Hanzi.wakeUp(context, Quiz23.class, true,String.valueOf(groupIndex));
				}
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v == backButton){
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				v.setBackgroundResource(R.drawable.common_return_pressed);
			}else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.common_return_normal);
			}
		}else if(v == nextButton){
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				v.setBackgroundResource(R.drawable.testresult_next_group_pressed);
			}else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.testresult_next_group_normal);
			}
		}
		// Returning false lets the click listener still fire after the image swap.
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			return new AlertDialog.Builder(TestResult.this,R.style.Translucent_NoTitle)
              .setMessage(R.string.alert_dialog_quiz_end)
              .setTitle("提示")
              .setPositiveButton(R.string.alert_dialog_ok, null)
              .create();
		}
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {  
        case KeyEvent.KEYCODE_VOLUME_UP:  
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(
            AudioManager.STREAM_MUSIC,  
            AudioManager.ADJUST_RAISE,  
            AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);  
            return true; 
        
         case KeyEvent.KEYCODE_VOLUME_DOWN: 
        	 audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);  
        	 audioManager.adjustStreamVolume(  
	         AudioManager.STREAM_MUSIC,  
	         AudioManager.ADJUST_LOWER,  
	         AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
            return true;
          default:  
            return super.onKeyDown(keyCode,event);  
	    }  
	}
}
