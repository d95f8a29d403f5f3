/*
 * Callbacks an asynchronous task uses to report loading, errors and completion.
 */
package com.dallefen.nekatur.utils;

public interface IAsyncWSListener<T> {
	public void startLoading();
	public void showError();
	public void stopLoading();
	public void onTaskComplete (String _result);
	public void onTaskComplete ();
	public void onTaskComplete (int id);
}
