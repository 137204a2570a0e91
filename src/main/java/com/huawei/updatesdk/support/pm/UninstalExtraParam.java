/*
 * Carries a single public name, set once by the constructor.
 */
package com.huawei.updatesdk.support.pm;

public class UninstalExtraParam{
    public String name;
    public UninstalExtraParam (String name ){
        this.name=name ;
    }
}
