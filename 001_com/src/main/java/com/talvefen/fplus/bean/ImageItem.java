/*
 * Serializable record of one image's path, id, thumbnail path and a selection flag that starts
 * unselected.
 */
package com.talvefen.fplus.bean;

import java.io.Serializable;

/**
 * 
 * 图片象
 * 
 */
public class ImageItem implements Serializable {
    /**
     * Fixed at 1L, so instances serialized earlier still deserialize after compatible field
     * changes; an incompatible change without bumping it makes reading old data fail.
     */
    private static final long serialVersionUID = 1L;
    public String imagePath;
    public String imageId;
    public String thumbnailPath;
    /**
     * Starts false for every new item and changes only by direct assignment, since the field is
     * public.
     */
    public boolean isSelected = false;

}
