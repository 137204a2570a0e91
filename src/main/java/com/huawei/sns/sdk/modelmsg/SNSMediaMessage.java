/*
 * Packs a message title, description, optional thumbnail bytes and an optional media object into a
 * Parcel and unpacks them. The writer puts an int before each optional part: a byte count for the
 * thumbnail and the media type for the object. The reader uses those ints to decide whether to
 * read each part and which class loader to use. The type numbers match getMediaType of the text
 * (0), image (1) and web page (2) objects.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 多媒体信息
 * 
 *
 */
public class SNSMediaMessage implements Parcelable
{
    
    /**
     * 构造方法
     */
    public SNSMediaMessage()
    {
    }

    /**
     * 消息标题
     */
    public String title;
    
    /**
     * 消息描述
     */
    public String description;
    
    /**
     * 缩略图数据
     */
    public byte[] thumbData;
    
    /**
     * 多媒体消息内容
     */
    public SNSMediaMessage$IMediaObject mediaObject;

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
        dest.writeString(this.title);
        dest.writeString(this.description);
        
        // A null or empty array is written as a count of 0 alone, so the reader leaves thumbData
        // null rather than building an empty array.
        if (null != thumbData && thumbData.length > 0)
        {
            dest.writeInt(thumbData.length);
            // writeByteArray adds its own length, so a 3-byte thumbnail writes 3, then 3 again
            // followed by the bytes.
            dest.writeByteArray(thumbData);
        }
        else
        {
            dest.writeInt(0);
        }
        
        if (mediaObject != null)
        {
            dest.writeInt(mediaObject.getMediaType());
            dest.writeParcelable(mediaObject, flags);
        }
        else
        {
            // -1 marks a missing object; the reader matches none of its branches and leaves
            // mediaObject null.
            dest.writeInt(-1);
        }
    }
    
    /**
     * 构造方法
     * 
     * @param in Parcel
     */
    private SNSMediaMessage(Parcel in)
    {
        title = in.readString();
        description = in.readString();
        
        // readByteArray compares the length it reads against the given array, so thumbData is
        // sized from the count written first.
        int length = in.readInt();
        if (length > 0)
        {
            thumbData = new byte[length];
            in.readByteArray(thumbData);
        }
        
        // 媒体类型：0 文本，1 图片，2 网页
        int typeId = in.readInt();
        if (typeId == 0)
        {
            mediaObject = in.readParcelable(SNSTextObject.class.getClassLoader());
        }
        else if (typeId == 1)
        {
            mediaObject = in.readParcelable(SNSImageObject.class.getClassLoader());
        }
        else if (typeId == 2)
        {
            mediaObject = in.readParcelable(SNSWebpageObject.class.getClassLoader());
        }
    }

    /**
     * 供Creator调用的构造方法
     * 
     * @param in Parcel
     * @param marker 未使用
     */
    SNSMediaMessage(Parcel in, byte marker)
    {
        this(in);
    }
    
    /**
     * 使用Creator默认实现机制，实现Parcel数据的序列化和反序列化
     */
    public static final Parcelable.Creator<SNSMediaMessage> CREATOR = new SNSMediaMessageCreator();
}
