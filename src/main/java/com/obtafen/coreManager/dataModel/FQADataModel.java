package com.obtafen.coreManager.dataModel;

/**
 * One question and its answer of the FAQ list.
 */
public class FQADataModel {
    private String title;
    private String content;

    public FQADataModel(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
