/*
 * Singleton listener that reacts to headset changes by reading the current audio routing from
 * HMEAudioManager and setting a routing value again.
 */
package com.huawei.remoteassistant.call;

import com.huawei.phoneplus.xmpp.call.HMEAudioManager;
import com.huawei.phoneplus.xmpp.call.IAudioChangeListener;

import unnamed.Logger2;

class AudioChangeListenerImpl implements IAudioChangeListener
{
    private static AudioChangeListenerImpl instance;
    
    public synchronized static AudioChangeListenerImpl getInstance()
    {
        if (instance == null)
        {
            instance = new AudioChangeListenerImpl();
        }
        return instance;
    }
    
    public void headsetChange()
    {
        Logger2.verbose("AudioChangeListenerImpl", "changed");
        
        int routing = HMEAudioManager.getAudioManager().getAudioRouting();
        
        Logger2.verbose("AudioChangeListenerImpl", "routing = " + routing);
        
        // Routing 3 is switched to 1; routing 4 or 2 is set again unchanged; any other value
        // leaves routing untouched.
        if (routing == 3)
        {
            HMEAudioManager.getAudioManager().setAudioRouting(1);
        }
        else if (routing == 4
            || routing == 2)
        {
            HMEAudioManager.getAudioManager().setAudioRouting(routing);
        }
        
    }
}
