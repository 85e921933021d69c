/*
 * A ScrollView whose vertical over-scroll may run up to 100 density-independent pixels past either
 * edge, so the content bounces. The horizontal limits are passed through unchanged.
 */
package es.lormevik.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class BounceScrollView extends ScrollView {
	private int bounceDistance;
	private Context context;

	public BounceScrollView(Context context) {
		super(context);
		this.context = context;
		initBounceDistance();
	}

	public BounceScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initBounceDistance();
	}

	public BounceScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initBounceDistance();
	}

	private void initBounceDistance() {
		float density = context.getResources().getDisplayMetrics().density;
		// Converts 100 dp to whole pixels by truncation: density 1.5 gives 150 px and density 3.0
		// gives 300 px.
		bounceDistance = (int) (density * 100);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX,
			int maxOverScrollY, boolean isTouchEvent) {
		// Replaces whatever maxOverScrollY the framework asked for with bounceDistance on every
		// call; all other arguments go through as they are.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
				scrollRangeX, scrollRangeY, maxOverScrollX, bounceDistance,
				isTouchEvent);
	}
}
