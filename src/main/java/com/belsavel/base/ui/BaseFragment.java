/*
 * Fragment base that casts its host to AppActivity on attach, so any other host throws
 * ClassCastException. setViews, an empty hook, runs on each onActivityCreated, and resumeViews
 * runs on every onResume.
 */
package com.belsavel.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belsavel.utils.BaseUtils;

/**
 * Fragment base: setViews runs once the view and the activity exist, resumeViews on every resume.
 */
public class BaseFragment extends Fragment {

    protected AppActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (AppActivity) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeViews();
    }

    protected void setViews() {
    }

    protected void resumeViews() {
    }

    /**
     * Valid only after onAttach, because activity is null before that.
     */
    protected int getScreenHeight() {
        return BaseUtils.screenHeight(activity);
    }
}
