/*
 * Binds an article to a detail row. It looks up the image, title and HTML views on every bind and
 * fills only the title from the article.
 */
package com.belsavel.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import com.belsavel.R;
import com.belsavel.base.ui.AppViewHolder;
import com.belsavel.base.views.CustomTextView;
import com.belsavel.database.model.Article;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class ArticleDetailHolder extends AppViewHolder<Article> {

    private ImageView headerImage;
    private CustomTextView title;
    private HtmlTextView content;

    public ArticleDetailHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setItem(Article item) {
        super.setItem(item);

        // The views are found again on each bind rather than once in the constructor.
        headerImage = (ImageView) itemView.findViewById(R.id.img_header);
        title = (CustomTextView) itemView.findViewById(R.id.txt_article_title);
        content = (HtmlTextView) itemView.findViewById(R.id.txt_html);

        // A null article leaves the title as it was.
        if (item != null) {
            title.setText(item.getTitle());
        }
    }
}
