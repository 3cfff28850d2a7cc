// Stand-in for BGABaseAdapter's BGADivider (not served by any registry): only the members this app calls.
package cn.bingoogolapple.baseadapter;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Item decoration for a vertical list: a thin line above each row, or, for rows that the
 * StickyDelegate marks as the first of a category, a category band with the category name. The
 * band of the first visible row's category sticks to the top of the list and is pushed up by the
 * next category's band. Positions given to the delegate are data positions: with a
 * BaseQuickAdapter its header row, empty row and load-more row get no decoration.
 */
public class BGADivider extends RecyclerView.ItemDecoration {

    private final Paint mLinePaint = new Paint();
    private int mStartSkipCount;
    private int mMarginLeftResId;
    private int mMarginRightResId;
    private StickyDelegate mDelegate;

    private BGADivider() {
        mLinePaint.setColor(0xFFE5E5E5);
    }

    /** A divider drawing a one-pixel line between rows. */
    public static BGADivider newBitmapDivider() {
        // This stub draws a plain one-pixel 0xFFE5E5E5 line in onDraw, whereas the library's
        // newBitmapDivider draws the divider bitmap bundled with it.
        return new BGADivider();
    }

    /** The first count rows get no line above them. */
    public BGADivider setStartSkipCount(int count) {
        mStartSkipCount = Math.max(0, count);
        return this;
    }

    public BGADivider setMarginLeftResource(int dimenResId) {
        mMarginLeftResId = dimenResId;
        return this;
    }

    public BGADivider setMarginRightResource(int dimenResId) {
        mMarginRightResId = dimenResId;
        return this;
    }

    public BGADivider setDelegate(StickyDelegate delegate) {
        mDelegate = delegate;
        return this;
    }

    private static int dataPosition(RecyclerView parent, int adapterPosition) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || adapterPosition == RecyclerView.NO_POSITION) {
            return -1;
        }
        if (adapter instanceof BaseQuickAdapter) {
            BaseQuickAdapter quick = (BaseQuickAdapter) adapter;
            int position = adapterPosition - quick.getHeaderLayoutCount();
            return position >= 0 && position < quick.getData().size() ? position : -1;
        }
        return adapterPosition < adapter.getItemCount() ? adapterPosition : -1;
    }

    private boolean isCategoryStart(int position) {
        return mDelegate != null && mDelegate.isCategoryFistItem(position);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = dataPosition(parent, parent.getChildAdapterPosition(view));
        if (position < 0) {
            outRect.set(0, 0, 0, 0);
        } else if (isCategoryStart(position)) {
            outRect.set(0, mDelegate.getCategoryHeight(), 0, 0);
        } else if (position >= mStartSkipCount) {
            outRect.set(0, 1, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Resources res = parent.getResources();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int lineLeft = left + (mMarginLeftResId != 0 ? res.getDimensionPixelOffset(mMarginLeftResId) : 0);
        int lineRight = right - (mMarginRightResId != 0 ? res.getDimensionPixelOffset(mMarginRightResId) : 0);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = dataPosition(parent, parent.getChildAdapterPosition(child));
            if (position < 0) {
                continue;
            }
            int top = child.getTop() + Math.round(child.getTranslationY());
            if (isCategoryStart(position)) {
                mDelegate.drawCategory(c, left, right, top, mDelegate.getCategoryName(position), lineLeft);
            } else if (position >= mStartSkipCount) {
                c.drawRect(lineLeft, top - 1, lineRight, top, mLinePaint);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDelegate == null || parent.getChildCount() == 0) {
            return;
        }
        int first = mDelegate.getFirstVisibleItemPosition();
        int position = dataPosition(parent, first);
        if (position < 0) {
            return;
        }
        String name = mDelegate.getCategoryName(position);
        if (name == null) {
            return;
        }
        int height = mDelegate.getCategoryHeight();
        int bottom = parent.getPaddingTop() + height;
        // The next category's band pushes the sticky one up as it arrives.
        if (dataPosition(parent, first + 1) >= 0 && isCategoryStart(position + 1)) {
            RecyclerView.ViewHolder next = parent.findViewHolderForAdapterPosition(first + 1);
            if (next != null) {
                int nextBandTop = next.itemView.getTop() - height;
                bottom = Math.min(bottom, nextBandTop);
            }
        }
        Resources res = parent.getResources();
        int textLeft = parent.getPaddingLeft() + (mMarginLeftResId != 0 ? res.getDimensionPixelOffset(mMarginLeftResId) : 0);
        c.save();
        c.clipRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getWidth() - parent.getPaddingRight(), parent.getHeight());
        mDelegate.drawCategory(c, parent.getPaddingLeft(), parent.getWidth() - parent.getPaddingRight(), bottom, name, textLeft);
        c.restore();
    }

    /** Tells the divider where categories start, what they are called and which row is on top. */
    public abstract static class StickyDelegate {
        private final int mCategoryHeight;
        private final Paint mBackgroundPaint = new Paint();
        private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public StickyDelegate() {
            float density = Resources.getSystem().getDisplayMetrics().density;
            mCategoryHeight = (int) (30 * density);
            mBackgroundPaint.setColor(0xFFF2F2F2);
            mTextPaint.setColor(Color.DKGRAY);
            mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                    Resources.getSystem().getDisplayMetrics()));
        }

        protected abstract boolean isCategoryFistItem(int position);

        protected abstract String getCategoryName(int position);

        protected abstract int getFirstVisibleItemPosition();

        /** Height in pixels of a category band. */
        public int getCategoryHeight() {
            return mCategoryHeight;
        }

        /** Draws one band whose bottom edge is at bottom. */
        void drawCategory(Canvas c, int left, int right, int bottom, String name, int textLeft) {
            int top = bottom - mCategoryHeight;
            c.drawRect(left, top, right, bottom, mBackgroundPaint);
            if (name != null) {
                Paint.FontMetrics fm = mTextPaint.getFontMetrics();
                float baseline = top + (mCategoryHeight - fm.bottom - fm.top) / 2f;
                c.drawText(name, textLeft, baseline, mTextPaint);
            }
        }
    }
}
