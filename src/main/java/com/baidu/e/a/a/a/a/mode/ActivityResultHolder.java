/*
 * Plain holder for either an activity result or a permission result, told apart by type, which
 * holds TYPE_ACTIVITY_RESULT or TYPE_PERMISSION.
 */
package com.baidu.e.a.a.a.a.mode;

import android.content.Intent;

public class ActivityResultHolder {
   public  static final int TYPE_ACTIVITY_RESULT = 1;
   public  static final int TYPE_PERMISSION = 2;

   public int type;
   public int requestCode;
   public int resultCode;
   public Intent data;

   public String[] permissions;
   public int[] grantResults;


   /**
    * For activity results; permissions and grantResults stay null.
    */
   public ActivityResultHolder(int type,int requestCode,int resultCode,Intent data) {
      this.type = type;
      this.requestCode = requestCode;
      this.resultCode = resultCode;
      this.data = data;
   }

   /**
    * For permission results; resultCode stays 0 and data stays null.
    */
   public ActivityResultHolder(int type,int requestCode,String[] permissions,int[] grantResults) {
      this.type = type;
      this.permissions = permissions;
      this.requestCode = requestCode;
      this.grantResults = grantResults;
   }
}
