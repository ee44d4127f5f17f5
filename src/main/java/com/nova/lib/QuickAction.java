/*
 * Builds a popup around one LinearLayout. Each addActionItem appends a TextView that closes the
 * popup and reports its position and id, and show drops the popup below an anchor. The listener
 * field is read only when an item is tapped, so it may be set before or after items are added.
 */
package com.nova.lib;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup that lists its action items, icon and title, in a column (VERTICAL) or else a row. A
 * tap on an item closes it and tells the listener.
 */
public class QuickAction {

    /**
     * Any other orientation value lays the items out in a row.
     */
    public static final int VERTICAL = 1;
    /** How it pops up, by setAnimStyle's argument. */
    private static final int[] ANIMATIONS = {android.R.style.Animation, android.R.style.Animation_Dialog,
            android.R.style.Animation_Toast, android.R.style.Animation_Translucent};

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    private final Context context;
    private final LinearLayout items;
    private final PopupWindow popup;
    private OnActionItemClickListener listener;

    public QuickAction(Context context, int orientation) {
        this.context = context;
        items = new LinearLayout(context);
        items.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        items.setBackgroundColor(0xEE303030);
        // The popup wraps its content in both directions, and the last argument makes it
        // focusable.
        popup = new PopupWindow(items, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable());
    }

    public void addActionItem(final ActionItem action) {
        // The position is read before the view is added, so the first item gets 0, the second 1,
        // and so on.
        final int pos = items.getChildCount();
        TextView item = new TextView(context);
        item.setText(action.title);
        item.setTextColor(0xFFFFFFFF);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setPadding(16, 16, 16, 16);
        item.setCompoundDrawablesWithIntrinsicBounds(action.icon, null, null, null);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is already closed when the listener runs.
                popup.dismiss();
                if (listener != null) {
                    listener.onItemClick(QuickAction.this, pos, action.actionId);
                }
            }
        });
        items.addView(item);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        // Places the popup just below the anchor, aligned to its left edge.
        popup.showAsDropDown(anchor);
    }

    public void setAnimStyle(int animStyle) {
        // The index wraps around, so 4 picks the first style again and 5 picks the second.
        popup.setAnimationStyle(ANIMATIONS[animStyle % ANIMATIONS.length]);
    }
}
