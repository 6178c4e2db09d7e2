/*
 * Shows the user's cached warranty records as a paged carousel of cards with a "current / total"
 * counter. After the base setup, initData gives the adapter the cached list and a map from product
 * names to resource ids. It sizes card elevation and side padding from the screen width, and adds
 * a page listener that keeps the counter label up to date.
 */
package com.obtafen.usermodule.uiabs

import android.os.Bundle
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.android.utilkit.DisplayHelper
import com.obtafen.frame.EmptyViewModel
import com.obtafen.serviceApi.WarrantyBean
import com.obtafen.platformapi.user.UserManager
import com.obtafen.usermodule.R
import com.obtafen.usermodule.adapter.WarrantyCardPagerAdapter
import com.obtafen.usermodule.widget.BezierViewPager

abstract class WarrantyAbsActivity<VM : EmptyViewModel> : UMBaseActivity<VM>() {
    var warrantyCardPagerAdapter: WarrantyCardPagerAdapter? = null
    var warrantyList: List<WarrantyBean>? = null
    protected var newUserManager: UserManager = UserManager.getInstance() as UserManager

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        initView()
        initData()
    }

    /**
     * Pairs the entry at index i of product_name with the resource id at index i of product_res,
     * and a missing id becomes 0. The LinkedHashMap keeps the order of the arrays, and a repeated
     * name keeps the later id. The loop length comes from the name array, so product_res needs at
     * least that many entries. The TypedArray must be recycled once it has been read.
     */
    private fun getProductMap(): LinkedHashMap<String, Int> {
        val newMap: LinkedHashMap<String, Int> = LinkedHashMap<String, Int>()
        val productNameList = resources.getStringArray(R.array.product_name)
        val productResArray = resources.obtainTypedArray(R.array.product_res)
        val length = productNameList.size
        for (index in 0 until length) newMap[productNameList[index]] =
            productResArray.getResourceId(
                index,
                0
            )
        productResArray.recycle()
        return newMap
    }

    private fun initData() {
        val _warrantyCardPagerAdapter = WarrantyCardPagerAdapter(context)
        warrantyCardPagerAdapter = _warrantyCardPagerAdapter
        // nothing is cached before the first application: no cards
        warrantyList = newUserManager.cacheUserWarranty ?: emptyList()
        _warrantyCardPagerAdapter.setWarrantyData(warrantyList)
        _warrantyCardPagerAdapter.setProductMap(getProductMap())
        val screenWidth = DisplayHelper.getScreenWidth(context)
        // Integer division is used: a width of 1080 px gives an elevation factor of 43 and a page
        // margin of 108.
        val maxElevationFactor = screenWidth / 25
        _warrantyCardPagerAdapter.setMaxElevationFactor(maxElevationFactor)
        val pageMargin = screenWidth / 10
        val bezierViewPager: BezierViewPager? = findViewById(R.id.bezierviewpager)
        bezierViewPager?.setPadding(pageMargin, 0, pageMargin, 0)
        // Turning off clipping lets the neighboring cards show inside the side padding.
        bezierViewPager?.clipToPadding = false
        bezierViewPager?.adapter = _warrantyCardPagerAdapter
        bezierViewPager?.showTransformer(0.1F)
        val tvIndex = findViewById<TextView>(R.id.tv_index)
        val tvTotal = findViewById<TextView>(R.id.tv_total)
        // The counter starts at "1" even for an empty list, in which case the total shows "0".
        tvIndex.text = "1"
        tvTotal.text = warrantyList!!.size.toString()
        bezierViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Pages are numbered from zero, so page 0 shows as 1.
                tvIndex.text = (position + 1).toString()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

    }

    private fun initView() {
    }


}
