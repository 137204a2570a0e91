/*
 * Holds a response, of type 3 per getType, whose inherited result code, message, transaction and
 * id list are written to and read from a Parcel in that same order.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选择好友响应
 * 
 *
 */
public class FriendSelectResp extends BaseResp implements Parcelable
{
    
    /**
     * 构造方法
     */
    public FriendSelectResp()
    {
    }

    /* (non-Javadoc)
     * @see BaseResp#getType()
     */
    @Override
    public final int getType()
    {
        return 3;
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
        dest.writeInt(resultCode);
        dest.writeString(resultMessage);
        dest.writeString(transaction);
        // writeList tags each element with its type, and the reader below relies on those tags.
        dest.writeList(idList);
    }

    /**
     * 构造方法
     * 
     * @param in Parcel
     */
    private FriendSelectResp(Parcel in)
    {
        resultCode = in.readInt();
        resultMessage = in.readString();
        transaction = in.readString();
        // readArrayList restores the list written by writeList, using Long's class loader for its
        // elements. The matching order of the four reads keeps each value in its own field.
        idList = in.readArrayList(Long.class.getClassLoader());
    }

    /**
     * 供Creator调用的构造方法
     * 
     * @param in Parcel
     * @param marker 未使用
     */
    FriendSelectResp(Parcel in, byte marker)
    {
        this(in);
    }

    /**
     * 使用Creator默认实现机制，实现Parcel数据的序列化和反序列化
     */
    public static final Parcelable.Creator<FriendSelectResp> CREATOR = new FriendSelectRespCreator();
}
