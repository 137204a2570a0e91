/*
 * Holds a single on/off flag that starts false until setEnabled changes it.
 */
package com.huawei.remoteassistant.call;

public class CallFlag
{
    private boolean enabled = false;
    
    public boolean isEnabled()
    {
        return enabled;
    }
    
    public void setEnabled(boolean enable)
    {
        enabled = enable;
    }
    
}
