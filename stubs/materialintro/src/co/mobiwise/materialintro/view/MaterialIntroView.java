// Stand-in for the intro overlay library co.mobiwise.materialintro, which no registry serves; only the members the app calls.
package co.mobiwise.materialintro.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.mobiwise.materialintro.animation.MaterialIntroListener;
import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;

/**
 * A full-size translucent overlay added to the activity's decor view, showing an info
 * text beside a target view. Each usage id is shown at most once (remembered in
 * SharedPreferences). A touch dismisses it when dismissOnTouch is set.
 */
public class MaterialIntroView extends FrameLayout {

    private static final String PREFERENCES = "material_intro_preferences";
    private static final long FADE_MILLIS = 300;

    private final TextView infoView;
    private View target;
    private String usageId;
    private MaterialIntroListener listener;
    private FocusGravity focusGravity = FocusGravity.CENTER;
    private Focus focusType = Focus.NORMAL;
    private long delayMillis;
    private int targetPadding;
    private boolean fadeEnabled;
    private boolean performClickOnTarget;
    private boolean dismissOnTouch;
    private boolean dismissed;

    private MaterialIntroView(Context context) {
        super(context);
        // Only a flat translucent colour is set, and nothing is drawn around the target. The
        // library instead cuts a circle or rectangle focus shape out of its mask to highlight the
        // target.
        setBackgroundColor(Color.argb(0xB3, 0, 0, 0));
        setClickable(true);
        infoView = new TextView(context);
        infoView.setTextColor(Color.WHITE);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        infoView.setGravity(Gravity.CENTER);
        addView(infoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                userTouched();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The overlay swallows every touch; ACTION_UP dismisses it when allowed.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            userTouched();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width > 0) {
            infoView.setMaxWidth(width * 4 / 5);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeInfoText(right - left, bottom - top);
    }

    /** Puts the text below the target if there is room, else above; horizontally per gravity. */
    private void placeInfoText(int width, int height) {
        int textWidth = infoView.getMeasuredWidth();
        int textHeight = infoView.getMeasuredHeight();
        if (target == null || target.getWidth() == 0 && target.getHeight() == 0) {
            infoView.setX(Math.max(0, (width - textWidth) / 2f));
            infoView.setY(Math.max(0, (height - textHeight) / 2f));
            return;
        }
        int[] own = new int[2];
        int[] tgt = new int[2];
        getLocationInWindow(own);
        target.getLocationInWindow(tgt);
        int targetLeft = tgt[0] - own[0];
        int targetTop = tgt[1] - own[1];
        int targetWidth = target.getWidth();
        int targetBottom = targetTop + target.getHeight();
        // Here the focus type only changes the gap between the target and the text. In the library
        // it sizes the highlighted shape around the target.
        int gap = focusType == Focus.MINIMUM ? targetPadding / 2 : targetPadding;

        float centerX = targetLeft + targetWidth / 2f;
        if (focusGravity == FocusGravity.RIGHT) {
            centerX += targetWidth / 4f;
        }
        float x = centerX - textWidth / 2f;
        x = Math.max(0, Math.min(x, width - textWidth));

        float y = targetBottom + gap;
        if (y + textHeight > height) {
            y = Math.max(0, targetTop - gap - textHeight);
        }
        infoView.setX(x);
        infoView.setY(y);
    }

    private void userTouched() {
        if (!dismissOnTouch || dismissed) {
            return;
        }
        dismissed = true;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (performClickOnTarget && target != null) {
            target.performClick();
        }
        if (listener != null) {
            listener.onUserClicked(usageId);
        }
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private boolean alreadyShown(Activity activity) {
        return usageId != null && preferences(activity).getBoolean(usageId, false);
    }

    private void schedule(final Activity activity) {
        if (alreadyShown(activity)) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                display(activity);
            }
        }, delayMillis);
    }

    private void display(Activity activity) {
        if (dismissed || getParent() != null || activity.isFinishing() || alreadyShown(activity)) {
            return;
        }
        if (usageId != null) {
            preferences(activity).edit().putBoolean(usageId, true).apply();
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (fadeEnabled) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(FADE_MILLIS).start();
        }
    }

    /** Collects the settings and shows the overlay once, after a delay. */
    public static class Builder {
        private final Activity activity;
        private final MaterialIntroView view;

        public Builder(Activity activity) {
            this.activity = activity;
            this.view = new MaterialIntroView(activity);
        }

        /** The overlay draws no icon, so this has nothing to switch. */
        public Builder enableIcon(boolean enable) {
            return this;
        }

        public Builder setFocusGravity(FocusGravity gravity) {
            view.focusGravity = gravity;
            return this;
        }

        public Builder setFocusType(Focus focus) {
            view.focusType = focus;
            return this;
        }

        public Builder setDelayMillis(int millis) {
            view.delayMillis = millis;
            return this;
        }

        public Builder setTargetPadding(int padding) {
            view.targetPadding = padding;
            return this;
        }

        public Builder enableFadeAnimation(boolean enable) {
            view.fadeEnabled = enable;
            return this;
        }

        public Builder performClick(boolean perform) {
            view.performClickOnTarget = perform;
            return this;
        }

        public Builder setInfoText(CharSequence text) {
            view.infoView.setText(text);
            return this;
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setUsageId(String usageId) {
            view.usageId = usageId;
            return this;
        }

        public Builder dismissOnTouch(boolean dismiss) {
            view.dismissOnTouch = dismiss;
            return this;
        }

        public Builder setListener(MaterialIntroListener listener) {
            view.listener = listener;
            return this;
        }

        public MaterialIntroView show() {
            view.schedule(activity);
            return view;
        }
    }
}
