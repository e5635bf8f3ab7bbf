package com.ralvotro.multiphotopicker.model;

import java.io.Serializable;

/**
 * One image on the device: its media id, its file and thumbnail paths, and whether it is picked.
 */
public class ImageItem implements Serializable {
    public String imageId;
    public String thumbnailPath;
    public String sourcePath;
    public boolean isSelected = false;
}
