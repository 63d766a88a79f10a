/*
 * Switches a TextView between a normal and a selected look on demand, each with its own background
 * drawable, text color and top compound image. Backgrounds come from XML attributes in init or
 * from the setter pairs. The selected top image is generated from the normal one when
 * setCompoundImg runs, so it must be called before SetSelectSate for the top image to change.
 */
package net.wellenia.m2tv.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import net.wellenia.m2tvsdk.R;

public class SelectChgeTextView extends TextView {
	
	private Drawable selectDra = null;

	private Drawable normalDra = null;

	/**
	 * Tinted copy of normalTopBit built by changeTopImg; stays null until setCompoundImg gets a
	 * non-null top image.
	 */
	private Bitmap  selectTopBit = null;
	
	private Bitmap  normalTopBit = null;

	// 默认起的颜色
	private int selectColor = -1;
	
	//默认的颜色
	private int normalColor = -1; 
	

	private Bitmap mBitmap = null;


	/**
	 * Skips init, so both backgrounds stay null until the setters assign them.
	 */
	public SelectChgeTextView(Context context) {
		super(context);

	}

	public SelectChgeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public SelectChgeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		// Index 0 of the MyButton styleable is the selected background and index 1 the normal one;
		// a missing attribute yields null.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyButton);
		if(array != null) {
			selectDra = array.getDrawable(0);
			normalDra = array.getDrawable(1);
		}
		// Applied even when null, so a view without the normal attribute starts with no
		// background.
		setBackgroundDrawable(normalDra);
		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_btn_bg_d);

	}

    /**
     * normalColor defaults to -1, which as ARGB is opaque white. A null normal background or top
     * image leaves the current one in place rather than clearing it.
     */
    public void SetNormalSate(){
    	setTextColor(normalColor);
		if(normalDra != null){
			setBackgroundDrawable(normalDra);
		}
		if(normalTopBit != null){
			BitmapDrawable imgDra = new BitmapDrawable(normalTopBit);
			// Scales the bitmap to the display's density so the icon is sized for the screen it is
			// drawn on.
			imgDra.setTargetDensity(getResources().getDisplayMetrics());
			super.setCompoundDrawablesWithIntrinsicBounds(null, imgDra, null, null);
		}
    	
    }
    
    /**
     * Only top is used. The selected image is rebuilt from it on each call, so a null top also
     * makes it null, and SetSelectSate then keeps whatever top drawable is showing.
     */
    public void setCompoundImg(Bitmap left, Bitmap top, Bitmap right, Bitmap bottom){
    	this.normalTopBit = top;
		if(normalTopBit != null){
			System.out.println("top :"+top.getWidth());
			BitmapDrawable imgDra = new BitmapDrawable(normalTopBit);
			imgDra.setTargetDensity(getResources().getDisplayMetrics());
			super.setCompoundDrawablesWithIntrinsicBounds(null, imgDra, null, null);
		}
		// 把UI给改过来
		this.selectTopBit = changeTopImg();

		}
    	
    public void SetSelectSate(){
    	setTextColor(selectColor);
		if(selectDra != null){
			setBackgroundDrawable(selectDra);
		}
		//换状态 然后重新设置
		if(selectTopBit != null){
			BitmapDrawable imgDra = new BitmapDrawable(selectTopBit);
			imgDra.setTargetDensity(getResources().getDisplayMetrics());
			super.setCompoundDrawablesWithIntrinsicBounds(null, imgDra, null, null);
		}
    	
    }
    
    public void setSelectBg(Drawable bg){
    	this.selectDra = bg;
    }
    
    public void setNormalBg(Drawable bgxml){
    	this.normalDra = bgxml;
    	setBackgroundDrawable(normalDra);
    }
    
    /**
     * def must be a positive resource id to replace the background; 0 or less keeps the current
     * one, but the color is stored either way.
     */
    public void setSelectBg(int def, int selectColor){
    	if(def > 0){
    	Resources res = getContext().getResources();
    	setSelectBg(res.getDrawable(def));
    	}
    	this.selectColor = selectColor;
    }
    
    
    /**
     * Same rule as setSelectBg(int,int), but a new normal background is shown at once.
     */
    public void setNormalBg(int def, int normalColor){
    	if(def > 0){
    	Resources res = getContext().getResources();
    	setNormalBg(res.getDrawable(def));
    	}
    	this.normalColor = normalColor;
    }
    
    /**
     * Builds a same-size ARGB_8888 silhouette of the icon: extractAlpha keeps only the alpha
     * channel, and drawing an alpha-only bitmap fills its opaque pixels with the paint's fixed
     * color. Returns null when no normal top image is set.
     */
    private Bitmap changeTopImg(){
    	Bitmap newImg = null;
    	// 先得到一个modify合适的图标。
    	if(normalTopBit != null){
    		Bitmap icon = normalTopBit;
    		//先得到处理颜色过的新版本。
    		newImg =Bitmap.createBitmap(normalTopBit.getWidth(), normalTopBit.getHeight(), Bitmap.Config.ARGB_8888);
    		Canvas canvas = new Canvas(newImg);
    		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    		paint.setColor(0xffffc93c);
    		canvas.drawBitmap(icon.extractAlpha(), 0, 0, paint);
    		
    		}
    	return newImg;
    	
    }
    
    
    
    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {    	
    	super.dispatchWindowFocusChanged(hasFocus);    	
    }
    
    
    /**
     * Returns a copy of the home_btn_bg_s resource with bitmap centred on it, over a
     * half-transparent gray rectangle of bitmap's size at the top-left. Offsets are half the size
     * difference: a 200x100 background and an 80x60 bitmap put it at (60, 20).
     */
    public Bitmap first(Bitmap bitmap){
    	Bitmap drawBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.home_btn_bg_s);
    	drawBitmap=drawBitmap.copy(Bitmap.Config.ARGB_8888, true); 
    	
    	Bitmap newBitmap = Bitmap.createBitmap(drawBitmap);
    	Canvas cnvas = new Canvas(newBitmap);
           
        //画方块
           Paint paint1 = new Paint();
          int w = newBitmap.getWidth();
          int h = newBitmap.getHeight();
           
          int w_2 = bitmap.getWidth();
          int h_2 = bitmap.getHeight();
           
           paint1.setColor(Color.GRAY);
           paint1.setAlpha(125);
           cnvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint1);
           Paint photoPaint = new Paint();
           //光线大于图片 所以 图片的宽高-需要绘制的宽高/2
           cnvas.drawBitmap(bitmap, Math.abs(w-w_2)/2, Math.abs(h-h_2)/2, photoPaint); 
           cnvas.save(Canvas.ALL_SAVE_FLAG);
           cnvas.restore();
           
           return newBitmap;
    }
    
}
