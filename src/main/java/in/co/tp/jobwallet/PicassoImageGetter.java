package in.co.tp.jobwallet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.widget.TextView;

/**
 * Shows the images of an option's HTML inside the option's text. The sources are the question
 * images already downloaded to the device (file: URLs); one that is missing shows nothing.
 */
public class PicassoImageGetter implements Html.ImageGetter {

    private final TextView target;
    private final Context context;

    public PicassoImageGetter(TextView target, Context context) {
        this.target = target;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        Bitmap bitmap = BitmapFactory.decodeFile(source.startsWith("file:") ? Uri.parse(source).getPath() : source);
        if (bitmap == null) {
            return null;
        }
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int maxWidth = target.getWidth() - target.getTotalPaddingLeft() - target.getTotalPaddingRight();
        if (maxWidth > 0 && width > maxWidth) {
            height = height * maxWidth / width;
            width = maxWidth;
        }
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }
}
