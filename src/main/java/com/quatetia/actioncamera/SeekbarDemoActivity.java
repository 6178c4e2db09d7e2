/*
 * Shows a vertical list of twenty seek-bar rows, labelled "0p" through "19p", by handing a freshly
 * built list to SeekbarAdapter in onCreate.
 */
package com.quatetia.actioncamera;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SeekbarDemoActivity extends AppCompatActivity{

    RecyclerView recyclerView;
    SeekbarAdapter seekbarAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seekbar_demo);

        recyclerView = findViewById(R.id.rv);
        // Passing false keeps the items in their natural order, so "0p" sits at the top.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);

        List<String> dataList = new ArrayList<>();
        // Each label is the index followed by "p", for example i = 7 gives "7p".
        for (int i = 0; i < 20; i++){
            dataList.add(i + "p");
        }
        seekbarAdapter = new SeekbarAdapter(this, dataList);

        recyclerView.setAdapter(seekbarAdapter);
    }



}
