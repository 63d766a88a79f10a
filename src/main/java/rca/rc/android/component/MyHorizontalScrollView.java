/*
 * Horizontal scroll view that reports when scrolling stops and whether it stopped at the left
 * edge, the right edge or in between. It also loads posters for the visible part of a
 * DibbleDetailAllLayout child. startScrollerTask begins polling the scroll offset and sums the
 * child widths used for the right-edge test. downloadImg expects that layout as its first child,
 * hands it the offset through setPos, and queues downloads from the list and ImageMgr given to
 * setData and setImageMgr.
 */
package rca.rc.android.component;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import java.util.List;

import rca.rc.andriod.MyApplication;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.model.VodDO;
import rca.rc.android.util.Constants;
import rca.rc.android.util.Tools;

public class MyHorizontalScrollView extends HorizontalScrollView
{
  private Runnable         scrollerTask;
  private int              intitPosition;

  /**
   * Polling interval in milliseconds between scroll position checks.
   */
  private int              newCheck           = 100;
  private OnScrollStopListner onScrollstopListner;

  private List<VodDO> mVods = null;
  private ImageMgr mImageMgr = null;
  
  private int childWidth = 0;

  public MyHorizontalScrollView (Context context)
  {
    super(context);
  }

  public MyHorizontalScrollView (Context context , AttributeSet attrs , int defStyle)
  {
    super(context , attrs , defStyle);

  }

  public MyHorizontalScrollView (Context context , AttributeSet attrs)
  {
    super(context , attrs);
    // The polling task is created only by this two-argument constructor.
    scrollerTask = new Runnable()
    {

      public void run()
      {

        int newPosition = getScrollX();
        // An offset unchanged since the last check means scrolling stopped; otherwise the new
        // offset is stored and the check is posted again.
        if (intitPosition - newPosition == 0)
        {
          if (onScrollstopListner != null)
          {
        	onScrollstopListner.onScrollStoped();
        	
        	// The drawing rect's right side is the scroll offset plus the view width. A 2000 pixel
        	// child in a 1080 pixel view with no padding reaches the right edge at offset 920.
        	Rect outRect = new Rect();
        	getDrawingRect(outRect);
        	
        	if(getScrollX() == 0){
        		
        	   onScrollstopListner.onScrollToLeftEdge();
            	
        	}
        	else if(childWidth + getPaddingLeft() + getPaddingRight() == outRect.right){
        		
        		
        		onScrollstopListner.onScrollToRightEdge();
        	}
        	else{
        		
        		onScrollstopListner.onScrollToMiddle();
        	}
        	
          }
        }
        else
        {
          intitPosition = getScrollX();
          MyHorizontalScrollView.this.postDelayed(scrollerTask , newCheck);
        }
      }
    };
  }

  public interface OnScrollStopListner
  {
    void onScrollStoped();
    
    void onScrollToLeftEdge();
    
    void onScrollToRightEdge();
    
    void onScrollToMiddle();
  }

  public void setOnScrollStopListner(OnScrollStopListner listner)
  {
    onScrollstopListner = listner;
  }

  public void startScrollerTask()
  {

    intitPosition = getScrollX();
    MyHorizontalScrollView.this.postDelayed(scrollerTask , newCheck);
    
    checkTotalWidth();
  }
  
  private void checkTotalWidth(){
	  
	  // The sum is taken once; a zero result, as happens before layout, is retried on the next
	  // call.
	  if(childWidth <= 0){
		  
		  for(int i=0;i<getChildCount();i++){
			
			  childWidth += getChildAt(i).getWidth();
		  }
	  }
  }
  
  public void setData(List<VodDO> vods){
	  
	  mVods = vods;
	  
	  
  }
  
  public void setImageMgr(ImageMgr imageMgr){
	  
	  mImageMgr = imageMgr;
	  
  }

  public synchronized void downloadImg(){
	  
	  DibbleDetailAllLayout child = (DibbleDetailAllLayout)getChildAt(0);
	  
	  
	  // The child gets the offset before the data check, so its window moves even when no data is
	  // set.
	  int pos = getScrollX();
	  
	  
	  child.setPos(pos);
	  
	  if(mVods == null || mImageMgr == null){
		  return;
	  }
	  
	  int ct = mVods.size();
	  
	  if(pos < 0){
		  pos = 0;
	  }
	  
	  // This is the same 85dp window that DibbleDetailAllLayout.drawImageView uses.
	  int index = pos / Tools.dip2px(MyApplication.context, 85);
	  
	  int size = (Constants.screen_width / Tools.dip2px(MyApplication.context, 85)) + 1;
		
			int leng = 0;
			if(index + size > ct){
				
				leng = ct;
			}else{
				
				leng = index + size;
			}
			
			
	  
	  for(int j = index;j < leng;j++){
		  
		  VodDO act = mVods.get(j);
		  
		  
		  // Child j must be the tile for mVods item j, so setData needs the same list the child
		  // was built from.
		  RelativeLayout rela = (RelativeLayout)child.getChildAt(j);
			
		  MyImageView img = (MyImageView)rela.getChildAt(0);
		  img.setTag("dibble_new");
		  
		  if(act != null && act.poster != null && !act.poster.equals("") && !act.poster.equals("null")){
			  
			  
			  mImageMgr.setImageNode(act.poster, img);
			  mImageMgr.downloadImage();
		  }
		  else if(act != null && act.albums != null && !act.albums.isEmpty() && !act.albums.get(0).thumb_url.equals("") && !act.albums.get(0).thumb_url.equals("null")){
			  
			  mImageMgr.setImageNode("http://content.example/" + act.albums.get(0).thumb_url, img);
			  mImageMgr.downloadImage();
		  }
	  }
  }
}
