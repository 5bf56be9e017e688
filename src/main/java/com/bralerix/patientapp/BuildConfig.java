package com.bralerix.patientapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.bralerix.patientapp";

  public static final String BUILD_TYPE = "release";

  public static final String DEBUG_BASE_URL = "qaapi.telehealth.example/v2";

  public static final String LIVE_BASE_URL = "api.telehealth.example/v2";

  public static final int VERSION_CODE = 305;

  public static final String VERSION_NAME = "3.0.5";
}
