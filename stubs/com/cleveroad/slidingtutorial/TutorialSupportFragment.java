// A stand-in of the slidingtutorial library (com.cleveroad.slidingtutorial) for the build/tests: only the members the guide calls.
package com.cleveroad.slidingtutorial;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment showing the tutorial pages in its pager: each page's layout comes from the options'
 * provider, its moving views shift while it is dragged, the indicator follows the current page,
 * and the page change listeners and callBackBgColorChange hear of each new page.
 */
public abstract class TutorialSupportFragment extends Fragment {
    /** The position of the empty page after the last one (never current in this stand-in). */
    public static final int EMPTY_FRAGMENT_POSITION = -1;

    private final List<OnTutorialPageChangeListener> listeners = new ArrayList<>();
    private TutorialOptions options;
    private ViewPager viewPager;
    private TutorialPageIndicator indicator;

    protected abstract TutorialOptions provideTutorialOptions();

    @LayoutRes
    protected abstract int getLayoutResId();

    @IdRes
    protected abstract int getIndicatorResId();

    @IdRes
    protected abstract int getViewPagerResId();

    protected TutorialOptions.Builder newTutorialOptionsBuilder(Context context) {
        return TutorialOptions.newBuilder(context);
    }

    public void addOnTutorialPageChangeListener(OnTutorialPageChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnTutorialPageChangeListener(OnTutorialPageChangeListener listener) {
        listeners.remove(listener);
    }

    /** The background colour of the page that became current. */
    public void callBackBgColorChange(int color) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        options = provideTutorialOptions();
        viewPager = view.findViewById(getViewPagerResId());
        indicator = view.findViewById(getIndicatorResId());
        if (indicator != null) {
            indicator.setup(options.indicatorOptions, options.pagesCount);
        }
        viewPager.setAdapter(new PagesAdapter());
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                Object tag = page.getTag();
                if (!(tag instanceof PageOptions)) {
                    return;
                }
                for (TransformItem item : ((PageOptions) tag).transformItems) {
                    View v = page.findViewById(item.viewResId);
                    if (v != null) {
                        float sign = item.direction == Direction.LEFT_TO_RIGHT ? 1f : -1f;
                        v.setTranslationX(sign * position * page.getWidth() * item.shiftCoefficient);
                    }
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageChanged(position);
            }
        });
        pageChanged(viewPager.getCurrentItem());
    }

    private void pageChanged(int position) {
        if (indicator != null) {
            indicator.setCurrent(position);
        }
        if (options.pagesColors != null && position < options.pagesColors.length) {
            callBackBgColorChange(options.pagesColors[position]);
        }
        for (OnTutorialPageChangeListener l : new ArrayList<>(listeners)) {
            l.onPageChanged(position);
        }
    }

    private final class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The count is just pagesCount, with no empty page after the last one and no looping,
            // unlike the library when auto remove or infinite scroll is set.
            return options.pagesCount;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PageOptions page = options.pageProvider.provide(position);
            View view = LayoutInflater.from(container.getContext()).inflate(page.layoutResId, container, false);
            view.setTag(page);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
