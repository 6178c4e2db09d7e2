/*
 * Builds a two-page sliding welcome tutorial whose register and login entries open their
 * activities. On a first run it hides the indicator and both entries and drives a progress layout
 * from 0 to 100 through a handler loop, then reveals them. The page provider maps each position to
 * a layout with parallax items, and each call also sets auto-scroll on the view pager found in the
 * host activity. The host activity must implement OnCalBackPagerBgColor or attaching throws, and
 * background colour changes are passed on to it.
 */
package com.obtafen.actioncamera.ui.guide;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatButton;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obtafen.actioncamera.CameraApplication;
import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.ui.acount.activity.LoginActivity;
import com.obtafen.actioncamera.ui.acount.activity.RegisterActivity;
import com.talbelia.fastdev.helper.WeakHandler;
import com.talbelia.fastdev.widget.progress.LabProgressLayout;
import com.cleveroad.slidingtutorial.Direction;
import com.cleveroad.slidingtutorial.IndicatorOptions;
import com.cleveroad.slidingtutorial.OnTutorialPageChangeListener;
import com.cleveroad.slidingtutorial.PageOptions;
import com.cleveroad.slidingtutorial.SlidingTutorialViewPager;
import com.cleveroad.slidingtutorial.TransformItem;
import com.cleveroad.slidingtutorial.TutorialOptions;
import com.cleveroad.slidingtutorial.TutorialPageIndicator;
import com.cleveroad.slidingtutorial.TutorialPageOptionsProvider;
import com.cleveroad.slidingtutorial.TutorialSupportFragment;

import org.jetbrains.annotations.NotNull;

/**
 * 引导欢迎页
 */
