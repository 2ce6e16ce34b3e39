package com.prisalia.agarwalpackers.Image_Editor;

import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.delivery_process.Unpacking_Items;

import java.util.Map;

/**
 * Adds a photo of a delivered item ("uniqid", "serialqr"), then goes back to the unpacking
 * screen, which shows it.
 */
public class EditImageActivity extends EditImageActivityNew {

    @Override
    protected void itemParams(Map<String, String> params) {
        params.put("item_type", "delivery");
        params.put("agenda", UtilMethods.getPreferenceString(this, "deliveri_agenda_id"));
        params.put("uniqid", UtilMethods.getPreferenceString(this, "uniqid"));
        params.put("serialqr", UtilMethods.getPreferenceString(this, "serialqr"));
    }

    @Override
    protected Class<?> backScreen() {
        return Unpacking_Items.class;
    }
}
