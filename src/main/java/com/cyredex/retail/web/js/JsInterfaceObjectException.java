/*
 * Unchecked exception carrying a message. Only this package can construct it.
 */
package com.cyredex.retail.web.js;

public class JsInterfaceObjectException extends RuntimeException {

    JsInterfaceObjectException(String msg) {
        super(msg);
    }
}
