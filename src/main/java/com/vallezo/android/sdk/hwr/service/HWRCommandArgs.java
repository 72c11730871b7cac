/*
 * Carries one recognizer command and its argument string across a Binder call as a Parcelable. The
 * protected constructor and writeToParcel must handle the two strings in the same order, command
 * first.
 */
package com.vallezo.android.sdk.hwr.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A command for an open recognizer (IHWRService.execCommand): its name and its argument.
 */
public class HWRCommandArgs implements Parcelable {

  private String command;
  private String args;

  public HWRCommandArgs() {
  }

  /**
   * CREATOR calls this when unparcelling. A string that was null when written reads back as null.
   */
  protected HWRCommandArgs(Parcel in) {
    command = in.readString();
    args = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(command);
    dest.writeString(args);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<HWRCommandArgs> CREATOR = new Creator<HWRCommandArgs>() {
    @Override
    public HWRCommandArgs createFromParcel(Parcel in) {
      return new HWRCommandArgs(in);
    }

    @Override
    public HWRCommandArgs[] newArray(int size) {
      return new HWRCommandArgs[size];
    }
  };
}
