package com.cc.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * process() runs in the background, then afterPostExecute() on the UI thread. A blocking progress
 * dialog is shown meanwhile when the context is an Activity, unless setShowProgresschat(false).
 * Only private fields here: anonymous subclasses must keep seeing their enclosing screen's names.
 */
public abstract class TradersMarkerAsynctask extends AsyncTask<String, Void, Void> {

    private final Context mContext;
    private boolean mShowProgress;
    private ProgressDialog mDialog;

    public TradersMarkerAsynctask(Context context) {
        mContext = context;
        mShowProgress = context instanceof Activity;
    }

    public TradersMarkerAsynctask setShowProgresschat(boolean showProgress) {
        mShowProgress = showProgress;
        return this;
    }

    public abstract void process();

    public abstract void afterPostExecute();

    @Override
    protected void onPreExecute() {
        if (mShowProgress) {
            mDialog = ProgressDialog.show(mContext, null, "Please wait...", true, false);
        }
    }

    @Override
    protected Void doInBackground(String... params) {
        process();
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        afterPostExecute();
    }
}
