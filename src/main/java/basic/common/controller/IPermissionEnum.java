/*
 * Maps each runtime permission the app requests to a request code, its manifest permission string
 * and a message for when the user denies it; TAIL_MSG is a shared pointer to Settings.
 * findTargetPermissions turns the permission strings of a request back into these constants, which
 * PermissionCallback then receives.
 */
package basic.common.controller;

import android.Manifest;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public interface IPermissionEnum
{
    enum PERMISSION
    {
        /**
         * Request codes are distinct powers of two (1, 2, 4, 16, 32), so each occupies its own
         * bit.
         */
        WRITE_EXTERNAL_STORAGE(1, Manifest.permission.WRITE_EXTERNAL_STORAGE, "If you disable read and write storage permissions on the phone, you will not be able to obtain images on the phone"),
        CAMERA(2, Manifest.permission.CAMERA, "If you disable camera permissions, the camera will not be enabled"),
        RECORD_AUDIO(4, Manifest.permission.RECORD_AUDIO, "If you disable recording privileges, voice chat will not be possible"),
        LOCATION(16, Manifest.permission.ACCESS_FINE_LOCATION, "If you disable location privileges, it will affect the social experience"),
        CALENDAR(32, Manifest.permission.WRITE_CALENDAR, "If you disable calendar permissions, you will not be able to use reminders");

        /**
         * The message and fields have package access, so only code in this package reads them
         * directly; others use the getters.
         */
        static final String TAIL_MSG = "Enable permissions in Settings";
        int requestCode;
        String menifestStr;
        String tipsWhenUserDeny;

        PERMISSION(int requestCode, String menifestStr, String tipsWhenUserDeny)
        {
            this.requestCode = requestCode;
            this.menifestStr = menifestStr;
            this.tipsWhenUserDeny = tipsWhenUserDeny;
        }

        public int getRequestCode()
        {
            return requestCode;
        }

        public String getMenifestStr()
        {
            return menifestStr;
        }

        public String getTipsWhenUserDeny()
        {
            return tipsWhenUserDeny;
        }

        /**
         * 通过权限字符串来获取类型
         *
         * @param permissionNames 请求时的字符串
         * @return 没有匹配时返回null
         */
        static PERMISSION[] findTargetPermissions(@NonNull String[] permissionNames)
        {
            // The result follows the order of permissionNames; unknown strings are skipped and a
            // repeated name appears again, so [CAMERA, unknown, CAMERA] gives [CAMERA, CAMERA].
            List<PERMISSION> pers = new ArrayList<>();
            int i = 0;
            while (i < permissionNames.length)
            {
                for (PERMISSION per : PERMISSION.values())
                {
                    if (per.menifestStr.equals(permissionNames[i]))
                    {
                        pers.add(per);
                    }
                }
                i++;
            }
            // No match returns null rather than an empty array, so callers must check for null.
            if (pers.isEmpty())
            {
                return null;
            }
            // Copies the list into an array of exactly the matched size.
            PERMISSION[] arrs = new PERMISSION[pers.size()];
            for (i = 0; i < pers.size(); i++)
            {
                arrs[i] = pers.get(i);
            }
            return arrs;
        }
    }
}
