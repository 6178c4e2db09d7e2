/*
 * Shows a three-column grid of numbered squares in five sections, each headed by a full-width
 * DateCategory row, and opens MultiSelectableActivity from a floating button. One items list feeds
 * both the MultiTypeAdapter and the span lookup, so the lookup indexes the same rows the adapter
 * shows. The set of selected entries is created per view and passed to the square binder.
 */
package com.quatetia.actioncamera;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtafen.actioncamera.ui.cameraAlbum.DateCategory;
import com.obtafen.actioncamera.ui.cameraAlbum.DebugDateCategoryItemViewBinder;
import com.talbelia.fastdev.widget.rv.BaseRecyclereView;

import java.util.List;
import java.util.TreeSet;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class MultGalleryFragment extends Fragment {
    View rootView;
    MultiTypeAdapter adapter;
    /**
     * Created again in each onCreateView and handed to GalleryViewBinder when the square type is
     * registered.
     */
    TreeSet selectedSet;
    List items;
    BaseRecyclereView recyclerView;

    int SPAN_COUNT = 3;

    public MultGalleryFragment() {
        // Required empty public constructor
        items=new Items();
        // items and adapter exist before any view, so the span lookup and loadData can use them as
        // soon as onCreateView runs.
        adapter=new MultiTypeAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.debug_fragment_gallery, container, false);
        recyclerView=rootView.findViewById(R.id.rv);
        selectedSet = new TreeSet();

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Headers take all SPAN_COUNT columns so each section starts on a new row; the
                // first section's 56 squares fill 18 full rows plus a 19th holding two.
                return items.get(i) instanceof DateCategory ? SPAN_COUNT : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        // Both binders are registered before the adapter is attached, so every item class in the
        // list has a binder when rows are first bound.
        adapter.register(DateCategory.class, new DebugDateCategoryItemViewBinder());
        adapter.register(Square.class, new GalleryViewBinder(selectedSet));
        loadData();
        recyclerView.setAdapter(adapter);

        rootView.findViewById(R.id.fab)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getActivity(), MultiSelectableActivity.class));
                    }
                });
        return rootView;
    }

    private void loadData() {
        // Clearing first stops a second onCreateView from appending the sections again; 5 headers
        // and 262 squares, numbered from 1 within each section, give 267 rows.
        items.clear();
        items.add(new DateCategory("特别篇"));
        for (int index = 0; index < 56; index++) {
            items.add(new Square(index + 1));

        }

        items.add(new DateCategory("本篇"));
        for (int index = 0; index < 49; index++) {
            items.add(new Square(index + 1));

        }

        items.add(new DateCategory("本篇1"));
        for (int index = 0; index < 79; index++) {
            items.add(new Square(index + 1));

        }

        items.add(new DateCategory("本篇2"));
        for (int index = 0; index < 39; index++) {
            items.add(new Square(index + 1));

        }
        items.add(new DateCategory("本篇3"));
        for (int index = 0; index < 39; index++) {
            items.add(new Square(index + 1));
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

}
