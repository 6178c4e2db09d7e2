/*
 * Pages warranty records as cards in a ViewPager and keeps a list of live CardView references that
 * callers of getCardViewAt can adjust per position. setProductMap must be called before any page
 * is built, because instantiateItem reads the map without a null check. setWarrantyData replaces
 * the records and resets the card list to one null slot per record. instantiateItem fills a slot
 * when a page is created and destroyItem clears it, so getCardViewAt returns null for pages that
 * are not attached.
 */
package com.obtafen.usermodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.obtafen.serviceApi.WarrantyBean;
import com.obtafen.usermodule.R;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WarrantyCardPagerAdapter extends PagerAdapter implements CardAdapter {

    private List<WarrantyBean> mData;
    private List<CardView> mViews;
    private Context mContext;
    /**
     * Maps a product name to an image resource; the "other" key supplies the fallback image.
     */
    private LinkedHashMap<String, Integer> productMap;

    /**
     * Passed straight to setMaxCardElevation on each new card, so changing it affects only cards
     * built afterwards.
     */
    private int MaxElevationFactor = 9;

    private OnCardItemClickListener cardItemClickListener;

    public WarrantyCardPagerAdapter(Context context) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        mContext = context;
    }

    @Override
    public int getMaxElevationFactor() {
        return MaxElevationFactor;
    }

    @Override
    public void setMaxElevationFactor(int factor) {
        MaxElevationFactor = factor;
    }


    public void setProductMap(LinkedHashMap<String, Integer> productMap) {
        this.productMap = productMap;
    }

    public void setWarrantyData(List<WarrantyBean> data) {
        mData.clear();
        mData.addAll(data);
        // make sure the size is the same
        mViews.clear();
        // One null slot per record keeps mViews indexable by the same positions as mData.
        for (int i = 0; i < data.size(); i++) {
            mViews.add(null);
        }
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the inflated page view itself as the key object.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.card_warranty, container, false);
        // The lambda captures this page's position, which it reports to the click listener.
        view.setOnClickListener(v -> {
            if (cardItemClickListener != null) {
                cardItemClickListener.onClick(position);
            }
        });
        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = view.findViewById(R.id.cardView);

        ImageView imageView = view.findViewById(R.id.iv_camera_pic);
        TextView tv_device_name = view.findViewById(R.id.tv_device_name);
        TextView tv_valid_date = view.findViewById(R.id.tv_valid_date);
        WarrantyBean warrantyBean = mData.get(position);
        String product_name = warrantyBean.getProduct_name();
        // Expiry is stored as Unix seconds in a string; a non-numeric value throws
        // NumberFormatException here.
        long expired_time = Long.parseLong(warrantyBean.getExpired_time());
        boolean isExist = false;
        // Compares the name against each key with an exact, case-sensitive match; if nothing
        // matches, the "other" entry is used below.
        for (Map.Entry<String, Integer> map : productMap.entrySet()) {
            if (map.getKey().equals(product_name)) {
                Glide.with(imageView).load(map.getValue()).into(imageView);
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            Glide.with(imageView).load(productMap.get("other")).into(imageView);
        }
        tv_device_name.setText(product_name);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Seconds are scaled to milliseconds for Date, so 86400 becomes 86400000, and the result
        // is formatted in the device's default time zone.
        tv_valid_date.setText(format.format(new Date(expired_time * 1000)));
        cardView.setMaxCardElevation(MaxElevationFactor);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clears the slot so getCardViewAt no longer hands out a view that has left the container.
        mViews.set(position, null);
    }

    private void bind(Object object, View convertView) {
        TextView tv_valid_date = convertView.findViewById(R.id.tv_valid_date);
        TextView tv_device_name = convertView.findViewById(R.id.tv_device_name);
        ImageView imageView = convertView.findViewById(R.id.iv_camera_pic);

    }

    public interface OnCardItemClickListener {
        void onClick(int position);
    }

    public void setOnCardItemClickListener(OnCardItemClickListener cardItemClickListener) {
        this.cardItemClickListener = cardItemClickListener;
    }
}
