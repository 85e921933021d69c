package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the Crouton library: a view shown on top of the activity's content for the
 * duration of its TransitionConfig, then removed. cancelAllCroutons removes every shown one.
 */
public class Crouton {

    private static final List<Crouton> showing = new ArrayList<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private final View view;
    private TransitionConfig configuration = TransitionConfig.DEFAULT;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private Crouton(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public static Crouton make(Activity activity, View customView) {
        return new Crouton(activity, customView);
    }

    public static Crouton makeText(Activity activity, CharSequence text, Style style) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(style.backgroundColor);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return new Crouton(activity, textView);
    }

    public Crouton setConfiguration(TransitionConfig configuration) {
        this.configuration = configuration;
        return this;
    }

    public void show() {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (view.getParent() == null) {
            content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        showing.add(this);
        handler.postDelayed(hide, configuration.durationInMilliseconds);
    }

    private void hide() {
        handler.removeCallbacks(hide);
        showing.remove(this);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void cancelAllCroutons() {
        for (Crouton crouton : new ArrayList<>(showing)) {
            crouton.hide();
        }
    }
}
