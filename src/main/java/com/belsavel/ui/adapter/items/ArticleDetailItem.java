/*
 * Plain pair of an Article and a flag that marks a header entry.
 */
package com.belsavel.ui.adapter.items;

import com.belsavel.database.model.Article;

public class ArticleDetailItem {
    public Article article;
    public boolean isHeader;
}
