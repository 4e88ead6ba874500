/*
 * Draws group headers for a RecyclerViewAdapter list: getItemOffsets reserves a band above each
 * group's first row, onDraw paints the header into that band, and onDrawOver paints a pinned
 * header for the top visible row at the list's top edge. When the next row begins a new group, the
 * pinned header is shortened and shifted up so the incoming header appears to push it away.
 * Paints, sizes and the text bounds rectangle are built once in the constructor and reused on
 * every frame; each method does nothing unless the adapter is a RecyclerViewAdapter.
 */
package com.prisalin.ydbox.function.register.stick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.utils.DisplayUtil;

/**
 * @Description: 悬浮置顶效果
 */
public class StickHeaderDecoration extends RecyclerView.ItemDecoration {

    private Paint mItemHeaderPaint;
    private Paint mTextPaint;
    private Paint mLinePaint;
    private int mItemHeaderHeight;
    private Rect mTextRect;
    private int mTextPaddingLeft;

    public StickHeaderDecoration(Context context){
        // Header height and text inset are given in dp and converted to pixels once, so the same
        // values drive the offsets, the bands and the text position.
        mItemHeaderHeight = dp2px(context, 25f);
        mTextPaddingLeft = dp2px(context, 15f);

        mTextRect = new Rect();

        mItemHeaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mItemHeaderPaint.setColor(ContextCompat.getColor(context, R.color.color_FFEEEEEE));

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(DisplayUtil.sp2px(context, 10));
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.color_FF666666));

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.GRAY);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof RecyclerViewAdapter)) return;
        RecyclerViewAdapter adapter = (RecyclerViewAdapter) parent.getAdapter();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            //获取item的view
            View view = parent.getChildAt(i);
            //获取位置
            int position = parent.getChildLayoutPosition(view);
            //是否是组头
            boolean isItemHeader = adapter.isItemHeader(position);

            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            if (isItemHeader) {
                // The band fills the gap getItemOffsets left above this row, from its top minus
                // the header height down to its top.
                canvas.drawRect(left, view.getTop() - mItemHeaderHeight, right, view.getTop(), mItemHeaderPaint);

                //获取文字高度
                mTextPaint.getTextBounds(adapter.getGroupName(position), 0, adapter.getGroupName(position).length(), mTextRect);
                // The baseline sits at the band's middle plus half the text height, which centers
                // the text vertically; with a 69 px band and 20 px text it is 34 + 10 = 44 px
                // below the band's top.
                canvas.drawText(adapter.getGroupName(position), left + mTextPaddingLeft, view.getTop() - mItemHeaderHeight + (mItemHeaderHeight >> 1) + (mTextRect.height() >> 1), mTextPaint);
            }
        }

    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof RecyclerViewAdapter)) return;
        RecyclerViewAdapter adapter = (RecyclerViewAdapter) parent.getAdapter();
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        //只考虑线性布局管理器
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            //获取第一个View
            int firstViewAdapterPosition = linearLayoutManager.findFirstVisibleItemPosition();
            //获得holder,从而想获得view
            RecyclerView.ViewHolder holder = parent.findViewHolderForAdapterPosition(firstViewAdapterPosition);
            //列表为空时没有可见的item
            if (holder == null) return;
            //当前正在交互的item：用于与下一个item进行对比，实现交互的机制
            View view = holder.itemView;
            //下一个View
            boolean isHeaderView = adapter.isItemHeader(firstViewAdapterPosition + 1);

            int top = parent.getPaddingTop();
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            if (isHeaderView) {
                // headerBottom stays at the header height until the first row's bottom rises above
                // it; with a 69 px header and that row's bottom at 30 px, headerBottom is 30 and
                // the band ends 30 px below the top padding.
                int headerBottom = Math.min(mItemHeaderHeight, view.getBottom());
                canvas.drawRect(left, view.getTop() + top - mItemHeaderHeight, right, top + headerBottom, mItemHeaderPaint);

                //获取文字高度
                mTextPaint.getTextBounds(adapter.getGroupName(firstViewAdapterPosition), 0, adapter.getGroupName(firstViewAdapterPosition).length(), mTextRect);
                // Subtracting the missing height, 69 - 30 = 39 px in that example, lifts the text
                // with the band so both scroll off together.
                canvas.drawText(adapter.getGroupName(firstViewAdapterPosition), left + mTextPaddingLeft, top + mItemHeaderHeight / 2 + mTextRect.height() / 2 - (mItemHeaderHeight - headerBottom), mTextPaint);

            } else {
                // When the next row stays in the same group, the pinned header is drawn at full
                // height just under the top padding.
                canvas.drawRect(left, top, right, top + mItemHeaderHeight, mItemHeaderPaint);
                //获取文字高度
                mTextPaint.getTextBounds(adapter.getGroupName(firstViewAdapterPosition), 0, adapter.getGroupName(firstViewAdapterPosition).length(), mTextRect);
                canvas.drawText(adapter.getGroupName(firstViewAdapterPosition), left + mTextPaddingLeft, top + (mItemHeaderHeight >> 1) + (mTextRect.height() >> 1), mTextPaint);
            }
            canvas.save();
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof RecyclerViewAdapter)) return;
        RecyclerViewAdapter adapter = (RecyclerViewAdapter) parent.getAdapter();
        // A header row gets room for its band; every other row gets a one-pixel gap from the row
        // above.
        if (adapter.isItemHeader(parent.getChildLayoutPosition(view))) {
            //这样才有地方画悬浮置顶标题
            outRect.top = mItemHeaderHeight;
        } else {
            outRect.top = 1;
        }
    }

    private int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; 25 dp at density 2.75 gives
        // 68.75 + 0.5 = 69.25, so 69 px.
        return (int) (dp * scale + 0.5f);
    }
}
