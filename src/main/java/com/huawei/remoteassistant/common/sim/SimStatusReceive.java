/*
 * Handles SIM state change broadcasts by updating the stored simStatus flag. Only a SIM reporting
 * LOADED leads to any change. In that case the SIM card manager is asked for an activation state:
 * 1 sets the flag true, but only after the contact accounts are refreshed and at least one is
 * found, while 0 sets it false. Any other state leaves the flag unchanged, and a null intent or a
 * different action is only logged.
 */
package com.huawei.remoteassistant.common.sim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.remoteassistant.common.AppContextHolder;
import com.huawei.remoteassistant.common.Logger2;
import com.huawei.remoteassistant.contact.ContactAccountManager;
import com.huawei.remoteassistant.data.prefs.LoginStateManager;

public class SimStatusReceive extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Logger2.verbose("SIMStateChangedReceiver", "SimStateReceiver");
        if (intent == null)
        {
            Logger2.verbose("SIMStateChangedReceiver", "SIMStateChangedReceiver: invalidated intent!");
        }
        else if ("android.intent.action.SIM_STATE_CHANGED".equals(intent.getAction()))
        {
            // A missing extra yields null, which fails the LOADED check, so nothing is updated.
            String simState = intent.getStringExtra("ss");
            SimCardManager simCardManager = SimCardManager.getInstance();
            if ("LOADED".equals(simState))
            {
                Logger2.verbose("SIMStateChangedReceiver", "当前卡被插入，检查当前SIM卡是否应该激活(0：更改激活状态为true； 1: 更新激活状态为true)");
                int activationState = simCardManager.checkActivationState();
                if (activationState == 1)
                {
                    ContactAccountManager accountManager = ContactAccountManager.getInstance();
                    if (accountManager != null)
                    {
                        accountManager.refresh(AppContextHolder.getInstance().getContext());
                        // If the refresh finds no accounts, the flag keeps its previous value.
                        if (!accountManager.getAccounts().isEmpty())
                        {
                            LoginStateManager.getInstance().setBoolean("simStatus", true);
                        }
                    }
                }
                else if (activationState == 0)
                {
                    LoginStateManager.getInstance().setBoolean("simStatus", false);
                }
            }
        }
        else
        {
            Logger2.verbose("SIMStateChangedReceiver", "SIMStateChangedReceiver: invalidated action!");
        }
    }
}
