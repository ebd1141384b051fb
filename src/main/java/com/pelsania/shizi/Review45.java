/*
 * Shows one character at a time from groups of six, drawn in a screen-wide JigsawView, with six
 * radio buttons labelled with the group's characters, arrows that step through every character
 * across all groups, and a dialog to jump to a group. The static fields x (group) and y (position
 * in the group) are the shared cursor that onClick, the arrow handlers, onCheckedChanged and
 * resetByGroupNum read and write. Each move relabels the buttons and checks the matching one. That
 * check callback redraws the jigsaw from an asset named after x and y, and speaks the character
 * through SoundSystem.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evmeria.android.common.util.ClickUtil;
import com.pelsania.shizi.common.ComUtil;
import com.pelsania.shizi.common.Constant;
import com.pelsania.shizi.view.JigsawView;
import com.evmeria.android.common.util.ScreenUtils;

import java.util.ArrayList;

public class Review45 extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	public static Context context;
	
	/**
	 * Groups and hz are read in parallel by group index x: Groups[x] gives the group label and
	 * dialog entry, hz[x] the six characters; navigation keeps x in 0..39, so both tables are
	 * indexed that far.
	 */
	private static final String[] Groups=Hanzi.Groups45;
	final static String[][] hz=Hanzi.hz45;
	
	/**
	 * Static, so the position survives leaving and reopening this screen while the process lives;
	 * the arrow handlers keep it in 0..39.
	 */
	public static int x = 0;//哪页
	/**
	 * Kept in 0..5 by the arrow handlers and onCheckedChanged; it indexes both hz[x] and
	 * hanziBtns.
	 */
	public static int y = 0;//对应哪个字
	private Button btnChoice;
	private RadioButton btnA;
	private RadioButton btnB;
	private RadioButton btnC;
	private RadioButton btnD;
	private RadioButton btnE;
	private RadioButton btnF;
	private ArrayList<RadioButton> hanziBtns;
	private ImageButton btnLeft;
	private ImageButton btnRight;
	private ImageButton btnBack;
	private RadioGroup radioGroup;
	JigsawView jigsawView;
	
	private int srceenW;
	private int srceenH;
	DialogInterface.OnKeyListener keylistener =new Review45KeyListener(this);

	/**
	 * Reads the display size in pixels; onCreate needs srceenW before sizing the jigsaw view.
	 */
	public void getScreenWH(){
		DisplayMetrics dm = getResources().getDisplayMetrics();
		
		srceenW = dm.widthPixels;
		srceenH = dm.heightPixels;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_45);
		AdBannerUtils.setAdBanner(this);
		getScreenWH();
		
		// The jigsaw view is a square as wide as the screen, e.g. a 720 px wide screen gives 720 x
		// 720; the params passed to addView below are the ones it keeps.
		jigsawView = new Review45JigsawView(this, this, null);
		jigsawView.setLayoutParams(new ViewGroup.LayoutParams(srceenW, srceenW));

		LinearLayout ll = (LinearLayout)findViewById(R.id.ll);
		ll.addView(jigsawView, new LinearLayout.LayoutParams(srceenW,srceenW));
		
		//设置顶部标记
		context=this;
		btnChoice = (Button) findViewById(R.id.btnChoice);
		btnChoice.setOnClickListener(this);
		
		//单选组
		radioGroup = (RadioGroup) findViewById(R.id.rg);
		radioGroup.setOnCheckedChangeListener(this);

		// 单选按钮
		btnA = (RadioButton) findViewById(R.id.btnA);
		btnB = (RadioButton) findViewById(R.id.btnB);
		btnC = (RadioButton) findViewById(R.id.btnC);
		btnD = (RadioButton) findViewById(R.id.btnD);
		btnE= (RadioButton) findViewById(R.id.btnE);
		btnF= (RadioButton) findViewById(R.id.btnF);
		
		//字体为楷体
		btnA.setTypeface(Constant.FONT_KAITI);
		btnB.setTypeface(Constant.FONT_KAITI);
		btnC.setTypeface(Constant.FONT_KAITI);
		btnD.setTypeface(Constant.FONT_KAITI);
		btnE.setTypeface(Constant.FONT_KAITI);
		btnF.setTypeface(Constant.FONT_KAITI);
		
		//加入到储存字按钮的容器中
		hanziBtns = new ArrayList<RadioButton>();
		hanziBtns.add(btnA);
		hanziBtns.add(btnB);
		hanziBtns.add(btnC);
		hanziBtns.add(btnD);
		hanziBtns.add(btnE);
		hanziBtns.add(btnF);

		
		// hz[x] must hold at least six entries, one per button in list order.
		int tempCount = 0;
		for (RadioButton rb : hanziBtns) {
			rb.setText(hz[x][tempCount++]);
		}

		//三个功能按钮
		this.btnLeft = (ImageButton) this.findViewById(R.id.btnLeft);
		this.btnRight = (ImageButton) this.findViewById(R.id.btnRight);
		this.btnBack = (ImageButton) this.findViewById(R.id.btnBack);
		
		//绑定三个功能按钮的监听器
		this.btnLeft.setOnClickListener(this);
		this.btnRight.setOnClickListener(this);
		this.btnBack.setOnClickListener(this);
		
		// context must already be set above, since resetView and the draw call pass it on; the
		// explicit setHanziAndDraw after resetView draws the current character even when checking
		// the button fires no change callback.
		resetView();
		// The asset name joins 45, x and y as text, e.g. x=3, y=2 gives 4532.
		jigsawView.setHanziAndDraw(hz[x][y],ComUtil.getImageFromAssetFile("45" + x + y, context, ""));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 设置组别按钮
		case R.id.btnChoice:
			// A tap that ClickUtil reports as a fast double click is ignored; onCreateDialog is
			// called directly, so each accepted tap builds and shows a new group list.
			if (!ClickUtil.isFastDoubleClick())
				onCreateDialog(1);
			break;
		// 返回按钮
		case R.id.btnBack:
			finish();
			break;
		// 前一個
		case R.id.btnLeft:
			btnLeftClickhandle();
			break;
		// 下一個
		case R.id.btnRight:
			btnRighthandle();
			break;
		default:
			;
		}
	}
	
	/**
	 * Within a group y goes up; after the sixth character (y=5) it moves to the first of the next
	 * group, e.g. x=2, y=5 becomes x=3, y=0; at the very last one (x=39, y=5) it shows the end
	 * dialog without moving.
	 */
	public void btnRighthandle() {
		if (y != 5) {
			y = y + 1;
			resetView();
		} else {
			if (x != 39) {
				x = x + 1;
				y = 0;
				resetView();
			} else {
				// showDialog caches the dialog that onCreateDialog(2) builds, so later calls reuse
				// it.
				showDialog(2);
			}
		}
	}
	/**
	 * Brings the label, the six button texts, the checked button and the spoken character in line
	 * with x and y; checking a different button fires onCheckedChanged, which redraws the jigsaw,
	 * while an already checked button triggers no callback.
	 */
	private void resetView() {
		// Shows only the text before the first colon of the group entry, e.g. an entry A:B shows
		// A; an entry without a colon shows whole.
		this.btnChoice.setText(Groups[x].split(":")[0]);
		
		int tempCount = 0;
		for (RadioButton rb : hanziBtns) {
			rb.setText(hz[x][tempCount++]);
		}
		// y % 6 equals y while y stays in 0..5.
		this.hanziBtns.get(y % 6).setChecked(true);
		//播放语音
		SoundSystem.playSoundByHz(hz[x][y], context);
	}
	/**
	 * Before the first character of a group it moves to the last (y=5) of the previous group; at
	 * x=0, y=0 nothing moves, but resetView still runs and replays the sound.
	 */
	private void btnLeftClickhandle() {
		if (y != 0) {
			y = y - 1;
		} else {
			if (x != 0) {
				x = x - 1;
				y = 5;
			}
		}
		resetView();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 1 builds and shows the group list, id 2 builds the end message; any other id returns
		// null.
		Dialog dialog = null;
		switch (id) {
		
		case 1:
			// Preselects the current group x and hands a pick to Review45ClickListener; show()
			// displays it at once, even though onClick calls this method directly.
			dialog = new AlertDialog.Builder(this,R.style.Translucent_NoTitle).setTitle(R.string.alert_dialog_single_choice_review).setSingleChoiceItems(Groups, x, new Review45ClickListener(this)).show();
			// Tapping outside leaves the list open.
			dialog.setCanceledOnTouchOutside(false);
			Window window = dialog.getWindow(); 
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width=ScreenUtils.getScreenWidth();
			// Full width and 85% of the height from ScreenUtils, which Splash fills. For example,
			// 1280 px gives 1088.
			lp.height=(int) (ScreenUtils.getScreenHeight()*0.85);
			window.setLayout(lp.width, lp.height);
			
			break;
		case 2:
			dialog = new AlertDialog.Builder(this, R.style.Translucent_NoTitle)
			.setMessage(R.string.alert_dialog_review_end)
			.setTitle("提示")
			.setPositiveButton(R.string.alert_dialog_ok, null).create();// 设置确定按钮
		}
		return dialog;
	}
	
	/**
	 * Reloads the screen for group x from its first character: radioGroup.check(btnA) runs
	 * onCheckedChanged synchronously, which sets y to 0 and draws and speaks when A was not
	 * already checked; the lines after then draw and speak hz[x][y] again and relabel the buttons.
	 */
	final void resetByGroupNum() {
		this.btnChoice.setText(Groups[x].split(":")[0]);
		this.radioGroup.check(R.id.btnA);
		jigsawView.setHanziAndDraw(hz[x][y],ComUtil.getImageFromAssetFile("45" + x + y, context, ""));
		//更新按钮的显示
		int tempCount = 0;
		for (RadioButton rb : hanziBtns) {
			rb.setText(hz[x][tempCount++]);
		}
		//播放朗读
		SoundSystem.playSoundByHz(hz[x][y], context);
	}
	
	//RadioGroup 响应方法
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked button to its position; an id not listed, such as -1 when the group is
		// cleared, leaves y as it was but still speaks and redraws.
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
		}
		// 播放单字朗读
		SoundSystem.playSoundByHz(hz[x][y], context);
		// 重画
		jigsawView.setHanziAndDraw(hz[x][y],ComUtil.getImageFromAssetFile("45" + x + y, context, ""));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys change the music stream, which MediaPlayer plays on by default, and return
		// true so the system does not handle them too; FLAG_SHOW_UI shows the volume bar and
		// FLAG_PLAY_SOUND plays a tone. Other keys go to the base class.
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
