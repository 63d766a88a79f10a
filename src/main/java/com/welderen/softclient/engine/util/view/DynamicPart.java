/*
 * Runs an action while a transition part is shown, then restores the previous content and hands
 * the result on. start shows transitionPart through handler and starts the action with this part
 * as its notice receiver. The action reports back through taskComplete, which queues the restore
 * and calls mDynamicUiInterface.resultsProcessing with the same handler. The action must be set
 * before start, which calls it directly.
 */
package com.welderen.softclient.engine.util.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.welderen.softclient.engine.util.container.DataInterface;
import com.welderen.softclient.engine.util.http.ProcessNoticeInterface;
import com.welderen.softclient.engine.util.interfaces.RunInterface;

/**
 * 动态部件
 */
public class DynamicPart extends Part implements ProcessNoticeInterface {
	/**
	 * These two codes are public and not final, so they can be reassigned; handler compares
	 * against their current values and forwards every other what, including the two constants
	 * below, to mDynamicUiInterface.handleMessage.
	 */
	public static  int WHAT_SHOW_PROCESS_PART = -1;
	public static  int WHAT_SHOW_PART = -2;
	public static final int DOWNLOAD_OPERATION_TIPS = -3;
	public static final int REFRESH_LISTVIEW = -4;

	// 要切换的部件
	private Part transitionPart = null;
	// 动作执行接口
	private DynamicActionInterface mDynamicActionInterface = null;
	// 动态层执行接口
	private DynamicUiInterface mDynamicUiInterface = null;

	/**
	 * 此变量没有任何意义，只是为了公开
	 */
	public DataInterface xmlRuleData = null;

	/**
	 * 动态Ui接口
	 */
	public interface DynamicUiInterface {
		/**
		 * 执行完动作后，结果会传递到此方法进行处理
		 * 
		 * @param what
		 *            执行结果对应结果
		 * @param data
		 *            数据层
		 * @param object
		 *            执行结果数据
		 */
		public void resultsProcessing(Handler handler, int what, DataInterface data, Object object);

		/**
		 * 处理Handler
		 * 
		 * @param msg
		 */
		public void handleMessage(Message msg);
	}

	/**
	 * 动作接口
	 */
	public interface DynamicActionInterface extends RunInterface {

		public void setProcessNoticeInterface(ProcessNoticeInterface processNoticeInterface);
	}

	public DynamicPart(Context context, int layoutId) {
		super(context, layoutId);
	}

	public DynamicPart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DynamicPart(Part parent, int layoutId) {
		super(parent, layoutId);
	}
	public DynamicPart(Part parent) {
		this(parent, 0);
	}
	/**
	 * 设置过场部件
	 * 
	 * @param part
	 */
	public void setTransitionPart(Part part) {
		transitionPart = part;
	}

	/**
	 * 设置动作动作，由此类执行
	 * 
	 * @param dynamicActionInterface
	 */
	public void setTransitionAction(DynamicActionInterface dynamicActionInterface) {
		mDynamicActionInterface = dynamicActionInterface;
	}

	/**
	 * 设置数据，由此类执行,主要是设置结果需要处理的接口
	 * 
	 * @param dynamicUiInterface
	 */
	public void setDynamicInterface(DynamicUiInterface dynamicUiInterface) {
		mDynamicUiInterface = dynamicUiInterface;
	}

	/**
	 * 开始执行
	 */
	public void start() {
		handler.sendEmptyMessage(WHAT_SHOW_PROCESS_PART);
		// Registered before start so the action can report completion back to taskComplete.
		mDynamicActionInterface.setProcessNoticeInterface(this);
		mDynamicActionInterface.start();
	}

	/**
	 * Progress text is ignored; the method is final, so subclasses cannot change that.
	 */
	@Override
	public final void setProcessText(String text) {
	}

	@Override
	public final void taskComplete(int what, DataInterface data, Object object) {
		// Captures the on-screen size the first time a result arrives, so a single saved child
		// restored by backPreviousWindow is sized to match.
		if (width <= 0 || height <= 0) {
			width = getWidth();
			height = getHeight();
		}
		// Queued before resultsProcessing runs, so messages that the processor sends through this
		// handler from the same thread are handled after the previous content is back.
		handler.sendEmptyMessage(WHAT_SHOW_PART);
		if (mDynamicUiInterface != null) {
			mDynamicUiInterface.resultsProcessing(handler, what, data, object);
		}
	}

	/**
	 * 动作的处理接口之Handler
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == WHAT_SHOW_PROCESS_PART) {
				// openNewWindow saves the current children once and then shows transitionPart
				// alone.
				openNewWindow(transitionPart);
			} else if (msg.what == WHAT_SHOW_PART) {
				removeAllViews();
				// backPreviousWindow then re-adds the inflated layout or the saved children.
				backPreviousWindow();
			} else {
				// Without a UI interface, any message other than the two show codes is dropped.
				if(mDynamicUiInterface == null){
					return;
				}
				mDynamicUiInterface.handleMessage(msg);
			}
		};
	};
}
