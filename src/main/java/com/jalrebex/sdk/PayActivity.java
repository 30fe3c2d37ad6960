/*
 * Full-screen payment screen started with a Bundle of order extras. onCreate first reads the
 * listener id, then validates the extras, and builds the header bar and a PayContainer only if
 * validation passes. Cancelling, the back key and validation failures all go through
 * finishWithResult, which hands one result string to the listener registered under that id and
 * then finishes. Lifecycle events, activity results and back presses are passed on to the
 * container whenever it has been created.
 */
package com.jalrebex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.sdk.core.callback.ResponseListenerRegistry;
import com.sdklib.core.base.config.IconMap;
import com.a.c.logging.DebugLog;
import com.app.sdk.core.util.RequestUtils;
import com.app.sdk.core.util.ScreenUtil;
import com.jalrebex.sdk.view.PayContainer;

import java.util.Random;

public class PayActivity extends Activity{
	
	/**
	 * Registry key read from the "callback_id" extra. A value of 0 means no listener was
	 * registered, so finishWithResult skips the callback.
	 */
	private long callbackId;
	/**
	 * Replaced in initSizes by the screen-based unit. blankSize is always half of it, for example
	 * unit 30 gives blank 15.
	 */
	private int unitSize = 24;
	private int blankSize = 12;
	private Bundle extras = null;
	/**
	 * Stays 0 unless something in this class changes it. With 0, onResume requests landscape, and
	 * with 1 it requests portrait.
	 */
	private int orientation = 0;
	private PayContainer payContainer = null;

	private void initSizes(Context context){
		unitSize = ScreenUtil.getUnit(context);
		blankSize = unitSize / 2;
	}
	
	/**
	 * Reports result code 2 and finishes. It always returns false, because finishWithResult does.
	 */
	final boolean cancel(){
		return finishWithResult(RequestUtils.buildResult(2, "取消支付"));
	}
	
	/**
	 * Returns false without finishing or reporting if the intent or its extras are absent.
	 * Otherwise it checks the keys in order, and the first one that fails is reported as code -1
	 * with that key's name. "from" must equal "TCIOA" ignoring case, which pay sets. For example,
	 * a total_fee of 0, or a missing one that defaults to 0, fails as "total_fee".
	 */
	private boolean checkIntent(Intent intent){
		boolean result = true;
		if(null == intent || null == intent.getExtras()){
			result = false;
		}else{
			// Kept so buildLayout can add size values and pass the same Bundle to PayContainer.
			extras = intent.getExtras();
			if(!"TCIOA".equalsIgnoreCase(extras.getString("from"))){
				result = finishWithResult(RequestUtils.buildResult(-1, "from"));
			}else if(TextUtils.isEmpty(extras.getString("Token"))){
				result = finishWithResult(RequestUtils.buildResult(-1, "Token"));
			}else if(TextUtils.isEmpty(extras.getString("orderid"))){
				result = finishWithResult(RequestUtils.buildResult(-1, "orderid"));
			}else if(TextUtils.isEmpty(extras.getString("playerid"))){
				result = finishWithResult(RequestUtils.buildResult(-1, "playerid"));
			}else if(TextUtils.isEmpty(extras.getString("subject"))){
				result = finishWithResult(RequestUtils.buildResult(-1, "subject"));
			}else if(TextUtils.isEmpty(extras.getString("body"))){
				result = finishWithResult(RequestUtils.buildResult(-1, "body"));
			}else if(1 > extras.getInt("total_fee", 0)){
				result = finishWithResult(RequestUtils.buildResult(-1, "total_fee"));
			}
		}
		return result;
	}
	
	/**
	 * Always returns false so that checkIntent can return it directly as its failure outcome.
	 * finish runs even when no listener is found.
	 */
	private boolean finishWithResult(final String result){
		if(0 != callbackId && ResponseListenerRegistry.containsListener(callbackId)){
			ResponseListenerRegistry.take(callbackId).onSdkResponse(result);
		}
		finish();
		return false;
	}
	
