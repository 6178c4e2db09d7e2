/*
 * Adds to VerifyCodeViewImp the setters for a verification-code view's look: the pixel margin
 * between code cells, the selected and bottom-line colours, the bottom-line height, and
 * setFigures.
 */
package com.obtafen.usermodule.widget;

import com.obtafen.usermodule.imp.VerifyCodeViewImp;

public interface VerificationAction extends VerifyCodeViewImp {
    void setVerCodeMargin(int verCodeMarginInPx);

    /**
     * 设置选中竖线颜色
     */
    void setSelectedBackgroundColor(int selectedBackgroundColor);

    /**
     * 设置底部横线激活时颜色
     */
    void setBottomSelectedColor(int colorSelected);

    /**
     * 设置底部横线常态时颜色
     */
    void setBottomNormalColor(int colorNormal);

    /**
     * 设置横线高度
     */
    void setBottomLineHeight(int px);

    void setFigures(int figures);
}
