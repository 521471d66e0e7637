/*
 * Response that carries a value produced by a URequest, with factories for both argument forms.
 */
package cn.fenvonix.core.universal;

import cn.fenvonix.core.Response;

public class UResponse<T> extends Response<T> {

	public UResponse(byte[] temp, T value) {
		super(temp, value);
	}

	public UResponse() {
		super();
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

	public static <T> UResponse<T> response(byte[] temp, T value) {
		return new UResponse<T>(temp, value);
	}

	/**
	 * Shortcut that leaves the raw data null, matching the null payload that UPerform passes.
	 */
	public static <T> UResponse<T> response(T value) {
		return new UResponse<T>(null, value);
	}

}
