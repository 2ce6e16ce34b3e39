package com.prisalia.agarwalpackers.Image_Editor;

import com.prisalia.agarwalpackers.CarBikeAngleActivity.CarAngle;
import com.prisalia.agarwalpackers.Utils.UtilMethods;

import java.util.Map;

/**
 * Adds the photo of one angle ("angle_id") of the car being added ("unitid"), then goes back to
 * the car's angles.
 */
public class CarAngleEditImage extends EditImageActivityNew {

    @Override
    protected void itemParams(Map<String, String> params) {
        params.put("item_type", UtilMethods.getPreferenceString(this, "c_edit"));
        params.put("unitid", UtilMethods.getPreferenceString(this, "unitid"));
        params.put("angle_id", UtilMethods.getPreferenceString(this, "angle_id"));
    }

    @Override
    protected Class<?> backScreen() {
        return CarAngle.class;
    }
}
