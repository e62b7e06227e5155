package com.brinotor.moveservice.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Swiping a row of the RecyclerView to the left opens it and shows the buttons that
 * instantiateUnderlayButton adds for that row, drawn under the row at its right end. Tapping a
 * button calls its listener with the row's adapter position and closes the row; the listener
 * decides what happens to the row (SwipeHelper never removes it). A touch anywhere else closes
 * the open row. A row for which no button is added cannot be swiped. Only one row is open at a
 * time.
 */
public abstract class SwipeHelper {

    private static final int BUTTON_WIDTH_DP = 80;
    private static final int TEXT_SIZE_SP = 16;

    private final Context context;
    private final RecyclerView recyclerView;
    private final float buttonWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ItemTouchHelper itemTouchHelper;

    /** Row being swiped or shown open, and its buttons. */
    private RecyclerView.ViewHolder swipedHolder;
    private List<UnderlayButton> swipedButtons = new ArrayList<>();
    /** True once swipedHolder has been swiped fully and shows its buttons. */
    private boolean open;
    /** Button under the finger since ACTION_DOWN, or null. */
    private UnderlayButton pressedButton;

    public SwipeHelper(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        float density = context.getResources().getDisplayMetrics().density;
        this.buttonWidth = BUTTON_WIDTH_DP * density;
        this.paint.setTextSize(TEXT_SIZE_SP * context.getResources().getDisplayMetrics().scaledDensity);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.itemTouchHelper = new ItemTouchHelper(new SwipeCallback());
    }

    /**
     * Adds to underlayButtons the buttons to show under the row of viewHolder. Leave the list
     * empty for a row that must not be swiped.
     */
    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

    /**
     * Starts handling swipes and button taps on the RecyclerView.
     */
    public void attachSwipe() {
        // Added before the ItemTouchHelper's own listener, so a touch on the open row reaches
        // this one first and is not taken as a new swipe of that row.
        recyclerView.addOnItemTouchListener(new ButtonTouchListener());
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private List<UnderlayButton> buttonsOf(RecyclerView.ViewHolder viewHolder) {
        List<UnderlayButton> buttons = new ArrayList<>();
        instantiateUnderlayButton(viewHolder, buttons);
        return buttons;
    }

    /** Forgets the open row and, if it is still in the adapter, redraws it closed. */
    private void closeRow() {
        RecyclerView.ViewHolder holder = swipedHolder;
        boolean wasOpen = open;
        swipedHolder = null;
        swipedButtons = new ArrayList<>();
        open = false;
        pressedButton = null;
        if (wasOpen && holder != null) {
            // The row's view is drawn at translation 0 from now on (see onChildDraw) until
            // ItemTouchHelper lets it go.
            holder.itemView.setTranslationX(0);
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyItemChanged(pos);
            }
        }
    }

    /** Area of button index i of the open row, at the right end of the row. */
    private RectF buttonRect(int index) {
        View itemView = swipedHolder.itemView;
        float left = itemView.getRight() - buttonWidth * (swipedButtons.size() - index);
        return new RectF(left, itemView.getTop(), left + buttonWidth, itemView.getBottom());
    }

    /** The button of the open row under (x, y), or null. */
    private UnderlayButton buttonAt(float x, float y) {
        for (int i = 0; i < swipedButtons.size(); i++) {
            if (buttonRect(i).contains(x, y)) {
                return swipedButtons.get(i);
            }
        }
        return null;
    }

    private boolean isOnOpenRow(float y) {
        View itemView = swipedHolder.itemView;
        return y >= itemView.getTop() && y <= itemView.getBottom();
    }

    private void drawButtons(Canvas c, RecyclerView.ViewHolder viewHolder, List<UnderlayButton> buttons, float translationX) {
        View itemView = viewHolder.itemView;
        float revealed = -translationX;
        float width = revealed / buttons.size();
        float left = itemView.getRight() - revealed;
        for (UnderlayButton button : buttons) {
            RectF rect = new RectF(left, itemView.getTop(), left + width, itemView.getBottom());
            button.draw(c, rect, paint, context);
            left += width;
        }
    }

    private class SwipeCallback extends ItemTouchHelper.SimpleCallback {

