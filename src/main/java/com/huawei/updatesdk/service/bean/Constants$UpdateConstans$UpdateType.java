/*
 * Three update kinds; ordinals run 0 to 2 in declared order.
 */
package com.huawei.updatesdk.service.bean;

public enum Constants$UpdateConstans$UpdateType
{
    FLAG_CYCLE_UPDATE,  FLAG_4H30S_UPDATE, FLAG_OTHER_UPDATE;
}
