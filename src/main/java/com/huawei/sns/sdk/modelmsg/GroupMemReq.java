/*
 * Carries a request naming one member by a positive id, validated by checkArgs. It moves through a
 * Parcel as version, requestCode, appId and memberId, in the same order on both sides.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.sns.sdk.base.BaseReq;

/**
 * 群成员
 * 
 *
 */
public class GroupMemReq extends BaseReq implements Parcelable
{
    
    /**
     * 构造方法
     */
    public GroupMemReq()
    {
    }

    /**
     * 成员Id
     */
    public long memberId;

    /* (non-Javadoc)
     * @see BaseReq#checkArgs()
     */
    @Override
    public final boolean checkArgs()
    {
        // Fails, with a debug log, when appId is rejected by isEmpty or memberId is 0 or negative.
        // For example, memberId 1 with an accepted appId passes.
        if (isEmpty(appId) || memberId <= 0)
        {
            Log.d("GroupMemReq", "GroupMemReq.checkArgs() invalid");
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
        dest.writeLong(memberId);
    }
    
    /**
     * 构造方法
     * 
     * @param in Parcel
     */
    private GroupMemReq(Parcel in)
    {
        version = in.readInt();
        requestCode = in.readInt();
        appId = in.readString();
        // memberId is written with writeLong, so it must be read with readLong to consume the same
        // eight bytes and keep the reads aligned with the writes.
        memberId = in.readLong();
    }

    /**
     * 供Creator调用的构造方法
     * 
     * @param in Parcel
     * @param marker 未使用
     */
    GroupMemReq(Parcel in, byte marker)
    {
        this(in);
    }

    /**
     * 使用Creator默认实现机制，实现Parcel数据的序列化和反序列化
     */
    public static final Parcelable.Creator<GroupMemReq> CREATOR = new GroupMemReqCreator();
}
