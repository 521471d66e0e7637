/*
 * Parcelable record of one playable item that travels across the service binder. writeToParcel
 * packs every field into a Bundle under the KEY_ constants, and CREATOR reads the same keys back.
 * Adding a field therefore means adding it to both sides.
 */
package com.cyredex.retail.media;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class MusicInfo implements Parcelable{

    /** 播放状态id */
    public static final String KEY_ID = "status_id";
    /** 播放状态name */
    public static final String KEY_MUSIC_NAME = "name";
    /** 播放的数据[mp3音频文件的绝对路径 或 URI] */
    public static final String KEY_DATA = "data";
    /** 播放资源是否为文件 */
    public static final String KEY_FILE = "file";
    /** 媒体文件播放时长 */
    public static final String KEY_DURATION = "duration";

    public static final String KEY_MUSIC = "music";
    /** 音乐id */
    public String status_id = "";
    /** 播放时长 */
    public int duration  = -1;
    /** 播放的媒体文件的名称. */
    public String musicName = "";
    public String data  = "";
    /** 播放资源是否为文件 */
    public boolean isFile = false;


    public static final Creator<MusicInfo> CREATOR = new Creator<MusicInfo>() {
        @Override
        public MusicInfo createFromParcel(Parcel source) {
            MusicInfo musicInfo = new MusicInfo();
            // Keys are looked up by name, so read order need not match write order; a missing
            // string key yields null, not the empty default, and a missing duration yields 0.
            Bundle bundle = source.readBundle();
            musicInfo.status_id = bundle.getString(KEY_ID);
            musicInfo.duration = bundle.getInt(KEY_DURATION);
            musicInfo.musicName = bundle.getString(KEY_MUSIC_NAME);
            musicInfo.data = bundle.getString(KEY_DATA);
            musicInfo.isFile = bundle.getBoolean(KEY_FILE, false);
            return musicInfo;
        }

        @Override
        public MusicInfo[] newArray(int size) {
            return new MusicInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ID, status_id);
        bundle.putInt(KEY_DURATION, duration);
        bundle.putString(KEY_MUSIC_NAME, musicName);
        bundle.putString(KEY_DATA, data);
        bundle.putBoolean(KEY_FILE, isFile);
        dest.writeBundle(bundle);
    }
}
