/*
 * Shows the tip_dialog layout in a dialog with no title bar, sized to the screen minus a margin on
 * every side.
 */
package rca.rc.android.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import rca.rc.andriod.R;
import rca.rc.android.util.Constants;

public class TipDialog extends Dialog {

	private TipDialog context = null;
	private Context cont = null;
	public TipDialog(Context context, int theme)
	{
		super(context,theme);
		cont = context;
	}
	
	protected void onCreate(android.os.Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, as Android rejects window
		// features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tip_dialog);
		Window win = getWindow();
		// Width is screen_width − 20 × density. For example, 1080 px at density 3 gives 1080 − 60
		// = 1020 px, leaving 30 px each side; height is done the same way.
		win.setLayout((int)(Constants.screen_width - (20 * Constants.density)), (int)(Constants.screen_height - (20 * Constants.density)));
	};
}
