package unnamed;

/**
 * Writes the contact-server login result into its task, and keeps the session time on success.
 */
public class ChannelCallback extends ResultHandler<LoginResponse> {
    private final SessionInfo2 task;

    public ChannelCallback(SessionInfo2 task) {
        this.task = task;
    }

    @Override
    public void onSuccess(LoginResponse result) {
        SnsSessionManager.getInstance().setLastLoginSns(result.getSessionValidTime());
        task.setResultCode(0);
        task.setResultMessage("success");
    }

    @Override
    public void onFailure(StatusInfo error) {
        task.setResultCode(error.getCode());
        task.setResultMessage(error.getMessage());
    }
}
