/*
 * Indicator contract for a ViewFlow: it receives the flow and its scroll offsets.
 */
package com.nordarel.smart.city.widget;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	public void setViewFlow(ViewFlow view);

	void onScrolled(int h, int v, int oldh, int oldv);
}
