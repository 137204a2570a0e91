package com.huawei.sns.sdk.modelmsg;

import android.os.Parcelable;

/**
 * 多媒体消息内容接口
 * 
 *
 */
public interface SNSMediaMessage$IMediaObject extends Parcelable
{
    
    /**
     * 获取媒体类型
     * @return int
     */
    int getMediaType();
}
