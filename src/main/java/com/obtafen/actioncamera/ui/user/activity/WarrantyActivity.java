/*
 * Shows the user's cached warranty records as a swipeable card carousel with a current/total page
 * counter. initView builds a product-name-to-image map from two parallel resource arrays and hands
 * it, with the cached warranty list, to WarrantyCardPagerAdapter. It also sizes card shadows and
 * side padding from the screen width, and keeps tv_index in step with the selected page. The list
 * is read once in initView, so a warranty added from the right-icon screen appears only when this
 * screen is created again.
 */
package com.obtafen.actioncamera.ui.user.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obtafen.actioncamera.R;
import com.obtafen.coreManager.base.BaseCoreActivity;
import com.obtafen.serviceApi.WarrantyBean;
import com.obtafen.usermodule.adapter.WarrantyCardPagerAdapter;
import com.talbelia.apemancore.viewpager.BezierViewPager;
import com.talbelia.apemancore.widget.TitleBarView;
import com.android.utilkit.DisplayHelper;
import com.talbelia.fastdev.utils.BarModeColorUtils;

import java.util.LinkedHashMap;
import java.util.List;

public class WarrantyActivity extends BaseCoreActivity implements TitleBarView.TitleBarEventsListenter {
    /**
     * These views are found by id in initView rather than bound, so they stay null until it runs.
     */
    ConstraintLayout rootView;
    TitleBarView titlebar;
    BezierViewPager bezierviewpager;
    TextView tv_index;
    TextView tv_split;
    TextView tv_total;
    WarrantyCardPagerAdapter warrantyCardPagerAdapter;

    public static void startWarrantyActivity(Context context) {
        Intent intent = new Intent(context, WarrantyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetContent() {
        super.beforeSetContent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setTransparentForWindow(this);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_my_warranty;
    }

    @Override
    protected void renderTheme() {
        BarModeColorUtils.setStatusTextColor(themeFactory.getStatuBarUseDart(), activity);

    }


    @Override
    public Object initPresenter() {
        return null;
    }


    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        rootView = findViewById(R.id.rootView);
        titlebar = findViewById(R.id.titlebar);
        bezierviewpager = findViewById(R.id.bezierviewpager);
        tv_index = findViewById(R.id.tv_index);
        tv_split = findViewById(R.id.tv_split);
        tv_total = findViewById(R.id.tv_total);
        titlebar.setTitleBarEventsListenter(this);
        warrantyCardPagerAdapter = new WarrantyCardPagerAdapter(context);
        // The card adapter draws each card's product from this map ("other" for the rest).
        warrantyCardPagerAdapter.setProductMap(getProductMap());

        // Read from the user manager's cache, not fetched here. Its size becomes the total shown
        // in tv_total.
        List<WarrantyBean> warrantyData = userManager.getCacheUserWarranty();
        warrantyCardPagerAdapter.setWarrantyData(warrantyData);


        int mWidth = DisplayHelper.getScreenWidth(context);
        // Integer division: a 1080 px wide screen gives a factor of 43, since 1080 / 25 = 43.2.
        int maxElevationFactor = mWidth / 25;
        /**
         * 设置动态阴影的大小，这个数值是相对于手机屏幕的宽度，方便适配不同大小的手机
         */
        warrantyCardPagerAdapter.setMaxElevationFactor(maxElevationFactor);
        /**
         * 设置两边的页面漏出来的大小，这个数值是相对于手机屏幕的宽度，方便适配不同大小的手机
         */
        int mWidthPading = mWidth / 10;
        // On a 1080 px screen each side gets 108 px of padding. Turning off clipToPadding lets the
        // neighbouring cards draw inside that padding, so they peek in from both edges.
        bezierviewpager.setPadding(mWidthPading, 0, mWidthPading, 0);
        bezierviewpager.setClipToPadding(false);
        bezierviewpager.setAdapter(warrantyCardPagerAdapter);
        bezierviewpager.showTransformer(0.1f);
        // Starts at 1 because the counter is one-based while pager positions start at 0.
        // onPageSelected adds 1 the same way, so position 2 shows as 3.
        tv_index.setText(String.valueOf(1));
        tv_total.setText(String.valueOf(warrantyData.size()));
        bezierviewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tv_index.setText(String.valueOf(position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }


    /** Product name -> product image, from the product_name / product_res arrays. */
    private LinkedHashMap<String, Integer> getProductMap() {
        // Pairs names and images by index, so both arrays must list products in the same order. An
        // entry with no resource id maps to 0. A repeated name keeps its last image but its first
        // position.
        LinkedHashMap<String, Integer> productMap = new LinkedHashMap<>();
        String[] productNames = getResources().getStringArray(R.array.product_name);
        TypedArray productRes = getResources().obtainTypedArray(R.array.product_res);
        for (int index = 0; index < productNames.length; index++) {
            productMap.put(productNames[index], productRes.getResourceId(index, 0));
        }
        // The TypedArray is recycled once the ids are copied out, and it must not be read after
        // that.
        productRes.recycle();
        return productMap;
    }

    @Override
    public void render() {

    }


    @Override
    public void recvRxEvents(Object event) {

    }

    @Override
    public void netReConnected(int availableNetWorkType, String currentName) {

    }

    @Override
    public void netDisConnected() {

    }

    @Override
    public void backEvent() {
        finish();
    }

    @Override
    public void rightIconEvent() {
        AddWarrantyActivity.startAddWarrantyActivity(context);
    }
}
