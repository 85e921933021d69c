/*
 * Draws a divider drawable, taken from the theme's android:listDivider attribute, after each child
 * of a RecyclerView with a linear layout: below children when vertical, to their right when
 * horizontal. getItemOffsets reserves the drawable's intrinsic height or width at the bottom or
 * right of each item, and onDraw paints the drawable into that gap. Both therefore branch on the
 * same orientation field and drawable size.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;
    private int orientation;

    /**
     * Default divider will be used
     */
    public DividerItemDecoration(Context context, int orientation) {
        // Reads the one attribute in ATTRS from the context's theme, and recycles the TypedArray
        // once the drawable has been taken.
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        setOrientation(orientation);
    }

    /**
     * Accepts only LinearLayoutManager.HORIZONTAL or VERTICAL; any other value throws
     * IllegalArgumentException, and the constructor relies on this check too.
     */
    public void setOrientation(int orientation) {
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }

        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * The divider spans the parent's width minus its padding. It starts at the child's bottom plus
     * its bottom margin and is as tall as the drawable, e.g. a child ending at 200 px with no
     * margin and a 2 px drawable gets a divider from 200 to 202.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        int bottom, top;
        RecyclerView.LayoutParams params;
        View child;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            child = parent.getChildAt(i);
            params = (RecyclerView.LayoutParams) child.getLayoutParams();

            top = child.getBottom() + params.bottomMargin;
            bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Mirror of drawVertical: the divider fills the padded height and starts at the child's right
     * edge plus its right margin, as wide as the drawable.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        int left, right;
        RecyclerView.LayoutParams lp;
        View child;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            child = parent.getChildAt(i);
            lp = (RecyclerView.LayoutParams) child.getLayoutParams();

            left = child.getRight() + lp.rightMargin;
            right = left + divider.getIntrinsicWidth();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
