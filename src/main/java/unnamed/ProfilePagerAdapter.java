package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of the exam history: the pending exams (page type 0) and the ended ones (page type 1).
 */
public class ProfilePagerAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"Empezados", "Terminados"};

    public ProfilePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return ExamsListFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
