/*
 * Shows a full-screen warranty reminder that offers two choices, apply now or later. Builder
 * collects a Context, an EventsListener, a FragmentManager and a dismiss flag. create links the
 * builder to a DoWarrantyDialog that was made with the Builder and returns it, so create must be
 * called before show. show inflates the layout, wires both buttons and the back key to the
 * listener and the flag, and opens the dialog at bottom centre with an animation.
 */
package com.obtafen.actioncamera.dialogFactory;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.obtafen.actioncamera.R;
import com.android.utilkit.DisplayHelper;
import com.ly.genjidialog.GenjiDialog;
import com.ly.genjidialog.extensions.DialogExtensionKt;
import com.ly.genjidialog.other.DialogGravity;
import com.ly.genjidialog.other.ViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class DoWarrantyDialog {
  /**
   * Assigned by show and used by the click and key handlers to close the dialog.
   */
  public GenjiDialog tipsDialog;
  public Builder builder;
  /**
   * Bound only when the layout is converted inside show, so it is null before then.
   */
  public Button bt_now;

  public static class Builder{

    @NonNull
    Context context;
    @NonNull
    EventsListener eventsListener;
    @NonNull
    FragmentManager fragmentManager;
    /**
     * Decides whether the "now" button and the back key close the dialog; the "later" button
     * ignores it.
     */
    boolean dismiss = true;

    /**
     * Each Builder owns a single dialog, so calling create again returns the same object.
     */
    DoWarrantyDialog dialog = new DoWarrantyDialog();

    public Context getContext() {
      return context;
    }

    public Builder setContext(Context context) {
      this.context = context;
      return this;
    }



    public EventsListener getEventsListener() {
      return eventsListener;
    }

    public Builder setEventsListener(EventsListener eventsListener) {
      this.eventsListener = eventsListener;
      return this;
    }

    public FragmentManager getFragmentManager() {
      return fragmentManager;
    }

    public Builder setFragmentManager(FragmentManager fragmentManager) {
      this.fragmentManager = fragmentManager;
      return this;
    }

    public boolean isDismiss() {
      return dismiss;
    }

    public Builder setDismiss(boolean dismiss) {
      this.dismiss = dismiss;
      return this;
    }

    /**
     * Links the builder to the dialog; show reads the context, the listener and the
     * FragmentManager through this link.
     */
    public DoWarrantyDialog create(){
      dialog.builder = this;

      return dialog;
    }

  }

  public interface EventsListener {
    void doNowAction(GenjiDialog tipsDialog, DoWarrantyDialog dialog);
    void doAfter(GenjiDialog tipsDialog, DoWarrantyDialog dialog);
  }

  /**
   * Requires create to have run and a listener to have been set, since both click handlers call it
   * without a null check.
   */
  public GenjiDialog show(){

    Context context = builder.getContext();
    tipsDialog = DialogExtensionKt.newGenjiDialog(((dialogOptions, genjiDialog) -> {
      dialogOptions.setLayoutId(R.layout.dialog_remind_warranty);
      dialogOptions.setWidth(DisplayHelper.getScreenWidth(context));
      dialogOptions.setHeight(DisplayHelper.getScreenHeight(context));
      // Touches outside the dialog and cancelling are turned off, so only the buttons and the key
      // handler below can close it.
      dialogOptions.setUnLeak(false);
      dialogOptions.setCanClick(false);
      dialogOptions.setOutCancel(false);
      dialogOptions.setTouchCancel(false);
      DialogExtensionKt.convertListenerFun(dialogOptions, new Function2<ViewHolder, GenjiDialog, Unit>() {

        @Override
        public Unit invoke(ViewHolder viewHolder, GenjiDialog genjiDialog) {
          bt_now = viewHolder.getView(R.id.bt_now);
          TextView tv_after = viewHolder.getView(R.id.tv_after);
          bt_now.setOnClickListener(v -> {
            // "Now" closes the dialog only when the flag allows it, then always notifies the
            // listener.
            if (builder.isDismiss()) {
              tipsDialog.dismiss();
            }
            builder.eventsListener.doNowAction(tipsDialog,DoWarrantyDialog.this);
          });

          tv_after.setOnClickListener(v -> {
            // "Later" always closes the dialog, whatever the flag says, before notifying the
            // listener.
            tipsDialog.dismiss();
            builder.eventsListener.doAfter(tipsDialog,DoWarrantyDialog.this);
          });
          return null;
        }
      });
      DialogExtensionKt.onKeyListenerForOptions(dialogOptions, new Function2<Integer, KeyEvent, Boolean>() {
        @Override public Boolean invoke(Integer keyCode, KeyEvent keyEvent) {
          // Back is always consumed by returning true, so default cancelling never happens. With
          // the flag false, as the warranty helper sets it, back does nothing.
          if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (builder.isDismiss()) {
              tipsDialog.dismiss();
            }
            return true;
          } else {
            return false;
          }
        }
      });
      return null;
    })).showOnWindow(builder.fragmentManager, DialogGravity.CENTER_BOTTOM, R.style.BottomTransAlphaAcceAnimation);
    // Returns the dialog that was just shown, which is the same object as tipsDialog.
    return tipsDialog;
  }

}
