/*
 * Base for background tasks whose subclasses must implement doInBackground.
 */
package com.welnefen.commcom.util;

import android.os.AsyncTask;

/**
 * Background task of the screens: doInBackground runs off the main thread, then onPostExecute
 * gets its result on the main thread.
 */
public abstract class UserTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	/**
	 * This widens AsyncTask's protected doInBackground to public, so every subclass must declare
	 * it public too.
	 */
	@Override
	public abstract Result doInBackground(Params... params);
}
