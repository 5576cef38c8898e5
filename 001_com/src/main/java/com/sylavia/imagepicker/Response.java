/*
 * Parcelable record for one picked or captured media file, carrying its type, path, uri, size,
 * dimensions, file name and duration between activities. writeToParcel and the Parcel constructor
 * use the same field order, with uri before path unlike the declarations, and must be changed
 * together. A mismatch would read values into the wrong fields.
 */
package com.sylavia.imagepicker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述：返回Response
 */

public class Response implements Parcelable {
    /**
     * type: 1--video 0-- photo
     */
    public int type;

    /**
     * path: 文件绝对路径
     */
    public String path;

    /**
     * uri: Uri链接
     */
    public String uri;

    /**
     * fileSize: 文件大小(字节)
     */
    public long fileSize;

    /**
     * width: 图像宽度
     */
    public int width;

    /**
     * height: 图像高度
     */
    public int height;

    /**
     * fileName: 文件名
     */
    public String fileName;

    /**
     * duration: 视频时长(毫秒)
     */
    public int duration;

    public Response() {
    }

    protected Response(Parcel in) {
        type = in.readInt();
        uri = in.readString();
        path = in.readString();
        fileSize = in.readLong();
        width = in.readInt();
        height = in.readInt();
        fileName = in.readString();
        duration = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(uri);
        dest.writeString(path);
        dest.writeLong(fileSize);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(fileName);
        dest.writeInt(duration);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<Response> CREATOR = new Creator<Response>() {
        @Override
        public Response createFromParcel(Parcel in) {
            return new Response(in);
        }

        @Override
        public Response[] newArray(int size) {
            return new Response[size];
        }
    };

    @Override
    public String toString() {
        return "Response{" +
                "type=" + type +
                ", uri=" + uri +
                ", path='" + path + '\'' +
                ", fileSize=" + fileSize +
                ", width=" + width +
                ", height=" + height +
                ", fileName='" + fileName + '\'' +
                '}';
    }
}