        SwipeCallback() {
            super(0, ItemTouchHelper.LEFT);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (open && viewHolder == swipedHolder) {
                return 0;
            }
            return buttonsOf(viewHolder).isEmpty() ? 0 : ItemTouchHelper.LEFT;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && viewHolder != null) {
                if (swipedHolder != null && swipedHolder != viewHolder) {
                    closeRow();
                }
                swipedHolder = viewHolder;
                swipedButtons = buttonsOf(viewHolder);
                open = false;
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
            int width = recyclerView.getWidth();
            int count = viewHolder == swipedHolder ? swipedButtons.size() : 1;
            if (width <= 0 || count == 0) {
                return super.getSwipeThreshold(viewHolder);
            }
            // Half of the buttons' width is enough to open the row.
            return Math.min(1f, 0.5f * count * buttonWidth / width);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            if (viewHolder == swipedHolder) {
                open = true;
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Called when a swipe is given up or the row's view is cleaned up.
            if (viewHolder == swipedHolder) {
                swipedHolder = null;
                swipedButtons = new ArrayList<>();
                open = false;
                pressedButton = null;
            }
            super.clearView(recyclerView, viewHolder);
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            float translationX = dX;
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
                if (viewHolder == swipedHolder) {
                    // The row follows the finger until all its buttons show, and stays there.
                    translationX = Math.max(dX, -buttonWidth * swipedButtons.size());
                    if (!swipedButtons.isEmpty() && translationX < 0) {
                        drawButtons(c, viewHolder, swipedButtons, translationX);
                    }
                } else {
                    // A row that was closed while still drawn: keep it where it is.
                    translationX = Math.max(dX, viewHolder.itemView.getTranslationX());
                }
            }
            super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive);
        }
    }

    private class ButtonTouchListener implements RecyclerView.OnItemTouchListener {

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (e.getActionMasked() != MotionEvent.ACTION_DOWN || !open || swipedHolder == null) {
                return false;
            }
            if (swipedHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION
                    || swipedHolder.itemView.getParent() != rv) {
                closeRow();
                return false;
            }
            if (isOnOpenRow(e.getY())) {
                // The touch stays with this listener: on a button it may become a tap, on the
                // rest of the row it only closes the row.
                pressedButton = buttonAt(e.getX(), e.getY());
                if (pressedButton == null) {
                    closeRow();
                }
                return true;
            }
            closeRow();
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_UP) {
                UnderlayButton button = pressedButton;
                pressedButton = null;
                if (button != null && open && swipedHolder != null && button == buttonAt(e.getX(), e.getY())) {
                    RecyclerView.ViewHolder holder = swipedHolder;
                    int pos = holder.getBindingAdapterPosition();
                    swipedHolder = null;
                    swipedButtons = new ArrayList<>();
                    open = false;
                    if (pos != RecyclerView.NO_POSITION) {
                        button.onClick(pos);
                        // If the listener kept the row, show it closed again.
                        int after = holder.getBindingAdapterPosition();
                        if (after != RecyclerView.NO_POSITION && rv.getAdapter() != null) {
                            holder.itemView.setTranslationX(0);
                            rv.getAdapter().notifyItemChanged(after);
                        }
                    }
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                pressedButton = null;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    public static class UnderlayButton {
        private final String text;
        private final int imageResId;
        private final int color;
        private final UnderlayButtonClickListener clickListener;

        /**
         * imageResId 0 means no image: the text is drawn instead.
         */
        public UnderlayButton(String text, int imageResId, int color, UnderlayButtonClickListener clickListener) {
            this.text = text;
            this.imageResId = imageResId;
            this.color = color;
            this.clickListener = clickListener;
        }

        private void onClick(int pos) {
            if (clickListener != null) {
                clickListener.onClick(pos);
            }
        }

        private void draw(Canvas c, RectF rect, Paint paint, Context context) {
            paint.setColor(color);
            c.drawRect(rect, paint);
            if (imageResId != 0) {
                Drawable image = context.getDrawable(imageResId);
                if (image != null) {
                    int w = Math.min(image.getIntrinsicWidth(), (int) rect.width());
                    int h = Math.min(image.getIntrinsicHeight(), (int) rect.height());
                    int left = (int) (rect.centerX() - w / 2f);
                    int top = (int) (rect.centerY() - h / 2f);
                    image.setBounds(left, top, left + w, top + h);
                    image.draw(c);
                    return;
                }
            }
            if (text != null) {
                paint.setColor(Color.WHITE);
                float y = rect.centerY() - (paint.descent() + paint.ascent()) / 2f;
                c.save();
                c.clipRect(rect);
                c.drawText(text, rect.centerX(), y, paint);
                c.restore();
            }
        }
    }

    public interface UnderlayButtonClickListener {
        void onClick(int pos);
    }
}
