/*
 * Holds an integer error code and converts it into a StatusInfo. getCode/setCode and
 * getErrorCode/setErrorCode read and write the same field.
 */
package unnamed;

public class ResultEvent {
    private int errorCode = 0;

    public int getErrorCode() {
        return this.errorCode;
    }

    /**
     * Starts from 99999 and overrides only two codes: -4 becomes 20003 and 10 becomes 10001, both
     * with a timeout message. Any other code, such as 0, still yields 99999.
     */
    public StatusInfo createError() {
        StatusInfo errorStatusInfo = new StatusInfo(99999, "Internal server error.");
        if (-4 == getErrorCode()) {
            errorStatusInfo.setCode(20003);
            errorStatusInfo.setMessage("Network connection timeout");
        } else if (10 == getErrorCode()) {
            errorStatusInfo.setCode(10001);
            errorStatusInfo.setMessage("Network connection timeout");
        }
        return errorStatusInfo;
    }

    public int getCode() {
        return this.errorCode;
    }

    public void setCode(int code) {
        this.errorCode = code;
    }

    /**
     * Builds a new StatusInfo on each call from the current error code.
     */
    public StatusInfo getStatusInfo() {
        return createError();
    }

    public void setErrorCode(int errorCode2) {
        this.errorCode = errorCode2;
    }
}
