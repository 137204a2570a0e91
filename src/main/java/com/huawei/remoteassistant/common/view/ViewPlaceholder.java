/*
 * An empty class with no fields, constructors or methods declared.
 */
package com.huawei.remoteassistant.common.view;

public class ViewPlaceholder {
}
