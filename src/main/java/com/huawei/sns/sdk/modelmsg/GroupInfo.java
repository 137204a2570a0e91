/*
 * Holds one group's id, name, member count, description and creation time and copies them through
 * a Parcel. The write and read sequences differ from the field declaration order and put
 * createTime last. They must be changed together, or values would land in the wrong fields.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 群组信息
 * 
 *
 */
public class GroupInfo implements Parcelable
{
    
    /**
     * 构造方法
     */
    public GroupInfo()
    {
    }

    /**
     * 群组Id
     */
    public long groupId;
    
    /**
     * 群名称
     */
    public String groupName;
    
    /**
     * 创建时间
     */
    public long createTime;
    
    /**
     * 成员个数
     */
    public int memberCount;
    
    /**
     * 群描述
     */
    public String groupDesc;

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
        dest.writeLong(groupId);
        dest.writeString(groupName);
        dest.writeInt(memberCount);
        dest.writeString(groupDesc);
        dest.writeLong(createTime);
    }
    
    /**
     * 构造方法
     * 
     * @param in Parcel
     */
    private GroupInfo(Parcel in)
    {
        // Reads mirror writeToParcel exactly. For example, swapping memberCount and createTime in
        // one method alone would read part of a long as an int and misplace every later value.
        groupId = in.readLong();
        groupName = in.readString();
        memberCount = in.readInt();
        groupDesc = in.readString();
        createTime = in.readLong();
    }

    /**
     * 供Creator调用的构造方法
     * 
     * @param in Parcel
     * @param marker 未使用
     */
    GroupInfo(Parcel in, byte marker)
    {
        this(in);
    }

    /**
     * 使用Creator默认实现机制，实现Parcel数据的序列化和反序列化
     */
    public static final Parcelable.Creator<GroupInfo> CREATOR = new GroupInfoCreator();
}
