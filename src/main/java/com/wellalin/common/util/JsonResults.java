package com.wellalin.common.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * JsonResults.
 */
public class JsonResults implements Serializable {
    /**
     * JSON_RESULT_NAME, the result name returned by success and fail.
     */
    public static final String JSON_RESULT_NAME = "json";
    /**
     * serialVersionUID.
     */
    private static final long serialVersionUID = -328528111034971083L;
    /**
     * success for render.
     */
    private boolean success = true;
    /**
     * message.
     */
    private String message = "";
    /**
     * errors.
     */
    private Map<String, Object> errors = new HashMap<String, Object>();
    /**
     * contents.
     */
    private Map<String, Object> contents = new HashMap<String, Object>();

    /**
     * default constructor.
     */
    public JsonResults() {

    }

    /**
     * param constructor.
     * @param success success
     */
    public JsonResults(boolean success) {
        this.success = success;
    }

    /**
     * param constructor.
     * @param success success
     * @param message message
     */
    public JsonResults(boolean success, String message) {
        this.success = success;
        // A null passed here is kept; the "" default applies only when no message is given.
        this.message = message;
    }

    /**
     * set success to true.
     * @return JSON_RESULT_NAME
     */
    public String success() {
        this.success = true;
        // success(), success(message) and fail() return JSON_RESULT_NAME, so a caller can return
        // the call's value directly.
        return JSON_RESULT_NAME;
    }
    /**
     * set success to true and set message.
     * @param message success message
     * @return JSON_RESULT_NAME
     */
    public String success(String message) {
        this.success = true;
        this.message = message;
        return JSON_RESULT_NAME;
    }

    /**
     * set success to false.
     * @return JSON_RESULT_NAME
     */
    public String fail() {
        // fail() keeps the current message, errors and contents; set the message separately when
        // one is needed.
        this.success = false;
        return JSON_RESULT_NAME;

    }

    /**
     * add a error to result.
     * @param key error key
     * @param error error
     */
    public void addError(String key, Object error) {
        // The same key replaces the earlier error, and adding an error does not change the success
        // flag.
        this.errors.put(key, error);

    }
    /**
     * ad a value to result content.
     * @param key key of map
     * @param content content
     */
    public void addContent(String key, Object content) {
        this.contents.put(key, content);
    }
    /**
     * set success.
     * @param success success
     */
    public void set(boolean success) {
        this.success = success;
    }
    /**
     * set success and message.
     * @param success success
     * @param message message
     */
    public void set(boolean success, String message) {
        set(success);
        setMessage(message);
    }
    /**
     * set message.
     * @param message message
     */
    public void setMessage(String message) {
        this.message = message;
    }
    /**
     * is success or not.
     * @return result
     */
    public boolean isSuccess() {
        return this.success;
    }
    /**
     * get message.
     * @return message
     */
    public String getMessage() {
        return this.message;
    }
    /**
     * get errors.
     * @return errors
     */
    public Map<String, Object> getErrors() {
        // getErrors and getContents return the live maps, so changes made through them alter this
        // result.
        return this.errors;
    }
    /**
     * get content.
     * @return contents
     */
    public Map<String, Object> getContents() {
        return this.contents;
    }

}
