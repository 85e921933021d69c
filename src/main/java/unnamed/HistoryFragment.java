/*
 * Builds the history screen as a swipeable pager whose pages come from ProfilePagerAdapter, bound
 * to a tab strip that follows it.
 */
package unnamed;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.firmeapp.R;

public class HistoryFragment extends BaseFragment {

    public HistoryFragment() {
        // Required empty public constructor
    }

    @Override
    protected int getLayoutRes()
    {
        return R.layout.fragment_history;
    }

    @Override
    protected int getTitleRes()
    {
        return R.string.listexams_fragment_title;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        ViewPager mViewPager = view.findViewById(R.id.viewpager);
        // The pages are child fragments, so they are rebuilt each time the history is shown.
        mViewPager.setAdapter(new ProfilePagerAdapter(getChildFragmentManager(), getContext()));

        TabLayout tabLayout = view.findViewById(R.id.sliding_tabs);
        // Called after the adapter is set, so the tab strip creates one tab per adapter page and
        // stays in step with swipes.
        tabLayout.setupWithViewPager(mViewPager);
    }
}
