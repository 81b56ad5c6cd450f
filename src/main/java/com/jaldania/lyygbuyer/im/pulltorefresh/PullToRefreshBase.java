/*
 * Pull-to-refresh container built on a vertical LinearLayout. It stacks a header LoadingLayout,
 * the subclass's refreshable view and a footer LoadingLayout, and uses negative top and bottom
 * padding of headerHeight to hide the header and footer until the whole layout is scrolled. Both
 * onInterceptTouchEvent and onTouchEvent call checkStartDrag, which decides whether a vertical
 * move starts a drag: a pull down when the view is at its top, or a pull up when it is at its
 * bottom. While dragging, pullEvent scrolls by half the finger distance and switches state between
 * PULL_TO_REFRESH and RELEASE_TO_REFRESH. Releasing in RELEASE_TO_REFRESH with a listener set
 * moves to REFRESHING and keeps the header or footer in view until onRefreshComplete scrolls back
 * to 0.
 */
package com.jaldania.lyygbuyer.im.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldania.lyygbuyer.im.utils.TimeUtils;

/**
 * 下拉刷新/上拉加载的基类：上面是刷新头，中间是可刷新的控件，下面是加载尾。
 * 头和尾用负的 padding 藏在可见区域外，拉动时滚动整个控件把它们露出来。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Bit flags: MODE_BOTH is the OR of the other two, and checkStartDrag tests each bit with & to
     * allow that direction.
     */
    public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1; // 只能下拉刷新
    public static final int MODE_PULL_UP_TO_REFRESH = 0x2;   // 只能上拉加载
    public static final int MODE_BOTH = 0x3;                 // 上下都可以

    /**
     * Divisor applied to finger travel, so a 120px pull scrolls the layout 60px.
     */
    static final float FRICTION = 2.0f; // 拉动的阻尼
    /**
     * state moves PULL_TO_REFRESH -> RELEASE_TO_REFRESH during a drag, then to REFRESHING on
     * release, and back to PULL_TO_REFRESH when the drag is abandoned or onRefreshComplete runs.
     */
    static final int PULL_TO_REFRESH = 0;
    static final int RELEASE_TO_REFRESH = 1;
    static final int REFRESHING = 2;

    private int touchSlop;
    /**
     * Reset by checkStartDrag to the y where the drag actually started, so pullEvent measures
     * distance from there rather than from ACTION_DOWN.
     */
    private float initialMotionY;
    private float lastMotionX;
    private float lastMotionY;
    private boolean isBeingDragged = false;

    private int state = PULL_TO_REFRESH;
    private int mode = MODE_PULL_DOWN_TO_REFRESH;
    /**
     * Only ever holds MODE_PULL_DOWN_TO_REFRESH or MODE_PULL_UP_TO_REFRESH, never MODE_BOTH;
     * setMode and checkStartDrag each assign one of the two.
     */
    private int currentMode = MODE_PULL_DOWN_TO_REFRESH; // 本次拉动的方向
    private boolean isPullToRefreshEnabled = true;

    T refreshableView;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    /**
     * 60dp in pixels; used as the header and footer height, as the hiding padding, and as the
     * release threshold in pullEvent.
     */
    private int headerHeight;
    /**
     * Kept so a running scroll animation can be cancelled before another starts or when a new drag
     * begins; otherwise both would call scrollTo.
     */
    private ValueAnimator scrollAnimator;

    private OnRefreshListener onRefreshListener;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // At a display density of 2.0 this gives 120px.
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());

        // Runs inside this constructor, before any subclass field initializers, so
        // createRefreshableView must not depend on the subclass's own fields.
        refreshableView = createRefreshableView(context, attrs);
        headerLayout = new LoadingLayout(context, "下拉刷新", "松开立即刷新", "正在刷新...", true);
        footerLayout = new LoadingLayout(context, "上拉加载更多", "松开加载更多", "正在加载...", false);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        // Zero height with weight 1 makes the refreshable view take all space left after the
        // header and footer.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        // At scrollY 0 the header sits just above the visible area and the footer just below it; a
        // scrollY of -headerHeight shows the header and +headerHeight shows the footer.
        setPadding(0, -headerHeight, 0, -headerHeight);
    }

    /**
     * 生成中间可刷新的控件
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 是否已到顶部，可以下拉
     */
    protected abstract boolean isReadyForPullDown();

    /**
     * 是否已到底部，可以上拉
     */
    protected abstract boolean isReadyForPullUp();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public final void setPullToRefreshEnabled(boolean enable) {
        isPullToRefreshEnabled = enable;
    }

    /**
     * @param mode MODE_PULL_DOWN_TO_REFRESH / MODE_PULL_UP_TO_REFRESH / MODE_BOTH
     */
    public final void setMode(int mode) {
        this.mode = mode;
        // MODE_BOTH maps to pull-down, so hasPullFromTop reports true until an upward drag
        // actually happens.
        currentMode = mode == MODE_PULL_UP_TO_REFRESH ? MODE_PULL_UP_TO_REFRESH : MODE_PULL_DOWN_TO_REFRESH;
    }

    /**
     * 设置刷新头上显示的最后更新时间
     */
    public final void setLastRefrshTime(String time) {
        // Only the header keeps a time view; the footer's was dropped in its constructor, so this
        // has no effect there.
        headerLayout.setLastTime(time);
    }

    /**
     * 本次刷新是否由下拉(从顶部)触发，否则是上拉加载
     */
    public final boolean hasPullFromTop() {
        // True for pull-down, because currentMode is always one of the two single directions.
        return currentMode != MODE_PULL_UP_TO_REFRESH;
    }

    /**
     * 刷新/加载结束，收起头或尾
     */
    public final void onRefreshComplete() {
        // Already idle: skip, so no needless scroll animation starts.
        if (state != PULL_TO_REFRESH) {
            // Only a pull-down that reached REFRESHING stamps the header with the current time;
            // load-more and abandoned pulls leave it unchanged.
            if (state == REFRESHING && currentMode == MODE_PULL_DOWN_TO_REFRESH)
                headerLayout.setLastTime(TimeUtils.getTimeDisplay(System.currentTimeMillis()));
            state = PULL_TO_REFRESH;
            isBeingDragged = false;
            headerLayout.pullToRefresh();
            footerLayout.pullToRefresh();
            // Scrolling back to 0 tucks the header and footer behind the negative padding again.
            smoothScrollTo(0);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, every touch goes to the child so the list can still scroll.
        if (!isPullToRefreshEnabled || state == REFRESHING)
            return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        // Once a drag has begun, keep intercepting so the child sees none of the following moves.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged)
            return true;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Only record the down point here; returning false lets the child handle the down
                // event normally.
                lastMotionY = initialMotionY = event.getY();
                lastMotionX = event.getX();
                isBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(event);
                break;
        }
        // Returning true hands the rest of the gesture to onTouchEvent.
        return isBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled || state == REFRESHING)
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This is reached when no child consumed the down. The event is claimed only at an
                // edge, because without a consumer no further events would arrive.
                if (isReadyForPullDown() || isReadyForPullUp()) {
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = event.getX();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // A drag can also start here when events come directly rather than through
                // interception.
                if (!isBeingDragged)
                    checkStartDrag(event);
                if (isBeingDragged) {
                    lastMotionY = event.getY();
                    pullEvent();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    // If no listener is set, a release past the threshold falls to the else branch
                    // and returns to idle instead of sticking in RELEASE_TO_REFRESH.
                    if (state == RELEASE_TO_REFRESH && onRefreshListener != null) {
                        setRefreshingInternal();
                        onRefreshListener.onRefresh();
                    } else {
                        state = PULL_TO_REFRESH;
                        headerLayout.pullToRefresh();
                        footerLayout.pullToRefresh();
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * 移动超过 touchSlop 且在顶部往下拉/在底部往上拉时，开始拉动
     */
    private void checkStartDrag(MotionEvent event) {
        float y = event.getY();
        float dy = y - lastMotionY;
        float xDiff = Math.abs(event.getX() - lastMotionX);
        // The move must exceed touchSlop and be more vertical than horizontal. For example, with
        // touchSlop 16: dy 20 and xDiff 5 starts a drag, but dy 20 and xDiff 25 does not.
        if (Math.abs(dy) > touchSlop && Math.abs(dy) > xDiff) {
            if ((mode & MODE_PULL_DOWN_TO_REFRESH) != 0 && dy > 0 && isReadyForPullDown()) {
                currentMode = MODE_PULL_DOWN_TO_REFRESH;
            } else if ((mode & MODE_PULL_UP_TO_REFRESH) != 0 && dy < 0 && isReadyForPullUp()) {
                currentMode = MODE_PULL_UP_TO_REFRESH;
            } else {
                // A move in a direction that is not allowed leaves isBeingDragged false and
                // lastMotionY unchanged, so later moves are still measured from the down point.
                return;
            }
            isBeingDragged = true;
            // Resetting the origin to the current y makes the scroll start from 0 instead of
            // jumping by the slop distance.
            initialMotionY = lastMotionY = y;
            // Stops a pending scroll-back so it does not fight the new drag.
            if (scrollAnimator != null)
                scrollAnimator.cancel();
        }
    }

    /**
     * 根据拉动的距离滚动，并切换“下拉/松开”的提示
     */
    private void pullEvent() {
        int newHeight;
        if (currentMode == MODE_PULL_UP_TO_REFRESH) {
            // A pull up gives initialMotionY - lastMotionY > 0; the clamp at 0 stops a reversed
            // finger from revealing the header. Example: 500 - 380 = 120, and 120 / 2 = 60, so
            // scrollY becomes 60.
            newHeight = Math.round(Math.max(initialMotionY - lastMotionY, 0) / FRICTION);
        } else {
            // A pull down gives a negative value. Example: 300 - 540 = -240, and -240 / 2 = -120;
            // with headerHeight at 120 this reaches the threshold and switches to
            // RELEASE_TO_REFRESH.
            newHeight = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
        }
        scrollTo(0, newHeight);

        LoadingLayout layout = currentMode == MODE_PULL_UP_TO_REFRESH ? footerLayout : headerLayout;
        // The absolute scroll distance is compared with headerHeight, so the same rule serves both
        // directions. The text only changes on a state change, not on every move.
        if (state == PULL_TO_REFRESH && Math.abs(newHeight) >= headerHeight) {
            state = RELEASE_TO_REFRESH;
            layout.releaseToRefresh();
        } else if (state == RELEASE_TO_REFRESH && Math.abs(newHeight) < headerHeight) {
            state = PULL_TO_REFRESH;
            layout.pullToRefresh();
        }
    }

    private void setRefreshingInternal() {
        state = REFRESHING;
        if (currentMode == MODE_PULL_UP_TO_REFRESH) {
            footerLayout.refreshing();
            // Holds the scroll at exactly headerHeight so the whole footer, or the whole header in
            // the branch below, stays visible while the work runs.
            smoothScrollTo(headerHeight);
        } else {
            headerLayout.refreshing();
            smoothScrollTo(-headerHeight);
        }
    }

    private void smoothScrollTo(int y) {
        if (scrollAnimator != null)
            scrollAnimator.cancel();
        // The cancel above still stops an earlier animation even when no new one is needed.
        if (getScrollY() == y)
            return;
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        scrollAnimator.setDuration(200);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each animation frame moves the scroll position itself; no layout change is
                // involved.
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }

    /**
     * 刷新头/加载尾：提示文字、转圈和最后更新时间
     */
    private static class LoadingLayout extends LinearLayout {
        private ProgressBar progressBar;
        private TextView stateText;
        private TextView timeText;
        private String pullLabel;
        private String releaseLabel;
        private String refreshingLabel;

        /**
         * Keeps the three labels so that pullToRefresh, releaseToRefresh and refreshing only swap
         * text. The spinner stays hidden until refreshing(), and the time line stays hidden until
         * setLastTime.
         */
        LoadingLayout(Context context, String pullLabel, String releaseLabel, String refreshingLabel, boolean showTime) {
            super(context);
            this.pullLabel = pullLabel;
            this.releaseLabel = releaseLabel;
            this.refreshingLabel = refreshingLabel;
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);

            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            progressBar.setVisibility(GONE);
            LayoutParams barParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            barParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    getResources().getDisplayMetrics());
            addView(progressBar, barParams);

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setGravity(Gravity.CENTER_HORIZONTAL);
            stateText = new TextView(context);
            stateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            stateText.setText(pullLabel);
            texts.addView(stateText);
            timeText = new TextView(context);
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            timeText.setVisibility(GONE);
            texts.addView(timeText);
            addView(texts);
            // Without a time line the view stays in the layout but remains GONE, and setLastTime
            // does nothing for this instance.
            if (!showTime)
                timeText = null;
        }

        void setLastTime(String time) {
            if (timeText != null) {
                timeText.setText("最后更新：" + time);
                timeText.setVisibility(VISIBLE);
            }
        }

        void pullToRefresh() {
            stateText.setText(pullLabel);
            // Hides the spinner that refreshing() showed, so that collapsing resets the look.
            progressBar.setVisibility(GONE);
        }

        void releaseToRefresh() {
            // Changes only the text; the spinner is shown only by refreshing().
            stateText.setText(releaseLabel);
        }

        void refreshing() {
            stateText.setText(refreshingLabel);
            progressBar.setVisibility(VISIBLE);
        }
    }
}
