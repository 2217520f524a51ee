/*
 * Receives a selected image result alone, with an original string, or with an index.
 */
package com.baidu.bainuo.component.provider.page.selectimage.callback;

public interface ImageSelectCallback {
  public void onImageSelected(String r);

  public void onImageSelectedWith(String r, String original);

  public void onImageSelectedAt(String r, int index);
}
