package com.nordarel.smart.city.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A flow of views that reports switches to a FlowIndicator.
 */
public class ViewFlow extends FrameLayout {

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Told the newly shown view and its index after each switch.
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}
}
