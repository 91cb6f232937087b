// Stand-in for the photofilters library's thumbnail item, which no registry serves.
package com.zomato.photofilters.utils;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

public class ThumbnailItem {
    public Bitmap image;
    public String filterName;
    public Filter filter;
}
