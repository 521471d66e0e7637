/*
 * Callback for URequest results, redeclaring the failure and response handlers with UResponse as
 * the response type.
 */
package cn.fenvonix.core.universal;

import cn.fenvonix.core.Callback;
import cn.fenvonix.core.ErrorException;

public interface UCallback<C extends URequest, T> extends Callback<C, UResponse<T>> {

	void onFailure(C request, ErrorException exception);

	void onResponse(C request, UResponse<T> response);

}
