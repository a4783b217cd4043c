package com.belsavel.database.model;

/**
 * One section of the privacy policy: a title and its text.
 */
public class Privacy {
    private final String title;
    private final String content;

    public Privacy(String title, String content) {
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
