/*
 * FrameLayout placed inside an AppBarLayout that animates its children as the bar collapses. When
 * attached, it registers an offset listener. Each offset change becomes a collapse fraction, which
 * pins any Toolbar child while it fits, shrinks and moves the background image toward collapsed
 * margins from dimens, and squeezes this layout and a header view vertically. Offsets go through a
 * ViewOffsetHelper cached on each view, which onLayout reapplies after every layout pass. System
 * window insets are stored and consumed, and are used to push children below the top inset.
 */
package com.belsavel.base.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belsavel.R;

public class CollapsingImageLayout extends FrameLayout {

    private static final String TAG = "CollapsingImageLayout";

    /**
     * Null until the first inset dispatch; until then the inset top counts as zero and onLayout
     * skips the push.
     */
    private WindowInsetsCompat mLastInsets;
    private OffsetChangedListener mOnOffsetChangedListener;

    /**
     * Pixel margins for the background image. Offsets interpolate between the expanded and
     * collapsed pairs by the collapse fraction.
     */
    private int mImageLeftCollapsed, mImageTopCollapsed;
    private int mImageLeftExpanded, mImageTopExpanded;

    private int mTitleLeftCollapsed, mTitleTopCollapsed;
    private int mTitleLeftExpanded, mTitleTopExpanded;

    private int mSubtitleLeftCollapsed, mSubtitleTopCollapsed;
    private int mSubtitleLeftExpanded, mSubtitleTopExpanded;

    class OffsetChangedListener implements AppBarLayout.OnOffsetChangedListener {

