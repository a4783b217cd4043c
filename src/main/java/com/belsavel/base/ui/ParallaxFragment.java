/*
 * Builds a screen with a collapsing header above a list. onCreateView inflates a CoordinatorLayout
 * root and looks up the recycler view, the header image and the collapsing toolbar. setViews then
 * gives the list a vertical linear layout manager and stretches the header to the screen height.
 * setViews reads activity and collapsingView, so onCreateView must have run before it.
 */
package com.belsavel.base.ui;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belsavel.R;

public class ParallaxFragment extends BaseFragment {

    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    protected CoordinatorLayout parentView;
    protected ImageView headerImage;
    protected CollapsingToolbarLayout collapsingView;


    public ParallaxFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (AppActivity) getActivity();
        // The casts here and below throw ClassCastException if the root of fragment_parallax or
        // the views under those ids have other types.
        parentView = (CoordinatorLayout) inflater.inflate(R.layout.fragment_parallax, container, false);
        recyclerView   = (RecyclerView) parentView.findViewById(R.id.recycler_view);
        headerImage    = (ImageView) parentView.findViewById(R.id.background);
        collapsingView  = (CollapsingToolbarLayout) parentView.findViewById(R.id.collapse_toolbar);
        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    protected void setViews() {
        super.setViews();

        // Recycler view layout manager.
        layoutManager = new LinearLayoutManager(activity);
        // The manager is built from the activity stored in onCreateView and stays in a protected
        // field for subclasses.
        recyclerView.setLayoutManager(layoutManager);

        // Collapsing header takes the full screen height.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) collapsingView.getLayoutParams();
        // The cast above needs the toolbar's parent to give it params that extend
        // MarginLayoutParams. Writing the params back is what applies the new height.
        layoutParams.height = getScreenHeight();
        collapsingView.setLayoutParams(layoutParams);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void resumeViews() {
        super.resumeViews();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
