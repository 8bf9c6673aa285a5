/*
 * ItemDecoration for LinearLayoutManager lists that reserves a gap after each child and paints a
 * divider in it, below items in vertical mode and to the right in horizontal mode. Each
 * constructor fixes the orientation and one of two fills: a Drawable (the theme's listDivider or a
 * resource) or a solid Paint color. getItemOffsets reserves the gap and onDraw fills it, so both
 * must use the same size. The last item gets no reserved gap unless the resource constructor was
 * given isShowBottomDivider true.
 */
package com.telvelin.mp.api.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView分割线，支持横向，纵向布局
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    /**
     * Attribute set read from the theme by the two-argument constructor to get the platform list
     * divider drawable.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    /**
     * Set only by the color constructor; it is drawn after the drawable, though no constructor
     * sets both.
     */
    private Paint mPaint;

    /**
     * 分割线的Drawable
     */
    private Drawable mDivider;

    /**
     * 分割线的高度
     */
    private int mDividerHeight = 123;

    /**
     * 分割线方向
     */
    private int mOrientation;

    /**
     * 最后一个item是否显示分割线
     */
    private boolean mIsShowBottomDivider;

    /**
     * @param context     上下文
     * @param orientation LinearLayoutManager.VERTICAL、LinearLayoutManager.HORIZONTAL
     */
    public RecyclerViewDivider(Context context, int orientation) {
        // Only the two LinearLayoutManager constants are accepted; anything else throws at
        // construction rather than drawing wrongly later.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        mOrientation = orientation;

        // The TypedArray is recycled right after reading, as the framework requires, and the
        // height is then taken from the drawable's intrinsic size.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        mDividerHeight = mDivider.getIntrinsicHeight();
    }

    /**
     * @param context       上下文
     * @param orientation   LinearLayoutManager.VERTICAL、LinearLayoutManager.HORIZONTAL
     * @param dividerHeight 分割线高度
     * @param dividerColor  分割线颜色
     */
    public RecyclerViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        mOrientation = orientation;
        // Used as-is in both orientations: the gap's thickness below vertical items and its width
        // beside horizontal ones.
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * @param context              上下文
     * @param orientation          LinearLayoutManager.VERTICAL、LinearLayoutManager.HORIZONTAL
     * @param dividerDrawableId    分割线的drawable id
     * @param isShowBottomDivider  如果是列表，RecyclerView最后一个Item底部是否显示分割线
     */
    public RecyclerViewDivider(Context context, int orientation, int dividerDrawableId, boolean isShowBottomDivider) {
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        mOrientation = orientation;
        // The only constructor that sets this flag; the other two leave it false, so the last item
        // gets no divider gap.
        mIsShowBottomDivider = isShowBottomDivider;
        mDivider = ContextCompat.getDrawable(context, dividerDrawableId);
        mDividerHeight = mDivider.getIntrinsicHeight();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Compares the adapter position with the State item count, not with the visible
            // children, so only the true last item is skipped: with 5 items, position 4 gets a
            // zero rect and positions 0 to 3 get mDividerHeight below them.
            int lastItemIndex = state.getItemCount() - 1;
            int currentItemIndex = parent.getChildAdapterPosition(view);

            if (!mIsShowBottomDivider && currentItemIndex >= lastItemIndex) {
                // 不显示底部分割线
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, 0, 0, mDividerHeight);
            }
        } else {
            // Same last-item rule as the vertical case, but the gap goes on the right edge.
            int lastItemIndex = state.getItemCount() - 1;
            int currentItemIndex = parent.getChildAdapterPosition(view);

            if (!mIsShowBottomDivider && currentItemIndex >= lastItemIndex) {
                // 不显示底部分割线
                outRect.set(0, 0, 0, 0);
            } else {
                // 只用颜色绘制时没有Drawable，使用分割线宽度
                outRect.set(0, 0, mDivider != null ? mDivider.getIntrinsicWidth() : mDividerHeight, 0);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawVerticalLine(c, parent, state);
        } else {
            drawHorizontalLine(c, parent);
        }
    }

    /**
     * 横向布局的分割线，画在每个item的右侧
     */
    private void drawHorizontalLine(Canvas c, RecyclerView parent) {
        // The line spans the parent's height between its top and bottom padding.
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childView = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
            // Starts past the right margin so the line fills the gap reserved by getItemOffsets,
            // with the same width: the drawable's own width when a drawable is set.
            int left = childView.getRight() + params.rightMargin;
            int right = left + (mDivider != null ? mDivider.getIntrinsicWidth() : mDividerHeight);
            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    /**
     * 纵向布局的分割线，画在每个item的底部
     */
    private void drawVerticalLine(Canvas c, RecyclerView parent, RecyclerView.State state) {
        c.save();
        int left;
        int right;

        // The line spans the parent's width inside its left and right padding.
        left = parent.getPaddingLeft();
        right = parent.getMeasuredWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Last index is taken from the State item count, matching getItemOffsets, so no line is
        // drawn where no gap was reserved.
        int lastItemIndex = state.getItemCount() - 1;
        for (int i = 0; i < childCount; i++) {
            View childView = parent.getChildAt(i);
            int currentItemIndex = parent.getChildAdapterPosition(childView);
            if (!mIsShowBottomDivider && currentItemIndex >= lastItemIndex) {
                //不显示底部分割线
                continue;
            }

            RecyclerView.LayoutParams child = (RecyclerView.LayoutParams) childView.getLayoutParams();
            // Starts below the bottom margin, inside the reserved gap: a child ending at y = 200
            // with a 4 px bottom margin and a divider height of 2 gets a line from 204 to 206.
            int top = childView.getBottom() + child.bottomMargin;
            int bottom = top + mDividerHeight;
            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
        c.restore();
    }
}
