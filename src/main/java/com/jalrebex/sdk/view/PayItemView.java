/*
 * Horizontal row holding a title and an optional icon, built in code. initViews rebuilds both
 * children, with defStyle choosing whether the icon comes first, and the title's weight makes it
 * take the spare width. The setters forward to the title TextView or the icon ImageView and do
 * nothing if that view does not exist yet. Passing a null drawable hides the icon instead of
 * leaving an empty slot.
 */
package com.jalrebex.sdk.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PayItemView extends LinearLayout {

	private ImageView iconView;
	private TextView titleView;

    public PayItemView(Context context) {
        this(context, null, 0);
    }

	public PayItemView(Context context, AttributeSet attrs, int defStyle) {
		// defStyle is not passed to the superclass; it only picks the child order in initViews.
		super(context, attrs);

		initViews(defStyle);
	}

	public void initViews(int defStyle) {
        // Clearing first lets initViews run again without duplicating children; the fields then
        // point at the new views.
        removeAllViews();

		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		iconView = new ImageView(getContext());
		iconView.setLayoutParams(lparams);
        // Stays hidden until setImageDrawable gets a non-null drawable.
        iconView.setVisibility(View.GONE);

		lparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// A weight of 1 lets the title fill the width the icon leaves free.
		lparams.weight = 1;
		titleView = new TextView(getContext());
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setLayoutParams(lparams);

		// 1: icon before the title, otherwise after it
		if (defStyle == 1) {
			addView(iconView);
			addView(titleView);
		} else {
			addView(titleView);
			addView(iconView);
		}
	}

	public void setEllipsize(TextUtils.TruncateAt where) {
		if (titleView != null)
			titleView.setEllipsize(where);
	}

    public void setImageDrawable(Drawable drawable) {
        setImageDrawable(drawable,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

	public void setImageDrawable(Drawable drawable,int width,int height) {
		if (iconView != null && drawable!=null) {
            iconView.setVisibility(View.VISIBLE);
			iconView.setImageDrawable(drawable);

			// New params resize the icon; the one-argument overload passes WRAP_CONTENT for both,
			// which sizes the icon to its drawable.
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(width, height);
			updateViewLayout(iconView, lparams);

		} else {
            if(iconView!=null)
                iconView.setVisibility(View.GONE);
        }
	}

	public void setSingleLine() {
		if (titleView != null)
			titleView.setSingleLine();
	}

	public void setSingleLine(boolean singleLine) {
		if (titleView != null)
			titleView.setSingleLine(singleLine);
	}

	public void setText(CharSequence text) {
		if (titleView != null)
			titleView.setText(text);
	}

	public void setTextColor(int color) {
		if (titleView != null)
			titleView.setTextColor(color);
	}

	public void setTextColor(ColorStateList colors) {
		if (titleView != null)
			titleView.setTextColor(colors);
	}

	public void setTextSize(float size) {
		if (titleView != null)
			titleView.setTextSize(size);
	}

	public void setTextSize(int unit, float size) {
		if (titleView != null) {
            titleView.setTextSize(unit, size);
		}
	}

}
