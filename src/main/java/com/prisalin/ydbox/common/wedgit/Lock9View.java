/*
 * Implements a 3x3 gesture-pattern pad as a ViewGroup with nine image children numbered 1 to 9.
 * init reads the styled attributes and adds the children, and onLayout places them in a grid.
 * onTouchEvent hit-tests each touch point, highlights newly reached nodes and appends them to
 * nodeList, optionally inserting a skipped middle node first. onDraw reads nodeList and the last
 * touch point to draw the connecting lines. The callback receives the number sequence after every
 * new node and once more on ACTION_UP, after which the pattern is cleared.
 */
package com.prisalin.ydbox.common.wedgit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisalin.ydbox.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势解锁的九宫格控件
 */
public class Lock9View extends ViewGroup {

    /**
     * 按钮的正常背景
     */
    private Drawable nodeSrc;
    /**
     * 按钮激活后背景
     */
    private Drawable nodeOnSrc;
    /**
     * 按钮的宽、高，可选参数（不设置时按控件宽度的1/3同时加上padding、spacing计算）
     */
    private float nodeSize;
    /**
     * 按钮点击事件范围扩大的距离
     */
    private float nodeAreaExpand;
    /**
     * 按钮被点中后显示的动画
     */
    private int nodeOnAnim;
    /**
     * Line的颜色
     */
    private int lineColor;
    /**
     * Line的宽度
     */
    private float lineWidth;
    /**
     * 九宫格的内边距
     */
    private float padding;
    /**
     * 每个按钮之间的距离
     */
    private float spacing;
    /**
     * 是否自动填补隐藏Node
     */
    private boolean autoLink;
    /**
     * 是否启用震动效果
     */
    private boolean enableVibrate;
    /**
     * 振动时长
     */
    private int vibrateTime;
    /**
     * 轨迹路径最后一个点的x/y坐标
     */
    private float x, y;
    /**
     * Nodes in the order they were connected; a node is added only while not highlighted, so it
     * never holds duplicates. It is emptied on ACTION_UP and ACTION_CANCEL.
     */
    private final List<NodeView> nodeList = new ArrayList<>();
    /**
     * 连线画笔
     */
    private Paint paint;
    /**
     * May stay null; both notification helpers check it before calling.
     */
    private GestureCallback callback;
    /**
     * 震动器
     */
    private Vibrator vibrator;

