/*
 * Builds a title bar entirely in the constructor: a back box at the start, a centred title row
 * holding the text and a hidden arrow, and an end row with the extra icon box, the right icon and
 * the right text. All three groups are laid over one another in this FrameLayout. Taps go to four
 * optional listener fields that may be set or replaced at any time, because each click handler
 * reads its field when tapped. The setters only change the text, images and visibility of the
 * views made here, and startSwitcherAnimation hands mIsExpand to a SwitchAnimationHelper to turn
 * the arrow.
 */
package com.talbelia.apemancore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talbelia.apemancore.animationFactory.SwitchAnimationHelper;

/**
 * The screens' title bar, built in code: a back icon on the left, the title in the middle (with a
 * drop-down arrow once a drop-down listener is set), and on the right an extra icon ("right1"),
 * the right icon and a text action. The right icon has the id "iv_right" of the app's resources
 * when the app defines one, so screens can find it with findViewById.
 */
public class TitleBarView extends FrameLayout {

    /**
     * backEvent fires on a tap anywhere in the back box, rightIconEvent on a tap of the right
     * icon.
     */
    public interface TitleBarEventsListenter {
        void backEvent();

        void rightIconEvent();
    }

    public interface TitleDropDownEventListener {
        void onDropDownClick(View view);
    }

    public interface TitleBarRightIcon1EventListener {
        void onRightIcon1Click(View view);
    }

    public interface TitleBarRigthTextListenter {
        void onClickRightText(String rightActionText);
    }

    /**
     * Both sizes are in dp and are turned into pixels by dp(); e.g. 48 dp is 144 px at density 3.
     */
    private static final int BAR_HEIGHT_DP = 48;
    private static final int ICON_SIZE_DP = 48;

    /**
     * Whether the drop-down is open. startSwitcherAnimation turns the arrow to match; callers
     * flip it.
     */
    public boolean mIsExpand = false;

    /**
     * The back click listener sits on this box, not on ivBack.
     */
    private final FrameLayout leftIconRoot;
    private final ImageView ivBack;
    private final LinearLayout titleRoot;
    private final TextView tvTitle;
    private final ImageView ivDropDown;
    private final FrameLayout right1IconRoot;
    private final ImageView ivRight1;
    private final ImageView ivRight;
    private final TextView tvRight;
    /**
     * Receives a copy of mIsExpand just before each animation.
     */
    private final SwitchAnimationHelper switchAnimationHelper = new SwitchAnimationHelper();

    private TitleBarEventsListenter eventsListener;
    private TitleDropDownEventListener dropDownListener;
    private TitleBarRightIcon1EventListener rightIcon1Listener;
    private TitleBarRigthTextListenter rightTextListener;

    public TitleBarView(@NonNull Context context) {
        this(context, null);
    }

    public TitleBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each icon is a 48 dp square with its image centred, not scaled.
        int icon = dp(ICON_SIZE_DP);
        setMinimumHeight(dp(BAR_HEIGHT_DP));

