/*
 * Carries the settings a recognizer is opened with across a Binder call: three strings, the view's
 * width and height, and a text flag. Callers fill it through the setters, and then writeToParcel
 * and the protected constructor move the fields in one fixed order. A new field must therefore be
 * added at the same position in both.
 */
package com.vallezo.android.sdk.hwr.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the recognizer is opened with: its language, content type and kind, and the size of the
 * view the strokes are drawn in.
 */
public class HWRInputArgs implements Parcelable {

  private String lang;
  private String contentType;
  private String recognizerType;
  /**
   * Fields left unset are sent with their Java defaults: null strings, 0f sizes and false.
   */
  private float viewWidth;
  private float viewHeight;
  private boolean textEnable;

  public HWRInputArgs() {
  }

  protected HWRInputArgs(Parcel in) {
    lang = in.readString();
    contentType = in.readString();
    recognizerType = in.readString();
    viewWidth = in.readFloat();
    viewHeight = in.readFloat();
    // The boolean travels as an int. writeToParcel writes 1 or 0, and any non-zero value reads
    // back as true.
    textEnable = in.readInt() != 0;
  }

  public void setLang(String lang) {
    this.lang = lang;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public void setRecognizerType(String recognizerType) {
    this.recognizerType = recognizerType;
  }

  public void setViewWidth(float viewWidth) {
    this.viewWidth = viewWidth;
  }

  public void setViewHeight(float viewHeight) {
    this.viewHeight = viewHeight;
  }

  public void setTextEnable(boolean textEnable) {
    this.textEnable = textEnable;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(lang);
    dest.writeString(contentType);
    dest.writeString(recognizerType);
    dest.writeFloat(viewWidth);
    dest.writeFloat(viewHeight);
    dest.writeInt(textEnable ? 1 : 0);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<HWRInputArgs> CREATOR = new Creator<HWRInputArgs>() {
    @Override
    public HWRInputArgs createFromParcel(Parcel in) {
      return new HWRInputArgs(in);
    }

    @Override
    public HWRInputArgs[] newArray(int size) {
      return new HWRInputArgs[size];
    }
  };
}
