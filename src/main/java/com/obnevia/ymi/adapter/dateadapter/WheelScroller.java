package com.obnevia.ymi.adapter.dateadapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Turns touch moves and flings into pixel deltas for ScrollingListener, then runs a justify pass
 * once the motion stops.
 */
public class WheelScroller {
	
	private static final int SCROLLING_DURATION = 400;

    /**
     * 达到最小的距离之前没有滚动
     * Minimum delta for scrolling
     */
    public static final int MIN_DELTA_FOR_SCROLLING = 1;

	/**
	 * Listener for listening the scrolling
	 */
	public interface ScrollingListener {
		/**
		 * Scrolling callback called when scrolling.
		 * @param delta the scrolling delta
		 */
		void onScroll2(int delta);

		/**
		 * Starting callback called when scrolling.
		 */
		void onScrollingStarted();

		/**
		 * Finishing callback called after justifying
		 */
		void onScrollingFinished();

		void onJustify();
	}

	private Context context;

	private GestureDetector gestureDetector;
	private ScrollingListener listener;

	private Scroller scroller;
	private int lastScrollY;
	private float lastTouchY;
	private boolean isScrollingPerformed;

	/**
	 * Constructor
	 * @param context the current context
	 * @param listener the scrolling listener
	 */
	public WheelScroller(Context context, ScrollingListener listener) {
		gestureDetector = new GestureDetector(context, gestureListener);
		// Holding a finger still never produces a long-press callback in the middle of a drag.
		gestureDetector.setIsLongpressEnabled(false);
		
		scroller = new Scroller(context);
		
		this.listener = listener;
		this.context = context;
	}
	
	/**
	 * Set the the specified scrolling interpolator
	 * @param interpolator the interpolator
	 */
	public void setInterpolator(Interpolator interpolator) {
		// The handler reads whichever scroller this field holds, so the running animation is
		// stopped before the swap.
		scroller.forceFinished(true);
		scroller = new Scroller(context, interpolator);
	}
	
	/**
	 * 滚动布局
	 * @param distance the scrolling distance
	 * @param time 滚动持续的时间 the scrolling duration
	 */
	public void scroll(int distance, int time) {
		scroller.forceFinished(true);

		// startScroll begins at y 0, so the first delta in the handler must also be measured from
		// 0.
		lastScrollY = 0;

		// A time of 0 means the default of 400 ms.
		scroller.startScroll(0, 0, 0, distance, time != 0 ? time : SCROLLING_DURATION);
		setNextMessage(MESSAGE_SCROLL);

		startScrolling();
	}
	
	/**
	 * Stops scrolling
	 */
	public void stopScrolling() {
		scroller.forceFinished(true);
	}
	
	/**
	 * Handles Touch event 
	 * @param event the motion event
	 * @return always true
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			scroller.forceFinished(true);
			clearMessages();
			break;
    
		case MotionEvent.ACTION_MOVE:
			// perform scrolling
			int distanceY = (int)(event.getY() - lastTouchY);
			if (distanceY != 0) {
				startScrolling();
				listener.onScroll2(distanceY);
				lastTouchY = event.getY();
			}
			break;
		}
    
		// An ACTION_UP that the detector does not take as a fling justifies at once. A fling runs
		// MESSAGE_SCROLL instead and justifies when it ends.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
    
		return true;
	}

	// gesture listener
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Do scrolling in onTouchEvent()
			return true;
		}
		
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			lastScrollY = 0;
			// The range is effectively unbounded: minY is -2147483647, not Integer.MIN_VALUE.
			final int maxY = 0x7FFFFFFF;
			final int minY = -maxY;

			// The velocity is negated and the handler reports lastScrollY - currY, so fling deltas
			// get the same sign as drag deltas from ACTION_MOVE.
			scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, minY, maxY);
			setNextMessage(MESSAGE_SCROLL);
			return true;
		}
	};
	
	// Messages
	private final int MESSAGE_SCROLL = 0;
	private final int MESSAGE_JUSTIFY = 1;
	
	// animation handler
	private Handler animationHandler = new Handler() {
		public void handleMessage(Message msg) {
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				listener.onScroll2(delta);
			}
			
			// scrolling is not finished when it comes to final Y
			// so, finish it manually 
			if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
				currY = scroller.getFinalY();
				scroller.forceFinished(true);
			}
			// Each message reposts itself until the scroller finishes. A finished MESSAGE_SCROLL
			// starts the justify pass, and only a finished MESSAGE_JUSTIFY calls finishScrolling.
			if (!scroller.isFinished()) {
				animationHandler.sendEmptyMessage(msg.what);
			} else if (msg.what == MESSAGE_SCROLL) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};
	
	/**
	 * Set next message to queue. Clears queue before.
	 *
	 * @param message the message to set
	 */
	private void setNextMessage(int message) {
		// Clearing first keeps at most one animation message pending.
		clearMessages();
		animationHandler.sendEmptyMessage(message);
	}
	
	/**
	 * 从队列中清除消息
	 */
	private void clearMessages() {
		animationHandler.removeMessages(MESSAGE_SCROLL);
		animationHandler.removeMessages(MESSAGE_JUSTIFY);
	}	
	/**
	 * Justifies wheel
	 */
	private void justify() {
		listener.onJustify();
		setNextMessage(MESSAGE_JUSTIFY);
	}
	
	/**
	 * 开始滚动
	 */
	private void startScrolling() {
		// Guarded by the flag so onScrollingStarted fires once per scroll session, until
		// finishScrolling resets it.
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			listener.onScrollingStarted();
		}
	}
	
	/**
	 * 结束滚动
	 */
	void finishScrolling() {
		if (isScrollingPerformed) {
			listener.onScrollingFinished();
			isScrollingPerformed = false;
		}
	}
}
