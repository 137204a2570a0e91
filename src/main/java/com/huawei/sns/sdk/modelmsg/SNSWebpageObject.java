package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 网页链接消息
 * 
 *
 */
public class SNSWebpageObject implements SNSMediaMessage$IMediaObject
{
    
    /**
     * 构造方法
     */
    public SNSWebpageObject()
    {
    }

    /**
     * 网页链接URL
     */
    public String webpageUrl;
    
    /* (non-Javadoc)
     * @see SNSMediaMessage$IMediaObject#getMediaType()
     */
    @Override
    public final int getMediaType()
    {
        // Type code 2 selects the web page branch when SNSMediaMessage reads the message back.
        return 2;
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The only field written; the Parcel constructor reads this one string back.
        dest.writeString(webpageUrl);
    }
    
    /**
     * 构造方法
     * 
     * @param in Parcel
     */
    private SNSWebpageObject(Parcel in)
    {
        webpageUrl = in.readString();
    }

    /**
     * 供Creator调用的构造方法
     * 
     * @param in Parcel
     * @param marker 未使用
     */
    SNSWebpageObject(Parcel in, byte marker)
    {
        this(in);
    }

    /**
     * 使用Creator默认实现机制，实现Parcel数据的序列化和反序列化
     */
    public static final Parcelable.Creator<SNSWebpageObject> CREATOR = new SNSWebpageObjectCreator();
}
