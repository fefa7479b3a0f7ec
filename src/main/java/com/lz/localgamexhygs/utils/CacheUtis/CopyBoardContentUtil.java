/*
 * Puts text on the system clipboard and derives an inviter id. getTUID splits the text from
 * getRegisterCopyContent into '-' fields, and uses the first field only when the manifest's
 * INVITE_USERID metadata reads as 0.
 */
package com.lz.localgamexhygs.utils.CacheUtis;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class CopyBoardContentUtil {

    public static void setCopyContent(Context context,String content){
        if (content == null || context == null){
            return;
        }
        android.content.ClipboardManager cmb = null;
        try {
            // Any failure getting the service or setting the text is printed and swallowed, so the
            // caller gets no signal.
            cmb = (android.content.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(content);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static String getRegisterCopyContent(Context context){
        // Always returns an empty string, so getTUID's tuid stays empty and its result comes from
        // the manifest metadata.
        return "";
    }

    public static String[] getSplitRegisterCopyContent(String copyContent){
        if (TextUtils.isEmpty(copyContent)){
            return null;
        }
        // Example: "#12-34#" becomes "12-34", then ["12", "34"]. Empty input returns null, not an
        // empty array.
        copyContent = copyContent.replaceAll("#","");
        return copyContent.split("-");
    }

    public static String getTUID(Context context){
        if (context == null){
            return "";
        }
        String tuid = "";
        try {
            String copyContent = getRegisterCopyContent(context);

            if (!TextUtils.isEmpty(copyContent)){
                String[] contents = getSplitRegisterCopyContent(copyContent);
                if (contents.length >= 1){
                    tuid = contents[0];
                }
            }

            String inviteUserid = "";
            ApplicationInfo appInfo= context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key gives 0, and the int becomes its decimal text, so 0 becomes "0". A
            // null metaData throws, and the catch then returns tuid.
            int yyid = appInfo.metaData.getInt("INVITE_USERID");
            inviteUserid = inviteUserid + yyid;
            if ("0".equals(inviteUserid) && !TextUtils.isEmpty(tuid)){
                return tuid;
            }
            return inviteUserid;
        }catch (Exception e){
            e.printStackTrace();
        }
        return tuid;
    }

}
