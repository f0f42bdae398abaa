// Stands in for afinal's AjaxCallBack: the answer to a FinalHttp request, given on the main thread.
package net.tsz.afinal.http;

public class AjaxCallBack<T> {
	/**
	 * No onStart or onLoading here, unlike afinal's AjaxCallBack.
	 */
	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
