package in.co.tp.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picked file's Uri into the absolute path of the file on the device, or null.
 */
public class FileUploadPath {

    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    return "primary".equalsIgnoreCase(split[0])
                            ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
                case "com.android.providers.downloads.documents":
                    if ("raw".equals(split[0])) {
                        return split[1];
                    }
                    return dataColumn(context, ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(split[split.length - 1])), null, null);
                case "com.android.providers.media.documents":
                    Uri content = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            : "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    return dataColumn(context, content, "_id=?", new String[]{split[1]});
                default:
                    return null;
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return dataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String dataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
