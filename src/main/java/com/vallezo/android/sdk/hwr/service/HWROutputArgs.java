package com.vallezo.android.sdk.hwr.service;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

/**
 * What the service answers through HWROutputCallback: whether the recognizer is up, an engine
 * error (blank when none), and the result JSON in a file descriptor.
 */
public class HWROutputArgs implements Parcelable {

  public boolean recognizerActivated;
  public String hwrResult;
  public ParcelFileDescriptor pfd;

  public HWROutputArgs() {
  }

  protected HWROutputArgs(Parcel in) {
    recognizerActivated = in.readInt() != 0;
    hwrResult = in.readString();
    pfd = in.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(in) : null;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(recognizerActivated ? 1 : 0);
    dest.writeString(hwrResult);
    dest.writeInt(pfd != null ? 1 : 0);
    if (pfd != null) {
      pfd.writeToParcel(dest, flags);
    }
  }

  @Override
  public int describeContents() {
    return pfd != null ? CONTENTS_FILE_DESCRIPTOR : 0;
  }

  public static final Creator<HWROutputArgs> CREATOR = new Creator<HWROutputArgs>() {
    @Override
    public HWROutputArgs createFromParcel(Parcel in) {
      return new HWROutputArgs(in);
    }

    @Override
    public HWROutputArgs[] newArray(int size) {
      return new HWROutputArgs[size];
    }
  };
}