    public Lock9View(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public Lock9View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public Lock9View(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setGestureCallback(GestureCallback callback) {
        this.callback = callback;
    }

    private void init(final Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.Lock9View, defStyleAttr, defStyleRes);
        nodeSrc = array.getDrawable(R.styleable.Lock9View_l9v_node_src);
        nodeOnSrc = array.getDrawable(R.styleable.Lock9View_l9v_node_on_src);
        nodeSize = array.getDimension(R.styleable.Lock9View_l9v_node_size, 0);
        nodeAreaExpand = array.getDimension(R.styleable.Lock9View_l9v_node_area_expand, 0);
        nodeOnAnim = array.getResourceId(R.styleable.Lock9View_l9v_node_on_anim, 0);
        // With no line color attribute the default is fully transparent, so lines are invisible
        // until l9v_line_color is set.
        lineColor = array.getColor(R.styleable.Lock9View_l9v_line_color, Color.argb(0, 0, 0, 0));
        lineWidth = array.getDimension(R.styleable.Lock9View_l9v_line_width, 0);
        padding = array.getDimension(R.styleable.Lock9View_l9v_padding, 0);
        spacing = array.getDimension(R.styleable.Lock9View_l9v_spacing, 0);
        autoLink = array.getBoolean(R.styleable.Lock9View_l9v_auto_link, false);
        enableVibrate = array.getBoolean(R.styleable.Lock9View_l9v_enable_vibrate, false);
        vibrateTime = array.getInt(R.styleable.Lock9View_l9v_vibrate_time, 20);
        array.recycle();
        //获取震动效果
        if (enableVibrate && !isInEditMode()) {
            // The vibrator is only looked up when vibration is enabled and the view is not in the
            // layout editor.
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(lineColor);
        paint.setAntiAlias(true);
        // Child index i always holds node number i + 1; getNodeBetween relies on this to turn a
        // node number into a child index.
        for (int i = 0; i < 9; i++) {
            addView(new NodeView(getContext(), i + 1));
        }
        // Without this a ViewGroup skips onDraw, and the connecting lines would never be painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以宽度作为正方形的边长
        int childWidthSize = measureSize(widthMeasureSpec);
        // The height is set to the width so the pad is square; an UNSPECIFIED width measures as 0.
        setMeasuredDimension(childWidthSize, childWidthSize);
    }

    private int measureSize(int measureSpec) {
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        return specMode == View.MeasureSpec.EXACTLY || specMode == View.MeasureSpec.AT_MOST ? specSize : 0;
    }

    /**
     * @param changed 尺寸或位置是否发生变化
     * @param left    左侧x坐标
     * @param top     顶部y坐标
     * @param right   右侧x坐标
     * @param bottom  底部y坐标
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Nodes are positioned only when the bounds change, and the computation uses the width
        // alone since the view is square.
        if (changed) {
            int width = right - left;
            int row, column;
            if (nodeSize > 0) {//开发者定义node大小
                // Each cell is a third of the width (integer division on the int width) and the
                // node is centred in it; padding and spacing are ignored here. For example, width
                // 1000 and nodeSize 100 give cells of 333, and column 1 starts at 333 + 116.5,
                // truncated to 449.
                float space = (width) / 3;//9宫格大小/3
                for (int i = 0; i < 9; i++) {
                    NodeView view = (NodeView) getChildAt(i);
                    row = i / 3;
                    column = i % 3;
                    int nodeLeft = (int) (column * space + (space - nodeSize) / 2f);
                    int nodeTop = (int) (row * space + (space - nodeSize) / 2f);
                    view.layout(nodeLeft, nodeTop, (int) (nodeLeft + nodeSize), (int) (nodeTop + nodeSize));
                }
            } else {//控件自动计算node大小
                // Node size is the width left after padding on both sides and two gaps, split
                // three ways. For example, width 900, padding 30 and spacing 60 give 240, and
                // column 2 spans 630 to 870.
                float space = (width - 2 * padding - 2 * spacing) / 3;
                for (int i = 0; i < 9; i++) {
                    NodeView view = (NodeView) getChildAt(i);
                    row = i / 3;
                    column = i % 3;
                    int nodeLeft = (int) (column * (space + spacing) + padding);
                    int nodeTop = (int) (padding + row * (spacing + space));
                    view.layout(nodeLeft, nodeTop, (int) (nodeLeft + space), (int) (nodeTop + space));
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        NodeView view;
        // DOWN and MOVE share the same handling, so a pattern can start on the node first touched.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE://手指滑过的地方连成线
                x = event.getX();
                y = event.getY();
                view = getNodeAt(x, y);
                if (view != null && !view.isHighLighted()) {
                    // With autoLink, a node jumped over between the previous node and this one is
                    // highlighted without vibration and added first. For example, going from 1 to
                    // 3 records 1, 2, 3. The touched node is then looked up again because view was
                    // overwritten.
                    if (nodeList.size() > 0 && autoLink) {
                        NodeView previous = nodeList.get(nodeList.size() - 1);//最后一个Node
                        view = getNodeBetween(previous, view);
                        if (view != null && !view.isHighLighted()) {
                            view.setHighLighted(true, true);//连接隐藏的Node
                            nodeList.add(view);
                            handleOnNodeConnectedCallback();
                        }
                        view = getNodeAt(x, y);
                    }
                    view.setHighLighted(true, false);
                    nodeList.add(view);
                    handleOnNodeConnectedCallback();
                }
                if (nodeList.size() > 0) {
                    // Redraws even when no node was added, so the trailing line follows the
                    // finger.
                    invalidate(); //刷新画面绘制连线,无论有没有newNode添加
                }
                break;
            case MotionEvent.ACTION_UP:
                if (nodeList.size() > 0) {
                    // The finished callback fires only when at least one node was connected; the
                    // pattern is cleared right after, so the user sees no final state.
                    handleOnGestureFinishedCallback();
                    clearPattern();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is discarded without notifying the callback.
                clearPattern();
                break;
        }
        // Always consumes the event so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Empties the node list, unhighlights every node and redraws without the connecting lines.
     */
    private void clearPattern() {
        nodeList.clear();//重置画面
        for (int i = 0; i < getChildCount(); i++) {
            NodeView view = (NodeView) getChildAt(i);
            view.setHighLighted(false, false);
        }
        invalidate();//刷新画面取消连线绘制
    }

    /**
     * 获取连点数字列表
     *
     * @return 连点数字列表
     */
    private int[] generateCurrentNumbers() {
        // Returns a fresh array of node numbers 1 to 9 in connection order; it is empty when
        // nothing is connected.
        int[] nums = new int[nodeList.size()];
        for (int i = 0; i < nodeList.size(); i++) {
            nums[i] = nodeList.get(i).getNumber();
        }
        return nums;
    }

    /**
     * 处理连点中间时发生的回调
     */
    private void handleOnNodeConnectedCallback() {
        if (callback != null) {
            callback.onNodeConnected(generateCurrentNumbers());
        }
    }

    /**
     * 完成手势处理
     */
    private void handleOnGestureFinishedCallback() {
        if (callback != null) {
            callback.onGestureFinished(generateCurrentNumbers());
        }
    }

    /**
     * 绘制折线
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Draws segments between the centres of consecutive nodes, then a trailing line from the
        // last node to the latest touch point.
        for (int i = 1; i < nodeList.size(); i++) {
            NodeView pre = nodeList.get(i - 1);
            NodeView nxt = nodeList.get(i);
            canvas.drawLine(pre.getCenterX(), pre.getCenterY(), nxt.getCenterX(), nxt.getCenterY(), paint);
        }
        if (nodeList.size() > 0) {
            NodeView tail = nodeList.get(nodeList.size() - 1);
            canvas.drawLine(tail.getCenterX(), tail.getCenterY(), x, y, paint);
        }
    }

    /**
     * 获取触摸点附近的node
     *
     * @param x 触摸点的x
     * @param y 触摸点的y
     * @return 位于触摸点附近的node
     */
    private NodeView getNodeAt(float x, float y) {
        NodeView view;
        // The first child whose bounds, grown by nodeAreaExpand on every side, contain the point
        // wins, so where enlarged areas overlap the lower-numbered node is chosen. Right and
        // bottom edges are exclusive.
        for (int i = 0; i < getChildCount(); i++) {
            view = (NodeView) getChildAt(i);
            if (x >= view.getLeft() - nodeAreaExpand && x < view.getRight() + nodeAreaExpand && y >= view.getTop() - nodeAreaExpand && y < view.getBottom() + nodeAreaExpand) {
                return view;
            }
        }
        return null;
    }

    /**
     * 如果两个Node不相邻，获取两者中间的Node（可处理对角线相邻的隐藏的Node）
     *
     * @param previous 现在连接前的Node
     * @param newNode  现在连接时的Node
     * @return 之间的Node
     */
    private NodeView getNodeBetween(NodeView previous, NodeView newNode) {
        // The two nodes are swapped so previous always has the smaller number, which lets each
        // case below test just one direction.
        if (previous.getNumber() > newNode.getNumber()) {
            NodeView tmp = previous;
            previous = newNode;
            newNode = tmp;
        }
        if (previous.getNumber() % 3 == 1 && newNode.getNumber() - previous.getNumber() == 2) {
            // Same row with the first and third column, such as 4 and 6. Child index
            // previous.getNumber() is number + 1, which gives node 5.
            return (NodeView) getChildAt(previous.getNumber());
        } else if (previous.getNumber() <= 3 && newNode.getNumber() - previous.getNumber() == 6) {
            // Same column with the top and bottom rows, such as 2 and 8. Index number + 2 is node
            // number + 3, which gives node 5.
            return (NodeView) getChildAt(previous.getNumber() + 2);
        } else if ((previous.getNumber() == 1 && newNode.getNumber() == 9) || (previous.getNumber() == 3 && newNode.getNumber() == 7)) {
            // Both diagonals, 1 and 9 or 3 and 7, pass through the centre node 5, which is child
            // index 4. Adjacent pairs and other jumps return null.
            return (NodeView) getChildAt(4);
        }
        return null;
    }

    /**
     * 九宫格控件中的每个宫格
     */
    private final class NodeView extends AppCompatImageView {

        /**
         * 每个node固定的number
         */
        private int number;

        /**
         * 该node是否高亮显示（高亮才是绘制线条）
         */
        private boolean highLighted = false;

        /**
         * Each node shows nodeSrc until it is highlighted; number never changes after
         * construction.
         */
        NodeView(Context context, int number) {
            super(context);
            this.number = number;
            setImageDrawable(nodeSrc);//默认背景
            setScaleType(ImageView.ScaleType.CENTER_INSIDE);//不切边，保证图片完整居中
        }

        boolean isHighLighted() {
            return highLighted;
        }

        /**
         * 设置Node的高亮状态
         *
         * @param highLighted    是否激活
         * @param autoLinkLayout 是否自动连接
         */
        void setHighLighted(boolean highLighted, boolean autoLinkLayout) {
            //注意这里，如果当前的状态和之前的状态一样，则不处理
            if (this.highLighted != highLighted) {
                // Because an unchanged state returns early, clearPattern can reset all nine nodes
                // without restarting animations. The drawable swaps only when an active drawable
                // is configured.
                this.highLighted = highLighted;
                if (nodeOnSrc != null) {
                    setImageDrawable(highLighted ? nodeOnSrc : nodeSrc);
                }
                if (nodeOnAnim != 0) {
                    if (highLighted) {
                        startAnimation(AnimationUtils.loadAnimation(getContext(), nodeOnAnim));
                    } else {
                        clearAnimation();
                    }
                }
                // Vibration happens only for nodes the finger reached directly, not for middle
                // nodes inserted by autoLink.
                if (enableVibrate && !autoLinkLayout && highLighted) {
                    vibrator.vibrate(vibrateTime);
                }
            }
        }

        int getCenterX() {
            // Integer midpoint in the parent's coordinates, which matches the touch coordinates
            // onDraw uses for the trailing line.
            return (getLeft() + getRight()) / 2;
        }

        int getCenterY() {
            return (getTop() + getBottom()) / 2;
        }

        int getNumber() {
            return number;
        }
    }

    /**
     * 连线回调接口
     */
    public interface GestureCallback {

        /**
         * Receives all numbers connected so far, called once for each node added, including
         * auto-linked ones.
         */
        void onNodeConnected(int[] currentNodeNumbers);

        void onGestureFinished(int[] nodeNumbers);

    }

}
