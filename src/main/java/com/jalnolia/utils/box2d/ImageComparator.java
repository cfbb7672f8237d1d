/*
 * Orders ImageData ascending by the integer "Index" property, with a missing one counting as 0; a
 * missing property is also written as 0 into that image's properties, so comparing changes the
 * data.
 */
package com.jalnolia.utils.box2d;

import com.fphoenix.rube.ImageData;

import java.util.Comparator;

public class ImageComparator implements Comparator<ImageData> {
    @Override
    public int compare(ImageData o1, ImageData o2) {
        if (o1.getProperties().get("Index")==null) {
            o1.getProperties().put("Index",0);
        }
        if (o2.getProperties().get("Index")==null) {
            o2.getProperties().put("Index",0);
        }
        if (o1.getProperties().get("Index",Integer.class)>o2.getProperties().get("Index",Integer.class)) {
            return 1;
        } else if (o1.getProperties().get("Index",Integer.class)<o2.getProperties().get("Index",Integer.class))  {
            return -1;
        }
        return 0;
    }
}
