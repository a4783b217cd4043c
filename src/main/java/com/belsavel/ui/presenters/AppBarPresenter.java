/*
 * Controls a shared app bar view, with the view and context supplied by BasePresenter. initView
 * looks up the right icon, title and back button. The other methods set listeners, the title,
 * visibility and a transparent or themed background.
 */
package com.belsavel.ui.presenters;

import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belsavel.R;
import com.belsavel.base.ui.BasePresenter;
import com.belsavel.base.views.CustomTextView;

public class AppBarPresenter extends BasePresenter {
    private ImageView btnBack;
    private ImageView rightIcon;
    private CustomTextView txtTitle;

    public AppBarPresenter(View v, ViewGroup parent) {
        super(v, parent);
    }

    @Override
    protected void initView() {
        super.initView();
        rightIcon = (ImageView) view.findViewById(R.id.img_right);
        txtTitle = (CustomTextView) view.findViewById(R.id.txt_title);
        btnBack = (ImageView) view.findViewById(R.id.btn_back);
    }

    public void rightIconClick(View.OnClickListener listener) {
        rightIcon.setOnClickListener(listener);
    }

    /**
     * true gives a transparent, clickable bar with no title and the bg_ham icon background. false
     * uses the theme's primary colour, shows the title and uses bg_ham_ring. In both cases the bar
     * is shown first.
     */
    public void setTransparentBg(boolean isTrue) {
        show();

        int[] attrs = new int[] { R.attr.primary };
        // Resolves the theme attribute primary to a colour resource, falling back to colorPrimary;
        // the TypedArray is recycled straight away.
        TypedArray ta = context.obtainStyledAttributes(attrs);
        int resourceId = ta.getResourceId(0, R.color.colorPrimary);
        ta.recycle();

        int bgColor = isTrue ? android.R.color.transparent : resourceId;
        int titleVisibility = isTrue ? View.GONE : View.VISIBLE;

        view.setBackgroundColor(context.getResources().getColor(bgColor));
        // A clickable bar consumes touches, so in transparent mode taps on it don't reach the
        // views beneath it.
        view.setClickable(isTrue);

        txtTitle.setVisibility(titleVisibility);

        if (isTrue) {
            rightIcon.setBackgroundResource(R.drawable.bg_ham);
        } else {
            rightIcon.setBackgroundResource(R.drawable.bg_ham_ring);
        }
    }

    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    public void setBack(View.OnClickListener listener) {
        btnBack.setOnClickListener(listener);
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE also removes the bar's layout space, unlike INVISIBLE.
        view.setVisibility(View.GONE);
    }
}
