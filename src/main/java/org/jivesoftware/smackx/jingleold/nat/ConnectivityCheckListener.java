package org.jivesoftware.smackx.jingleold.nat;

import com.huawei.phoneplus.xmpp.call.nat.ConnectivityCheckResult;
import com.huawei.phoneplus.xmpp.call.nat.HuaweiNat;
import com.huawei.phoneplus.xmpp.call.nat.ICEOperationGuarder;
import com.huawei.phoneplus.xmpp.call.nat.IConnectivityCheckListener;

import org.jivesoftware.smack.util.LogUtils;

/**
 * One listener per check, tied to one media id. Callbacks for other ids are logged and ignored,
 * and any callback after done is dropped.
 */
public class ConnectivityCheckListener extends
            ICEOperationGuarder implements IConnectivityCheckListener
    {
        private ConnectivityCheckResult result;
        private int mediaId;
        private boolean timedOut;
        private String failureDetail;
        private static final String TAG = "ConnectivityCheckListener";
        
        public ConnectivityCheckListener(int mediaid)
        {
            mediaId = mediaid;
        }
        
        public ConnectivityCheckResult getConnectivityCheckResult()
        {
            return result;
        }
        
        // A reported timeout counts as a failed guard.
        @Override
        public boolean guardOperation(long timeout)
        {
            boolean okay = super.guardOperation(timeout);
            // onTimeout also releases the semaphore, so the superclass can return true. timedOut
            // turns that case into false.
            if( okay )
            {
                if( timedOut )
                    okay = false;
                else
                    okay = true;
            }
            
            return okay;
        }

        @Override
        public void onFailed(int mediaId, int reason, String detail)
        {
            if( isDone() )
                return;
            
            LogUtils.d(TAG, "Connectivity check failed, mediaId:" + mediaId
                    + ", reason:" + reason + ", detail:" + detail);
            // Only the failure reason and detail are recorded; successFlag is left unset.
            if( this.mediaId == mediaId )
            {
                this.failureReason = reason;
                this.failureDetail = detail;
                releaseSemaphore();
            }
        }

        @Override
        public void onSuccess(int mediaId, ConnectivityCheckResult connectivityCheckResult)
        {
            if( isDone() )
                return;
            
            LogUtils.d(TAG, "Connectivity check success"
                    + ", local:" + HuaweiNat.long2Ip(connectivityCheckResult.getLocalChoseIp())
                    + ", remote:" + HuaweiNat.long2Ip(connectivityCheckResult.getRemoteChoseIp())
                    + ", relay:" + connectivityCheckResult.isRelay()
                    + ", selected:" + connectivityCheckResult.isSelected());
            if( this.mediaId == mediaId )
            {
                // Flag and result are set before the semaphore is released, so the waiting thread
                // reads them after it wakes.
                successFlag = true;
                this.result = connectivityCheckResult;
                releaseSemaphore();
            }
        }

        @Override
        public void onTimeout(int mediaId)
        {
            if( isDone() )
                return;
            
            LogUtils.d(TAG, "Connectivity check timeouted, mediaId:" + mediaId);
            if( this.mediaId == mediaId )
            {
                timedOut = true;
                releaseSemaphore();
            }
        }
        
        

    }
