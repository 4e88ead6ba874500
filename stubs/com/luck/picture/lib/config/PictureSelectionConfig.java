// Stand-in for PictureSelector 2.x PictureSelectionConfig: the options of the current pick, shared, parcelable.
package com.luck.picture.lib.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only these seven options are parcelled, while the library's own config carries many more.
 */
public final class PictureSelectionConfig implements Parcelable {
    private static PictureSelectionConfig instance = new PictureSelectionConfig();

    public int chooseMode = PictureMimeType.ofImage();
    /** 1 single, 2 multiple. */
    public int selectionMode = 2;
    public String cameraFileName = "";
    public String suffixType = ".jpg";
    public String compressSavePath = "";
    /** In KB: smaller images are not compressed. */
    public int minimumCompressSize = 100;
    public boolean synOrAsy = true;

    public static PictureSelectionConfig getInstance() {
        return instance;
    }

    /** A fresh set of defaults, as each new pick starts with. */
    public static PictureSelectionConfig getCleanInstance() {
        instance = new PictureSelectionConfig();
        return instance;
    }

    public PictureSelectionConfig() {
    }

    private PictureSelectionConfig(Parcel in) {
        chooseMode = in.readInt();
        selectionMode = in.readInt();
        cameraFileName = in.readString();
        suffixType = in.readString();
        compressSavePath = in.readString();
        minimumCompressSize = in.readInt();
        synOrAsy = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(chooseMode);
        dest.writeInt(selectionMode);
        dest.writeString(cameraFileName);
        dest.writeString(suffixType);
        dest.writeString(compressSavePath);
        dest.writeInt(minimumCompressSize);
        dest.writeInt(synOrAsy ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PictureSelectionConfig> CREATOR = new Creator<PictureSelectionConfig>() {
        @Override
        public PictureSelectionConfig createFromParcel(Parcel in) { return new PictureSelectionConfig(in); }

        @Override
        public PictureSelectionConfig[] newArray(int size) { return new PictureSelectionConfig[size]; }
    };
}
