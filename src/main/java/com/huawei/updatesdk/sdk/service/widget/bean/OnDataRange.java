package com.huawei.updatesdk.sdk.service.widget.bean;

/**
 * 卡片数据范围监听器
 */
public interface OnDataRange {
	
	/**
	 * 判断是否还有更多卡片
	 * @return true or false
	 */
	boolean hasMore();
}
