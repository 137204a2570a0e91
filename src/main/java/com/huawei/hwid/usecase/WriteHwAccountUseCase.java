/*
 * Writes a list of accounts to the "accounts.xml" file after recording one account name through
 * AccountCache. The constructor captures the context, the account list and an encryption flag,
 * while the request carries only the name. executeUseCase casts the generic request to the nested
 * RequestValues, so callers must pass that subtype or a ClassCastException is thrown. The old file
 * is deleted before the new one is written, and a failed write is only logged.
 */
package com.huawei.hwid.usecase;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hwid.UseCase;
import com.huawei.hwid.api.common.AccountCache;
import com.huawei.hwid.core.datatype.HwAccount;
import com.huawei.hwid.core.util.FileUtil;
import com.huawei.hwid.core.util.log.Logger;
import com.huawei.hwid.storage.xml.HwAccountXmlWriter;

import java.util.ArrayList;

public class WriteHwAccountUseCase extends UseCase {

    private ArrayList<HwAccount> accounts = null;

    private boolean encrypted = false;

    private Context context = null;

    public WriteHwAccountUseCase(Context context, ArrayList<HwAccount> accounts,
                                 boolean encrypted) {
        this.context = context;
        this.accounts = accounts;
        this.encrypted = encrypted;
    }

    @Override
    protected void executeUseCase(UseCase.RequestValues requestValues) {
        // The cast assumes the caller built the request with this class's own RequestValues.
        writeHwAccount((RequestValues) requestValues);
    }

    protected void writeHwAccount(RequestValues requestValues) {
        Logger.info("WriteHwAccountUseCase", "writeHwAccount", true);
        // The name is saved before the file work starts, so it is kept even when the XML write
        // later fails.
        AccountCache.saveAccountName(context, requestValues.accountName);
        // Deleting first means a write that throws leaves no earlier accounts.xml behind to fall
        // back on.
        FileUtil.deleteFile(context, "accounts.xml");
        try {
            HwAccountXmlWriter.writeAccounts(context, "accounts.xml", accounts, encrypted);
        } catch (Exception e) {
            Logger.error("WriteHwAccountUseCase", "Exception", true);
        }

    }

    /**
     * Parcelable request holding only the account name; writeToParcel and the Parcel constructor
     * must handle fields in the same order, currently the single string.
     */
    public final static class RequestValues extends UseCase.RequestValues {

        private String accountName = "";

        public RequestValues(String accountName) {
            this.accountName = accountName;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(accountName);
        }

        protected RequestValues(Parcel in) {
            this.accountName = in.readString();
        }

        public static final Parcelable.Creator<RequestValues> CREATOR = new Parcelable.Creator<RequestValues>() {
            @Override
            public RequestValues createFromParcel(Parcel source) {
                return new RequestValues(source);
            }

            @Override
            public RequestValues[] newArray(int size) {
                return new RequestValues[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

    }
}
