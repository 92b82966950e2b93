/*
 * Serves a fixed list of page views to a ViewPager, one page per view, in list order.
 */
package gn.com.android.guide;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    /**
     * Holds the caller's list itself, not a copy; position N shows its Nth view.
     */
    private List<View> mListViews;

    public ViewPagerAdapter(List<View> listViews) {
        mListViews = listViews;
    }

    @Override
    public int getCount() {
        return mListViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is the page's key object, which is why isViewFromObject compares by
        // identity and destroyItem casts the object back to View.
        View view = mListViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
