/*
 * Jigsaw view whose end hook reloads the current character with its image asset named "23" plus x
 * plus y, so x 1 and y 4 give "2314", then calls the right-button handler.
 */
package com.pelsania.shizi;

import android.content.Context;
import android.util.AttributeSet;

import com.pelsania.shizi.common.ComUtil;
import com.pelsania.shizi.view.JigsawView;

class Review23JigsawView extends JigsawView {
	final Review23 review;

	Review23JigsawView(Review23 review, Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.review = review;
	}

	@Override
	public void endHandle() {
		review.jigsawView.setHanzi(Review23.hz[Review23.x][Review23.y],
				ComUtil.getImageFromAssetFile(
						"23" + Review23.x + Review23.y, Review23.context, ""));
		review.btnRighthandle();
	}
}
