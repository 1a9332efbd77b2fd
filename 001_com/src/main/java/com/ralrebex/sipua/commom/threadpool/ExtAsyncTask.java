package com.ralrebex.sipua.commom.threadpool;

import android.os.AsyncTask;

/**
 * Background task of the app, run on AsyncTask's serial executor.
 */
public abstract class ExtAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
