// Stand-in for PictureSelector 2.x: picking goes through the system's own pickers (ACTION_GET_CONTENT, or the
// camera intents) started for a result from the given Activity or Fragment; obtainMultipleResult reads the
// picked Uris (or the camera's output) back as LocalMedia.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks go through the system's own pickers, not the library's gallery and camera screens, so none
 * of the library's selection screens ever appear.
 */
public final class PictureSelector {
    final Activity activity;
    final Fragment fragment;
    /** Where the last camera pick writes, read back when the camera's result carries no Uri. */
    static Uri pendingCameraUri;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode, false);
    }

    public PictureSelectionModel openCamera(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode, true);
    }

    void startActivityForResult(Intent intent, int requestCode) {
        if (fragment != null) fragment.startActivityForResult(intent, requestCode);
        else activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The library reads a parcelled LocalMedia list back from the result Intent, whereas this stub
     * builds the list from the Intent's Uris or the pending camera Uri and guesses each MIME type
     * from the path.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        } else if (pendingCameraUri != null) {
            uris.add(pendingCameraUri);
        }
        pendingCameraUri = null;
        int chooseMode = PictureSelectionConfig.getInstance().chooseMode;
        List<LocalMedia> result = new ArrayList<>();
        for (Uri uri : uris) {
            LocalMedia media = new LocalMedia();
            media.setPath(uri.toString());
            String type = URLConnection.guessContentTypeFromName(uri.getPath() == null ? "" : uri.getPath());
            if (type == null && data != null && data.getType() != null && !data.getType().contains("*")) type = data.getType();
            if (type == null) type = chooseMode == PictureMimeType.ofVideo() ? "video/mp4" : chooseMode == PictureMimeType.ofAudio() ? "audio/mpeg" : "image/jpeg";
            media.setMimeType(type);
            media.setChooseModel(chooseMode);
            result.add(media);
        }
        return result;
    }
}
