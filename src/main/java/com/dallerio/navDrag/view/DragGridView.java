/*
 * A GridView whose cells can be dragged into a new order after a long press, when its adapter is
 * an ImageAdapter. The ACTION_DOWN point is stored in onInterceptTouchEvent and onTouchEvent. The
 * long-press listener uses it to find where the finger sits inside the cell, then floats a
 * snapshot of the cell in the WindowManager. On ACTION_MOVE the snapshot follows the finger, and
 * the adapter swaps cells whenever the finger enters a different one. ACTION_UP or ACTION_CANCEL
 * removes the snapshot and refreshes the adapter. editMode stays on after the drop, until a tap
 * lands outside every cell.
 */
package com.dallerio.navDrag.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.dallerio.navDrag.adapter.ImageAdapter;

/**
 * 可拖拽的菜单宫格：长按某格进入编辑状态（该格显示删除按钮）并开始拖动，
 * 拖过别的格子时与其交换位置（ImageAdapter.exchange），松手放下；
 * 编辑状态下点宫格外的空白处退出编辑状态。
 */
public class DragGridView extends GridView {

	/** 宫格上方标题栏的高度，拖动的浮动图按它换算到窗口坐标 */
	private int layoutHeight = 0;
	/** 是否处于编辑（删除）状态 */
	private boolean editMode = false;
	/** 是否正在拖动 */
	private boolean isDrag = false;
	/** 被拖格子当前所在的位置 */
	private int dragPosition = INVALID_POSITION;
	/** 按下点在所按格子内的偏移 */
	private int dragOffsetX, dragOffsetY;
	/**
	 * Last ACTION_DOWN point in grid coordinates. The long-press callback gets no touch position,
	 * so it reads these.
	 */
	private int downX, downY;

	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	private ImageView dragImageView;

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Any other adapter type returns false, so the long click is not consumed and no
				// drag starts.
				if (!(getAdapter() instanceof ImageAdapter)) {
					return false;
				}
				editMode = true;
				dragPosition = position;
				// Offset of the press inside the cell. A press at (130, 250) on a cell whose left
				// and top are (100, 200) gives (30, 50), so the snapshot keeps the same point
				// under the finger.
				dragOffsetX = downX - view.getLeft();
				dragOffsetY = downY - view.getTop();
				startDrag(view);
				// Set even when startDrag could not add a snapshot. In that case cells still swap
				// on move, only without a floating image.
				isDrag = true;
				ImageAdapter adapter = (ImageAdapter) getAdapter();
				adapter.showDropItem(false);
				adapter.displayDelImg(position);
				return true;
			}
		});
	}

	/**
	 * 标题栏高度（像素）
	 */
	public void setLayoutHeight(int layoutHeight) {
		this.layoutHeight = layoutHeight;
	}

	public boolean isEditMode() {
		return editMode;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = (int) ev.getX();
			downY = (int) ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		// While dragging, every event is consumed here and never reaches GridView, so the grid
		// neither scrolls nor fires item clicks.
		if (isDrag && getAdapter() instanceof ImageAdapter) {
			ImageAdapter adapter = (ImageAdapter) getAdapter();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				moveDragImage(x, y);
				// pointToPosition returns INVALID_POSITION over gaps or outside the grid, and
				// those points are ignored. Dragging from cell 2 over cell 5 calls exchange(2, 5)
				// and sets dragPosition to 5, so the next swap starts from the cell's new place.
				int position = pointToPosition(x, y);
				if (position != INVALID_POSITION && position != dragPosition) {
					adapter.exchange(dragPosition, position);
					dragPosition = position;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				stopDrag();
				isDrag = false;
				dragPosition = INVALID_POSITION;
				adapter.showDropItem(true);
				adapter.notifyDataSetChanged();
				break;
			}
			return true;
		}
		// Outside a drag, the down point is refreshed here as well.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = x;
			downY = y;
			// 编辑状态下点空白处：退出编辑状态，隐藏删除按钮
			if (editMode && pointToPosition(x, y) == INVALID_POSITION
					&& getAdapter() instanceof ImageAdapter) {
				editMode = false;
				((ImageAdapter) getAdapter()).hideDelImg();
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 把被按住的格子截成图，浮在窗口上跟随手指
	 */
	private void startDrag(View view) {
		// Any earlier snapshot is removed first, so at most one floating view is attached.
		stopDrag();
		view.setDrawingCacheEnabled(true);
		Bitmap cache = view.getDrawingCache();
		// getDrawingCache can return null, for example for a view without size. The drag then goes
		// on with no snapshot.
		if (cache == null) {
			view.setDrawingCacheEnabled(false);
			return;
		}
		// A separate bitmap is made before the cache is destroyed, since the floating image must
		// outlive the cache.
		Bitmap bitmap = Bitmap.createBitmap(cache);
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(false);
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		// Window position is the grid's left or top, plus the touch point, minus the in-cell
		// offset. y also adds the title bar height. With getLeft 0, downX 130 and offset 30, x is
		// 100, the cell's left edge.
		windowParams.x = getLeft() + downX - dragOffsetX;
		windowParams.y = layoutHeight + getTop() + downY - dragOffsetY;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// FLAG_NOT_TOUCHABLE lets the finger's events keep reaching this grid instead of the
		// floating view.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.alpha = 0.8f;
		ImageView iv = new ImageView(getContext());
		iv.setImageBitmap(bitmap);
		try {
			windowManager.addView(iv, windowParams);
			dragImageView = iv;
		} catch (RuntimeException e) {
			dragImageView = null;
		}
	}

	private void moveDragImage(int x, int y) {
		if (dragImageView != null) {
			// Same formula as in startDrag, applied to the current finger position.
			windowParams.x = getLeft() + x - dragOffsetX;
			windowParams.y = layoutHeight + getTop() + y - dragOffsetY;
			windowManager.updateViewLayout(dragImageView, windowParams);
		}
	}

	private void stopDrag() {
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
	}

}
