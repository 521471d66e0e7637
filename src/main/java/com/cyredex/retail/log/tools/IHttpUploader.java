/*
 * Receives each forwarded log's level name, text and tracking id.
 */
package com.cyredex.retail.log.tools;

public interface IHttpUploader {
    void execute(String level, String log, String id);
}
