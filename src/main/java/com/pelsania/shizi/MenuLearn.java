/*
 * Shows the learning menu for one level, picked by a string extra, and opens that level's study,
 * review or quiz screen from three image buttons. onCreate reads the level into curAge, picks the
 * title image from it and registers this activity as click and touch listener on all four buttons.
 * onClick later reads curAge again to choose both the event labels and the screen class. onTouch
 * only swaps button images between pressed and normal, and onKeyDown sends the volume keys to the
 * music stream.
 */
package com.pelsania.shizi;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.evmeria.android.common.analytics.event.EventLogger;

public class MenuLearn extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	private ImageButton btnStudy, btnReview, btnTest;
	private ImageButton btnReturn;
	/**
	 * Holds this activity as a Context once onCreate has run and is null before that.
	 */
	public Context app;
	/**
	 * Level key shared by onCreate and onClick; only "0", "1" and "2" pick a title image, so any
	 * other value leaves the title background unchanged.
	 */
	private String curAge = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_learn);
		AdBannerUtils.setAdBanner(this);
		app = this;
		// The extra replaces the "0" default, so the caller decides the level. Without it the
		// level stays "0", as the layout's title shows.
		if (getIntent().getStringExtra("bj") != null) {
			curAge = getIntent().getStringExtra("bj");
		}

		ImageView btnTitle = (ImageView) findViewById(R.id.btnTitle);
		if ("0".equals(curAge)) {
			btnTitle.setBackgroundResource(R.drawable.menu_learn_primary);
		} else if ("1".equals(curAge)) {
			btnTitle.setBackgroundResource(R.drawable.menu_learn_intermediate);
		} else if ("2".equals(curAge)) {
			btnTitle.setBackgroundResource(R.drawable.menu_learn_advanced);
		}

		btnStudy = (ImageButton) findViewById(R.id.btnStudy);
		btnStudy.setOnClickListener(this);

		btnReview = (ImageButton) findViewById(R.id.btnReview);
		btnReview.setOnClickListener(this);

		btnTest = (ImageButton) findViewById(R.id.btnTest);
		btnTest.setOnClickListener(this);

		btnReturn = (ImageButton) findViewById(R.id.btnReturn);
		btnReturn.setOnClickListener(this);

		btnReturn.setOnTouchListener(this);
		btnStudy.setOnTouchListener(this);
		btnReview.setOnTouchListener(this);
		btnTest.setOnTouchListener(this);
		
		
	}
	
	/**
	 * Compares the touched view by identity against the four button fields; only ACTION_DOWN and
	 * ACTION_UP change the image, and other actions such as ACTION_MOVE leave it as it is.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if(view == btnStudy){
			if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
				view.setBackgroundResource(R.drawable.menu_learn_btn_study_pressed);
			}else if(motionEvent.getAction() == MotionEvent.ACTION_UP){
				view.setBackgroundResource(R.drawable.menu_learn_btn_study_normal);
			}
		}else if(view == btnReview){
			if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
				view.setBackgroundResource(R.drawable.menu_learn_btn_review_pressed);
			}else if(motionEvent.getAction() == MotionEvent.ACTION_UP){
				view.setBackgroundResource(R.drawable.menu_learn_btn_review_normal);
			}
		}else if(view == btnTest){
			if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
				view.setBackgroundResource(R.drawable.menu_learn_btn_quiz_pressed);
			}else if(motionEvent.getAction() == MotionEvent.ACTION_UP){
				view.setBackgroundResource(R.drawable.menu_learn_btn_quiz_normal);
			}
		}else if(view == btnReturn){
			if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
				view.setBackgroundResource(R.drawable.common_return_pressed);
			}else if(motionEvent.getAction() == MotionEvent.ACTION_UP){
				view.setBackgroundResource(R.drawable.common_return_normal);
			}
		}
		// Returning false leaves the event unconsumed, so the button still sees the release and
		// onClick fires after the image swap.
		return false;
	}

	/**
	 * Each branch logs an event with a grade label and an action name, then opens the matching
	 * screen through Hanzi.wakeUp with false; for curAge "1", the review button logs grade2/review
	 * and opens Review45.
	 */
	public void onClick(View v) {
		if (v == btnStudy) {
			// Study matches "2" explicitly, so a level outside 0 to 2 makes the study button do
			// nothing.
			if (curAge.equals("0")) {
				EventLogger.logEvent(MenuLearn.this, "grade1", "study");
				Hanzi.wakeUp(this, Study23.class, false);
			} else if (curAge.equals("1")) {
				EventLogger.logEvent(MenuLearn.this, "grade2", "study");
				Hanzi.wakeUp(this, Study45.class, false);
			} else if (curAge.equals("2")) {
				EventLogger.logEvent(MenuLearn.this, "grade3", "study");
				Hanzi.wakeUp(this, Study67.class, false);
			}
		} else if (v == btnReview) {
			if (curAge.equals("0")) {
				EventLogger.logEvent(MenuLearn.this, "grade1", "review");
				Hanzi.wakeUp(this, Review23.class, false);
			} else if (curAge.equals("1")) {
				EventLogger.logEvent(MenuLearn.this, "grade2", "review");
				Hanzi.wakeUp(this, Review45.class, false);
			} else {
				// Review and test use a bare else, so any level other than "0" and "1", for
				// example "5", goes to the grade3 screens.
				EventLogger.logEvent(MenuLearn.this, "grade3", "review");
				Hanzi.wakeUp(this, Review67.class, false);
			}
		} else if (v == btnTest) {
			if (curAge.equals("0")) {
				EventLogger.logEvent(MenuLearn.this, "grade1", "test");
				Hanzi.wakeUp(this, Quiz23.class, false);
			} else if (curAge.equals("1")) {
				EventLogger.logEvent(MenuLearn.this, "grade2", "test");
				Hanzi.wakeUp(this, Quiz45.class, false);
			} else {
				EventLogger.logEvent(MenuLearn.this, "grade3", "test");
				Hanzi.wakeUp(this, Quiz67.class, false);
			}
		} else if (v == btnReturn) {
			this.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Volume keys change STREAM_MUSIC directly, showing the system volume panel and playing a
	 * feedback sound, and return true so the key counts as handled; every other key gets
	 * BaseActivity's result.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			((AudioManager) getSystemService(AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			((AudioManager) getSystemService(AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
}
