/*
 * Policy for checkSecurity: default_check always permits access, while strict adds conditions.
 */
package com.cyredex.retail.web.js;

public enum SecurityType {

    default_check, strict
}
