package unnamed;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import filter.makerpicapp.com.imagefilterapp.MainActivity;

import java.util.ArrayList;
import java.util.List;

public final class PickImageClickListener implements android.view.View.OnClickListener {
    final MainActivity activity;

    public PickImageClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        boolean hasPermission = true;
        // Below API 16 no check is made and the picker opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            // Only the missing permissions go into the list, so after a partial grant the request
            // asks just for the rest.
            final List<String> permissionsToRequest = new ArrayList<String>();
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (ActivityCompat.checkSelfPermission(activity, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionsToRequest.add(permission);
                }
            }
            if (!permissionsToRequest.isEmpty()) {
                ActivityCompat.requestPermissions(activity,
                        permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                        1002);
                // Set only when something had to be requested, so this click ends without opening
                // the picker.
                hasPermission = false;
            }
        }
        if (hasPermission) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            this.activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1001);
        }
    }
}
