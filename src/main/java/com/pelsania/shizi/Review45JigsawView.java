/*
 * Jigsaw view whose end hook first runs the right-button handler and then shows the character and
 * asset image "45" plus x plus y, using x and y as they stand after that call.
 */
package com.pelsania.shizi;

import android.content.Context;
import android.util.AttributeSet;

import com.pelsania.shizi.common.ComUtil;
import com.pelsania.shizi.view.JigsawView;

class Review45JigsawView extends JigsawView {
	final Review45 review;

	Review45JigsawView(Review45 review, Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.review = review;
	}

	@Override
	public void endHandle() {

		review.btnRighthandle();
		review.jigsawView.setHanzi(Review45.hz[Review45.x][Review45.y],
				ComUtil.getImageFromAssetFile(
						"45" + Review45.x + Review45.y, Review45.context, ""));
	}

}
