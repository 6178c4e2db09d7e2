/*
 * Builds and shows a single-choice list popup anchored to a view. A Builder collects the context,
 * anchor, row data, size, cancel flag and callbacks, and create returns the ListSelectDialog the
 * Builder made in its constructor, now linked back to it. show inflates the layout and binds each
 * SelectBean row, with a checkmark when selected. On a tap it moves the selection, waits briefly,
 * reports the row name and closes. The Builder's list is changed in place, so the caller's
 * SelectBean objects carry the new selection flags.
 */
package com.obtafen.coreManager.dialogFactory;

import android.content.Context;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtafen.coreManager.R;
import com.obtafen.coreManager.ThemeBuilder;
import com.obtafen.coreManager.callback.DialogShowDismissListener;
import com.obtafen.coreManager.dataModel.SelectBean;
import com.talbelia.apemancore.rv.SuperAdapter;
import com.talbelia.apemancore.sliderPicker.SliderPickerRecyclerView;
import com.ly.genjidialog.GenjiDialog;
import com.ly.genjidialog.extensions.DialogExtensionKt;
import com.ly.genjidialog.listener.DialogShowOrDismissListener;
import com.ly.genjidialog.other.DialogGravity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public class ListSelectDialog {
    private String TAG = ListSelectDialog.class.getSimpleName();
    /**
     * rv_list, iv_checkbox and superAdapter are filled in only while show builds the dialog
     * content; before that they are null.
     */
    public SliderPickerRecyclerView rv_list;
    /**
     * Reassigned on every row bind, so it holds the checkbox of whichever row was bound last.
     */
    public ImageView iv_checkbox;
    public Builder builder;
    public GenjiDialog tipsDialog;
    public SuperAdapter superAdapter;

    public static class Builder {
        @NonNull
        View targetView;
        @NonNull
        List<SelectBean> listData;
        @NonNull
        Context context;
        @NonNull
        FragmentManager fragmentManager;
        @NonNull
        int dialogWidth;
        @NonNull
        int dialogHeight;

        /**
         * One flag drives three GenjiDialog options in show, canClick, outCancel and touchCancel;
         * it is false unless setDismiss changes it.
         */
        boolean dismiss;

        private DialogSelectCallback dialogSelectCallback;
        ListSelectDialog dialog;
        DialogShowDismissListener dialogShowDismissListener;

        public DialogShowDismissListener getDialogShowDismissListener() {
            return dialogShowDismissListener;
        }

        /**
         * The dialog instance exists from construction, so every create call on one Builder
         * returns that same object.
         */
        public Builder() {
            dismiss = false;
            dialog = new ListSelectDialog();
        }

        public Builder setDialogShowDismissListener(DialogShowDismissListener showDismissListener) {
            this.dialogShowDismissListener = showDismissListener;
            return this;
        }

        public Context getContext() {
            return context;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        @NonNull
        public View getTargetView() {
            return targetView;
        }

        public Builder setTargetView(@NonNull View targetView) {
            this.targetView = targetView;
            return this;
        }

        @NonNull
        public List<SelectBean> getListData() {
            return listData;
        }

        public Builder setListData(@NonNull List<SelectBean> listData) {
            this.listData = listData;
            return this;
        }

        public FragmentManager getFragmentManager() {
            return fragmentManager;
        }

        public Builder setFragmentManager(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
            return this;
        }

        public int getDialogWidth() {
            return dialogWidth;
        }

        public Builder setDialogWidth(int dialogWidth) {
            this.dialogWidth = dialogWidth;
            return this;
        }

        public int getDialogHeight() {
            return dialogHeight;
        }

        public Builder setDialogHeight(int dialogHeight) {
            this.dialogHeight = dialogHeight;
            return this;
        }

        public boolean isDismiss() {
            return dismiss;
        }

        public Builder setDismiss(boolean dismiss) {
            this.dismiss = dismiss;
            return this;
        }

        public DialogSelectCallback getDialogSelectCallback() {
            return dialogSelectCallback;
        }

        public Builder setDialogSelectCallback(DialogSelectCallback dialogSelectCallback) {
            this.dialogSelectCallback = dialogSelectCallback;
            return this;
        }

        /**
         * Must run before show, which reads all its settings through the builder field assigned
         * here.
         */
        public ListSelectDialog create() {
            dialog.builder = this;
            return dialog;
        }

        public interface DialogSelectCallback {
            void onSelectCallback(String item);
        }
    }

    /**
     * Context, fragment manager, target view, list data and both callbacks must be set, since the
     * select callback and the show/dismiss listener are invoked without null checks.
     */
    public GenjiDialog show() {
        tipsDialog = DialogExtensionKt.newGenjiDialog((dialogOptions, genjiDialog) -> {
            Context context = builder.getContext();
            dialogOptions.setLayoutId(R.layout.dialog_list);
            dialogOptions.setWidth(builder.dialogWidth);
            dialogOptions.setHeight(builder.dialogHeight);
            dialogOptions.setUnLeak(false);
            dialogOptions.setCanClick(builder.isDismiss());
            dialogOptions.setOutCancel(builder.isDismiss());
            dialogOptions.setTouchCancel(builder.isDismiss());

            DialogExtensionKt.convertListenerFun(dialogOptions, (viewHolder, convertDialog) -> {
                // Runs when the dialog layout is converted; from here on rv_list and superAdapter
                // are available.
                rv_list = viewHolder.getView(R.id.rv_list);

                // The cast requires rv_list to sit in a LinearLayout in dialog_list; the list then
                // takes the same width and height as the dialog.
                LinearLayout.LayoutParams Params = (LinearLayout.LayoutParams) rv_list.getLayoutParams();
                Params.width = builder.dialogWidth;
                Params.height = builder.dialogHeight;
                rv_list.setLayoutParams(Params);

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                rv_list.setLayoutManager(linearLayoutManager);

                superAdapter = SuperAdapter.Companion.create(builder.listData, builder.listData.size(), 1,
                        R.layout.item_dialog_listselect, new SuperAdapter.OnViewLoadedListener() {
                            @Override
                            public void onViewLoaded(@NotNull final View itemView, @NotNull final Object any) {
                                TextView tv_name = itemView.findViewById(R.id.tv_name);
                                iv_checkbox = itemView.findViewById(R.id.iv_checkbox);
                                final View line = itemView.findViewById(R.id.line);
                                final SelectBean row = (SelectBean) any;
                                tv_name.setText(row.name);
                                // Only the selected row shows the themed checkmark; the others use
                                // GONE so the icon takes no space.
                                if (row.select) {
                                    iv_checkbox.setImageResource(ThemeBuilder.Companion.getInstance().getCheckboxSelectedResId());
                                    iv_checkbox.setVisibility(View.VISIBLE);
                                } else {
                                    iv_checkbox.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onViewClicked(@NotNull View itemView, @NotNull Object any, int postion) {
                                // Example: rows A, B and C with A selected. Tapping C clears A and
                                // marks C, then redraws so only C shows the checkmark. 250 ms
                                // later it calls onSelectCallback("C") and dismisses.
                                for (SelectBean selectBean : builder.listData) {
                                    selectBean.select = false;
                                }
                                final SelectBean row = (SelectBean) any;
                                // The position indexes listData directly, so adapter order must
                                // match the list order.
                                builder.listData.get(postion).select = (true);
                                superAdapter.notifyDataSetChanged();
                                // The delay lets the redraw show the new checkmark before the
                                // dialog closes; the Handler binds to the looper of the thread
                                // handling the click.
                                new Handler().postDelayed(() -> {
                                    builder.getDialogSelectCallback().onSelectCallback(row.name);
                                    genjiDialog.dismiss();
                                }, 250);
                            }
                        });
                rv_list.setAdapter(superAdapter);
                return null;
            });

            DialogExtensionKt.onKeyListenerForOptions(dialogOptions, new Function2<Integer, KeyEvent, Boolean>() {
                @Override
                public Boolean invoke(Integer keyCode, KeyEvent keyEvent) {
                    // Both branches return false, so no key is consumed and Back keeps its default
                    // handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return false;
                    } else
                        return false;
                }
            });
            // The show and dismiss hooks are registered under TAG and forward to the builder's
            // DialogShowDismissListener.
            DialogExtensionKt.addShowDismissListener(dialogOptions, TAG, new Function1<DialogShowOrDismissListener, Unit>() {
                @Override
                public Unit invoke(DialogShowOrDismissListener dialogShowOrDismissListener) {
                    dialogShowOrDismissListener.onAddDialogShow(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            Log.i(TAG, "onAddDialogShow");
                            builder.getDialogShowDismissListener().onDialogShow();
                            return null;
                        }
                    });
                    dialogShowOrDismissListener.onAddDialogDismiss(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            Log.i(TAG, "onAddDialogDismiss");
                            builder.getDialogShowDismissListener().onDialogDismiss();
                            return null;
                        }
                    });
                    return null;
                }
            });
            // Shown at the bottom centre of targetView with the alpha enter/exit animation; the
            // returned GenjiDialog is also kept in tipsDialog.
            return null;
        }).showOnView(builder.fragmentManager, builder.targetView, DialogGravity.CENTER_BOTTOM, R.style.AlphaEnterExitAnimation);
        return tipsDialog;
    }
}
