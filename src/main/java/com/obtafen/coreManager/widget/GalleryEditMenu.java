/*
 * A bottom bar of three icon buttons (download, delete and share) for acting on gallery items. The
 * constructor reads background colour, icons and padding from XML attributes, with defaults for
 * each. It inflates its layout and wires each icon's click to the matching method of a listener
 * given later through setMenuListener; clicks before a listener is set are ignored. Each icon can
 * be hidden on its own, and every change of the bar's visibility plays a 200 ms vertical slide.
 */
package com.obtafen.coreManager.widget;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obtafen.coreManager.R;
import com.obtafen.coreManager.callback.GalleryEditMenuListener;


public class GalleryEditMenu extends LinearLayout {
    private LinearLayout root;
    public ImageView iv_download;
    public ImageView iv_delete;
    public ImageView iv_share;
    private GalleryEditMenuListener menuListener;
    @ColorInt
    private int menuBgColor;
    private int download_icon;
    private int delete_icon;
    private int share_icon;
    private TranslateAnimation mShowActionBottom;
    private TranslateAnimation mHiddenActionBottom;

    public GalleryEditMenu(Context context) {
        this(context, null);
    }

    public GalleryEditMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come before initView, whose findViewById calls look up these inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_gallery_edit_menu, this);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GalleryEditMenu);
        menuBgColor = array.getColor(R.styleable.GalleryEditMenu_menuBgColor, context.getResources().getColor(R.color.default_background_color));
        download_icon = array.getResourceId(R.styleable.GalleryEditMenu_downloadIcon, R.drawable.default_downloaded);
        delete_icon = array.getResourceId(R.styleable.GalleryEditMenu_deleteIcon, R.drawable.default_delete);
        share_icon = array.getResourceId(R.styleable.GalleryEditMenu_shareIcon, R.drawable.default_share);
        // -1 marks a missing itemPadding, and then the icons keep the padding the layout gives
        // them. Example: itemPadding of 8dp at density 2 gives 16 px on every side of each icon.
        int padding = array.getDimensionPixelSize(R.styleable.GalleryEditMenu_itemPadding, -1);
        // Recycled only after every value has been read; the array must not be touched afterwards.
        array.recycle();
        // The animations are built in the constructor so they exist before any outside call to
        // setVisibility needs them.
        initAnimation();
        initView();
        root.setBackgroundColor(menuBgColor);
        iv_download.setImageResource(download_icon);
        iv_delete.setImageResource(delete_icon);
        iv_share.setImageResource(share_icon);
        if (padding != -1) {
            iv_download.setPadding(padding, padding, padding, padding);
            iv_delete.setPadding(padding, padding, padding, padding);
            iv_share.setPadding(padding, padding, padding, padding);
        }

    }

    private void initView() {
        root = findViewById(R.id.root);
        iv_download = findViewById(R.id.iv_download);
        iv_delete = findViewById(R.id.iv_delete);
        iv_share = findViewById(R.id.iv_share);
        iv_delete.setOnClickListener(v -> {
            if (menuListener != null) {
                menuListener.onDeleteClick();
            }
        });
        iv_share.setOnClickListener(v -> {
            if (menuListener != null) {
                menuListener.onShareClick();
            }
        });
        iv_download.setOnClickListener(v -> {
            if (menuListener != null) {
                menuListener.onDownloadClick();
            }
        });
    }

    /**
     * GONE rather than INVISIBLE, so the remaining icons close up the freed space in the linear
     * layout.
     */
    public void showDelete(boolean show) {
        iv_delete.setVisibility(show ? VISIBLE : GONE);
    }

    public void showShare(boolean show) {
        iv_share.setVisibility(show ? VISIBLE : GONE);
    }

    public void showDownload(boolean show) {
        iv_download.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        // Y runs from 1.0 to 0.0 of the bar's own height, so the bar starts one full height below
        // its place and slides up into it. Example: a 120 px bar starts 120 px lower.
        mShowActionBottom = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
                0.0f
        );
        mShowActionBottom.setDuration(200);
        // The reverse of the show slide: from its place down by its own height.
        mHiddenActionBottom = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                1f
        );
        mHiddenActionBottom.setDuration(200);
    }

    public void setMenuListener(GalleryEditMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void setVisibility(int visibility) {
        // GONE and INVISIBLE both play the hide slide. Passing VISIBLE to a bar that is already
        // visible replays the show slide.
        if (visibility == VISIBLE) {
            startAnimation(mShowActionBottom);
        } else {
            startAnimation(mHiddenActionBottom);
        }
        super.setVisibility(visibility);

    }
}
