package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文本消息
 * 
 *
 */
public class SNSTextObject implements SNSMediaMessage$IMediaObject
{
    
    /**
     * 构造方法
     */
    public SNSTextObject()
    {
    }

    /**
     * 消息文本
     */
    public String text;

    /* (non-Javadoc)
     * @see SNSMediaMessage$IMediaObject#getMediaType()
     */
    @Override
    public final int getMediaType()
    {
        // Type code 0 selects the text branch when SNSMediaMessage reads the message back.
        return 0;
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
        dest.writeString(text);
    }
    
    /**
     * 构造方法
     * 
     * @param in Parcel
     */
    private SNSTextObject(Parcel in)
    {
        text = in.readString();
    }

    /**
     * 供Creator调用的构造方法
     * 
     * @param in Parcel
     * @param marker 未使用
     */
    SNSTextObject(Parcel in, byte marker)
    {
        this(in);
    }
    
    /**
     * 使用Creator默认实现机制，实现Parcel数据的序列化和反序列化
     */
    public static final Parcelable.Creator<SNSTextObject> CREATOR = new SNSTextObjectCreator();
}
