/*
 * Holds a named set of image items along with a count that starts at zero.
 */
package com.ralrebex.sipua.message.album;

import java.util.List;

public class ImageBucket {
  public int count = 0;
  public String bucketName;
  public List<ImageItem> imageList;

}
