/*
 * Carries a request to create a group whose group type and public flag are checked by checkArgs
 * and then flattened into a Parcel and rebuilt from one. writeToParcel and the private Parcel
 * constructor walk the same field sequence: the inherited version, requestCode and appId, then
 * groupType and the public flag. Any field added must go into both at the same position.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.sns.sdk.base.BaseReq;

/**
 * 创建群组
 * 
 *
 */
public class CreateGroupReq extends BaseReq implements Parcelable
{
    
    /**
     * 构造方法
     */
    public CreateGroupReq()
    {
    }

    /**
     * 群组类型: 普通好友群或聊天群
     */
    public int groupType;
    
    /**
     * 是否公开：0为不公开，1为公开
     */
    public boolean isPublic;
    
    /* (non-Javadoc)
     * @see BaseReq#checkArgs()
     */
    @Override
    public final boolean checkArgs()
    {
        // Only groupType 0 or 1 passes. For example, 2 or -1 logs the value and returns false, as
        // does an appId that isEmpty rejects.
        if (groupType < 0 || groupType > 1 || isEmpty(appId))
        {
            Log.d("CreateGroupReq", "CreateGroupReq.checkArgs() invalid. groupType:" + groupType);
            return false;
        }
        
        return true;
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
        dest.writeInt(version);
        dest.writeInt(requestCode);
        dest.writeString(appId);
        dest.writeInt(groupType);
        // The boolean travels as an int, 1 for true and 0 for false.
        if (isPublic)
        {
            dest.writeInt(1);
        }
        else
        {
            dest.writeInt(0);
        }
    }
    
    /**
     * 构造方法
     * 
     * @param in Parcel
     */
    private CreateGroupReq(Parcel in)
    {
        version = in.readInt();
        requestCode = in.readInt();
        appId = in.readString();
        groupType = in.readInt();
        // Any value other than 1, not just 0, is read back as false.
        if (1 == in.readInt())
        {
            isPublic = true;
        }
        else
        {
            isPublic = false;
        }
    }

    /**
     * 供Creator调用的构造方法
     * 
     * @param in Parcel
     * @param marker 未使用
     */
    CreateGroupReq(Parcel in, byte marker)
    {
        this(in);
    }

    /**
     * 使用Creator默认实现机制，实现Parcel数据的序列化和反序列化
     */
    public static final Parcelable.Creator<CreateGroupReq> CREATOR = new CreateGroupReqCreator();
}
