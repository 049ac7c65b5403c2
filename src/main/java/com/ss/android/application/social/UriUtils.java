/*
 * Turns a File into a Uri for sharing, using a resolver chosen once by API level in the static
 * block. Below Android N it returns a plain file Uri. From N on it returns a content Uri from
 * AppFileProvider. The content path first creates the file if it is missing, then grants read
 * access on the Uri to each package in grantedPackages.
 */
package com.ss.android.application.social;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.ss.android.utils.ExceptionReporter;
import com.ss.android.utils.file.AppFileProvider;

import java.io.File;
import java.io.IOException;

public class UriUtils {
    /**
     * Packages given read permission on each content Uri. The array is public and mutable, so
     * changes apply to later calls.
     */
    public static String[] grantedPackages = {"com.google.android.packageinstaller"};

    public static Uri resolveUri(Context context, File file) {
        return uriResolver.resolve(context, file);
    }

    static UriResolver uriResolver;

    static {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uriResolver = new LegacyUriResolver();
        } else {
            uriResolver = new FileProviderUriResolver();
        }
    }

    interface UriResolver {
        Uri resolve(Context context, File file);
    }

    static class LegacyUriResolver implements UriResolver {
        @Override
        public Uri resolve(Context context, File file) {
            if (file == null) {
                // A null file gives a null Uri, while any Context, even null, is accepted.
                return null;
            }
            return Uri.fromFile(file);
        }
    }

    static class FileProviderUriResolver implements UriResolver {

        @Override
        public Uri resolve(Context context, File file) {
            Uri uri = null;
            if (context != null && file != null) {
                // A missing file is created first. If that fails, the error is reported and
                // resolution still goes on.
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        ExceptionReporter.report(new RuntimeException("fail to create file " + file.getAbsolutePath(), e));
                    }
                }
                try {
                    uri = AppFileProvider.Companion.getUriForFile(context, file);
                    if (uri != null) {
                        grantPermissions(context, uri);
                    }
                } catch (Throwable e) {
                    Log.e("UriParser", e.toString());
                }
            }

            return uri;
        }

        private static void grantPermissions(Context context, Uri uri) {
            if (context != null && uri != null) {
                for (String packageName : grantedPackages) {
                    // Grants read permission only, through the application context.
                    context.getApplicationContext().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
        }
    }
}
