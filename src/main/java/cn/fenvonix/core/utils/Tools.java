/*
 * Turns an exception into text by writing its stack trace and, while it is an ErrorException with
 * a non-null wrapped exception, appending that inner trace after it, recursively. A null exception
 * yields defaultMsg unchanged.
 */
package cn.fenvonix.core.utils;

import cn.fenvonix.core.ErrorException;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Tools {

	public static String printStack(final Exception e, final String defaultMsg) {
		String errorMsg = defaultMsg;
		if (e != null) {
			StringBuilder sb = new StringBuilder();
			printChild(e, sb);
			errorMsg = sb.toString();
		}
		return errorMsg;
	}

	private static void printChild(final Exception e, final StringBuilder sb) {
		StringWriter sWriter = new StringWriter();
		PrintWriter pWriter = new PrintWriter(sWriter);
		e.printStackTrace(pWriter);
		sb.append(sWriter.toString());
		if (e instanceof ErrorException) {
			ErrorException errorException = (ErrorException) e;
			if (errorException.getException() != null) {
				printChild(errorException.getException(), sb);
			}
		}
	}
}
