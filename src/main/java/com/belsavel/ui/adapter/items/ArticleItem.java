/*
 * A BaseItem whose payload is an Article; it adds no members of its own.
 */
package com.belsavel.ui.adapter.items;

import com.belsavel.database.model.Article;

public class ArticleItem extends BaseItem<Article> {
}
