/*
 * Shows a themed two-button tip dialog. A Builder collects content text, button texts, colours,
 * icons and flags. Builder.create() binds the builder to the dialog object the builder owns and
 * returns it, and show() must follow, because show() reads every option through that builder
 * reference. show() checks the screen orientation, sizes a GenjiDialog and displays it. When the
 * layout is inflated, the view fields are filled in, the builder's values are copied onto them,
 * and the button and back-key handlers are attached. Those handlers optionally dismiss the dialog
 * and then report to the TipsDialogEventsListener.
 */
package com.obtafen.actioncamera.dialogFactory;

import android.content.Context;
import android.content.res.Configuration;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtafen.actioncamera.R;
import com.android.utilkit.DisplayHelper;
import com.talbelia.fastdev.widget.progress.LabProgressLayout;
import com.ly.genjidialog.GenjiDialog;
import com.ly.genjidialog.extensions.DialogExtensionKt;
import com.ly.genjidialog.other.DialogGravity;

public class ShowTipsDialog {

    /**
     * Fluent option holder: each setter stores one value and returns this. Nothing is applied to
     * views until show() inflates the layout.
     */
    public static class Builder {
        @NonNull
        Context context;
        @NonNull
        FragmentManager fragmentManager;
        @NonNull
        String tips_content;
        @NonNull
        String leftActionText;
        @NonNull
        String rightActionText;
        @NonNull
        TipsDialogEventsListener tipsDialogEventsListener;
        /**
         * When true, either button and the back key dismiss the dialog before the listener runs;
         * when false, only the listener can close it.
         */
        boolean dismiss = true;
        String title;
        /**
         * Passed unchanged to TextView.setGravity on the content text.
         */
        int contentGrivaty = Gravity.CENTER;
        /**
         * Colour resource ids; at the default 0 the layout's own colour stays, because show()
         * applies a colour only when the id is above 0.
         */
        int leftActionText_color; int rightActionText_color;
        /**
         * Controls the title row's visibility independently of whether a title string was set.
         */
        boolean showTitle = false;
        boolean showLeft = true;
        boolean showImageFlag = false;
        /**
         * Drawable id; a value of 0 or less hides the header image.
         */
        int headerThemeIcon;//Title Icon
        /**
         * Set on the flag image only when above 0; whether the image is visible depends on
         * showImageFlag alone.
         */
        int imageFlagResId;
        DialogGravity gravity=DialogGravity.CENTER_CENTER;
        /**
         * One dialog object per builder, so calling create() repeatedly on the same builder
         * returns the same instance.
         */
        ShowTipsDialog showTipsDialog = new ShowTipsDialog();

        public Context getContext() {
            return context;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public TipsDialogEventsListener getTipsDialogEventsListener() {
            return tipsDialogEventsListener;
        }

        public Builder setTipsDialogEventsListener(TipsDialogEventsListener tipsDialogEventsListener) {
            this.tipsDialogEventsListener = tipsDialogEventsListener;
            return this;
        }
        public FragmentManager getFragmentManager()
        {
            return this.fragmentManager;
        }
        public Builder setFragmentManager(FragmentManager fragmentManager)
        {
            this.fragmentManager=fragmentManager;
            return this;
        }
        @NonNull
        public String getTips_content() {
            return tips_content;
        }

        public Builder setTips_content(@NonNull String tips_content) {
            this.tips_content = tips_content;
            return this;
        }
        public Builder setContentGravity(int contentGrivaty) {
            this.contentGrivaty = contentGrivaty;
            return this;
        }



        @NonNull
        public String getLeftActionText() {
            return leftActionText;
        }

        public Builder setLeftActionText(@NonNull String leftActionText) {
            this.leftActionText = leftActionText;
            return this;
        }

        @NonNull
        public String getRightActionText() {
            return rightActionText;
        }

        public Builder setRightActionText(@NonNull String rightActionText) {
            this.rightActionText = rightActionText;
            return this;
        }

        public int getLeftActionText_color() {
            return leftActionText_color;
        }

        public Builder setLeftActionText_color(int leftActionText_color) {
            this.leftActionText_color = leftActionText_color;
            return this;
        }

        public int getRightActionText_color() {
            return rightActionText_color;
        }

        public Builder setRightActionText_color(int rightActionText_color) {
            this.rightActionText_color = rightActionText_color;
            return this;
        }

        public boolean isShowLeft() {
            return showLeft;
        }

        public Builder setShowLeft(boolean showLeft) {
            this.showLeft = showLeft;
            return this;
        }

        public boolean isShowTitle() {
            return showTitle;
        }

        public Builder setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }
        public Builder setHeaderThemeIcon(int headerThemeIcon)
        {
            this.headerThemeIcon=headerThemeIcon;
            return this;
        }
        public int getHeaderThemeIcon()
        {
            return this.headerThemeIcon;
        }
        public boolean isShowImageFlag() {
            return showImageFlag;
        }
        public Builder setShowImageFlag(boolean showImageFlag) {
            this.showImageFlag = showImageFlag;
            return this;
        }
        public int getImageFlagResId()
        {
            return this.imageFlagResId;
        }
        public Builder setImageFlagResId(int imageFlagResId)
        {
            this.imageFlagResId=imageFlagResId;
            return this;
        }
        public boolean isDismiss() {
            return dismiss;
        }

