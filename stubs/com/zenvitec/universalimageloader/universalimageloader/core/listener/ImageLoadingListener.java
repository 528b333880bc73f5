// Stand-in for the image loader that the rewarded-ad library bundles under its own package (not
// served): the callbacks of one image load.
package com.zenvitec.universalimageloader.universalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.zenvitec.universalimageloader.universalimageloader.core.assist.FailReason;

public interface ImageLoadingListener {
  void onLoadingStarted(String imageUri, View view);

  void onLoadingFailed(String imageUri, View view, FailReason failReason);

  void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

  void onLoadingCancelled(String imageUri, View view);
}
