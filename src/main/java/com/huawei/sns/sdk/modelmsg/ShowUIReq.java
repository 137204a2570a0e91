/*
 * Carries a request to show a page of a given type with a long of flags, validated by checkArgs.
 * It moves through a Parcel as version, requestCode, appId, uiType and uiFlags, in identical order
 * on both sides.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.sns.sdk.base.BaseReq;

/**
 * 显示页面。
 * 
 *
 */
public class ShowUIReq extends BaseReq implements Parcelable
{
    
    /**
     * 构造方法
     */
    public ShowUIReq()
    {
    }

    /**
     * 显示页面的类型
     */
    public int uiType;
    
    /**
     * 标志
     */
    public long uiFlags;
    
    /* (non-Javadoc)
     * @see BaseReq#checkArgs()
     */
    @Override
    public final boolean checkArgs()
    {
        // uiType must lie in 0 through 6, so 7 or -1 fails, as does an appId rejected by isEmpty.
        // uiFlags is not checked, so any long passes. A failure logs only a fixed message, without
        // the offending uiType.
        if (uiType < 0 || uiType > 6 || isEmpty(appId))
        {
            Log.d("ShowUIReq", "ShowUIReq.checkArgs() invalid.");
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
        dest.writeInt(uiType);
        dest.writeLong(uiFlags);
    }
    
    /**
     * 构造方法
     * 
     * @param in Parcel
     */
    private ShowUIReq(Parcel in)
    {
        version = in.readInt();
        requestCode = in.readInt();
        appId = in.readString();
        uiType = in.readInt();
        // uiFlags is read as a long, eight bytes, matching the writeLong in writeToParcel.
        uiFlags = in.readLong();
    }

    /**
     * 供Creator调用的构造方法
     * 
     * @param in Parcel
     * @param marker 未使用
     */
    ShowUIReq(Parcel in, byte marker)
    {
        this(in);
    }

    /**
     * 使用Creator默认实现机制，实现Parcel数据的序列化和反序列化
     */
    public static final Parcelable.Creator<ShowUIReq> CREATOR = new ShowUIReqCreator();
}
