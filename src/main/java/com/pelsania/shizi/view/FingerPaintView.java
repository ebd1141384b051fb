/*
 * A tracing view that draws a target Chinese character over a red grid square, records finger
 * strokes inside the square as green paths and scores those strokes by pixel overlap. The square's
 * position and side length come from the constructor and are painted once into a background
 * bitmap; onDraw then draws the character and the strokes on top of it. setHanZi switches to
 * GAME_START so the next draw wipes the strokes. getScore renders the character and the strokes
 * separately offscreen and compares the two images.
 */
package com.pelsania.shizi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelsania.shizi.common.Constant;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class FingerPaintView extends View {
	private Paint newPathPaint;
	private Paint hanziPaint;
	private Path newPath;//当前手画路线
	private ArrayList<Path> paths;//存储所有手画路线
	private float backgroundW;//背景宽度
	private float backgroundH;//背景高度
	private float topBackGround;//背景距父布局顶部距离
	private float leftBackGround;//背景距父布局左边距离
	float hanziSize;//汉字尺寸
	/**
	 * GAME_START means the next onDraw clears the strokes; GAME_PLAY accepts touches and redraws
	 * the strokes.
	 */
	private final int GAME_START=0;
	private final int GAME_PLAY=1;
	private int gameState=GAME_PLAY;
	private String hanZi="亮";
	public void setHanZi(String hanZi) {
		this.hanZi = hanZi;
		gameState=GAME_START;
		invalidate();
	}
	
	public FingerPaintView(Context context, AttributeSet attrs,float topBackGround,float leftBackGround,float backgroundW,float backgroundH) {
		super(context, attrs);
		this.backgroundW=backgroundW;//背景宽度
		this.topBackGround=topBackGround;
		this.leftBackGround=leftBackGround;
		this.backgroundH=backgroundH;
		// The character and stroke width scale with the square; for example, a side of 400 gives a
		// text size of 380 and a stroke width of about 25.3.
		hanziSize=backgroundW*0.95f;
		hanziPaint=new Paint();
		hanziPaint.setColor(Color.BLACK);
		hanziPaint.setTextAlign(Align.CENTER);//居中绘制
		hanziPaint.setAntiAlias(true);
		hanziPaint.setTypeface(Constant.FONT_KAITI);
		newPathPaint=new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		newPathPaint.setColor(Color.GREEN);
		newPathPaint.setStyle(Style.STROKE);
		newPathPaint.setStrokeWidth(hanziSize/15);
		newPathPaint.setStrokeJoin(Paint.Join.ROUND);
		newPathPaint.setStrokeCap(Paint.Cap.ROUND);

		paths=new ArrayList<Path>();
		// The bitmap adds equal margins on both sides of the square; its height uses backgroundH,
		// while the white square itself uses backgroundW for both sides.
		Bitmap bitmap=Bitmap.createBitmap((int)(backgroundW+leftBackGround*2),(int)(topBackGround*2+backgroundH), Bitmap.Config.ARGB_4444);
		Canvas canvas=new Canvas(bitmap);
		drawBackGround(canvas);
		setBackgroundDrawable(new BitmapDrawable(bitmap));
	}
	private void drawBackGround(Canvas canvas){
		Paint paint=new Paint();
		paint.setColor(Color.WHITE);
		canvas.drawRect(leftBackGround, topBackGround, leftBackGround+backgroundW, topBackGround+backgroundW, paint);
		drawMatts(leftBackGround, topBackGround, backgroundW, backgroundW/100f, canvas);	
	}
		
	//功能：绘制田字格；参数：formX-边框Left;参数：formY-边框Top;参数：formSize-边框尺寸；
	//参数：lineWidth-边框宽度；参数：canvas-画布；
	public void drawMatts(float formX,float formY,float formSize,float lineWidth,Canvas canvas){
		// The border is inset by half the line width so the stroke lies inside the square. The
		// dashed centre lines use a dash and gap of formSize/32 each and stop lineWidth short of
		// the edges.
		Paint paint =new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		paint.setColor(Color.RED);
		paint.setStyle(Style.STROKE);	
		paint.setStrokeWidth(lineWidth);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);		
		canvas.drawRect(formX+lineWidth/2,formY+lineWidth/2,formX-lineWidth/2+formSize,formY-lineWidth/2+formSize, paint);
		Paint vhPaint=new Paint(paint);
		float[] f={formSize/32,formSize/32};
		PathEffect effects=new DashPathEffect(f, 1);
		vhPaint.setPathEffect(effects);
		Path vPath=new Path();
		vPath.moveTo(formX+formSize/2, formY+lineWidth);		
		vPath.lineTo(formX+formSize/2, formY-lineWidth+formSize);		
		canvas.drawPath(vPath, vhPaint);
		Path hPath=new Path();
		hPath.moveTo(formX+lineWidth, formY+formSize/2);		
		hPath.lineTo(formX-lineWidth+formSize, formY+formSize/2);		
		canvas.drawPath(hPath, vhPaint);
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		switch(gameState){
		case GAME_START:
			// setHanZi relies on this clear to drop the previous attempt's strokes; this frame
			// draws only the character.
			paths.clear();
			drawHanZi(hanZi, canvas);
			gameState=GAME_PLAY;
			break;
		case GAME_PLAY:
			drawHanZi(hanZi, canvas);
			for(Path path: paths){
				canvas.drawPath(path, newPathPaint);
			}
			break;
		}
	
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// In GAME_START, touches are ignored but still consumed, because true is returned.
		if(gameState==GAME_PLAY){
			float x=event.getX();
			float y=event.getY();
			switch(event.getAction()){
			 
			 case MotionEvent.ACTION_DOWN: //down
				 // A touch must land more than 5 pixels inside the square. A down outside sets
				 // newPath to null, so later moves add nothing until a new down lands inside.
				 if(x>leftBackGround+5&&x<backgroundW+leftBackGround-5&&y>topBackGround+5&&y<backgroundW+topBackGround-5){
				 newPath=new Path();//创建手势Path
				 newPath.moveTo(x, y);
				 paths.add(newPath);
				 }
				 else{
					 newPath=null; 
				 }
				 break;
			 case MotionEvent.ACTION_MOVE:
				 // Moves outside the inset are dropped without a redraw. If the finger returns,
				 // the stroke resumes with a straight segment from its last point.
				 if(x>leftBackGround+5&&x<backgroundW+leftBackGround-5&&y>topBackGround+5&&y<backgroundW+topBackGround-5){
				 if(newPath!=null){
					 newPath.lineTo(x, y);
				 }
				 invalidate();
				 }
				 break;
			 case MotionEvent.ACTION_UP:
				 newPath=null;//结束当前手画路线
				 break;
	  
			}
    }
    		return true;
		}
	
	public String getScore(){
		int score;
		// Both offscreen bitmaps are square and the same size, so index i in their pixel data
		// refers to the same spot in each.
		Bitmap hanziBitmap=Bitmap.createBitmap((int)(backgroundW+2*leftBackGround), (int)(backgroundW+2*topBackGround), Bitmap.Config.ARGB_4444);
		Bitmap pathBitmap=Bitmap.createBitmap((int)(backgroundW+2*leftBackGround), (int)(backgroundW+2*topBackGround), Bitmap.Config.ARGB_4444);
		Canvas hanziCanvas = new Canvas(hanziBitmap);
	    drawHanZi(hanZi,hanziCanvas);//目标汉字
	    Canvas pathCanvas = new Canvas(pathBitmap);
	    for(Path path: paths){
	    	 pathCanvas.drawPath(path, newPathPaint);
	    }
	    // compareHanzi returns -10 when there are too few stroke pixels. The cast truncates, so
	    // 98.5 becomes "98", and -10 is reported as "-1".
	    score=(int)compareHanzi(hanziBitmap,pathBitmap);
	    if(score>-1){
	    	return String.valueOf(score);
	    }
	    else{
	    	return "-1";
	    }
	}
	
	private void drawHanZi(String hanZi,Canvas canvas){
		hanziPaint.setTextSize(hanziSize);
		FontMetrics fm=hanziPaint.getFontMetrics();
		// The baseline is derived from the font metrics so the glyph sits vertically centred in
		// the square, with x at the square's centre.
		float baselineY=topBackGround+backgroundW/2+hanziSize/2 - fm.bottom+fm.ascent-fm.top;//修正了文字垂直居中坐标
		canvas.drawText(hanZi, leftBackGround+backgroundW/2, baselineY, hanziPaint);//水平居中绘制
		}
	
	// 比较目标汉字与手画路线的像素重合程度，返回得分；手画笔画太少时返回-10
	private float compareHanzi(Bitmap hanziBitmap,Bitmap pathBitmap){
		// Pixels are counted byte by byte, so the "points" below are nonzero bytes rather than
		// pixels. The buffers are larger than the pixel data, and flip limits each array to the
		// bytes actually copied.
		ByteBuffer hanzibuffer = ByteBuffer.allocate(hanziBitmap.getWidth()*hanziBitmap.getHeight()*4+100);
		hanziBitmap.copyPixelsToBuffer(hanzibuffer);
		hanzibuffer.flip();
	    byte[] hbyte = new byte[hanzibuffer.limit()];
	    hanzibuffer.get(hbyte);
	    hanzibuffer.clear();

	    ByteBuffer pathbuffer = ByteBuffer.allocate(pathBitmap.getWidth()*pathBitmap.getHeight()*4+100);
	    hanzibuffer.rewind();
	    pathBitmap.copyPixelsToBuffer(pathbuffer);
	    hanzibuffer.position(0);
	    pathbuffer.flip();
	    byte[] pbyte = new byte[pathbuffer.limit()];
	    pathbuffer.get(pbyte);
	    pathbuffer.clear();
	    int min;//较短一个数组的个数
		// Starting hpoints at 1 keeps the later division by it from ever being by zero.
		float hpoints=1;//原汉字有颜色点的个数
		float ppoints=0;//手绘有颜色点的个数
		float similarpoints = 0;//正确部分的点数
	    if(pbyte.length<hbyte.length){
	    	min=pbyte.length;
	    }
	    else{
	    	min=hbyte.length;
	    }
	    for(int i=0;i<pbyte.length;i++){//获取手绘有颜色点的个数
	    	if(pbyte[i]!=0)
	    		ppoints++;
	    }
	   System.out.println("======获取手绘有色像素点数组个数======="+pbyte.length);
	    // Fewer than 10 nonzero stroke bytes returns -10 before the character's bytes are counted.
	    if(ppoints<10){//笔画太少或没有笔画
	    	return -10;
	    }
	    for(int i=0;i<hbyte.length;i++){//获取原汉字有颜色点的个数
	    	if(hbyte[i]!=0)
	    		hpoints++;
	    }
	    System.out.println("====== 获取原汉字有色像素点数组个数======="+hbyte.length);
	    for(int i=0;i<min;i++){//获取重合的正确部分数
	    	if(hbyte[i]!=0&&pbyte[i]!=0){
	    		similarpoints++;
	    	}
	    }
		System.out.println("====== 获取交叉部分,及正确部分======="+min);
		// Each overlapping byte adds 1.65 and each stroke byte outside the character costs 0.3;
		// the total is then scaled by the character's size and 25 is added. For example, with
		// hpoints 1000, ppoints 800 and similarpoints 500: 825 - 90 = 735, then 73.5 + 25 = 98.5.
		float re = 1.65f*similarpoints - (ppoints-similarpoints)*0.3f;
		re = re*100/hpoints + 25;
		// Scores under 10 become 0. Scores strictly between 100 and 115 become a random value from
		// 90 up to 100, and scores above 115 become 100. Exactly 100 or 115 passes through
		// unchanged.
		if(re <10){
			re = 0;
		}else{
			if(re > 100 && re <115){
				re = (float)(90 + Math.random()*10);
			}
			else{
				if(re >115){
					re = 100;
				}
			}	
		}		
		return re;
	}
	}
