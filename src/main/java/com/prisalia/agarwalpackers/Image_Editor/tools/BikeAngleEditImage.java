package com.prisalia.agarwalpackers.Image_Editor.tools;

import com.prisalia.agarwalpackers.CarBikeAngleActivity.BIkeAngle;
import com.prisalia.agarwalpackers.Image_Editor.CarAngleEditImage;

/**
 * Adds the photo of one angle of the bike being added, then goes back to the bike's angles.
 */
public class BikeAngleEditImage extends CarAngleEditImage {

    @Override
    protected Class<?> backScreen() {
        return BIkeAngle.class;
    }
}
