/*
 * Carries a request for one user by id, validated by checkArgs. It moves through a Parcel as
 * version, requestCode, appId and userId, in the same order both ways.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.sns.sdk.base.BaseReq;

/**
 * 用户信息。
 * 
 *
 */
public class UserReq extends BaseReq implements Parcelable
{
    
    /**
     * 构造方法
     */
    public UserReq()
    {
    }

    /**
     * 用户Id
     */
    public long userId;

    /* (non-Javadoc)
     * @see BaseReq#checkArgs()
     */
    @Override
    public final boolean checkArgs()
    {
        // Unlike the other checks here, a failure logs nothing. It needs a positive userId, an
        // appId that isEmpty accepts and a non-null callback, so userId 5 with no callback returns
        // false.
        return userId > 0 && !isEmpty(appId) && null != callback;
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
        // callback, which checkArgs requires, is not written, so it does not cross the Parcel with
        // the other fields.
        dest.writeLong(userId);
    }
    
    /**
     * 构造方法
     * 
     * @param in Parcel
     */
    private UserReq(Parcel in)
    {
        version = in.readInt();
        requestCode = in.readInt();
        appId = in.readString();
        userId = in.readLong();
    }

    /**
     * 供Creator调用的构造方法
     * 
     * @param in Parcel
     * @param marker 未使用
     */
    UserReq(Parcel in, byte marker)
    {
        this(in);
    }

    /**
     * 使用Creator默认实现机制，实现Parcel数据的序列化和反序列化
     */
    public static final Parcelable.Creator<UserReq> CREATOR = new UserReqCreator();
}
