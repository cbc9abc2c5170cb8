/*
 * A LinearLayout that inflates a text view and a toggle button, showing long text cut to a set
 * number of lines with an ellipsis and animating to its full height on click. setText raises
 * mRelayout, and the next onMeasure measures the full text, shows the button only when the line
 * limit is exceeded and records the collapsed height. A click flips mCollapsed and runs
 * ExpandCollapseAnimation, which sets both the view's layout height and the text's max height on
 * every frame. In lists, each row's state is kept in a SparseBooleanArray that the caller owns and
 * passes to setText.
 */
package com.zenmero.library.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmero.library.R;
import com.zenmero.library.base.BaseApplication;
import com.zenmero.library.utils.DeviceParameter;
import com.zenmero.library.utils.MainHandler;

public class ExpandTextView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = ExpandTextView.class.getSimpleName();
    /**
     * The 14sp default is converted to pixels once, through the application context, when the
     * class loads.
     */
    private static final int DEFAULT_CONTENT_TEXT_SIZE = (int)DeviceParameter.sp2px(BaseApplication.getAppContext(), 14);
    /**
     * Used as a pixel value, the extra line spacing applied when the attribute is absent.
     */
    private static final int DEFAULT_CONTENT_TEXT_LINE_SPACE_EXTRA = 4;
    /**
     * The default number of lines  when the TextView is collapsed
     */
    private static final int MAX_COLLAPSED_LINES = 3;

    /**
     * The default duration of the expand and collapse animations in milliseconds
     */
    private static final int DEFAULT_ANIM_DURATION = 300;

    /**
     * The default alpha value when the animation starts
     */
    private static final float DEFAULT_ANIM_ALPHA_START = 0.7f;

    /**
     * 折叠时收起的文字行数
     */
    private int mMaxCollapsedLines;

    private Context context;
    /**
     * 文字内容
     */
    protected TextView mTv;
    /**
     * 展开 / 收起按钮
     */
    protected TextView mButton;
    private Drawable mExpandDrawable;
    private Drawable mCollapseDrawable;

    private int mContentTextColor;
    private float mContentTextSize;
    private float mContentTextLineSpaceExtra;

    /**
     * Inflating with attach-to-root returns this view itself, and the child views are looked up
     * through it.
     */
    private View mView;
    /**
     * Raised by setText and cleared by onMeasure after a single full measuring pass.
     */
    private boolean mRelayout;
    /**
     * true means the text is cut to mMaxCollapsedLines. It starts collapsed and is flipped before
     * each animation.
     */
    public boolean mCollapsed = true;

    /**
     * Whole-view height measured with the line limit applied. Collapse animations end at this
     * height.
     */
    private int mCollapsedHeight;
    /**
     * Height of the view minus height of the text, which is the space taken by the button. It is
     * subtracted whenever the text's max height is derived from a view height.
     */
    private int mMarginBetweenTxtAndBottom;
    /**
     * Stays null until the list form of setText supplies it, and then receives each toggled state
     * at mPosition.
     */
    private SparseBooleanArray mCollapsedStatus;

    private int mPosition;
    private OnExpandFinishListener onExpandFinishListener;
    private int mTextHeightWithMaxLines;
    private int mAnimationDuration;
    private float mAnimAlphaStart;
    /**
     * While true, clicks are ignored so that animations cannot overlap.
     */
    private boolean mAnimating;

    /**
     * Made in code, the view inflates its inner layout and reads it at once, as inflating from
     * XML does through onFinishInflate.
     */
    public ExpandTextView(Context context) {
        super(context);
        this.context = context;
        init(null);
        // Without this call mTv and mButton would stay null and every text method would fail.
        onFinishInflate();
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
        // Inflation from XML calls onFinishInflate itself, so it is not called here.
        setFocusable(true);
    }

    @TargetApi(11)
    public ExpandTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs);
    }

    public void setOnExpandFinishListener(OnExpandFinishListener onExpandFinishListener) {
        this.onExpandFinishListener = onExpandFinishListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the button label in step with mCollapsed after a size change.
        setButtonStyle();
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void onClickView() {
        // Does nothing when the button is hidden, which means the text fits within the collapsed
        // lines, or while an animation runs.
        if (mButton.getVisibility() != View.VISIBLE || mAnimating) {
            return;
        }

        // The state is flipped first, so from here on true means a collapse is starting.
        mCollapsed = !mCollapsed;
        setButtonStyle();
        if(mCollapsedStatus != null){
            mCollapsedStatus.put(mPosition, mCollapsed);
        }
        // mark that the animation is in progress
        mAnimating = true;

        Animation animation;
        if (mCollapsed) {
            animation = new ExpandCollapseAnimation(this, getHeight(), mCollapsedHeight);
        } else {
            // The expanded height is the current height plus the text's missing height; with a 200
            // px view, 120 px text and 300 px of full text, the target is 380.
            mTextHeightWithMaxLines = getRealTextViewHeight(mTv);
            animation = new ExpandCollapseAnimation(
                    this,
                    getHeight(),
                    getHeight() + mTextHeightWithMaxLines - mTv.getHeight());
        }

        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (mCollapsed) {
                    // Schedules the pinning of the final collapsed height to run after the
                    // animation's duration.
                    onCollapseEnd(ExpandTextView.this, getHeight(), mCollapsedHeight);
                }
                applyAlphaAnimation(mTv, mAnimAlphaStart);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation only bounded the max height, so on collapse the line limit and
                // ellipsis are applied again here.
                clearAnimation();
                // clear the animation flag
                mAnimating = false;
                if (mCollapsed) {
                    mTv.setMaxLines(mMaxCollapsedLines);
                    mTv.setEllipsize(TextUtils.TruncateAt.END);
                }
                if (onExpandFinishListener != null) {
                    onExpandFinishListener.onExpandFinish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Any running animation is cleared before the new one starts.
        clearAnimation();
        startAnimation(animation);
    }

    @Override
    public void onClick(View view) {
        onClickView();
    }

    private void setButtonStyle() {
        if (mCollapsed) {
            // The label names what a click will do: expand while collapsed, collapse while
            // expanded.
            mButton.setText("展开全部");
        } else	{
            mButton.setText("收起全部");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onFinishInflate() {
        mTv = (TextView) mView.findViewById(R.id.expandable_text);
        mButton = (TextView) mView.findViewById(R.id.expand_collapse);
        mTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContentTextSize);
        mTv.setTextColor(mContentTextColor);
        // The extra spacing is added in pixels and line height is scaled by 0.8.
        mTv.setLineSpacing(mContentTextLineSpaceExtra, 0.8f);
        mButton.setOnClickListener(this);
        setButtonStyle();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // if the layout has not changed and it is not gone, no need to perform any layout actions
        if (!mRelayout || getVisibility() == GONE) {
            // Without a new text there is nothing to measure again, and a gone view is never
            // drawn.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // mark that the view was layout
        mRelayout = false;
        // initially hide the button in order to measure the real TextView
        mButton.setVisibility(GONE);
        // don't restrict the TextView height in order to measure the real height
        mTv.setMaxLines(Integer.MAX_VALUE);
        // measure the TextView
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // if the TextView lines exceed the maximum number of collapsed lines
        if (mTv.getLineCount() > mMaxCollapsedLines) {
            mTextHeightWithMaxLines = getRealTextViewHeight(mTv);
            // if the TextView is collapsed - restrict its size
            if (mCollapsed) {
                mTv.setMaxLines(mMaxCollapsedLines);
                mTv.setEllipsize(TextUtils.TruncateAt.END);//end ...
            }
            // make the button visible to be measured and drawn
            mButton.setVisibility(VISIBLE);

            // measure the view once again to take into consideration the button size
            if (!mCollapsed) {
                // Shown expanded, the collapsed height is measured too, with the line limit
                // applied for this measure only.
                mTv.setMaxLines(mMaxCollapsedLines);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                mCollapsedHeight = getMeasuredHeight();
                mTv.setMaxLines(Integer.MAX_VALUE);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            } else {
                // When collapsed, the line limit is already set, so this single pass gives the
                // collapsed height.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                mCollapsedHeight = getMeasuredHeight();
            }
            // after measure - initiate the gap below the text
            mTv.post(new Runnable() {
                @Override
                public void run() {
                    mMarginBetweenTxtAndBottom = getHeight() - mTv.getHeight();
                }
            });
        }
    }

    private void init(AttributeSet attrs){
        // The children are inflated before any attribute is read; onFinishInflate later finds them
        // in mView.
        mView = LayoutInflater.from(context).inflate(R.layout.layout_inner_expand_text_view, this,
                true);

        // read attributes
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandTextView);
        mMaxCollapsedLines = attributes.getInt(R.styleable.ExpandTextView_maxCollapsedLines,
                MAX_COLLAPSED_LINES);
        mAnimationDuration = attributes.getInt(R.styleable.ExpandTextView_animDuration,
                DEFAULT_ANIM_DURATION);
        mAnimAlphaStart = attributes.getFloat(R.styleable.ExpandTextView_animAlphaStart, DEFAULT_ANIM_ALPHA_START);
        mExpandDrawable = attributes.getDrawable(R.styleable.ExpandTextView_expandDrawable);
        mCollapseDrawable = attributes.getDrawable(R.styleable.ExpandTextView_collapseDrawable);
        mContentTextSize = attributes.getDimension(R.styleable.ExpandTextView_contentTextSize, DEFAULT_CONTENT_TEXT_SIZE);
        mContentTextColor = attributes.getColor(R.styleable.ExpandTextView_contentTextColor, getResources().getColor(R.color.default_comment_text_color));
        mContentTextLineSpaceExtra = attributes.getDimension(R.styleable.ExpandTextView_contentTextLineSpaceExtra, DEFAULT_CONTENT_TEXT_LINE_SPACE_EXTRA);

        // Drawables that the layout attributes leave unset fall back to the library's arrow
        // images.
        if(mExpandDrawable == null){
            mExpandDrawable = getResources().getDrawable(R.drawable.ic_dissertation_down);
        }
        if(mCollapseDrawable == null){
            mCollapseDrawable = getResources().getDrawable(R.drawable.ic_dissertation_up);
        }
        // The TypedArray is recycled once all values have been copied into fields.
        attributes.recycle();
    }

    private static boolean isPostHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void applyAlphaAnimation(View view, float alpha) {
    }

    /**
     * Marks the view for a fresh measure and hides the whole view when the text is null or empty.
     */
    public void setText(CharSequence text) {
        mRelayout = true;
        mTv.setText(text);
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * RecyclerView或者ListView时调用此方法
     */
    public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
        mCollapsedStatus = collapsedStatus;
        mPosition = position;
        // A position never toggled defaults to collapsed.
        boolean isCollapsed = collapsedStatus.get(position, true);
        clearAnimation();
        mCollapsed = isCollapsed;
        setButtonStyle();
        setText(text);

        // A recycled row may still carry a fixed height from an earlier animation, so it is reset
        // to wrap content. Layout params must already be set, so the view has to be inside a
        // parent.
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    /**
     * 获取内容
     */
    public CharSequence getText() {
        if (mTv == null) {
            // Before inflation this returns an empty string rather than null.
            return "";
        }
        return mTv.getText();
    }

    /**
     * Lays out the text at the view's current width and returns line count times line height plus
     * the compound paddings plus 10 px, so 5 lines of 40 px with 8 px paddings give 226. An
     * unmeasured view of width 0 gives 0.
     */
    private int getRealTextViewHeight(TextView textView) {
        int textHeight = 0;
        if(textView.getWidth() > 0){
            StaticLayout staticLayout = new StaticLayout(textView.getText(),
                    textView.getPaint(),
                    textView.getWidth(),
                    Layout.Alignment.ALIGN_NORMAL,
                    1.0f,
                    0.0f,
                    true);
            textHeight = staticLayout.getLineCount() * textView.getLineHeight();
            textHeight = textHeight + textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom() + 10;
        }
        return textHeight;
    }

    /**
     * 设置字体颜色
     */
    public void setTextColor(int color) {
        mTv.setTextColor(color);
    }

    public void onCollapseEnd(final View view, final int startHeight, final int endHeight) {
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Multiplying by 1 and adding back the start height gives the end height: a start
                // of 380 and an end of 200 give 200.
                int height = (endHeight - startHeight) * 1 + startHeight;
                mTv.setMaxHeight(height - mMarginBetweenTxtAndBottom);
                // The final height is pinned on the layout params, since the animation's last
                // frame alone does not keep it.
                view.getLayoutParams().height = height;
                // request a layout
                view.requestLayout();
                mTv.setMaxLines(mMaxCollapsedLines);
                mTv.setEllipsize(TextUtils.TruncateAt.END);//end ...
            }
        }, mAnimationDuration);
    }


    /**
     * An inner class, so it can read mTv, mMarginBetweenTxtAndBottom and mAnimationDuration from
     * the enclosing view.
     */
    protected class ExpandCollapseAnimation extends Animation {
        private final View mTargetView;
        private final int mStartHeight;
        private final int mEndHeight;

        public ExpandCollapseAnimation(View view, int startHeight, int endHeight) {
            mTargetView = view;
            mStartHeight = startHeight;
            mEndHeight = endHeight;
            setDuration(mAnimationDuration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Height moves linearly with interpolated time: from 200 to 380 at 0.5 gives 290, and
            // the text may then be at most 290 minus the button gap.
            final int newHeight = (int) ((mEndHeight - mStartHeight) * interpolatedTime + mStartHeight);
            mTv.setMaxHeight(newHeight - mMarginBetweenTxtAndBottom);
            if (Float.compare(mAnimAlphaStart, 1.0f) != 0) {
                applyAlphaAnimation(mTv, mAnimAlphaStart + (1.0f - mAnimAlphaStart) * interpolatedTime);
            }
            mTargetView.getLayoutParams().height = newHeight;
            mTargetView.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    /**
     * Called when each expand or collapse animation ends, after the collapsed line limit has been
     * applied.
     */
    public interface OnExpandFinishListener {
        void onExpandFinish();
    }
}
