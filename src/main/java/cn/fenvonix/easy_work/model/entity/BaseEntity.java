/*
 * Holds the fields shared by server answers, a numeric code, a message and a success flag, as a
 * Serializable bean that ScanBarcodeEntity extends with its payload.
 */
package cn.fenvonix.easy_work.model.entity;

import java.io.Serializable;

/**
 * Common part of the server's answers: code, message and the success flag.
 */
public class BaseEntity implements Serializable {

    private int code;
    private String message;
    /**
     * Primitive, so an answer that omits the flag reads as false; code likewise defaults to 0.
     */
    private boolean success;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
