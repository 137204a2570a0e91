package unnamed;

import android.content.Context;

import java.io.Serializable;
import java.util.UUID;

/**
 * One contact-sync task (CMS): its type, the user it runs for (label = cid, secret = device id,
 * signature = service token), its paging and its result. It travels between the receivers and
 * ContactMatchService as a Serializable extra under CLASS_NAME.
 */
public class SessionInfo2 implements Serializable {
    public static final String CLASS_NAME = "unnamed.SessionInfo2";
    private static final long serialVersionUID = 1L;

    private final String uuid = UUID.randomUUID().toString();
    private final long createTime = System.currentTimeMillis();
    private int sdkVersion;
    private String label;
    private String secret;
    private String signature;
    private String sourceId;
    private String appPackageName;
    private int resultCode;
    private String resultMessage;
    private int sequence;
    private int total;
    private int progress;
    private int retryCount;
    private boolean retryTask;
    private boolean enabled;
    private boolean cancelled;
    private boolean verbose;

    public String getUuid() { return uuid; }
    public long getElapsedMillis() { return System.currentTimeMillis() - createTime; }

    /** The task type (1001 upload, 1002 download, 1004 stop, 1005 online status). */
    public int getSdkVersion() { return sdkVersion; }
    public void setSdkVersion(int sdkVersion) { this.sdkVersion = sdkVersion; }

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getSecret() { return secret; }
    public void setSecret(String secret) { this.secret = secret; }
    public String getSignature() { return signature; }
    public void setSignature(String signature) { this.signature = signature; }
    public String getSourceId() { return sourceId; }

    /** The package that receives the task's result broadcast: this app unless set. */
    public String getAppPackageName(Context context) {
        return appPackageName != null ? appPackageName : context.getPackageName();
    }

    public int getResultCode() { return resultCode; }
    public void setResultCode(int resultCode) { this.resultCode = resultCode; }
    public String getResultMessage() { return resultMessage; }
    public void setResultMessage(String resultMessage) { this.resultMessage = resultMessage; }

    /** 1 once the task has completed. */
    public int getSequence() { return sequence; }
    public void setSequence(int sequence) { this.sequence = sequence; }

    public int getTotal() { return total; }
    public void setTotal(int total) { this.total = total; }
    public void setProgress(int progress) { this.progress = progress; }
    /** A paged upload is under way. */
    public boolean isReady() { return total > 0; }
    /** The current page is the last one. */
    public boolean isDone() { return progress >= total; }
    /** The current page is the first one. */
    public boolean isComplete() { return progress == 1; }

    public int getRetryCount() { return retryCount; }
    public void setRetryCount(int retryCount) { this.retryCount = retryCount; }
    public boolean isRetryTask() { return retryTask; }

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
    public void setVerbose(boolean verbose) { this.verbose = verbose; }
}
