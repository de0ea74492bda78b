// Stand-in for zyyoona7's WheelView: a vertical wheel that holds its items, scrolls (drag, fling or tap) to one
// of them and returns the selected one; written from this app's calls.
package com.zyyoona7.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WheelView<T> extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final GestureDetector gestures;
    private List<T> data = new ArrayList<>();
    private float pos;              // scroll position in items; the selected item is the nearest whole one
    private boolean scrolling;      // a drag, fling or snap is under way
    private int visibleItems = 5;
    private float textSize;
    private float lineSpacing;
    private int normalColor = Color.GRAY;
    private int selectedColor = Color.BLACK;
    private boolean cyclic;
    private boolean curved;
    private float curvedFactor = 0.75f;
    private String integerFormat;
    private Runnable onItemSelected;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textSize = 16 * density;
        lineSpacing = 10 * density;
        paint.setTextAlign(Paint.Align.CENTER);
        scroller = new OverScroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                scrolling = true;
                pos = clamp(pos + dy / itemHeight());
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                int h = (int) itemHeight();
                int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                int max = cyclic ? Integer.MAX_VALUE / 2 : (data.size() - 1) * h;
                scrolling = true;
                scroller.fling(0, Math.round(pos * h), 0, (int) -vy, 0, 0, min, max);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                scrollToItem(Math.round(clamp(pos + (e.getY() - getHeight() / 2f) / itemHeight())));
                return true;
            }
        });
    }

    public void setData(List<T> data) {
        this.data = data != null ? data : new ArrayList<T>();
        scroller.forceFinished(true);
        pos = 0;
        requestLayout();
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        scroller.forceFinished(true);
        scrolling = false;
        pos = clamp(position);
        invalidate();
    }

    public int getSelectedItemPosition() {
        return data.isEmpty() ? -1 : Math.floorMod(Math.round(pos), data.size());
    }

    public T getSelectedItemData() {
        return data.isEmpty() ? null : data.get(getSelectedItemPosition());
    }

    /** Shows Integer items through this String.format pattern, e.g. "%02d". */
    public void setIntegerNeedFormat(String format) {
        integerFormat = format;
        requestLayout();
        invalidate();
    }

    /** Run when a scroll by the user comes to rest on an item. */
    public void setOnItemSelectedListener(Runnable listener) {
        // In this stub the listener is a plain Runnable that receives nothing; the library's
        // WheelView takes a listener interface that is called with the wheel, the selected item's
        // data and its position.
        onItemSelected = listener;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    /** Text size in pixels. */
    public void setTextSize(float px) {
        textSize = px;
        requestLayout();
    }

    /** Space between items in pixels. */
    public void setLineSpacing(float px) {
        lineSpacing = px;
        requestLayout();
    }

    public void setNormalItemTextColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        selectedColor = color;
        invalidate();
    }

    /** After the last item the first one follows again. */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        pos = clamp(pos);
        invalidate();
    }

    /** Draws the items as on a turning drum, flattened towards the edges. */
    public void setCurved(boolean curved) {
        this.curved = curved;
        invalidate();
    }

    /** How much narrower (0..1) the curved wheel draws items as they turn away. */
    public void setCurvedArcDirectionFactor(float factor) {
        curvedFactor = Math.max(0, Math.min(1, factor));
        invalidate();
    }

    private float itemHeight() {
        paint.setTextSize(textSize);
        return paint.getFontSpacing() + lineSpacing;
    }

    private float clamp(float p) {
        return cyclic || data.isEmpty() ? p : Math.max(0, Math.min(p, data.size() - 1));
    }

    private String text(T item) {
        if (integerFormat != null && item instanceof Integer) {
            return String.format(Locale.getDefault(), integerFormat, item);
        }
        return String.valueOf(item);
    }

    private void scrollToItem(int target) {
        float h = itemHeight();
        scrolling = true;
        scroller.startScroll(0, Math.round(pos * h), 0, Math.round((target - pos) * h), 250);
        invalidate();
    }

    /** Settles on the nearest item once a user scroll ends. */
    private void snap() {
        int target = Math.round(pos);
        if (Math.abs(target - pos) * itemHeight() >= 1) {
            scrollToItem(target);
            return;
        }
        pos = clamp(target);
        invalidate();
        if (scrolling) {
            scrolling = false;
            if (onItemSelected != null) {
                onItemSelected.run();
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            pos = clamp(scroller.getCurrY() / itemHeight());
            postInvalidateOnAnimation();
        } else if (scrolling) {
            snap();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            snap();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSize);
        float widest = 0;
        for (T item : data) {
            widest = Math.max(widest, paint.measureText(text(item)));
        }
        int width = (int) (widest + 2 * lineSpacing);
        int height = (int) (itemHeight() * visibleItems);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = data.size();
        float h = itemHeight();
        float centerX = getWidth() / 2f, centerY = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, paint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, paint);
        if (n == 0) {
            return;
        }
        float middle = (paint.descent() + paint.ascent()) / 2;
        int reach = visibleItems / 2 + 2;
        for (int i = (int) Math.floor(pos) - reach; i <= (int) Math.ceil(pos) + reach; i++) {
            if (!cyclic && (i < 0 || i >= n)) {
                continue;
            }
            float dy = (i - pos) * h;
            float y = centerY + dy, scaleX = 1, scaleY = 1;
            if (curved) {
                double angle = dy / centerY;
                if (Math.abs(angle) >= Math.PI / 2) {
                    continue;
                }
                y = centerY + (float) (centerY * Math.sin(angle));
                scaleY = (float) Math.cos(angle);
                scaleX = 1 - curvedFactor * (1 - scaleY);
            }
            paint.setColor(Math.abs(i - pos) < 0.5f ? selectedColor : normalColor);
            canvas.save();
            canvas.scale(scaleX, scaleY, centerX, y);
            canvas.drawText(text(data.get(Math.floorMod(i, n))), centerX, y - middle, paint);
            canvas.restore();
        }
    }
}
