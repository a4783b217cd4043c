/*
 * Hooks for a fragment being paused, or resumed with its activity.
 */
package com.belsavel.base.ui.callbacks;

import com.belsavel.base.ui.AppActivity;

public interface FragmentLifeCycle {

    void onPauseFragment();

    void onResumeFragment(AppActivity activity);

}