        @Override
        public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {

            // For the fraction below, verticalOffset runs from 0 when expanded down to minus the
            // total scroll range. So -100 with a range of 400 gives 0.25, and full collapse gives
            // 1.
            final int insetTop = mLastInsets != null ? mLastInsets.getSystemWindowInsetTop() : 0;
            // Update child views' offsets
            final float offsetFactor = -verticalOffset / (float) layout.getTotalScrollRange();

            final int height = getHeight() - getMinimumHeight();

            Log.d(TAG, "onOffsetChanged(), offsetFactor = " + offsetFactor);

            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                final ViewOffsetHelper offsetHelper = getViewOffsetHelper(child);

                // Keep the toolbar pinned while it still fits
                if (child instanceof Toolbar && getHeight() - insetTop + verticalOffset >= child.getHeight()) {
                    // The test uses the space left below the top inset. Height 600, inset 24 and
                    // offset -100 leave 476, so a 56 px toolbar is moved down 100 px to cancel the
                    // scroll.
                    offsetHelper.setTopAndBottomOffset(-verticalOffset);
                }

                final ImageView imageView = (ImageView) findViewById(R.id.background);

                // Runs once per child with the same arguments and so sets the same scale each
                // time. A missing view comes back null and is skipped.
                updateViewHeight(verticalOffset, offsetFactor, imageView);
                updateViewHeight(verticalOffset, offsetFactor, CollapsingImageLayout.this);
                updateViewHeight(verticalOffset, offsetFactor, findViewById(R.id.header_layout));

                if (child.getId() == R.id.background) {
                    // The image shrinks to half size at full collapse; a fraction of 0.25 gives
                    // 0.875.
                    final float scaleValue = 1 - offsetFactor * 0.5f;
                    child.setScaleX(scaleValue);
                    child.setScaleY(scaleValue);

                    // Interpolated move toward the collapsed margin. Collapsed top 60 and expanded
                    // top 20 at 0.25 give 10. Subtracting a verticalOffset of -100 adds 100, so dy
                    // is 110 and the image also cancels the bar's scroll.
                    final int dyi = (int) ((mImageTopCollapsed - mImageTopExpanded) * offsetFactor);
                    final int dy = dyi - verticalOffset;

                    final int dxi = (int) ((mImageLeftCollapsed - mImageLeftExpanded) * offsetFactor);

                    // A top-left pivot keeps that corner in place while scaling, so only the
                    // offsets move the image.
                    child.setPivotX(0);
                    child.setPivotY(0);
                    offsetHelper.setTopAndBottomOffset(dy);
                    offsetHelper.setLeftAndRightOffset(dxi);
                }
            }
        }
    }

    /**
     * Scales the view vertically to 1 minus 0.2 times the fraction, for example 0.8 at full
     * collapse. The top-left pivot keeps the top edge where it is.
     */
    private void updateViewHeight(int verticalOffset, float offsetFactor, View view) {
        if (view != null) {
            final float scaleValue = 1 - offsetFactor * 0.2f;
            view.setScaleY(scaleValue);

            final int dyi = (int) ((mImageTopCollapsed - mImageTopExpanded) * offsetFactor) - verticalOffset;
            final int dxi = (int) ((mImageLeftCollapsed - mImageLeftExpanded) * offsetFactor);

            view.setPivotX(0);
            view.setPivotY(0);
        }
    }

    public CollapsingImageLayout(Context context) {
        this(context, null);
    }

    public CollapsingImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapsingImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Only this constructor loads the collapsed margins and installs the inset listener. The
        // two shorter constructors chain into it.
        mImageLeftCollapsed = getResources().getDimensionPixelOffset(R.dimen.image_left_margin_collapsed);
        mImageTopCollapsed = getResources().getDimensionPixelOffset(R.dimen.image_top_margin_collapsed);

        mTitleLeftCollapsed = getResources().getDimensionPixelOffset(R.dimen.title_left_margin_collapsed);
        mTitleTopCollapsed = getResources().getDimensionPixelOffset(R.dimen.title_top_margin_collapsed);

        mSubtitleLeftCollapsed = getResources().getDimensionPixelOffset(R.dimen.subtitle_left_margin_collapsed);
        mSubtitleTopCollapsed = getResources().getDimensionPixelOffset(R.dimen.subtitle_top_margin_collapsed);

        // Apply window insets
        ViewCompat.setOnApplyWindowInsetsListener(this, new android.support.v4.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                return setWindowInsets(insets);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CollapsingImageLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ViewParent parent = getParent();
        if (parent instanceof AppBarLayout) {
            AppBarLayout appBarLayout = (AppBarLayout) parent;

            // Created once and reused, so detaching removes the same instance that was added.
            if (mOnOffsetChangedListener == null) {
                mOnOffsetChangedListener = new OffsetChangedListener();
            }
            appBarLayout.addOnOffsetChangedListener(mOnOffsetChangedListener);
        }

        // Requests an inset dispatch, so that mLastInsets is filled now that the view is attached.
        ViewCompat.requestApplyInsets(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewParent parent = getParent();
        // Only an AppBarLayout parent had the listener added, so only that case removes it.
        if (mOnOffsetChangedListener != null && parent instanceof AppBarLayout) {
            ((AppBarLayout) parent).removeOnOffsetChangedListener(mOnOffsetChangedListener);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Adjust our children's layout
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            // Children marked to fit system windows are left alone. Others whose top lies above
            // the top inset are pushed down by the inset.
            if (mLastInsets != null && !ViewCompat.getFitsSystemWindows(child)) {
                final int insetTop = mLastInsets.getSystemWindowInsetTop();
                if (child.getTop() < insetTop) {
                    // If the child isn't set to fit system windows but is drawing within
                    // the inset offset
                    // Take the inset into account
                    ViewCompat.offsetTopAndBottom(child, insetTop);
                }
            }
            // Runs after the inset push, so the recorded layout position includes it. Stored
            // scroll offsets are then reapplied on top of each fresh layout.
            getViewOffsetHelper(child).onViewLayout();
            final int childId = child.getId();
        }
    }

    private WindowInsetsCompat setWindowInsets(WindowInsetsCompat insets) {

        // The comparison is by reference, so a new insets object triggers relayout even if its
        // values match.
        if (mLastInsets != insets) {
            mLastInsets = insets;
            requestLayout();
        }

        // Returning the consumed copy keeps the system window insets from being passed on again.
        WindowInsetsCompat backup = insets.consumeSystemWindowInsets();
        return backup;
    }

    private static ViewOffsetHelper getViewOffsetHelper(View view) {
        // One helper per view, cached under a tag id, so its stored offsets survive between offset
        // callbacks.
        ViewOffsetHelper offsetHelper = (ViewOffsetHelper) view.getTag(R.id.view_offset_helper);
        if (offsetHelper == null) {
            offsetHelper = new ViewOffsetHelper(view);
            view.setTag(R.id.view_offset_helper, offsetHelper);
        }
        return offsetHelper;
    }

    static class ViewOffsetHelper {

        private final View view;
        /**
         * Position from the latest layout pass; the offsets are measured from it.
         */
        private int layoutTop;
        private int layoutLeft;

        private int topOffset;
        private int leftOffset;

        public ViewOffsetHelper(View view) {
            this.view = view;
        }

        public void onViewLayout() {
            // Now grab the intended top
            layoutTop = view.getTop();
            layoutLeft = view.getLeft();

            // And offset it as needed
            applyOffsets();
        }

        private void applyOffsets() {
            // Moves the view by the gap between the wanted offset and its current shift, so repeat
            // calls change nothing. For example, layout top 100, current top 110 and offset 30
            // move it by 20, to 130.
            ViewCompat.offsetTopAndBottom(view, topOffset - (view.getTop() - layoutTop));
            ViewCompat.offsetLeftAndRight(view, leftOffset - (view.getLeft() - layoutLeft));

            // Add some extra 'nudges' for older APIs
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                nudgeView(view);
                ViewParent parent = view.getParent();
                if (parent instanceof View) {
                    nudgeView((View) parent);
                }
            }
        }

        private static void nudgeView(View view) {
            // Shifts translationY by one pixel and then restores it, leaving the final translation
            // unchanged.
            final float translation = ViewCompat.getTranslationY(view);
            ViewCompat.setTranslationY(view, translation + 1);
            ViewCompat.setTranslationY(view, translation);
        }

        /**
         * Set the top and bottom offset for this {@link CollapsingImageLayout.ViewOffsetHelper}'s view.
         *
         * @param offset the offset in px.
         * @return true if the offset has changed
         */
        public boolean setTopAndBottomOffset(int offset) {
            if (topOffset != offset) {
                topOffset = offset;
                applyOffsets();
                return true;
            }
            return false;
        }

        /**
         * Set the left and right offset for this {@link CollapsingImageLayout.ViewOffsetHelper}'s view.
         *
         * @param offset the offset in px.
         * @return true if the offset has changed
         */
        public boolean setLeftAndRightOffset(int offset) {
            if (leftOffset != offset) {
                leftOffset = offset;
                applyOffsets();
                return true;
            }
            return false;
        }
    }
}
