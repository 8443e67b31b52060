package com.elberio.yangonbus.utility;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

import com.elberio.mmradio.R;

/**
 * Asks for a runtime permission and explains, once it was refused for good, how to grant it.
 */
public class PermissionUtils {

    /**
     * The request code under which MapBaseActivity reads the return from the app's settings screen.
     */
    static final int REQUEST_LOCATION_PERMISSION = 1011;

    /**
     * finishActivity is kept for callers that close the screen on refusal; the system dialog
     * answers through the activity's onRequestPermissionsResult either way.
     */
    public static void requestPermission(AppCompatActivity activity, int requestId,
                                         String permission, boolean finishActivity) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestId);
    }

    public static boolean isPermissionGranted(String[] grantPermissions, int[] grantResults,
                                              String permission) {
        for (int i = 0; i < grantPermissions.length; i++) {
            if (permission.equals(grantPermissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    /**
     * Tells that the permission is needed and leads to the app's settings screen to grant it.
     */
    public static class PermissionRationaleDialog extends DialogFragment {
        boolean finishActivity = false;

        public static PermissionRationaleDialog newInstance(boolean finishActivity) {
            Bundle arguments = new Bundle();
            arguments.putBoolean("finish", finishActivity);
            PermissionRationaleDialog dialog = new PermissionRationaleDialog();
            dialog.setArguments(arguments);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            finishActivity = getArguments().getBoolean("finish");
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.msg_denied_location_permission)
                    .setPositiveButton(R.string.action_enable_permission, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishActivity = false;
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getActivity().getPackageName(), null));
                            getActivity().startActivityForResult(intent, REQUEST_LOCATION_PERMISSION);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (finishActivity && getActivity() != null) {
                getActivity().finish();
            }
        }
    }
}
