/*
 * Plays two kinds of audio through static state. Short effects listed in resSounds are created
 * lazily, once per index in mps, and reused until destroy releases them. Pronunciations are found
 * by character, opened from assets as voice/<pinyin>.mp3 and played on the single player mPlayer,
 * which each new call replaces. destroy leaves mPlayer alone.
 */
package com.pelsania.shizi;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.pelsania.shizi.db.DBManager;

import java.io.IOException;

public class SoundSystem{
	public static final int SND_IDX_ROTATE = 0;
	public static final int SND_IDX_FAIL = 1;
	public static final int SND_IDX_SAME = 2;
	public static final int SND_IDX_SUCC = 3;
	public static final int SND_IDX_MAX = 4;
	/**
	 * Indexed by the SND_IDX constants; resSounds must list its raw resources in the same order,
	 * with SND_IDX_MAX as their count.
	 */
	private static final MediaPlayer[] mps=new MediaPlayer[SND_IDX_MAX];
	private static final int[] resSounds = new int[]{R.raw.rotate,
				R.raw.fail,
				R.raw.same,
				R.raw.succ};
	private static MediaPlayer mPlayer=null;
	
	/**
	 * After release a slot is set to null, so the next playSound for that index builds a new
	 * player.
	 */
	public static void destroy(){
		for(int i = 0;i<mps.length;i++)
		{
			if(mps[i]!=null){
				mps[i].release();
				mps[i]=null;
			}
		}
	}
	
	/*
	 * 此方法用于播放res/raw中的音效
	 */
	public static void playSound(Activity act, int idx){
		playSound(act, idx, false);
	}
	
	/*
	 * 此方法用于播放音频文件
	 */
	private static void playSound(Activity act, int idx, boolean loop) {
		// Indices outside 0..3 are ignored. Only creation is synchronized; a reused player that is
		// still playing keeps going rather than restarting.
		if(idx >= 0 && idx < SND_IDX_MAX){
			synchronized (mps) {
				if(mps[idx] == null){
					mps[idx] = MediaPlayer.create(act, resSounds[idx]);
				}
			}
			mps[idx].start();
			if(loop)
				mps[idx].setLooping(loop);
		}
	}
	
	
	/*
	 * 此方法用于根据输入的汉字朗读其拼音,朗读前会释放
	 * 上一次朗读所用的播放器
	 */
	public static void playSoundByHz(String hz, Context context){
		//拼音
		String pinyin="";
		try {
			// Lookup failures are swallowed. For example, a pinyin of ma3 gives the asset
			// voice/ma3.mp3.
			pinyin= DBManager.getPinyinToMap3(hz);
		} catch (Exception e) {
		}
		//构造文件名
		String soundFileName="voice"+"/"+pinyin+".mp3";
		//获取输入流
		try {
			// The asset is opened first, so a missing file throws IOException before the previous
			// player is released, and that sound keeps playing.
			AssetFileDescriptor fileDescriptor=context.getAssets().openFd(soundFileName);
			if (mPlayer != null) {
				try {
					mPlayer.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			MediaPlayer player=new MediaPlayer();
			player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
			// The player keeps its own copy of the descriptor.
			fileDescriptor.close();
			player.prepare();
			player.start();
			mPlayer=player;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
