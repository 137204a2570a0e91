package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片消息
 * 
 *
 */
public class SNSImageObject implements SNSMediaMessage$IMediaObject
{
    
    /**
     * 构造方法
     */
    public SNSImageObject()
    {
    }

    /**
     * 图片路径
     */
    public String imageUrl;
    
    /* (non-Javadoc)
     * @see SNSMediaMessage$IMediaObject#getMediaType()
     */
    @Override
    public final int getMediaType()
    {
        // Type code 1 must match the branch in SNSMediaMessage that reads image objects with this
        // class's loader.
        return 1;
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    public int describeContents()
    {
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        // The only field written; the Parcel constructor reads this one string back.
        dest.writeString(imageUrl);
    }
    
    /**
     * 构造方法
     * 
     * @param in Parcel
     */
    private SNSImageObject(Parcel in)
    {
        imageUrl = in.readString();
    }

    /**
     * 供Creator调用的构造方法
     * 
     * @param in Parcel
     * @param marker 未使用
     */
    SNSImageObject(Parcel in, byte marker)
    {
        this(in);
    }

    /**
     * 使用Creator默认实现机制，实现Parcel数据的序列化和反序列化
     */
    public static final Parcelable.Creator<SNSImageObject> CREATOR = new SNSImageObjectCreator();
}
