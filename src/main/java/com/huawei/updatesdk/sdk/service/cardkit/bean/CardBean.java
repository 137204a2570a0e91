/*
 * Serializable JSON bean holding the common card fields; toString prints the runtime class name
 * and each field on its own line.
 */
package com.huawei.updatesdk.sdk.service.cardkit.bean;

import com.huawei.updatesdk.sdk.service.storekit.bean.JsonBean;

import java.io.Serializable;

public class CardBean extends JsonBean implements Serializable {
    public String detailId_;
    public String icon_;
    public String intro_;
    public String name_;
    public String package_;

    @Override
    public String toString() {
        return getClass().getName() + " {" + "\n\t" + "icon_: " + this.icon_ + "\n\t" + "name_: " + this.name_ + "\n\t" + "intro_: " + this.intro_ + "\n\t" + "package_: " + this.package_ + "\n\t" + "detailId_: " + this.detailId_ + "\n}";
    }
}