public class CustomTutorialSupportFragment extends TutorialSupportFragment implements
        OnTutorialPageChangeListener {
    private static final String TAG = "CustomTutorialSFragment";
    /**
     * ACTUAL_PAGES_COUNT is the modulus the page provider uses, and TOTAL_PAGES is the page count
     * given to the library; with both at 2, positions 0 and 1 map to themselves.
     */
    private static final int ACTUAL_PAGES_COUNT = 2;
    private static final int TOTAL_PAGES = 2;
    /**
     * Filled in onCreate with one colour per page, both transparent, and handed to the tutorial
     * options.
     */
    private int[] pagesColors;

    /**
     * Clicking skip has no effect.
     */
    private final View.OnClickListener mOnSkipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    private final TutorialPageOptionsProvider mTutorialPageOptionsProvider = new TutorialPageOptionsProvider() {
        @NonNull
        @Override
        public PageOptions provide(int position) {
            @LayoutRes final int layoutResId;
            final TransformItem[] tutorialItems;
            // Folds any position into the two real layouts, e.g. position 3 becomes 3 % 2 = 1; a
            // negative position stays negative after % and falls to the default branch, which
            // throws.
            position %= ACTUAL_PAGES_COUNT;
            switch (position) {
                case 0:
                    layoutResId = R.layout.guide_warranty;
                    tutorialItems = new TransformItem[]{
                            TransformItem.create(R.id.iv_wary, Direction.LEFT_TO_RIGHT, 0.5f),
                            TransformItem.create(R.id.tv_title, Direction.RIGHT_TO_LEFT, 0.06f),
                            TransformItem.create(R.id.tv_content, Direction.LEFT_TO_RIGHT, 0.10f)
                    };
                    break;
                case 1:
                    layoutResId = R.layout.guide_service;
                    tutorialItems = new TransformItem[]{
                            TransformItem.create(R.id.iv_service, Direction.RIGHT_TO_LEFT, 0.4f),
                            TransformItem.create(R.id.tv_title, Direction.LEFT_TO_RIGHT, 0.06f),
                            TransformItem.create(R.id.tv_content, Direction.RIGHT_TO_LEFT, 0.08f)
                    };
                    break;
                default:
                    throw new IllegalArgumentException("Unknown position: " + position);
            }
            // The pager is looked up in the activity's views, not this fragment's, and its
            // auto-scroll settings (2500 ms interval, no cycling, stops on touch) are applied
            // again on every provide call; when the pager is not found, the settings are skipped.
            SlidingTutorialViewPager viewPager = getActivity().findViewById(
                    R.id.viewPagerCustom);
            if (viewPager != null) {
                viewPager.setInterval(2500);
                viewPager.setDirection(1);
                viewPager.startAutoScroll(2500);
                viewPager.setCycle(false);
                viewPager.setStopScrollWhenTouch(true);
            }
            // The folded position is passed on, so the page options always carry 0 or 1.
            return PageOptions.create(layoutResId, position, tutorialItems);
        }
    };
    private OnCalBackPagerBgColor listener;
    TutorialPageIndicator indicatorCustom;
    LabProgressLayout labProgressLayout;
    AppCompatButton bt_register;
    TextView tv_login;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only creates the colour array when none exists yet; it needs two entries to match
        // TOTAL_PAGES.
        if (pagesColors == null) {
            pagesColors = new int[]{
                    ContextCompat.getColor(getActivity(), R.color.transparent),
                    ContextCompat.getColor(getActivity(), R.color.transparent)
            };
        }
        // Registers this fragment so that onPageChanged receives page changes.
        addOnTutorialPageChangeListener(this);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        indicatorCustom = view.findViewById(R.id.indicatorCustom);
        labProgressLayout = view.findViewById(R.id.labProgressLayout);
        labProgressLayout.setCurrentProgress(0);
        bt_register = view.findViewById(R.id.bt_register);
        tv_login = view.findViewById(R.id.tv_login);
        // On the first run the entries stay hidden until the progress loop below reaches 100; on
        // later runs they show at once.
        boolean first = CameraApplication.getInstance().isFistRuning();
        if (first) {
            indicatorCustom.setVisibility(View.GONE);
            bt_register.setVisibility(View.GONE);
            tv_login.setVisibility(View.GONE);
            labProgressLayout.setVisibility(View.VISIBLE);
            // Starts the progress loop handled in onHandleMessage.
            weakHandler.sendEmptyMessage(START_INIT_LAB_PROGRESS);
        } else {
            indicatorCustom.setVisibility(View.VISIBLE);
            bt_register.setVisibility(View.VISIBLE);
            tv_login.setVisibility(View.VISIBLE);
            labProgressLayout.setVisibility(View.GONE);
        }
        bt_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.startRegisterActivity(getActivity());
            }
        });
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                getActivity().startActivity(intent);
            }
        });


    }

    /**
     * Every message is passed to onHandleMessage after the base handling.
     */
    public WeakHandler weakHandler = new WeakHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onHandleMessage(msg);
        }
    };

    /**
     * Kept between ticks and never reset, so a view recreated after it reached 100 shows the
     * entries on the first tick.
     */
    int curProgress = 0;
    private static final int START_INIT_LAB_PROGRESS = 200;

    protected void onHandleMessage(@NotNull Message msg) {
        switch (msg.what) {
            case START_INIT_LAB_PROGRESS:
                // Each tick adds 1 and schedules the next one 50 ms later; the message that finds
                // 100 swaps the progress layout for the entries, so 101 messages with 100 delays
                // take about 5 s.
                if (curProgress == 100) {
                    indicatorCustom.setVisibility(View.VISIBLE);
                    bt_register.setVisibility(View.VISIBLE);
                    tv_login.setVisibility(View.VISIBLE);
                    labProgressLayout.setVisibility(View.GONE);
                } else {
                    curProgress++;
                    labProgressLayout.setCurrentProgress(curProgress);
                    // The next tick is sent from a delayed Runnable rather than as a delayed
                    // message; the effect is the same 50 ms gap.
                    weakHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            weakHandler.sendEmptyMessage(START_INIT_LAB_PROGRESS);
                        }
                    }, 50);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Attaching to a context that does not implement the callback interface throws
        // ClassCastException.
        if (activity instanceof OnCalBackPagerBgColor) {
            listener = (OnCalBackPagerBgColor) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + " must implement Fragment.OnCalBackPagerBgColor");
        }
    }


    @Override
    protected TutorialOptions provideTutorialOptions() {
        // Disables auto-removal and infinite scroll, and gives the library the page colours, the
        // count of 2, the page provider, indicator styling and the no-op skip listener.
        return newTutorialOptionsBuilder(getActivity())
                .setUseAutoRemoveTutorialFragment(false)
                .setUseInfiniteScroll(false)
                .setPagesColors(pagesColors)
                .setPagesCount(TOTAL_PAGES)
                .setTutorialPageProvider(mTutorialPageOptionsProvider)
                .setIndicatorOptions(IndicatorOptions.newBuilder(getActivity())
                        .setElementSizeRes(R.dimen.indicator_size)
                        .setElementSpacingRes(R.dimen.indicator_spacing)
                        .setElementColorRes(android.R.color.holo_green_light)
                        .setSelectedElementColor(Color.RED)
                        .setRenderer(DrawableRenderer.create(getActivity()))
                        .build())
                .setOnSkipClickListener(mOnSkipClickListener)
                .build();
    }

    @Override
    public void onPageChanged(int position) {
        Log.i(TAG, "onPageChanged: position = " + position);
        // EMPTY_FRAGMENT_POSITION comes from the base class; reaching it is only logged.
        if (position == EMPTY_FRAGMENT_POSITION) {
            Log.i(TAG, "onPageChanged: Empty fragment is visible");
        }
    }

    @Override
    public void callBackBgColorChange(int color) {
        // The listener is set in onAttach, so colour changes that arrive before attaching are
        // dropped.
        if (listener != null) {
            listener.onBackBgColor(color);
        }
    }

    /**
     * Implemented by the host activity to receive the tutorial's background colour.
     */
    public interface OnCalBackPagerBgColor {
        void onBackBgColor(int color);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.custom_tutorial_layout;
    }

    @IdRes
    @Override
    protected int getIndicatorResId() {
        // Same id that onViewCreated looks up, so custom_tutorial_layout must contain it.
        return R.id.indicatorCustom;
    }

    @IdRes
    @Override
    protected int getViewPagerResId() {
        // Same id the page provider looks up through the activity.
        return R.id.viewPagerCustom;
    }
}