        public Builder setDismiss(boolean dismiss) {
            this.dismiss = dismiss;
            return this;
        }
        public Builder setContentTextGrivatity(int grivatity) {
            return this;
        }
        /**
         * Links the dialog back to this builder, and show() depends on that link; calling show()
         * on an instance that has not been through create() fails on the null builder.
         */
        public ShowTipsDialog create() {
            showTipsDialog.builder = this;
            return showTipsDialog;
        }
        /**
         * Substitutes CENTER_CENTER and stores it when gravity has been set to null.
         */
        public DialogGravity getGravity()
        {
            if(this.gravity==null)
            {
                this.gravity=DialogGravity.CENTER_CENTER;
            }
            return this.gravity;
        }
        public Builder setGravity(DialogGravity gravity)
        {
            this.gravity=gravity;
            return this;
        }
    }


    /**
     * Called after the optional dismiss, with both the underlying GenjiDialog and this wrapper so
     * the handler can reach the wrapper's views.
     */
    public interface TipsDialogEventsListener {
        void onLeftAction(GenjiDialog tipsDialog, ShowTipsDialog showTipsDialog);

        void onRightAction(GenjiDialog tipsDialog, ShowTipsDialog showTipsDialog);
    }

    /**
     * tipsDialog is set when show() runs; the view fields stay null until the layout-convert
     * callback has run.
     */
    public GenjiDialog tipsDialog;
    public Builder builder;
    public TextView tv_title;
    public TextView tv_content;
    public LabProgressLayout labProgressLayout;
    public ImageView iv_header_theme;//Header Icon
    public ImageView iv_flag;
    public TextView tv_left, tv_right;
    boolean isPort=true;//是否竖屏
    public LinearLayout group_button;

