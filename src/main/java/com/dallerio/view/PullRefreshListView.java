/*
 * A ListView that refreshes when pulled down from the top and loads more when it stops scrolling
 * at the bottom. The header is hidden by a negative top padding. Touch handling reveals it in
 * proportion to the drag and moves through DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and
 * REFRESHING. Callers must end each cycle with onRefreshComplete or onLoadComplete. Loading is
 * blocked while a load is running or a refresh is showing.
 */
package com.dallerio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvaVo.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、滑到底部加载更多的 ListView。列表头部有一个刷新提示（占位置 0），尾部有一个“加载更多”。
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** 手指移动距离与头部露出距离之比 */
	private static final int RATIO = 3;

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private View header;
	private ImageView arrow;
	private ProgressBar headerProgress;
	private TextView tips;
	private TextView lastUpdate;
	/**
	 * The header's natural height; a top padding of minus this hides it completely.
	 */
	private int headerHeight;

	private View footer;
	private TextView more;
	private ProgressBar loading;

	private int state = DONE;
	/**
	 * True while a drag that started at, or later reached, the top is being tracked.
	 */
	private boolean recording;
	/**
	 * The y coordinate where tracking began; drag distance is measured from it.
	 */
	private int startY;
	/**
	 * Cleared only by onLoadComplete.
	 */
	private boolean isLoading;

	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		arrow = (ImageView) header.findViewById(R.id.arrow);
		headerProgress = (ProgressBar) header.findViewById(R.id.progressbar);
		tips = (TextView) header.findViewById(R.id.tips);
		lastUpdate = (TextView) header.findViewById(R.id.lastUpdate);
		// UNSPECIFIED gives the header's natural height before any layout pass.
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = Math.max(header.getMeasuredHeight(), 1);
		setHeaderPadding(-headerHeight);
		// A false isSelectable makes the header not clickable as a list item.
		addHeaderView(header, null, false);

		footer = inflater.inflate(R.layout.listview_footer, this, false);
		more = (TextView) footer.findViewById(R.id.more);
		loading = (ProgressBar) footer.findViewById(R.id.loading);
		loading.setVisibility(View.GONE);
		// Tapping the footer text goes through the same guards as scrolling to the end.
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	private void setHeaderPadding(int top) {
		header.setPadding(header.getPaddingLeft(), top, header.getPaddingRight(), header.getPaddingBottom());
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isAtTop()) {
				recording = true;
				startY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that starts lower in the list begins tracking when it reaches the top, with
			// the distance measured from that point.
			if (!recording && isAtTop()) {
				recording = true;
				startY = y;
			}
			if (recording && state != REFRESHING) {
				// Header height 80: a 300 px drag gives 100, padding 20 and RELEASE_TO_REFRESH; a
				// 150 px drag gives 50, padding -30 and PULL_TO_REFRESH.
				int offset = (y - startY) / RATIO;
				if (offset > 0) {
					setHeaderPadding(offset - headerHeight);
					changeState(offset >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					// Keeps the header at the top. Returning true consumes the move, so the list
					// doesn't scroll under the finger.
					setSelection(0);
					return true;
				} else if (state != DONE) {
					// Dragging back up past the start hides the header again.
					changeState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			recording = false;
			// A release past the threshold stays in REFRESHING until onRefreshComplete; a shorter
			// pull simply collapses the header.
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				changeState(DONE);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 列表在最顶端：收起的头部（高度为0）之后的第一行完整可见 */
	private boolean isAtTop() {
		// True when the list has no children, or when the first visible position is the header or
		// first row and the top child sits at or below the list's top padding.
		return getChildCount() == 0
				|| (getFirstVisiblePosition() <= getHeaderViewsCount() && getChildAt(0).getTop() >= getListPaddingTop());
	}

	private void changeState(int newState) {
		state = newState;
		// Only REFRESHING and DONE set the padding: fully shown or fully hidden. The two pull
		// states change only the icons and text; their padding comes from the touch handler.
		switch (state) {
		case PULL_TO_REFRESH:
			arrow.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.GONE);
			tips.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			arrow.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.GONE);
			tips.setText("松开刷新");
			break;
		case REFRESHING:
			setHeaderPadding(0);
			arrow.setVisibility(View.GONE);
			headerProgress.setVisibility(View.VISIBLE);
			tips.setText("正在刷新...");
			break;
		default:
			setHeaderPadding(-headerHeight);
			arrow.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.GONE);
			tips.setText("下拉刷新");
			break;
		}
	}

	/** 刷新结束，收起头部 */
	public void onRefreshComplete() {
		// Stamps the time as month-day hour:minute before hiding the header.
		lastUpdate.setText("最近更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
		changeState(DONE);
	}

	/** 加载更多结束 */
	public void onLoadComplete() {
		// After each onLoad the caller must call this; otherwise isLoading stays true and every
		// later load is ignored.
		isLoading = false;
		loading.setVisibility(View.GONE);
		more.setText("加载更多");
	}

	private void load() {
		// No load while one is running, while a refresh is showing, or without a listener.
		if (isLoading || loadListener == null || state == REFRESHING) {
			return;
		}
		isLoading = true;
		loading.setVisibility(View.VISIBLE);
		more.setText("正在加载...");
		loadListener.onLoad();
	}

	/**
	 * With 1 header, 1 footer and 10 rows, getCount() is 12, so loading starts when position 11 is
	 * visible at rest. A list with no data rows never triggers it.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在底部（尾部可见）且列表有内容时加载下一页
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			load();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}
}