        leftIconRoot = new FrameLayout(context);
        ivBack = new ImageView(context);
        ivBack.setScaleType(ImageView.ScaleType.CENTER);
        // The back arrow comes from the AppCompat library's drawables until setBackIcon replaces
        // it.
        ivBack.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        leftIconRoot.addView(ivBack, new LayoutParams(icon, icon, Gravity.CENTER));
        leftIconRoot.setOnClickListener(v -> {
            if (eventsListener != null) {
                eventsListener.backEvent();
            }
        });
        // The groups are placed only by gravity, so none of them takes the others' widths into
        // account.
        addView(leftIconRoot, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL));

        titleRoot = new LinearLayout(context);
        titleRoot.setOrientation(LinearLayout.HORIZONTAL);
        titleRoot.setGravity(Gravity.CENTER_VERTICAL);
        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Capped at 220 dp (660 px at density 3) and cut with an ellipsis at the end.
        tvTitle.setMaxWidth(dp(220));
        titleRoot.addView(tvTitle);
        ivDropDown = new ImageView(context);
        // The triangle is 10 by 6 dp inside a 16 dp box, and stays hidden until a drop-down
        // listener is set.
        ivDropDown.setImageDrawable(new ArrowDrawable(dp(10), dp(6)));
        ivDropDown.setVisibility(GONE);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(dp(16), dp(16));
        arrowParams.setMarginStart(dp(4));
        titleRoot.addView(ivDropDown, arrowParams);
        addView(titleRoot, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout rightRoot = new LinearLayout(context);
        rightRoot.setOrientation(LinearLayout.HORIZONTAL);
        rightRoot.setGravity(Gravity.CENTER_VERTICAL);
        right1IconRoot = new FrameLayout(context);
        ivRight1 = new ImageView(context);
        ivRight1.setScaleType(ImageView.ScaleType.CENTER);
        right1IconRoot.addView(ivRight1, new LayoutParams(icon, icon, Gravity.CENTER));
        right1IconRoot.setVisibility(GONE);
        right1IconRoot.setOnClickListener(v -> {
            if (rightIcon1Listener != null) {
                rightIcon1Listener.onRightIcon1Click(v);
            }
        });
        // The order of adding gives the order on screen from start to end: extra icon, right icon,
        // text.
        rightRoot.addView(right1IconRoot);
        ivRight = new ImageView(context);
        ivRight.setScaleType(ImageView.ScaleType.CENTER);
        // Looks the id up by name at run time, so this class needs no compile-time reference to
        // the app's R; 0 means the app has no such id, and the view then gets none.
        int rightId = getResources().getIdentifier("iv_right", "id", context.getPackageName());
        if (rightId != 0) {
            ivRight.setId(rightId);
        }
        // Hidden until setShowRightImg or showRightIcon(true).
        ivRight.setVisibility(GONE);
        ivRight.setOnClickListener(v -> {
            if (eventsListener != null) {
                eventsListener.rightIconEvent();
            }
        });
        rightRoot.addView(ivRight, new LinearLayout.LayoutParams(icon, icon));
        tvRight = new TextView(context);
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvRight.setGravity(Gravity.CENTER);
        tvRight.setPadding(dp(12), 0, dp(12), 0);
        tvRight.setVisibility(GONE);
        tvRight.setOnClickListener(v -> {
            if (rightTextListener != null) {
                rightTextListener.onClickRightText(tvRight.getText().toString());
            }
        });
        // The text gets the icons' 48 dp height, so its tap area matches theirs.
        rightRoot.addView(tvRight, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, icon));
        addView(rightRoot, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setTitleBarEventsListenter(TitleBarEventsListenter listener) {
        eventsListener = listener;
    }

    /**
     * Shows the drop-down arrow; a tap on the title then calls the listener with the title view.
     */
    public void setTitleDropDownEventListener(TitleDropDownEventListener listener) {
        dropDownListener = listener;
        ivDropDown.setVisibility(listener == null ? GONE : VISIBLE);
        if (listener == null) {
            // setOnClickListener had made the row clickable, so removing the listener also makes
            // it not clickable again.
            titleRoot.setOnClickListener(null);
            titleRoot.setClickable(false);
        } else {
            // v is the whole title row, text and arrow together.
            titleRoot.setOnClickListener(v -> dropDownListener.onDropDownClick(v));
        }
    }

    public void setTitleBarRightIcon1EventListener(TitleBarRightIcon1EventListener listener) {
        rightIcon1Listener = listener;
    }

    /**
     * The listener gets the right text as shown at the time of the tap.
     */
    public void setTitleBarRigthTextListenter(TitleBarRigthTextListenter listener) {
        rightTextListener = listener;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public String getTitle() {
        return tvTitle.getText().toString();
    }

    public void setTitleTextColor(int color) {
        tvTitle.setTextColor(color);
        // The right text takes the same colour. The arrow follows as well, because ArrowDrawable
        // reads the title colour each time it draws.
        tvRight.setTextColor(color);
    }

    public void setBackIcon(@DrawableRes int resId) {
        ivBack.setImageResource(resId);
    }

    /**
     * Shows text as the right action; empty text hides it.
     */
    public void setRightText(String text) {
        tvRight.setText(text);
        // null counts as empty here.
        tvRight.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * Sets and shows the right icon.
     */
    public void setShowRightImg(@DrawableRes int resId) {
        ivRight.setImageResource(resId);
        ivRight.setVisibility(VISIBLE);
    }

    public void showRightIcon(boolean show) {
        // Only the visibility changes; with no image set, the icon still takes its 48 dp space and
        // its taps.
        ivRight.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Sets the extra right icon; it shows once showRightlIcon(true) is called.
     */
    public void setShowRight1Img(@DrawableRes int resId) {
        ivRight1.setImageResource(resId);
    }

    public void showRightlIcon(boolean show) {
        // Acts on the box rather than the image, so the tap area hides along with the image.
        right1IconRoot.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * The box around the back icon, e.g. to hang a badge on.
     */
    public View getLeftIconRoot() {
        return leftIconRoot;
    }

    /**
     * The box around the extra right icon, e.g. to hang a badge on.
     */
    public View getRight1IconRoot() {
        return right1IconRoot;
    }

    /**
     * With addStatusHeight the bar reserves the status bar's height above its content (for
     * layouts drawn under the status bar); without, that space is removed.
     */
    public void setStatusHeight(Context context, boolean addStatusHeight) {
        // Replaces only the top padding. E.g. if the status bar is 72 px at density 3, the top
        // padding is 72 px and the minimum height is 144 + 72 = 216 px.
        int top = addStatusHeight ? statusBarHeight(context) : 0;
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
        // Raising the minimum height by the padding keeps 48 dp for the content.
        setMinimumHeight(dp(BAR_HEIGHT_DP) + top);
    }

    /**
     * Turns the drop-down arrow to the state mIsExpand gives.
     */
    public void startSwitcherAnimation() {
        // The helper keeps its own flag, so it must be refreshed before every animation.
        switchAnimationHelper.mIsExpand = mIsExpand;
        switchAnimationHelper.startSwitcherAnimation(ivDropDown);
    }

    private static int statusBarHeight(Context context) {
        // Reads the platform's status_bar_height dimension by name; the result is 0 when the
        // platform has none.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel; e.g. 6 dp at density 2.625 is 15.75, which gives 16.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * A small downward triangle in the current title colour.
     */
    private class ArrowDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        /**
         * Size in pixels, also reported as the intrinsic size that the ImageView uses to fit the
         * triangle into its box.
         */
        private final int width;
        private final int height;

        ArrowDrawable(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // The colour is fetched on every draw, so it follows setTitleTextColor once the arrow
            // redraws.
            paint.setColor(tvTitle.getCurrentTextColor());
            float cx = getBounds().exactCenterX();
            float cy = getBounds().exactCenterY();
            path.reset();
            // Points are top left, top right and bottom middle around the bounds' centre; e.g. a
            // centre at (8, 8) with size 10 by 6 gives (3, 5), (13, 5) and (8, 11).
            path.moveTo(cx - width / 2f, cy - height / 2f);
            path.lineTo(cx + width / 2f, cy - height / 2f);
            path.lineTo(cx, cy + height / 2f);
            path.close();
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent, because the anti-aliased edges and the area outside the triangle are
            // transparent.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicWidth() {
            return width;
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }
    }
}
