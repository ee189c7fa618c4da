/*
 * Shows the image named by loadImage. Http names are decoded from the image library's file when it
 * exists, or downloaded while the default image shows; other names come from the assets images
 * folder. When a download finishes, DownloadLibraryUpdate reloads only if the name is still the
 * current one, and then tells the handler.
 */
package com.norbera.common.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.norbera.common.App;
import com.norbera.common.DownloadLibrary;
import com.norbera.common.DownloadLibraryItem;
import com.norbera.common.Utils.EPUtility;
import com.norbera.common.Utils.FilesUtil;

import java.io.File;

/**
 * An image by name: a content image from assets, or an http image through the image library. The
 * default image shows while there is none.
 */
public class EPImageView extends ImageView implements DownloadLibraryItem.DownloadLibraryHandler {
    private final String defaultImage;
    private final Interface handler;
    private String current = "";

    public enum CustomScaleType {
        CENTER_CROP, FIT_CENTER
    }

    public interface Interface {
        void onIconImageViewUpdate(String item);

        void SetScaleType(ImageView.ScaleType scaleType);
    }

    public EPImageView(Context context, String defaultImage, Interface handler) {
        super(context);
        this.defaultImage = defaultImage;
        this.handler = handler;
    }

    public void loadImage(String name) {
        // current is set before any lookup so that a download finishing later can be matched to
        // the latest request; a null name counts as empty.
        current = name == null ? "" : name;
        Bitmap bitmap = null;
        if (EPUtility.IsHTTP(current)) {
            DownloadLibrary library = App.data().getDownloadLibraryManager().getImageLibrary();
            File file = library.GetFile(current);
            if (file.exists())
                bitmap = BitmapFactory.decodeFile(file.getPath());
            else
                library.Download(current, this);
        } else if (!current.isEmpty()) {
            bitmap = FilesUtil.getBitmap(current);
        }
        // Any missing bitmap, including one whose download is still pending, falls back to
        // defaultImage.
        setImageBitmap(bitmap != null ? bitmap : FilesUtil.getBitmap(defaultImage));
    }

    public void setCustomScaleType(CustomScaleType type) {
        // The enum names must match ImageView.ScaleType constants, because valueOf looks them up
        // by name.
        ImageView.ScaleType scaleType = ImageView.ScaleType.valueOf(type.name());
        setScaleType(scaleType);
        if (handler != null)
            handler.SetScaleType(scaleType);
    }

    @Override
    public void DownloadLibraryUpdate(String item) {
        // A download for an earlier name is ignored, so a view that has since been given another
        // name is not overwritten with the old image.
        if (item.equals(current)) {
            loadImage(item);
            if (handler != null)
                handler.onIconImageViewUpdate(item);
        }
    }

    @Override
    public void DownloadLibraryUpdatePercent(String item, int percent) {
    }

    @Override
    public void DownloadLibraryUpdateFailed(String item, boolean suppressPrompt) {
    }

    @Override
    public void DownloadLibraryFileNotFoundError(String item) {
    }
}
