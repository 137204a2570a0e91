/*
 * Carries a group query request whose groupType selects among three values, checked by checkArgs.
 * It passes through a Parcel as version, requestCode, appId and groupType, in identical order when
 * writing and reading.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.sns.sdk.base.BaseReq;

/**
 * 查询群组信息
 * 
 *
 */
public class GroupReq extends BaseReq implements Parcelable
{
    
    /**
     * 构造方法
     */
    public GroupReq()
    {
    }

    /**
     * 查询群组类型: 创建或加入，或全部
     */
    public int groupType;
    
    /* (non-Javadoc)
     * @see BaseReq#checkArgs()
     */
    @Override
    public final boolean checkArgs()
    {
        // Unlike the create request, which allows only 0 and 1, this check accepts groupType 0, 1
        // or 2. A value of 3 logs and returns false, as does an appId that isEmpty rejects.
        if (isEmpty(appId) || groupType < 0 || groupType > 2)
        {
            Log.d("GroupReq", "GroupReq.checkArgs() invalid. groupType:" + groupType);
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
        dest.writeInt(groupType);
    }
    
    /**
     * 构造方法
     * 
     * @param in Parcel
     */
    private GroupReq(Parcel in)
    {
        version = in.readInt();
        requestCode = in.readInt();
        appId = in.readString();
        // No validation runs on read, so a rebuilt request keeps whatever groupType arrived until
        // checkArgs is called on it.
        groupType = in.readInt();
    }

    /**
     * 供Creator调用的构造方法
     * 
     * @param in Parcel
     * @param marker 未使用
     */
    GroupReq(Parcel in, byte marker)
    {
        this(in);
    }

    /**
     * 使用Creator默认实现机制，实现Parcel数据的序列化和反序列化
     */
    public static final Parcelable.Creator<GroupReq> CREATOR = new GroupReqCreator();
}
