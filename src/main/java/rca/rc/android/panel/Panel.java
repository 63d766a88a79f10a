/*
 * Contract letting PanelManage track a screen by its identifier and reach its activity.
 */
package rca.rc.android.panel;

import android.app.Activity;

public abstract interface Panel {
	public abstract int getPanelID();
	public abstract Activity getActivity();
}
