/*
 * Builds an android.resource URI string from this package name and a numeric resource id.
 */
package net.zalravo.app;

import android.content.ContentResolver;
import android.net.Uri;

public class Utils {
    public static String getImgURL(int id){
        Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + "net.zalravo.app"+ "/" +id);
        return uri.toString();
    }

}
