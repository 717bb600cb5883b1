/*
 * Bridges Android runtime permission requests to Unity. Each request keeps its full permission
 * list and current grant states in a slot of the static requests list. It asks the activity only
 * for the missing permissions and sends the merged result to the Unity object as a message keyed
 * by the slot index. The activity's permission callback must call onPermissionRequestResult, which
 * frees the slot and sends that message. Requests that need nothing are answered at once.
 */
package com.sytelix.android;

import android.content.pm.PackageManager;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    // The object used on Unity to pass events...
    private static final String PERMISSIONS_GAMEOBJNAME = "__AndroidPermissions__";

    /**
     * Android request codes are the slot index plus this offset, while Unity only ever sees the
     * slot index.
     */
    private static final int REQUEST_CODE_OFFSET = 3500;
    private static List<PermissionRequest> requests = new ArrayList<PermissionRequest>();

    private static class PermissionRequest {
        private int requestCode;
        private final String[] permissions;
        private final int[] grantResults;

        public PermissionRequest(String[] permissions, int[] grantResults) {
            this.permissions = permissions;
            this.grantResults = grantResults;
        }

        private int getPermissionIndex(String permission) {
            for (int i = 0; i < permissions.length; i++)
                if (permissions[i].equals(permission))
                    return i;

            return -1;
        }

        public void setRequestCode(int rc) {
            this.requestCode = rc;
        }

        /**
         * Incoming results are matched to stored entries by name, so entries that were never asked
         * for keep their earlier GRANTED state and unknown names are skipped. The message is
         * slot!perms!grants: slot 2 with CAMERA granted and RECORD_AUDIO denied gives
         * "2!android.permission.CAMERA;android.permission.RECORD_AUDIO!0;-1".
         */
        public void onResult(
                String[] permissions,
                int[] grantResults) {
            if (permissions != null && grantResults != null) {
                for (int i = 0; i < permissions.length; i++) {
                    int index = getPermissionIndex(permissions[i]);
                    if (index == -1) {
                        continue;
                    }
                    // i indexes the incoming grantResults, which may be shorter than permissions.
                    if (i >= grantResults.length)
                        continue;
                    this.grantResults[index] = grantResults[i];
                }
            }
            int rcode = requestCode - REQUEST_CODE_OFFSET;
            StringBuilder result = new StringBuilder();

            result.append(rcode);
            result.append("!");
            for (int i = 0; i < this.permissions.length; i++) {
                if (i > 0)
                    result.append(";");
                result.append(this.permissions[i]);
            }
            result.append("!");
            for (int i = 0; i < this.grantResults.length; i++) {
                if (i > 0)
                    result.append(";");
                result.append(this.grantResults[i]);
            }
            UnityPlayer.UnitySendMessage(PERMISSIONS_GAMEOBJNAME, "OnPermissionResult", result.toString());
        }
    }

    /**
     * Reuses the first slot freed by onPermissionRequestResult, otherwise appends; with slots [A,
     * null, C] a new request takes slot 1 and code 3501.
     */
    private static int addRequest(PermissionRequest pr) {
        int index;
        for (index = 0; index < requests.size(); index++) {
            if (requests.get(index) == null) {
                requests.set(index, pr);
                pr.setRequestCode(index + REQUEST_CODE_OFFSET);
                return index + REQUEST_CODE_OFFSET;
            }
        }

        requests.add(pr);
        pr.setRequestCode(index + REQUEST_CODE_OFFSET);
        return index + REQUEST_CODE_OFFSET;
    }

    private static int createRequest(String[] permissions) {
        ArrayList<String> missingPermissions = new ArrayList<String>();
        int[] grants = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            if (!hasPermission(permissions[i])) {
                missingPermissions.add(permissions[i]);
                grants[i] = PackageManager.PERMISSION_DENIED;
            } else
                grants[i] = PackageManager.PERMISSION_GRANTED;
        }

        PermissionRequest request = new PermissionRequest(permissions, grants);
        int id = addRequest(request);

        if (missingPermissions.size() > 0) {
            UnityPlayer.currentActivity.requestPermissions(missingPermissions.toArray(new String[0]), id);
        } else {
            // Nothing is missing, so the result goes out right away with the pre-filled grants;
            // the slot is not cleared on this path.
            request.onResult(null, null);
        }

        return id - REQUEST_CODE_OFFSET;
    }

    //Public methods
    public static int requestPermission(String permission) {
        return createRequest(new String[]{permission});
    }

    public static int requestPermissions(String[] permissions) {
        return createRequest(permissions);
    }


    public static boolean hasPermission(String permission) {
        // Below API 23 permissions are granted at install time, so every permission counts as
        // held.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                UnityPlayer.currentActivity.getApplicationContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void onPermissionRequestResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        int slot = requestCode - REQUEST_CODE_OFFSET;
        // Codes outside the slot range come from other requesters and are ignored.
        if (slot >= 0 && slot < requests.size()) {
            PermissionRequest pr = requests.get(slot);
            requests.set(slot, null);
            pr.onResult(permissions, grantResults);
        }
    }
}
