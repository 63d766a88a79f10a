/*
 * Lays out one button per entry of Constants.defaultStbs in rows that wrap to the screen width,
 * and keeps the chosen entry in Constants.defaultStbName. init runs drawButtons, which fills
 * horizontal rows in order, opens a new row when the estimated width would overflow, and then adds
 * every row to this vertical layout. The first entry starts selected and blue. A click stores the
 * button's text as the selection, turns that button blue and turns the rest black. Nothing is
 * removed first, so each init call appends another full set of rows.
 */
package rca.rc.android.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;

public class ButtonWrapLayout extends LinearLayout{

	private Context context = null;

	public ButtonWrapLayout(Context c){
		super(c);
		
		context = c;
		
	}
	
	public ButtonWrapLayout(Context c,AttributeSet att){
		super(c,att);
		
		context = c;
	}
	
	public void init(Context context){
		
		drawButtons();
	}
	
	private void drawButtons(){
		
		this.setOrientation(VERTICAL);
		
		int len = Constants.defaultStbs.length;
		// Running width of the current row in pixels, starting with a 20dp allowance.
		int width = (int)(20 * Constants.density);
		
		List<LinearLayout> layoutList = new ArrayList<LinearLayout>();
		
		final List<Button> btList = new ArrayList<Button>();
		
		LinearLayout tempLayout = new LinearLayout(context);
		tempLayout.setOrientation(HORIZONTAL);
		
		layoutList.add(tempLayout);
		
		Paint mTextPaint = new Paint();

		
		
		for(int i=0;i<len;i++){
			
			Button stb = new Button(context);
			
			if(i==0){
				Constants.defaultStbName = Constants.defaultStbs[i];
				
				stb.setTextColor(Color.BLUE);
			}
			
			stb.setText(Constants.defaultStbs[i]);
			
			stb.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Button b = (Button)v;
					Constants.defaultStbName = b.getText().toString();
					
					MyLog.Loge("ccccccccc", Constants.defaultStbName);
					
					int l = btList.size();
					
					for(int i=0;i<l;i++){
						Button btn = (Button)btList.get(i);
						
						if(v.hashCode() == btn.hashCode()){
							btn.setTextColor(Color.BLUE);
						}
						else{
							
							btn.setTextColor(Color.BLACK);
						}
					}
					
				}
			});
			
			btList.add(stb);
			
			// Text is measured with a default Paint rather than the button's own text size, and
			// 20dp is added for padding.
			float textWidth = mTextPaint.measureText(Constants.defaultStbs[i]);
			
			textWidth = textWidth + (20 * Constants.density);
			
			// The row total is scaled by density again before the comparison: with density 2,
			// width 40 and textWidth 60, the tested value is 200. A new row's width restarts at
			// this button's width, without the 20dp allowance.
			if(( width + textWidth)* Constants.density > Constants.screen_width){

				width = (int)textWidth;
				
				tempLayout = new LinearLayout(context);
				
				layoutList.add(tempLayout);
				
				tempLayout.setOrientation(HORIZONTAL);
				
				tempLayout.addView(stb);
				
			}
			else{
				
				width = (int)(width + textWidth);
				
				tempLayout.addView(stb);
			}
		}
		
		
		int size = layoutList.size();
		
		for(int i=0;i<size;i++){
			
			addView(layoutList.get(i));
		}
		
	}
	
	
	protected void finalize() throws Throwable
	{
		MyLog.Loge(this.getClass().toString(), "finalize");
		super.finalize();
	}
}
