/*
 * Shows a payment success or failure dialog built in code: an icon and bold title in a row, a
 * message line and a confirm button, all spaced from a screen-dependent unit. show computes the
 * sizes, sets up the shared Dialog and installs the cancel listener, then buildView assembles the
 * views and wires the button to PayClickListener, which reports the order's data and closes both
 * the dialog and the activity.
 */
package com.a.b.a.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.sdklib.core.base.config.IconMap;
import com.a.c.logging.DebugLog;
import com.app.sdk.core.util.RequestUtils;
import com.app.sdk.core.util.ScreenUtil;

public class PayResultDialog {

	/**
	 * Created on the first show call with that call's activity and reused afterwards;
	 * PayClickListener dismisses it through this field.
	 */
	Dialog dialog;

	/**
	 * Base spacing unit; the 26 here is replaced by ScreenUtil.getUnit in initSizes before any
	 * view is built.
	 */
	private int padding = 26;

	private int smallPadding = 12;

	private void initSizes(Context context) {
		padding = ScreenUtil.getUnit(context);
		smallPadding = padding / 2;
	}

	private View buildView(Activity context, boolean success, long orderId, String data){
		LinearLayout root = new LinearLayout(context);
		root.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setPadding(padding, padding, padding, padding);
		
		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		titleLayout.setGravity(Gravity.CENTER);
		root.addView(titleLayout);
		
		ImageView icon = new ImageView(context);
		String bg;
		if (success)
			bg = "tci_icon_success.png";
		else
			bg = "tci_icon_failed.png";

		icon.setBackgroundDrawable(RequestUtils.loadDrawable(bg, context));
		// icon sizes are given for a unit of 26 and scaled to the screen
		int wh[] = IconMap.sizes.get(bg);
		// Multiplying before dividing keeps precision: with a unit of 39 and a listed width of 48,
		// 39*48 = 1872 and 1872/26 = 72 pixels.
		int iconWidth = padding * wh[0] /26;
		int iconHeight = padding * wh[1] /26;
		icon.setLayoutParams(new LayoutParams(iconWidth,
				iconHeight));
		titleLayout.addView(icon);

		TextView title = new TextView(context);
		title.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		title.setTextSize(18);
		title.setTextColor(0xffcc0000);
		title.setGravity(Gravity.CENTER_VERTICAL);
		title.setText(Html.fromHtml("<b>" + (success ? "充值成功！" : "充值失败！") + "</b>"));
		titleLayout.addView(title);
		
		TextView message = new TextView(context);
		message.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		message.setTextSize(16);
		message.setTextColor(Color.BLACK);
		message.setPadding(0, smallPadding, 0, smallPadding);
		message.setGravity(Gravity.CENTER_VERTICAL);
		message.setText(success ? "点击确定返回游戏" : "请返回游戏重新下单");
		root.addView(message);

		Button button = new Button(context);
		button.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		button.setText("确定");
		button.setPadding(padding * 3, smallPadding, padding * 3, smallPadding);
		button.setTextSize(18);
		button.setTextColor(Color.WHITE);
		button.setBackgroundDrawable(RequestUtils.loadDrawable("tci_btn_black.png", context));
		button.setOnClickListener(new PayClickListener(this, orderId, data, context));
		root.addView(button);
		return root;	
	}
	
	public void show(Activity context, boolean success, long orderId, String data) {
        DebugLog.info(data);
		// Must run before buildView, which reads padding and smallPadding.
		initSizes(context);    
		if(dialog == null){
			dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}	
		// The dialog cannot be closed by back or an outside touch, so the button is the normal way
		// out; content and listeners are replaced on every call, whether the dialog is new or
		// reused.
		dialog.setCancelable(false);
		dialog.setOnCancelListener(new PayCancelListener(orderId, data));
		View content = buildView(context, success, orderId, data);
        dialog.setContentView(content, new LayoutParams(
                ScreenUtil.getScreenWidth(context), LayoutParams.WRAP_CONTENT));
		
		dialog.getWindow().setBackgroundDrawable(RequestUtils.loadDrawable("tci_paydialog_bg.9.png", context));
		dialog.show();
	}
}
