/*
 * Requests Android runtime permissions described by PERMISSION values and reports the outcome to
 * whichever of the fragment and activity implement PermissionCallback. On API 23 and later,
 * requestPermissions asks only for permissions not yet held. It stores a PendingRequest so that
 * onRequestPermissionsResult can map the system's answer back to the caller's code and full
 * permission list. showRationaleDialog then either notifies at once or first shows a dialog
 * pointing to app settings. A SharedPreferences bitmask records the permissions the user chose not
 * to be asked about again.
 */
package basic.common.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import basic.common.util.DeviceUtils;
import basic.common.widget.view.LXDialog;

import java.util.ArrayList;

public class PermissionManager implements IPermissionEnum {

    public static void requestPermissions(@NonNull Activity activity, Fragment fragment, int requestCode, PERMISSION... permissions) {

        String[] manifiests = new String[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            manifiests[i] = permissions[i].getMenifestStr();
        }

        // Below API 23 every permission is requested with the unmodified code, so no
        // PendingRequest is kept and onRequestPermissionsResult passes the result on without
        // remapping.
        if (!isRuntimePermissionSupported()) {
            if (fragment == null) {
                ActivityCompat.requestPermissions(activity, manifiests, requestCode);
            } else {
                fragment.requestPermissions(manifiests, requestCode);
            }
            return;
        }

        final boolean result[] = new boolean[permissions.length];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // the codes of all missing permissions are combined into the request code
            int finalRequestCode = requestCode;
            boolean needRequest = false;
            String extraPermissions = "";
            // Example: requestCode 0x100 with permissions [one whose bit 0x1 is missing, one whose
            // bit 0x2 is held] gives finalRequestCode 0x101, extraPermissions "0," and result
            // [false, true].
            for (int i = 0; i < permissions.length; i++) {
                int hasPermission = activity.checkSelfPermission(permissions[i].menifestStr);
                if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                    needRequest = true;
                    finalRequestCode |= permissions[i].requestCode;
                    extraPermissions += i + ",";
                }
                result[i] = hasPermission == PackageManager.PERMISSION_GRANTED;
            }

            if (needRequest) {

                if (!TextUtils.isEmpty(extraPermissions)) {
                    // String.split drops the trailing empty entry, so "0,2," yields the indices 0
                    // and 2, which select the manifest strings of only the missing permissions.
                    String[] permissionArr = extraPermissions.split(",");
                    String[] newManifiests = new String[permissionArr.length];
                    for (int i = 0; i < permissionArr.length; i++) {
                        newManifiests[i] = permissions[Integer.parseInt(permissionArr[i])].menifestStr;
                    }
                    PendingRequest pendingRequest = new PendingRequest();
                    pendingRequest.combinedCode = finalRequestCode;
                    pendingRequest.requestCode = requestCode;
                    // The full array, not just the missing subset, is stored so the eventual
                    // callback reports every permission the caller asked for.
                    pendingRequest.permissions = permissions;
                    addPendingRequest(pendingRequest);
                    manifiests = newManifiests;
                }

                if (fragment == null) {
                    ActivityCompat.requestPermissions(activity, manifiests, finalRequestCode);
                } else {
                    fragment.requestPermissions(manifiests, finalRequestCode);
                }

                return;
            }

