package com.cc.tradersmarket;

import android.app.Activity;

/**
 * Lets a parent activity tell its fragments to reload when it resumes.
 */
public interface FragmentLifecycleCallHistory {

    /**
     * Fragment receives information from its parent that it is resuming.
     * @param parent - the parent activity.
     */
    void refreshDataOnResume(Activity parent);

}
