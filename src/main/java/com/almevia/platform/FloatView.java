/*
 * Draggable floating icon, placed through the WindowManager, that snaps to the left or right
 * screen edge when released and shows or hides a menu view when tapped. onTouchEvent converts each
 * touch to screen coordinates minus the status bar height and records the grab offset on press. It
 * moves the icon while dragging, and on release it treats movement under 20 pixels on both axes as
 * a click. Icon and menu positions are both written into the single static windowManagerParams.
 * The menu is toggled only when mMenuView is non-null.
 */
package com.almevia.platform;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

/*
 * 功能: 悬浮窗View
 * 注意事项：获取到的Y值需要减去状态栏高度
 */
public class FloatView extends ImageView {
	private float x;
	private float y;
	private float mTouchX;
	private float mTouchY;
	private float mStartX;
	private float mStartY;
	private WindowManager windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	/**
	 * Static and shared, so moving the icon and placing the menu overwrite the same x and y.
	 */
	public static WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();
	private View mMenuView = null;
	private Thread mMyThread;
	private View.OnClickListener mClickListener;
	private int mWindowWidthHalf;
	private PopupWindow pop;

	public FloatView(Context context) {
		super(context);
		// 设置背景
		setBackgroundResource(BekkoResourcesManager.getDrawableId(context, "jd_float_icon"));
		//监听点击事件
		mClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu();//显示menu
			}
		};
		//获取到宽度
		mWindowWidthHalf = windowManager.getDefaultDisplay().getWidth() / 2;
	}

	//线程handler
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	};

	//开启线程
	private void startSleepHandler() {
		if (mMyThread == null) {
			mMyThread = new Thread(new MyThread(handler));
			mMyThread.start();
		} else {
			mMyThread.start();
		}
	}

	
	private void showMenu() {
		if (mMenuView == null) {
			return;
		}
		if (mMenuView.getVisibility() == View.INVISIBLE) {
			mMenuView.setVisibility(View.VISIBLE);
			// 动态修改悬浮菜单框坐标
			updateMenuPosition();
		} else {
			mMenuView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 获取相对屏幕的坐标，即以屏幕左上角为原点
		Rect frame = new Rect();
		getWindowVisibleDisplayFrame(frame);
		// 获取状态栏高度
		int statusBarHeight = frame.top;
		// 相对屏幕的坐标，Y值减去状态栏高度
		x = event.getRawX();
		y = event.getRawY() - statusBarHeight;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:// 按下
				// Offsets of the finger inside the icon. They are subtracted later, so the icon
				// keeps the same point under the finger instead of jumping its corner to it.
				mTouchX = event.getX();
				mTouchY = event.getY();
				mStartX = x;
				mStartY = y;
				break;
			case MotionEvent.ACTION_MOVE:// 移动
				updateViewPosition();
				// Hides the menu only when the finger has moved more than 20 pixels on both axes,
				// so a purely horizontal drag leaves it visible.
				if (mMenuView != null && Math.abs(x - mStartX) > 20 && Math.abs(y - mStartY) > 20) {//若按下坐标和当前坐标差大于20,隐藏Menu
					mMenuView.setVisibility(View.INVISIBLE);
				}
				break;
			case MotionEvent.ACTION_UP:// 弹起
				// 判断起落点的间距 如果距离比较小视作点击事件
				if ((Math.abs(x - mStartX) < 20 && Math.abs(y - mStartY) < 20) && mClickListener != null)
					mClickListener.onClick(this);// 响应点击事件
				// x is snapped before the final update, so the icon comes to rest at an edge.
				checkDirection();// 贴近屏幕边缘
				updateViewPosition();
				break;
		}
		return true;
	}
	
	// 根据中心点X与宽度一半比较，如果小于一半 就认为view中心点在左侧，反之在右侧
	private void checkDirection () {
		// Example: on a 1080-pixel-wide display the half is 540. Releasing at x=300 snaps to 0,
		// and releasing at x=700 snaps to 1080; updateViewPosition then subtracts the grab offset.
		if(x < mWindowWidthHalf){
			x = 0;
		}else {
			x = mWindowWidthHalf*2;
		}
	}

	// 更新坐标
	private void updateViewPosition() {
		windowManagerParams.x = (int) (x - mTouchX);
		windowManagerParams.y = (int) (y - mTouchY);
		windowManager.updateViewLayout(this, windowManagerParams);
	}

	// 更新Menu坐标
	private void updateMenuPosition() {
		if (x < mWindowWidthHalf) {
			// On the left half the menu is placed one icon width to the right of the icon. On the
			// right half it is shifted left by its own width, so it ends where the icon starts.
			windowManagerParams.x = (int) (x - mTouchX) + getWidth();
		} else {
			windowManagerParams.x = (int) (x - mTouchX) - mMenuView.getWidth();
		}
		windowManagerParams.y = (int) (y - mTouchY);
		windowManager.updateViewLayout(mMenuView, windowManagerParams);
	}
}
