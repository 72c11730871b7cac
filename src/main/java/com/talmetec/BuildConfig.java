package com.talmetec;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.talmetec.mjh.debug";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "prodStandard";
  public static final int VERSION_CODE = 1075068;
  public static final String VERSION_NAME = "1.07.49-292";
  public static final String INTAKE_KEY = "YOUR_INTAKE_KEY";
  public static final String FLAVOR_tier = "prod";
  public static final String FLAVOR_device = "standard";
  public static final boolean VIWOODS_FAST_INK = false;
}