	private void buildLayout(final PayActivity activity){
		initSizes(activity);
		
		LinearLayout parent = new LinearLayout(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		parent.setLayoutParams(params);
		parent.setOrientation(LinearLayout.VERTICAL);
		parent.setBackgroundColor(Color.WHITE);
		activity.addContentView(parent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		
		RelativeLayout relative = new RelativeLayout(activity);
		relative.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		relative.setBackgroundColor(0xffcc0000);
		relative.setPadding(unitSize, blankSize, unitSize, blankSize);
		parent.addView(relative);
		
		ImageView backView = new ImageView(activity);
		// Random id in [0, 100000). The logo takes this id plus 1, and the title's RIGHT_OF and
		// LEFT_OF rules refer to both ids.
		backView.setId(new Random().nextInt(100000));
		backView.setBackgroundDrawable(RequestUtils.loadDrawable("tci_icon_back.png", activity));
		int[] sizes = IconMap.sizes.get("tci_icon_back.png");
		// Icon table sizes are scaled by unitSize/26, multiplying before dividing to keep integer
		// precision. For example, with sizes {52, 40} and unit 13, the icon becomes 26 by 20.
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(unitSize * sizes[0] / 26, unitSize * sizes[1] / 26);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backView.setLayoutParams(backParams);
		// The back icon uses the same cancel path as the back key.
		backView.setOnClickListener(new CancelClickListener(this));
		relative.addView(backView);
		
		ImageView logoView = new ImageView(activity);
		logoView.setId(backView.getId() + 1);
		logoView.setBackgroundDrawable(RequestUtils.loadDrawable("tci_icon_pay.png",  activity));
		sizes = IconMap.sizes.get("tci_icon_pay.png");
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(unitSize * sizes[0] / 26, unitSize * sizes[1] / 26);
		logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		logoParams.addRule(RelativeLayout.CENTER_VERTICAL);
		logoView.setLayoutParams(logoParams);
		relative.addView(logoView);
		
		TextView title = new TextView(activity);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// These rules stretch the title across the gap between the logo on the left and the back
		// icon on the right.
		titleParams.addRule(RelativeLayout.RIGHT_OF, logoView.getId());
		titleParams.addRule(RelativeLayout.LEFT_OF, backView.getId());
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		title.setLayoutParams(titleParams);
		title.setTextSize(16);
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.CENTER_VERTICAL);
		title.setText("   充值中心");
		relative.addView(title);
		
		// Hands the unit and half-unit to the container under these exact key spellings.
		extras.putInt("iconWith", unitSize);
		extras.putInt("blankWidth", blankSize);
		payContainer = new PayContainer(activity, extras);
		parent.addView(payContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		payContainer.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before super.onCreate and before any content view is
		// added, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Read before validation so that checkIntent failures can reach the listener.
		callbackId = intent.getLongExtra("callback_id", 0);
		boolean pass = checkIntent(intent);
		if(pass){
			buildLayout(this);
		}
	}

	@Override
	protected void onDestroy() {
		// The container is null when validation failed, because buildLayout never ran.
		if(null != payContainer){
			payContainer.destroyWebView();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first back event counts, not auto-repeats. The container may consume it, and
		// otherwise the payment is cancelled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			if(null != payContainer && payContainer.onBackPressed()){
				result = true;
			}else{
				result = cancel();
			}
		} else {
			DebugLog.error("PayActivity " + keyCode);
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onResume() {
		// The orientation is set again on every resume, but only when it differs from the current
		// request.
		if(1 == orientation){
			if(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT != getRequestedOrientation()){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}else{
			if(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE != getRequestedOrientation()){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		if(null != payContainer){
			payContainer.onResume();
		}
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		if(null != payContainer){
			payContainer.dismissProgress();
		}
		super.onStop();
	}

}
