/*
 * Wraps the image of one rider body part and records which of three blood marks it has taken,
 * building a suffix from the letters a, b and c.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.config.VehicleConfig;
import com.jalnolia.utils.box2d.ImageUtils;

public class BodyPart  {

    boolean[] bloods = {false,false,false};
    StringBuilder bloodName = new StringBuilder();
    ImageUtils data;
    String name;

    public BodyPart(ImageUtils data) {
        this.data = data;
        name = this.data.getName();
        // A hand image with an _0 or _1 suffix loses that suffix and takes atlas region index 0
        // for cars 0 and 4, or index 1 for any other car. The original image is kept if that
        // region is not found.
        if (name.contains("hand") && (name.endsWith("_0") || name.endsWith("_1"))) {
            name = name.substring(0, name.length() - 2);
            TextureAtlas.AtlasRegion region;
            // hand region variant depends on the selected car
            if (VehicleConfig.CARID == 0 || VehicleConfig.CARID == 4) {
                region = Asset.instance.vehicle.findRegion(name, 0);
            } else {
                region = Asset.instance.vehicle.findRegion(name, 1);
            }
            if (region != null) {
                data.setRegion(region);
            }
        }
    }

    public void blood(int num) {
        // -1 means no mark.
        if(num==-1){
            return;
        }
        if (bloods[num]) {
            return;
        }
        // Each mark is added only once, and the letters stay in a, b, c order whatever order the
        // calls come in. For example, marks 2, then 0, then 1 give c, then ac, then abc.
        bloods[num] = true;
        if (num == 0) {
            bloodName.insert(0, 'a');
        }
        if (num == 1) {
            if (bloods[0]) {
                bloodName.insert(1, 'b');
            } else {
                if (bloods[2]) {
                    bloodName.insert(0, 'b');
                } else {
                    bloodName.append('b');
                }
            }
        }
        if (num == 2) {
            bloodName.insert(bloodName.length(), 'c');
        }

    }

}
