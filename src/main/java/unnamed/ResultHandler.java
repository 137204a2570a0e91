/*
 * Turns a parsed message into a callback: code 0 calls onSuccess, while any other code and every
 * failure event reach onFailure(StatusInfo) through notifyFailure.
 */
package unnamed;

public abstract class ResultHandler<T extends BaseMessage> extends ResponseCallback<T>{
    
    public void notifyFailure(StatusInfo statusInfo) {
        onFailure(statusInfo);
    }

    public void onResult(T result) {
        int errCode = result.getResultCode();
        if (errCode == 0){
            onSuccess(result);
        } else {
            // The failure carries the message's own code and error description.
            notifyFailure(new StatusInfo(errCode, result.getErrorDesc()));
        }
    }

    public void onEvent(ResultEvent e) {
        onFailure(e);
    }

    @Override
    public void onFailure(ResultEvent e) {
        notifyFailure(e.getStatusInfo());
    }

    abstract public void onSuccess(T result);

    abstract public void onFailure(StatusInfo errorDesc);

}
