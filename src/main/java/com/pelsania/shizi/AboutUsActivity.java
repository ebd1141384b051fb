/*
 * Builds the about screen and sends every tap through one onClick, which compares the tapped view
 * with the fields filled in onCreate, so onCreate must run before any click arrives. Each row
 * either shares, opens the share dialog, or starts one of three activities, and the back button
 * finishes the activity. The back button also has a touch listener, which only swaps its pressed
 * and normal drawables.
 */
package com.pelsania.shizi;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.evmeria.android.share.ShareDialogUtils;
import com.evmeria.android.utils.ShareUtils;

/**
 * About screen: one row shares to the apps listed in share_packagenames, another opens a share
 * dialog, three open the agreement, about and contact pages, and the back button closes the screen.
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	private RelativeLayout btn_about_us;
	private RelativeLayout btn_about_deal;
	private RelativeLayout btn_about_use;
	private RelativeLayout btn_about_share;
	private RelativeLayout btn_about_contact;
	private ImageButton btn_back;

	@Override
	public void onCreate(Bundle paramBundle) {
		// Must come before setContentView, because BaseActivity.onCreate requests the no-title
		// window feature, and Android rejects that once content has been set.
		super.onCreate(paramBundle);
		setContentView(R.layout.about_us);
		 
		// Despite the field name, onClick uses this row (about_us_ichinese) for direct sharing to
		// the listed apps, not for an about page.
		btn_about_us = (RelativeLayout) findViewById(R.id.about_us_ichinese);
		btn_about_us.setOnClickListener(this);

		btn_about_share = (RelativeLayout) findViewById(R.id.about_us_share);
		btn_about_share.setOnClickListener(this);

		btn_about_deal = (RelativeLayout) findViewById(R.id.about_us_deal);
		btn_about_deal.setOnClickListener(this);
		btn_about_use = (RelativeLayout) findViewById(R.id.about_us_use);
		btn_about_use.setOnClickListener(this);
		btn_about_contact = (RelativeLayout) findViewById(R.id.about_us_contact);
		btn_about_contact.setOnClickListener(this);
		
		btn_back = (ImageButton) findViewById(R.id.more_back_btn);
		// Both listeners are set on the back button; onTouch returns false, so the touch is not
		// consumed and the click still reaches onClick.
		btn_back.setOnTouchListener(this);
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View paramView) {
		if (paramView == btn_about_us
				|| paramView == btn_about_deal || paramView == btn_about_use|| paramView == btn_about_share
				|| paramView == btn_about_contact) {
			if (paramView == btn_about_us) {
				ShareUtils.shareToApps(AboutUsActivity.this, AboutUsActivity.this.getResources().getStringArray(R.array.share_packagenames));
			} 
				if (paramView == btn_about_share) {
					showShareDialog();
				} 
				if (paramView == btn_about_deal) {
					startActivity(new Intent(AboutUsActivity.this, AboutUsDetail.class));
				}
				if (paramView == btn_about_use) {
					startActivity(new Intent(AboutUsActivity.this, AboutUsWeb.class));
				}
				if (paramView == btn_about_contact) {
					startActivity(new Intent(AboutUsActivity.this, ContactUsActivity.class));
				}
		} else {
			// Only views outside the five rows reach here, and of those only the back button's id
			// does anything.
			if(paramView.getId()==R.id.more_back_btn){
				finish();
			}
		}

	}
    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        if (paramView == btn_back) {
        	if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
        		paramView.setBackgroundResource(R.drawable.common_return_pressed);
        	} else if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP) {
        		paramView.setBackgroundResource(R.drawable.common_return_normal);
        	}
        }
        return false;
    }
	
    
    private void showShareDialog(){
	    // Uses the same package-name array as the direct-share row, but passes a fixed
	    // recommendation message as the shared text.
	    ShareDialogUtils.share(AboutUsActivity.this, "正在给孩子用《宝贝拼音识字》，一款儿童识字软件。推荐你也去下载一个，http://app.xiaomi.com/details?id=com.pelsania.hanzi&ref=search", 
		    		getResources().getStringArray(R.array.share_packagenames));
    }
}
