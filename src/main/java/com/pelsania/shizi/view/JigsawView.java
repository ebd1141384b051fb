/*
 * Runs a 3x3 tile-swap puzzle over a bitmap. tiles maps each screen cell to the picture piece
 * drawn there, and setHanziAndDraw shuffles it and arms touch input. onTouchEvent turns taps or
 * drags into swaps and checks for the identity arrangement. onDraw cuts each piece out of the
 * picture into its cell, adds the grid and selection while unsolved, and always draws the
 * character label.
 */
package com.pelsania.shizi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelsania.shizi.common.Constant;

import java.util.Random;

/**
 * 拼图：把汉字的图片切成 3x3 块并打乱，孩子点一块再点另一块（或把一块拖到另一块上）就交换两块，
 * 全部归位时调用 endHandle()。汉字写在图片左上角。
 */
public class JigsawView extends View {
	private static final int SIDE = 3;// 每行每列的块数
	/** tiles[i] 是放在第 i 格的那一块图片，tiles[i] == i 时这一格归位 */
	int[] tiles = new int[SIDE * SIDE];
	private int selected = -1;// 第一次点中的格
	private int downPlace = -1;// 按下时的格
	/**
	 * Starts true, so touches are ignored until the first setHanziAndDraw shuffles the tiles.
	 */
	private boolean solved = true;
	private String hanzi = "";
	private Bitmap picture;
	private final Random random = new Random();
	private final Paint linePaint;
	private final Paint selectPaint;
	private final Paint hanziPaint;
	private final Paint labelPaint;
	private final Rect src = new Rect();
	private final RectF dst = new RectF();

	public JigsawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint = new Paint();
		linePaint.setColor(Color.WHITE);
		linePaint.setStyle(Style.STROKE);
		linePaint.setStrokeWidth(2);
		selectPaint = new Paint(linePaint);
		selectPaint.setColor(Color.RED);
		selectPaint.setStrokeWidth(6);
		hanziPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		hanziPaint.setColor(Color.RED);
		hanziPaint.setTypeface(Constant.FONT_KAITI);
		labelPaint = new Paint();
		labelPaint.setColor(0xccffffff);
		for (int i = 0; i < tiles.length; i++) {
			tiles[i] = i;
		}
	}

	/** 换上汉字和图片，各块保持原位 */
	public void setHanzi(String hanzi, Bitmap picture) {
		this.hanzi = hanzi;
		this.picture = picture;
		invalidate();
	}

	/** 换上汉字和图片，并打乱成新的拼图 */
	public void setHanziAndDraw(String hanzi, Bitmap picture) {
		// Fisher-Yates shuffle of the current arrangement, repeated when it lands on the solved
		// order (1 chance in 9! = 362880), so a new puzzle never starts finished.
		do {
			for (int i = tiles.length - 1; i > 0; i--) {
				swap(i, random.nextInt(i + 1));
			}
		} while (isSolved());
		solved = false;
		selected = -1;
		setHanzi(hanzi, picture);
	}

	/** 拼好时调用，子类接着换下一个字 */
	public void endHandle() {
		invalidate();
	}

	private void swap(int a, int b) {
		int t = tiles[a];
		tiles[a] = tiles[b];
		tiles[b] = t;
	}

	private boolean isSolved() {
		for (int i = 0; i < tiles.length; i++) {
			if (tiles[i] != i) {
				return false;
			}
		}
		return true;
	}

	private int placeAt(float x, float y) {
		int col = (int) (x * SIDE / getWidth());
		int row = (int) (y * SIDE / getHeight());
		// The x < 0 and y < 0 checks are needed because the int cast rounds toward zero. On a 300
		// px wide view, x = -10 gives -0.1, which casts to column 0; x = 300 gives column 3 and is
		// rejected.
		if (x < 0 || y < 0 || col >= SIDE || row >= SIDE) {
			return -1;
		}
		return row * SIDE + col;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (solved) {
			return true;
		}
		int place = placeAt(event.getX(), event.getY());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downPlace = place;
			break;
		case MotionEvent.ACTION_UP:
			if (place < 0 || downPlace < 0) {
				break;
			}
			if (place != downPlace) {// 拖到另一格
				swap(downPlace, place);
				selected = -1;
			} else if (selected < 0) {// 第一次点
				selected = place;
			} else {// 第二次点
				// Tapping the selected cell a second time swaps it with itself, which only clears
				// the selection.
				swap(selected, place);
				selected = -1;
			}
			invalidate();
			if (isSolved()) {
				solved = true;
				endHandle();
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() / (float) SIDE;
		float h = getHeight() / (float) SIDE;
		if (picture != null) {
			int pw = picture.getWidth() / SIDE;
			int ph = picture.getHeight() / SIDE;
			for (int place = 0; place < tiles.length; place++) {
				int piece = tiles[place];
				// Piece and cell indices both split into column = index % 3 and row = index / 3.
				// Piece 5 on a 300x300 picture has pw = ph = 100 and is cut from (200,100) to
				// (300,200). Integer division drops up to 2 pixels at the picture's right and
				// bottom edges.
				src.set(piece % SIDE * pw, piece / SIDE * ph, (piece % SIDE + 1) * pw, (piece / SIDE + 1) * ph);
				dst.set(place % SIDE * w, place / SIDE * h, (place % SIDE + 1) * w, (place / SIDE + 1) * h);
				canvas.drawBitmap(picture, src, dst, null);
			}
		}
		if (!solved) {
			for (int i = 1; i < SIDE; i++) {
				canvas.drawLine(i * w, 0, i * w, getHeight(), linePaint);
				canvas.drawLine(0, i * h, getWidth(), i * h, linePaint);
			}
			if (selected >= 0) {
				canvas.drawRect(selected % SIDE * w, selected / SIDE * h, (selected % SIDE + 1) * w,
						(selected / SIDE + 1) * h, selectPaint);
			}
		}
		// The label scales with the cell. A 300 px wide view gives w = 100, a 60 px text size and
		// a 78 px square backdrop, with the character drawn at x 9 and its baseline at 63.
		float size = w * 0.6f;
		hanziPaint.setTextSize(size);
		canvas.drawRect(0, 0, size * 1.3f, size * 1.3f, labelPaint);
		canvas.drawText(hanzi, size * 0.15f, size * 1.05f, hanziPaint);
	}
}
