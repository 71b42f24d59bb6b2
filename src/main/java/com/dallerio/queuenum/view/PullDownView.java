/*
 * Wraps a ListView between a pull header and a footer row, and turns a downward drag at the top of
 * the list into a refresh request. dispatchTouchEvent moves mState between idle, pulling,
 * ready-to-release and refreshing. showState is the only method that changes mState, and it
 * redraws the header to match. The owner must call notifyDidLoad after the first load and
 * notifyDidRefresh after each onRefresh, because no pulls are tracked until then.
 */
package com.dallerio.queuenum.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvaVo.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新组件：顶部一个下拉提示头，中间一个 ListView，底部一个"更多"。
 * 列表在顶端时向下拉，提示头随手指拉开，拉过一定距离后松手即刷新（onRefresh），
 * 数据回来后由调用方 notifyDidRefresh 收起；点底部"更多"调 onMore。
 * 首次加载时提示头显示"加载中"，直到 notifyDidLoad。
 */
public class PullDownView extends LinearLayout {

	/**
	 * Both callbacks are called from inside touch or click handling. After onRefresh the view
	 * stays in the refreshing state until notifyDidRefresh.
	 */
	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;
	private static final int STATE_LOADING = 4;

	private View mHeader;
	private ImageView mArrow;
	private TextView mHeaderText;
	private TextView mHeaderDate;
	private ProgressBar mHeaderLoading;
	private View mFooter;
	private ListView mListView;
	private OnPullDownListener mListener;

	private int mState = STATE_LOADING;
	private float mDownY = -1;
	/**
	 * 拉开多少像素后松手才刷新
	 */
	private int mRefreshDistance;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		// 60 dp converted to pixels, for example 120 px at density 2.0, and compared against the
		// damped pull.
		mRefreshDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = inflater.inflate(R.layout.pulldown_header, this, false);
		mArrow = (ImageView) mHeader.findViewById(R.id.pulldown_header_arrow);
		mHeaderText = (TextView) mHeader.findViewById(R.id.pulldown_header_text);
		mHeaderDate = (TextView) mHeader.findViewById(R.id.pulldown_header_date);
		mHeaderLoading = (ProgressBar) mHeader.findViewById(R.id.pulldown_header_loading);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mListView = new ListView(context);
		// Height 0 with weight 1 lets the list take all the height the header leaves.
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		// The list is passed as parent only to get layout params. Adding the footer with false
		// makes it unselectable as a list item, while its own click listener still calls onMore.
		mFooter = inflater.inflate(R.layout.pulldown_footer, mListView, false);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onMore();
				}
			}
		});
		mListView.addFooterView(mFooter, null, false);
		showState(STATE_LOADING, 0);
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mListener = listener;
	}

	public ListView getListView() {
		return mListView;
	}

	/**
	 * 首次加载完成：收起"加载中"提示头
	 */
	public void notifyDidLoad() {
		showState(STATE_IDLE, 0);
	}

	/**
	 * 刷新完成：收起提示头并记下刷新时间
	 */
	public void notifyDidRefresh() {
		// The timestamp is written before the header hides, so it is already current the next time
		// the header appears.
		mHeaderDate.setText("更新于：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		showState(STATE_IDLE, 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches go straight to the list, so it scrolls normally and a second refresh cannot
		// start.
		if (mState == STATE_REFRESHING || mState == STATE_LOADING) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// The pull is half the finger travel. With mRefreshDistance at 120, a 150 px drag
			// gives 75 and stays in the pulling state, while a 250 px drag gives 125 and becomes
			// ready to release. Returning true keeps the move from the list so it does not scroll
			// at the same time.
			if (mDownY >= 0 && dy > 0 && isListAtTop()) {
				// 拉开的距离取手指移动的一半，手感上有阻尼
				int pull = (int) (dy / 2);
				showState(pull >= mRefreshDistance ? STATE_RELEASE : STATE_PULL, pull);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDownY = -1;
			// Only a lift in the ready state starts a refresh; a cancel, or a lift before the
			// threshold, collapses the header. Both cases consume the event, so the list never
			// sees the end of the drag.
			if (mState == STATE_RELEASE && ev.getAction() == MotionEvent.ACTION_UP) {
				showState(STATE_REFRESHING, 0);
				if (mListener != null) {
					mListener.onRefresh();
				}
				return true;
			} else if (mState == STATE_PULL || mState == STATE_RELEASE) {
				showState(STATE_IDLE, 0);
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * An empty list counts as at the top. Otherwise the first visible item must be position 0 and
	 * its top must not be scrolled above the list's top padding.
	 */
	private boolean isListAtTop() {
		if (mListView.getChildCount() == 0) {
			return true;
		}
		return mListView.getFirstVisiblePosition() == 0
				&& mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
	}

	/**
	 * In the pulling state the top padding pull minus mRefreshDistance is negative and hides part
	 * of the header; for example, 75 minus 120 gives -45. In the ready state the padding is zero
	 * or more, opening a gap above, and the arrow is turned 180 degrees. Refreshing and loading
	 * show the whole header with a spinner in place of the arrow.
	 */
	private void showState(int state, int pull) {
		mState = state;
		switch (state) {
		case STATE_IDLE:
			mHeader.setVisibility(View.GONE);
			break;
		case STATE_PULL:
			mHeader.setVisibility(View.VISIBLE);
			mHeader.setPadding(0, pull - mRefreshDistance > 0 ? 0 : pull - mRefreshDistance, 0, 0);
			mArrow.setVisibility(View.VISIBLE);
			mArrow.setRotation(0);
			mHeaderLoading.setVisibility(View.GONE);
			mHeaderText.setText("下拉刷新");
			break;
		case STATE_RELEASE:
			mHeader.setVisibility(View.VISIBLE);
			mHeader.setPadding(0, pull - mRefreshDistance, 0, 0);
			mArrow.setVisibility(View.VISIBLE);
			mArrow.setRotation(180);
			mHeaderLoading.setVisibility(View.GONE);
			mHeaderText.setText("松开刷新");
			break;
		case STATE_REFRESHING:
		case STATE_LOADING:
			mHeader.setVisibility(View.VISIBLE);
			mHeader.setPadding(0, 0, 0, 0);
			mArrow.setVisibility(View.GONE);
			mHeaderLoading.setVisibility(View.VISIBLE);
			mHeaderText.setText(state == STATE_LOADING ? "加载中..." : "正在刷新...");
			break;
		}
	}

}
