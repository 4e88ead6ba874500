// Stand-in for the DingTalk SDK image object: a URL, a content Uri, a file path or the bytes.
package com.android.dingtalk.share.ddsharemodule.message;

import android.net.Uri;

public class DDImageMessage implements DDMediaMessage.IMediaObject {
    public String mImageUrl;
    public Uri mImageUri;
    public String mImagePath;
    public byte[] mImageData;
}
