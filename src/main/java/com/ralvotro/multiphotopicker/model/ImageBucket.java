/*
 * Plain holder for one named album: its image list, a count, and the selection flag that the
 * bucket chooser sets.
 */
package com.ralvotro.multiphotopicker.model;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String name;
    public List<ImageItem> images;
    public boolean selected = false;
}
