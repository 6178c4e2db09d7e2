// A stand-in of the slidingtutorial library (com.cleveroad.slidingtutorial) for the build/tests: only the members the guide calls.
package com.cleveroad.slidingtutorial;

import android.content.Context;
import android.view.View;

/** The tutorial's settings: pages, their colours, the indicator and the skip button. */
public final class TutorialOptions {
    /**
     * Auto remove and infinite scroll are only stored here, and nothing in this stub reads them;
     * in the library they make the tutorial remove itself after the last page and loop its pages.
     */
    final boolean autoRemoveTutorialFragment;
    final boolean infiniteScroll;
    final int[] pagesColors;
    final int pagesCount;
    final TutorialPageOptionsProvider pageProvider;
    final IndicatorOptions indicatorOptions;
    /**
     * No view in this stub calls this listener, while the library's tutorial shows a skip button
     * that does.
     */
    final View.OnClickListener onSkipClickListener;

    private TutorialOptions(Builder b) {
        autoRemoveTutorialFragment = b.autoRemove;
        infiniteScroll = b.infiniteScroll;
        pagesColors = b.pagesColors;
        pagesCount = b.pagesCount;
        pageProvider = b.pageProvider;
        indicatorOptions = b.indicatorOptions != null ? b.indicatorOptions : IndicatorOptions.newBuilder(b.context).build();
        onSkipClickListener = b.onSkipClickListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private boolean autoRemove;
        private boolean infiniteScroll;
        private int[] pagesColors;
        private int pagesCount;
        private TutorialPageOptionsProvider pageProvider;
        private IndicatorOptions indicatorOptions;
        private View.OnClickListener onSkipClickListener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setUseAutoRemoveTutorialFragment(boolean autoRemove) {
            this.autoRemove = autoRemove;
            return this;
        }

        public Builder setUseInfiniteScroll(boolean infiniteScroll) {
            this.infiniteScroll = infiniteScroll;
            return this;
        }

        public Builder setPagesColors(int[] pagesColors) {
            this.pagesColors = pagesColors;
            return this;
        }

        public Builder setPagesCount(int pagesCount) {
            this.pagesCount = pagesCount;
            return this;
        }

        public Builder setTutorialPageProvider(TutorialPageOptionsProvider provider) {
            this.pageProvider = provider;
            return this;
        }

        public Builder setIndicatorOptions(IndicatorOptions indicatorOptions) {
            this.indicatorOptions = indicatorOptions;
            return this;
        }

        public Builder setOnSkipClickListener(View.OnClickListener listener) {
            this.onSkipClickListener = listener;
            return this;
        }

        public TutorialOptions build() {
            if (pageProvider == null) {
                throw new IllegalStateException("no TutorialPageOptionsProvider");
            }
            if (pagesCount <= 0) {
                throw new IllegalStateException("pagesCount must be above 0");
            }
            return new TutorialOptions(this);
        }
    }
}
