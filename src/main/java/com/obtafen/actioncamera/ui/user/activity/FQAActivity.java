/*
 * The FAQ screen's list of questions. startFQAActivity opens it, and initView sets the title,
 * gives the RecyclerView a vertical linear layout and an FAQListAdapter, then fills the adapter
 * with loadQuestions. There is no presenter, and the Rx and network hooks do nothing.
 */
package com.obtafen.actioncamera.ui.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.ui.user.adapter.FAQListAdapter;
import com.obtafen.coreManager.base.BaseCoreActivity;
import com.obtafen.coreManager.dataModel.FQADataModel;
import com.talbelia.apemancore.widget.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * The FAQ screen reached from SupportActivity: the questions of the fqa_titles / fqa_contents
 * arrays, one expandable row each (FAQListAdapter).
 */
public class FQAActivity extends BaseCoreActivity<Object, Object> {

    public static void startFQAActivity(Context context) {
        context.startActivity(new Intent(context, FQAActivity.class));
    }

    /**
     * The questions paired with their answers, in resource order; a question without an answer
     * gets an empty one.
     */
    static List<FQADataModel> loadQuestions(Context context) {
        // The two arrays are paired by index, so an answer must sit at the same position as its
        // question.
        String[] titles = context.getResources().getStringArray(R.array.fqa_titles);
        String[] contents = context.getResources().getStringArray(R.array.fqa_contents);
        List<FQADataModel> list = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            // For example, with 3 titles and 2 contents, question 3 gets "". Contents past the
            // last title are never read, and the list's length always equals the number of titles.
            list.add(new FQADataModel(titles[i], i < contents.length ? contents[i] : ""));
        }
        return list;
    }

    @Override
    public Object initPresenter() {
        // Returning null leaves the screen without a presenter; everything it shows is set up in
        // initView.
        return null;
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_fqa;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        TitleBarView titlebar = findViewById(R.id.titlebar);
        titlebar.setTitle(getString(R.string.title_fqa));
        RecyclerView rv = findViewById(R.id.rv_fqa);
        rv.setLayoutManager(new LinearLayoutManager(this));
        FAQListAdapter adapter = new FAQListAdapter();
        rv.setAdapter(adapter);
        // The data is handed over only after the adapter is attached to the list.
        adapter.updateFQAList(loadQuestions(this));
    }

    @Override
    public void render() {
    }

    @Override
    public void recvRxEvents(Object event) {
    }

    @Override
    public void netReConnected(int netType, String msg) {
    }

    @Override
    public void netDisConnected() {
    }
}
