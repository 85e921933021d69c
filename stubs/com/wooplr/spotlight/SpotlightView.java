package com.wooplr.spotlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wooplr.spotlight.prefs.PreferencesManager;
import com.wooplr.spotlight.utils.SpotlightListener;

/**
 * Stands in for Spotlight's SpotlightView: a plain overlay added on top of the activity, a mask
 * with a ring around the target view and the heading and subheading texts. It is shown once per
 * usage id (remembered by PreferencesManager) and dismissed on touch or back, then it tells the
 * listener. Animation settings are kept only.
 */
public class SpotlightView extends FrameLayout {

    private final Builder builder;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private SpotlightView(Context context, Builder builder) {
        super(context);
        this.builder = builder;
        setWillNotDraw(false);
        setClickable(true);
        setFocusableInTouchMode(true);
        setBackgroundColor(builder.maskColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(builder.lineAndArcColor);
        ringPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(text(context, builder.headingText, builder.headingColor, builder.headingSize));
        texts.addView(text(context, builder.subHeadingText, builder.subHeadingColor, builder.subHeadingSize));
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private static TextView text(Context context, CharSequence text, int color, int size) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(size);
        return view;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (builder.target == null) return;
        int[] target = new int[2], self = new int[2];
        builder.target.getLocationInWindow(target);
        getLocationInWindow(self);
        float cx = target[0] - self[0] + builder.target.getWidth() / 2f;
        float cy = target[1] - self[1] + builder.target.getHeight() / 2f;
        canvas.drawCircle(cx, cy, Math.max(builder.target.getWidth(), builder.target.getHeight()) / 2f + 8, ringPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && builder.dismissOnTouch) {
            dismiss();
            if (builder.performClick && builder.target != null) builder.target.performClick();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && builder.dismissOnBackPress) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void dismiss() {
        if (getParent() == null) return;
        ((ViewGroup) getParent()).removeView(this);
        if (builder.listener != null) builder.listener.onUserClicked(builder.usageId);
    }

    public static class Builder {
        private final Activity activity;
        private View target;
        private CharSequence headingText = "", subHeadingText = "";
        private int headingColor = Color.WHITE, subHeadingColor = Color.WHITE, headingSize = 24, subHeadingSize = 16;
        private int maskColor = 0xdc000000, lineAndArcColor = Color.WHITE;
        private boolean dismissOnTouch, dismissOnBackPress, performClick, enableDismissAfterShown, revealAnimation;
        private long introAnimationDuration, fadeinTextDuration, lineAnimDuration;
        private String usageId;
        private SpotlightListener listener;

        public Builder(Activity activity) { this.activity = activity; }

        public Builder introAnimationDuration(long millis) { introAnimationDuration = millis; return this; }
        public Builder enableRevealAnimation(boolean enabled) { revealAnimation = enabled; return this; }
        public Builder performClick(boolean enabled) { performClick = enabled; return this; }
        public Builder fadeinTextDuration(long millis) { fadeinTextDuration = millis; return this; }
        public Builder headingTvColor(int color) { headingColor = color; return this; }
        public Builder headingTvSize(int size) { headingSize = size; return this; }
        public Builder headingTvText(CharSequence text) { headingText = text; return this; }
        public Builder subHeadingTvColor(int color) { subHeadingColor = color; return this; }
        public Builder subHeadingTvSize(int size) { subHeadingSize = size; return this; }
        public Builder subHeadingTvText(CharSequence text) { subHeadingText = text; return this; }
        public Builder maskColor(int color) { maskColor = color; return this; }
        public Builder target(View view) { target = view; return this; }
        public Builder lineAnimDuration(long millis) { lineAnimDuration = millis; return this; }
        public Builder lineAndArcColor(int color) { lineAndArcColor = color; return this; }
        public Builder dismissOnTouch(boolean enabled) { dismissOnTouch = enabled; return this; }
        public Builder dismissOnBackPress(boolean enabled) { dismissOnBackPress = enabled; return this; }
        public Builder enableDismissAfterShown(boolean enabled) { enableDismissAfterShown = enabled; return this; }
        public Builder usageId(String id) { usageId = id; return this; }
        public Builder setListener(SpotlightListener l) { listener = l; return this; }

        /**
         * Adds the overlay on top of the activity, unless this usage id was shown before. Throws
         * IllegalStateException when the activity is finishing.
         */
        public SpotlightView show() {
            if (activity.isFinishing()) throw new IllegalStateException("Activity is finishing");
            PreferencesManager preferences = new PreferencesManager(activity);
            if (usageId != null && preferences.isDisplayed(usageId)) return null;
            SpotlightView view = new SpotlightView(activity, this);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.requestFocus();
            if (usageId != null) preferences.setDisplayed(usageId);
            return view;
        }
    }
}
