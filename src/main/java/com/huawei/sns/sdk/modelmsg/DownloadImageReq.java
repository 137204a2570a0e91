/*
 * Carries a download request holding an image type and a positive image id, checked by checkArgs
 * and moved through a Parcel. writeToParcel and the private Parcel constructor use one order:
 * version, requestCode, appId, imageType, then imageId as a long. The callback that checkArgs
 * requires is not among the written fields.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.sns.sdk.base.BaseReq;

/**
 * 下载图片
 * 
 *
 */
public class DownloadImageReq extends BaseReq implements Parcelable
{
    
    /**
     * 构造方法
     */
    public DownloadImageReq()
    {
    }

    /**
     * 下载的图片类型
     */
    public int imageType;
    
    /**
     * 图片Id
     */
    public long imageId;
    
    /* (non-Javadoc)
     * @see BaseReq#checkArgs()
     */
    @Override
    public final boolean checkArgs()
    {
        // Passes only when appId is accepted by isEmpty, imageType is 0 or 1, imageId is at least
        // 1 and a callback is set. For example, imageId 0 fails and logs.
        if (isEmpty(appId) || imageType < 0 || imageType > 1 || imageId <= 0
                || null == callback)
        {
            Log.d("DownloadImageReq", "DownloadImageReq.checkArgs() invalid.");
            return false;
        }
        
        return true;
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
        dest.writeInt(version);
        dest.writeInt(requestCode);
        dest.writeString(appId);
        dest.writeInt(imageType);
        dest.writeLong(imageId);
    }
    
    /**
     * 构造方法
     * 
     * @param in Parcel
     */
    private DownloadImageReq(Parcel in)
    {    
        version = in.readInt();
        requestCode = in.readInt();
        appId = in.readString();
        imageType = in.readInt();
        imageId = in.readLong();
    }

    /**
     * 供Creator调用的构造方法
     * 
     * @param in Parcel
     * @param marker 未使用
     */
    DownloadImageReq(Parcel in, byte marker)
    {
        this(in);
    }

    /**
     * 使用Creator默认实现机制，实现Parcel数据的序列化和反序列化
     */
    public static final Parcelable.Creator<DownloadImageReq> CREATOR = new DownloadImageReqCreator();
}
