/*
 * Applies a diff patch to a source file to produce a destination file, checking the patch before
 * the merge and the result after it. merge first compares the patch file's MD5 with the expected
 * value, then runs the native AppPatch merge, then compares the output's hash with the expected
 * hash. It returns one of the status constants. The calculated MD5, the calculated hash and the
 * native error code are kept in fields for the getters, so those are meaningful only after merge
 * runs.
 */
package com.huawei.updatesdk.sdk.foundation.pm.smartmerge;

import com.huawei.updatesdk.sdk.foundation.pm.smartmerge.jni.AppPatch;
import com.huawei.updatesdk.sdk.foundation.utils.FileUtil;

import java.io.File;

public class ApkMerge
{

    private String destFileCalculateHashCode;
    private String destFileHashCode;
    private int errorCode;
    private String patchFile;
    private String patchFileCalculateMD5;
    private String patchFileVerifyedMD5;

    public ApkMerge(String patchFile, String patchFileVerifyedMD5, String destFileHashCode)
    {
        errorCode = 0;
        this.patchFile = patchFile;
        this.patchFileVerifyedMD5 = patchFileVerifyedMD5;
        this.destFileHashCode = destFileHashCode;
    }

    public String getDestFileCalculateHashCode()
    {
        return destFileCalculateHashCode;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public String getPatchFileCalculateMD5()
    {
        return patchFileCalculateMD5;
    }

    public int merge(String sourceFile, String destFile)
    {
        int i;
        // A null MD5, such as for an unreadable patch, also yields PATCH_MD5_NOT_MATCH; in that
        // case errorCode keeps its previous value.
        patchFileCalculateMD5 = FileUtil.getFileMD5(patchFile);
        if(patchFileCalculateMD5 != null && patchFileCalculateMD5.equals(patchFileVerifyedMD5))
        {
            // The native result is stored for getErrorCode, and any nonzero value maps to FAILED.
            errorCode = AppPatch.getInstance().merginDiffPatch(sourceFile, destFile, patchFile);
            if(0 == errorCode)
            {
                // Checked only after a successful merge. A null or differing hash returns
                // DEST_FILE_HASH_NOT_MATCH.
                destFileCalculateHashCode = FileUtil.getHashCode(new File(destFile));
                if(destFileCalculateHashCode == null || !destFileCalculateHashCode.equals(destFileHashCode))
                    i = 3;
                else
                    i = 0;
            } else
            {
                i = 1;
            }
        } else
        {
            i = 2;
        }
        return i;
    }

    public static final int DEST_FILE_HASH_NOT_MATCH = 3;
    public static final int FAILED = 1;
    public static final int PATCH_MD5_NOT_MATCH = 2;
    public static final int SUCESSES = 0;
}
