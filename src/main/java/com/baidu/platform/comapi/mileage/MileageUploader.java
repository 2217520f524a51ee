package com.baidu.platform.comapi.mileage;

/** Uploads navigation mileage. */
public class MileageUploader {}