            // Reached only when nothing was missing, so finalRequestCode still equals requestCode
            // and showRationaleDialog passes straight to the callback.
            showRationaleDialog(activity, fragment, finalRequestCode, permissions, result);
        }
    }

    /**
     * Expects grantResults to line up index for index with the returned targetPermissions; when
     * findTargetPermissions returns null the method ends without any callback.
     */
    public static void onRequestPermissionsResult(@NonNull Activity activity, Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        PERMISSION[] targetPermissions = PERMISSION.findTargetPermissions(permissions);
        if (targetPermissions == null) {
            return;
        }

        boolean[] result = new boolean[targetPermissions.length];
        for (int i = 0; i < targetPermissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                result[i] = true;
            } else {
                result[i] = false;
            }
        }

        // A match means the code is a combined code stored by requestPermissions; otherwise the
        // system's code is passed through as is.
        if (resumePendingRequest(activity, fragment, requestCode, targetPermissions, result)) {
            return;
        }
        showRationaleDialog(activity, fragment, requestCode, targetPermissions, result);
    }

    /**
     * Rebuilds the result over the caller's original permission list: each entry takes the grant
     * state of the returned permission with the same bit, and the callback receives the original
     * requestCode instead of the combined one. Returns false when no pending request holds this
     * code.
     */
    private static boolean resumePendingRequest(@NonNull Activity activity, Fragment fragment, int requestCode, PERMISSION[] targetPermissions, boolean[] result) {
        PendingRequest pendingRequest = findPendingRequest(requestCode);

        if (pendingRequest == null) {
            return false;
        }

        PERMISSION[] pendingPermissions = pendingRequest.permissions;
        int originRequestCode = pendingRequest.requestCode;
        boolean[] pendingResult = new boolean[pendingPermissions.length];

        // permissions that were not asked again count as granted
        PERMISSION pendingPermission;
        for (int i = 0; i < pendingPermissions.length; i++) {
            pendingPermission = pendingPermissions[i];
            pendingResult[i] = true;
            for (int j = 0; j < targetPermissions.length; j++) {
                PERMISSION targetPermission = targetPermissions[j];
                if (pendingPermission.getRequestCode() == targetPermission.getRequestCode()) {
                    pendingResult[i] = result[j];
                    break;
                }
            }
        }

        showRationaleDialog(activity, fragment, originRequestCode, pendingPermissions, pendingResult);

        return true;
    }

    private static ArrayList<PendingRequest> pendingRequests = new ArrayList<>();

    private static void addPendingRequest(PendingRequest request) {
        synchronized (pendingRequests) {
            pendingRequests.add(request);
        }
    }

    /**
     * Removes and returns the first matching request, so each pending entry is used at most once;
     * two outstanding requests with the same combined code are resumed in the order they were
     * added.
     */
    private static PendingRequest findPendingRequest(int combinedRequestCode) {
        synchronized (pendingRequests) {
            for (int i = 0; i < pendingRequests.size(); i++) {
                PendingRequest pending = pendingRequests.get(i);
                if (pending.combinedCode == combinedRequestCode) {
                    return pendingRequests.remove(i);
                }
            }
            return null;
        }
    }

    /**
     * The dialog appears only when some denied permission is neither covered by the stored bitmask
     * nor eligible for a system rationale; the callback is then delayed until the dialog is
     * dismissed.
     */
    private static void showRationaleDialog(Activity activity, Fragment fragment, int requestCode, PERMISSION[] permissions, boolean[] isGranted) {
        if (allGranted(isGranted)) {
            notifyPermissionResult(activity, fragment, requestCode, permissions, isGranted);
            return;
        }

        String tipsWithAllShouldNotShowPermanently = "";
        // Stays true only while every denied permission is skipped below; then no dialog is shown
        // and the callback fires at once.
        boolean hasPermanentlyDeniedPermission = true;
        int userDeniedPermissions = getStoredPermissions(activity);
        for (int i = 0; i < permissions.length; i++) {
            if (isGranted[i]) {
                continue;
            }

            // skip permissions the user chose not to be asked about, or that may still be asked
            if ((permissions[i].getRequestCode() & userDeniedPermissions) == permissions[i].getRequestCode()
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i].menifestStr)) {

            } else {
                // Reached when the permission's bit is not wholly in the stored mask and no
                // rationale would be shown; e.g. bit 0x4 with mask 0x2 gives 0x4 & 0x2 = 0,
                // whereas mask 0x6 gives 0x4 and skips it.
                hasPermanentlyDeniedPermission = false;
                if (!TextUtils.isEmpty(permissions[i].tipsWhenUserDeny)) {
                    tipsWithAllShouldNotShowPermanently += permissions[i].tipsWhenUserDeny;
                }
            }
        }

        if (hasPermanentlyDeniedPermission) {
            notifyPermissionResult(activity, fragment, requestCode, permissions, isGranted);
            return;
        }

        if (TextUtils.isEmpty(tipsWithAllShouldNotShowPermanently)) {
            tipsWithAllShouldNotShowPermanently = "Permissions need to be enabled";
        }
        tipsWithAllShouldNotShowPermanently += "Enable permissions in Settings";

        final LXDialog.Builder builder = new LXDialog.Builder(activity);
        builder
                .setPositiveButton("Go to setting", new LXDialog.Builder.ButtonClickListener() {
                    @Override
                    public void onClick3(DialogInterface dialog, View which) {
                        // Only opens settings; the result is still delivered by the dismiss
                        // listener, with the grant states from before the visit.
                        DeviceUtils.openAppSettings(activity);
                    }
                })
                .setNegativeButton("No longer asked", new LXDialog.Builder.ButtonClickListener() {
                    @Override
                    public void onClick3(DialogInterface dialog, View which) {
                        // Adds the bits of every denied permission in this list to the stored
                        // mask, so later denials of them skip the dialog.
                        saveGrantedPermissions(activity, permissions, isGranted);
                    }
                })
                .setMessage(tipsWithAllShouldNotShowPermanently);

        LXDialog dialog = builder.create();
        // The callback is tied to dismissal, so the caller is notified however the dialog is
        // closed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                notifyPermissionResult(activity, fragment, requestCode, permissions, isGranted);
            }
        });
        dialog.show();
    }

    /**
     * Returns the bitmask of permissions the user asked not to be prompted about, or 0 when none
     * has been saved; mode 0 is MODE_PRIVATE.
     */
    private static int getStoredPermissions(@NonNull Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("link5_permission_manager_sp", 0);
        return sp.getInt("permissions", 0);
    }

    /**
     * Bits already in the stored mask stay set, and commit writes synchronously on the calling
     * thread.
     */
    private static void saveGrantedPermissions(@NonNull Activity activity, PERMISSION[] permissions, boolean isGranted[]) {
        SharedPreferences sp = activity.getSharedPreferences("link5_permission_manager_sp", 0);
        int storedPermissionCodes = sp.getInt("permissions", 0);
        PERMISSION permission;
        for (int i = 0; i < permissions.length; i++) {
            permission = permissions[i];
            if (!isGranted[i]) {
                storedPermissionCodes |= permission.getRequestCode();
            }
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("permissions", storedPermissionCodes);
        editor.commit();
    }

    /**
     * When both the fragment and the activity implement PermissionCallback, both are notified, the
     * fragment first; if neither does, the result is dropped.
     */
    private static void notifyPermissionResult(Activity activity, Fragment fragment, int requestCode, PERMISSION[] permissions, boolean[] granted) {
        if (fragment != null) {
            if (fragment instanceof PermissionCallback) {
                PermissionCallback callback = (PermissionCallback) fragment;
                callback.onPermissionResult(requestCode, permissions, granted);
            }
        }
        if (activity != null) {
            if (activity instanceof PermissionCallback) {
                PermissionCallback callback = (PermissionCallback) activity;
                callback.onPermissionResult(requestCode, permissions, granted);
            }
        }
    }

    /**
     * An empty array counts as all granted.
     */
    public static boolean allGranted(boolean[] granted) {
        for (int i = 0; i < granted.length; i++) {
            if (!granted[i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean isRuntimePermissionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * combinedCode is the key matched in findPendingRequest; requestCode and permissions are what
     * the callback finally reports.
     */
    private static class PendingRequest {
        int combinedCode;
        int requestCode;
        PERMISSION[] permissions;
    }

}
