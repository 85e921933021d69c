/*
 * Base for fragments that inflate a layout given by the subclass into rootView. Once the view
 * exists, it sets the host's action bar title from getTitleRes, unless that returns the
 * not_title_set sentinel. The host activity must be a BaseActivity.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.firmeapp.R;

import es.lormevik.activities.BaseActivity;

public abstract class BaseFragment extends Fragment {

    /**
     * Null until onCreateView runs; subclasses look up their views through it.
     */
    public View rootView;

    public BaseActivity getBaseActivity() {
        return (BaseActivity) super.getActivity();
    }

    @LayoutRes
    protected abstract int getLayoutRes();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutRes(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int titleRes = getTitleRes();
        if(titleRes != R.string.not_title_set) {
            getBaseActivity().getSupportActionBar().setTitle(titleRes);
        }
    }

    @StringRes
    protected int getTitleRes() {
        return R.string.not_title_set;
    }
}
