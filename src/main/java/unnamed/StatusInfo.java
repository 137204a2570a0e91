/*
 * Mutable holder that pairs an integer status code with a message; both are set in the constructor
 * and can be changed later with setters.
 */
package unnamed;

public class StatusInfo {
    private int code;
    private String message;
    public StatusInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode(){
        return code;
    }

    public String getMessage(){
        return message;
    }

    public void setCode(int code){
        this.code = code;
    }

    public void setMessage(String message){
        this.message = message;
    }
}
