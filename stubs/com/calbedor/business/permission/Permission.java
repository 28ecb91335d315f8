// Stand-in for the host permission library's Permission: permission groups and their readable names.
package com.calbedor.business.permission;

import android.Manifest;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Permission {

    public static final class Group {
        public static final String[] STORAGE = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /** Readable names of the permissions, one per kind (both storage permissions give one name). */
    public static List<String> transformText(Context context, List<String> permissions) {
        List<String> names = new ArrayList<String>();
        if (permissions == null) {
            return names;
        }
        for (String permission : permissions) {
            String name;
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                    || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                name = "存储空间";
            } else {
                name = permission;
            }
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }
}
