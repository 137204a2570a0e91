package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片信息
 * 
 *
 */
public class ImageInfo implements Parcelable
{
    
    /**
     * 构造方法
     */
    public ImageInfo()
    {
    }

    /**
     * 图片大小
     */
    public long imageSize;
    
    /**
     * 图片路径
     */
    public String imagePath;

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
        // imageSize goes before imagePath; the constructor must read in the same order.
        dest.writeLong(imageSize);
        dest.writeString(imagePath);
    }
    
    /**
     * 构造方法
     * 
     * @param in Parcel
     */
    private ImageInfo(Parcel in)
    {
        imageSize = in.readLong();
        imagePath = in.readString();
    }

    /**
     * 供Creator调用的构造方法
     * 
     * @param in Parcel
     * @param marker 未使用
     */
    ImageInfo(Parcel in, byte marker)
    {
        this(in);
    }

    /**
     * 使用Creator默认实现机制，实现Parcel数据的序列化和反序列化
     */
    public static final Parcelable.Creator<ImageInfo> CREATOR = new ImageInfoCreator();
}
