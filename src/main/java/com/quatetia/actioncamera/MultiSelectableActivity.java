package com.quatetia.actioncamera;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Console demo of multi-selection: hosts MultGalleryFragment, the grid of numbered squares under
 * section headers where a tap selects or clears a square.
 */
public class MultiSelectableActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fl_container);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, new MultGalleryFragment())
                    .commit();
        }
    }
}
