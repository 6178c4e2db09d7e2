/*
 * Stand-in for: the dueeeke video controller's StandardVideoController for the build/tests. Plain
 * stand-in: a frame over the VideoView holding the control components; it passes each player state
 * to them. Components added as private are not attached to this frame (they live in a list item).
 */
package com.dueeeke.videocontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.dueeeke.videocontroller.component.IControlComponent;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandardVideoController extends FrameLayout {
    /** component -> added as private (not attached here) */
    private final Map<IControlComponent, Boolean> mComponents = new LinkedHashMap<>();
    private boolean mEnableOrientation;
    private int mPlayState;

    public StandardVideoController(Context context) {
        this(context, null);
    }

    public StandardVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addControlComponent(IControlComponent... components) {
        for (IControlComponent component : components) {
            addControlComponent(component, false);
        }
    }

    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        mComponents.put(component, isPrivate);
        View view = component.getView();
        if (!isPrivate && view != null && view.getParent() == null) {
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        component.onPlayStateChanged(mPlayState);
    }

    public void removeControlComponent(IControlComponent component) {
        if (mComponents.remove(component) != null && component.getView() != null && component.getView().getParent() == this) {
            removeView(component.getView());
        }
    }

    public void setEnableOrientation(boolean enableOrientation) {
        mEnableOrientation = enableOrientation;
    }

    public boolean isEnableOrientation() {
        return mEnableOrientation;
    }

    /** Called by the VideoView on every state change. */
    public void setPlayState(int playState) {
        mPlayState = playState;
        for (IControlComponent component : mComponents.keySet()) {
            component.onPlayStateChanged(playState);
        }
    }
}
