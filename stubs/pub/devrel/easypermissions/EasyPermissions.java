// Stand-in for EasyPermissions (not served by any registry): only the members this app calls.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks and requests runtime permissions through ContextCompat and ActivityCompat. When the
 * system says a rationale should be shown, the rationale text is shown first and the request
 * follows on OK. Answers reach the caller through PermissionCallbacks: directly when everything
 * is already granted or the rationale is declined, otherwise from onRequestPermissionsResult.
 */
public final class EasyPermissions {

    /** Implemented by the activity or fragment that asks, to hear which permissions were granted or denied. */
    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, @NonNull List<String> perms);

        void onPermissionsDenied(int requestCode, @NonNull List<String> perms);
    }

    private EasyPermissions() {
    }

    /**
     * The library throws IllegalArgumentException for a null context; this stub has no such check,
     * so a null context reaches ContextCompat on API 23 and up.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(final Activity host, String rationale, final int requestCode, final String... perms) {
        if (hasPermissions(host, perms)) {
            // When everything is already granted, the library hands an all-granted result to
            // onRequestPermissionsResult, which also runs the host's @AfterPermissionGranted
            // methods; this stub only calls onPermissionsGranted.
            reportAllGranted(host, requestCode, perms);
            return;
        }
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(host, perm);
        }
        Runnable request = new Runnable() {
            @Override
            public void run() {
                ActivityCompat.requestPermissions(host, perms, requestCode);
            }
        };
        if (showRationale) {
            showRationale(host, host, rationale, requestCode, perms, request);
        } else {
            request.run();
        }
    }

    public static void requestPermissions(final Fragment host, String rationale, final int requestCode, final String... perms) {
        Activity activity = host.getActivity();
        if (activity == null) {
            return;
        }
        if (hasPermissions(activity, perms)) {
            reportAllGranted(host, requestCode, perms);
            return;
        }
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale |= host.shouldShowRequestPermissionRationale(perm);
        }
        Runnable request = new Runnable() {
            @Override
            public void run() {
                host.requestPermissions(perms, requestCode);
            }
        };
        if (showRationale) {
            showRationale(activity, host, rationale, requestCode, perms, request);
        } else {
            request.run();
        }
    }

    /** Sorts the system's answer into granted and denied permissions and tells every receiver that implements PermissionCallbacks. */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                  @NonNull int[] grantResults, Object... receivers) {
        // After the callbacks, the library also runs the receivers' @AfterPermissionGranted
        // methods for this requestCode when every permission was granted; this stub never does.
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (!(receiver instanceof PermissionCallbacks)) {
                continue;
            }
            PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
            if (!granted.isEmpty()) {
                callbacks.onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                callbacks.onPermissionsDenied(requestCode, denied);
            }
        }
    }

    private static void reportAllGranted(Object host, int requestCode, String[] perms) {
        if (host instanceof PermissionCallbacks) {
            ((PermissionCallbacks) host).onPermissionsGranted(requestCode, new ArrayList<>(Arrays.asList(perms)));
        }
    }

    private static void showRationale(Context context, final Object host, String rationale, final int requestCode,
                                      final String[] perms, final Runnable request) {
        new AlertDialog.Builder(context)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (host instanceof PermissionCallbacks) {
                            ((PermissionCallbacks) host).onPermissionsDenied(requestCode, new ArrayList<>(Arrays.asList(perms)));
                        }
                    }
                })
                .show();
    }
}
