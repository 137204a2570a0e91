/*
 * Checked exception that carries only a message string, with no cause attached.
 */
package org.jivesoftware.smackx.huawei.exception;

public class MediaTransmitException extends Exception {

    private static final long serialVersionUID = 1L;

    public MediaTransmitException(String message) {
        super(message);
    }
}