    /**
     * Reads the orientation once, so a later rotation does not resize an open dialog.
     */
    public GenjiDialog show() {
        final Context context = builder.getContext();
        Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            isPort=false;
        } else {
            //竖屏
            isPort=true;

        }
        tipsDialog = DialogExtensionKt.newGenjiDialog((dialogOptions, genjiDialog) -> {
            // Both orientations use the same layout and full screen height; landscape halves the
            // width. On a 1920×1080 landscape screen, for example, the dialog is 960×1080.
            dialogOptions.setLayoutId(R.layout.dialog_tips_port);
            if (isPort) {
                dialogOptions.setWidth(DisplayHelper.getScreenWidth(context));
                dialogOptions.setHeight(DisplayHelper.getScreenHeight(context));
            } else {
                dialogOptions.setWidth(DisplayHelper.getScreenWidth(context)/2);
                dialogOptions.setHeight(DisplayHelper.getScreenHeight(context));

            }

            dialogOptions.setUnLeak(false);
            //false 点击radiogroup或者点击EditText可以回弹，true不能
            dialogOptions.setCanClick(false);
            dialogOptions.setOutCancel(false);
            dialogOptions.setTouchCancel(false);


            // Runs when the layout is inflated: finds every view by id, then copies the builder's
            // values onto them.
            DialogExtensionKt.convertListenerFun(dialogOptions, (viewHolder, genjiDialogConvert) -> {
                tv_title = viewHolder.getView(R.id.tv_title);
                tv_content = viewHolder.getView(R.id.tv_content);
                labProgressLayout = viewHolder.getView(R.id.labProgressLayout);
                iv_flag = viewHolder.getView(R.id.iv_flag);
                tv_left = viewHolder.getView(R.id.tv_left);
                tv_right = viewHolder.getView(R.id.tv_right);
                group_button=viewHolder.getView(R.id.group_button);
                iv_header_theme=viewHolder.getView(R.id.iv_header_theme);
                tv_content.setText(builder.tips_content);
                tv_content.setGravity(builder.contentGrivaty);
                tv_left.setText(builder.leftActionText);
                tv_right.setText(builder.rightActionText);
                // A non-positive id stands for "no icon", so the image is removed from the layout
                // rather than left blank.
                if (builder.headerThemeIcon <=0) {
                    iv_header_theme.setVisibility(View.GONE);
                } else {
                    iv_header_theme.setImageResource(builder.headerThemeIcon);
                    iv_header_theme.setVisibility(View.VISIBLE);
                }
                if(builder.leftActionText_color>0)
                {
                    tv_left.setTextColor(ContextCompat.getColor(context, builder.leftActionText_color));
                }
                if(builder.rightActionText_color>0)
                {
                    tv_right.setTextColor(ContextCompat.getColor(context, builder.rightActionText_color));
                }
                // Inside these lambdas, this is the enclosing ShowTipsDialog, which is what the
                // listener receives. The dismiss happens before the listener runs.
                tv_right.setOnClickListener(v -> {
                    if (builder.isDismiss()) {
                        tipsDialog.dismiss();
                    }
                    if(builder.tipsDialogEventsListener!=null)
                    {
                        builder.tipsDialogEventsListener.onRightAction(tipsDialog, this);
                    }

                });
                tv_left.setOnClickListener(v -> {
                    if (builder.isDismiss()) {
                        tipsDialog.dismiss();
                    }
                    if(builder.tipsDialogEventsListener!=null)
                    {
                        builder.tipsDialogEventsListener.onLeftAction(tipsDialog, this);
                    }

                });

                if (builder.showLeft) {
                    tv_left.setVisibility(View.VISIBLE);
                } else {
                    tv_left.setVisibility(View.GONE);
                }
                // An empty or null title leaves the layout's default text in place.
                if (!TextUtils.isEmpty(builder.title)) {
                    tv_title.setText(builder.title);
                }
                if (builder.showTitle) {
                    tv_title.setVisibility(View.VISIBLE);
                } else {
                    tv_title.setVisibility(View.GONE);
                }
                if (builder.isShowImageFlag()) {
                    iv_flag.setVisibility(View.VISIBLE);
                } else {
                    iv_flag.setVisibility(View.GONE);
                }
                // Independent of the visibility check above, so a resource can be set on a hidden
                // image.
                if (builder.getImageFlagResId()>0) {
                    iv_flag.setImageResource(builder.getImageFlagResId());
                }

                return null;
            });
            // The back key is always consumed, so it closes the dialog only when dismiss is true
            // and never calls the listener. Other keys return false and are handled normally.
            DialogExtensionKt.onKeyListenerForOptions(dialogOptions, (keyCode, keyEvent) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //返回键
                    if (builder.isDismiss()) {
                        tipsDialog.dismiss();
                    }
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            });
            return null;
        });
        // Reads the gravity field directly, not through getGravity().
        tipsDialog.showOnWindow(builder.fragmentManager,builder.gravity,R.style.AlphaEnterExitAnimation);
        return tipsDialog;
    }


}
