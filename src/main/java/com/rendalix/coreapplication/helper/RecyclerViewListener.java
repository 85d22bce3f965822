/*
 * Turns touches on a RecyclerView into tap and long-press callbacks that carry the touched child
 * view and its adapter position. RecyclerTouchListener feeds every intercepted event to one
 * GestureDetector. A tap is reported from onInterceptTouchEvent when the detector returns true for
 * the up event. A long press is reported from the detector's own onLongPress callback. No event is
 * ever claimed, because interception always returns false.
 */
package com.rendalix.coreapplication.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Click and long click on RecyclerView items, reported with the adapter position of the touched
 * child.
 */
public class RecyclerViewListener {

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent return true for the up
                    // event of a single tap, which is the signal onInterceptTouchEvent checks
                    // before calling onClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    // A press between cells, for example on decoration spacing, finds no child, so
                    // nothing is reported; the position is passed on as getChildAdapterPosition
                    // returns it.
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        /**
         * Never intercepts; it only watches the events for a tap on a child.
         */
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The detector sees every event, so its down/up pairing stays intact.
            boolean tapped = gestureDetector.onTouchEvent(e);
            // The child lookup runs before the detector call, so a tap is reported against the
            // view under the up event's coordinates.
            if (child != null && clickListener != null && tapped) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
