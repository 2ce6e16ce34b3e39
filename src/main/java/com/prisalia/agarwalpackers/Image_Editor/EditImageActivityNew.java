/*
 * Lets the user take a photo with the camera or pick one from the gallery, previews it, and
 * uploads it with a comment as a Base64 JPEG form field. The picker's reply comes back through
 * onActivityResult, which stores the decoded image in the shared bitmap field; Save refuses to
 * post until that field is set. Upload builds the common fields first and then calls itemParams,
 * so subclasses add their own item ids. Because HashMap.put replaces a value, an override that
 * puts a key the base already set, such as agenda, wins. After a statuscode "1" reply, the screen
 * opens backScreen and closes itself.
 */
package com.prisalia.agarwalpackers.Image_Editor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.Utils.WebService;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;
import com.prisalia.agarwalpackers.add_all_item.BoxCameraInput;
import com.prisalia.agarwalpackers.add_all_item.Camera_Edit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a photo, from the camera or the gallery, to the unit or box being edited ("c_edit",
 * "unitid"), then goes back to that item's screen. The other photo screens post the same way for
 * their own item.
 */
public class EditImageActivityNew extends AppCompatActivity {

    /**
     * Request codes for the two pickers. onActivityResult does not tell them apart;
     * bitmapFromResult decides from what the returned intent holds.
     */
    static final int CAMERA = 1, GALLERY = 2;
    ImageView photo;
    EditText comment;
    /**
     * Null until a picker returns a decodable image. The Save handler checks it, and Upload
     * compresses it.
     */
    Bitmap bitmap;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf").replaceFonts((ViewGroup) findViewById(android.R.id.content));
        SpannableString s = new SpannableString("Add Photo");
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        // The dialog cannot be dismissed by the user, so it blocks the screen until WebService
        // dismisses it on a reply or an error.
        pDialog.setCancelable(false);
        photo = (ImageView) findViewById(R.id.photo);
        comment = (EditText) findViewById(R.id.comment);
        findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no output Uri given, the camera app returns only a small thumbnail in the
                // result's "data" extra, which bitmapFromResult reads.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
            }
        });
        findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A GET_CONTENT pick returns a content Uri in getData, which bitmapFromResult
                // opens through the content resolver.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), GALLERY);
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this check, Upload would compress a null bitmap.
                if (bitmap == null) {
                    Toast.makeText(getApplicationContext(), "Take or choose a photo first", Toast.LENGTH_SHORT).show();
                } else {
                    Upload();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no intent, leaves the previous photo and preview
        // in place.
        if (resultCode == RESULT_OK && data != null) {
            // This may be null when the result cannot be decoded. The preview is then cleared, and
            // Save refuses again.
            bitmap = bitmapFromResult(this, data);
            photo.setImageBitmap(bitmap);
        }
    }

    /**
     * The photo a camera (its "data" thumbnail) or the gallery (a content Uri) handed back, or null.
     */
    public static Bitmap bitmapFromResult(Context context, Intent data) {
        // A Uri is tried first, so a result that carries both a Uri and a thumbnail uses the Uri.
        if (data.getData() != null) {
            try {
                // A missing file surfaces as an IOException and gives null. A stream that is not
                // an image makes decodeStream return null.
                return BitmapFactory.decodeStream(context.getContentResolver().openInputStream(data.getData()));
            } catch (IOException e) {
                return null;
            }
        }
        // Reached for camera results. A result with neither a Uri nor extras gives null.
        return data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
    }

    public static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // JPEG at quality 80 keeps the post small. NO_WRAP keeps line breaks out of the encoded
        // form value.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The item the photo belongs to: its kind and ids.
     */
    protected void itemParams(Map<String, String> params) {
        // The kind comes from the "c_edit" setting. An unset key gives "" rather than null.
        params.put("item_type", UtilMethods.getPreferenceString(this, "c_edit"));
        params.put("unitid", UtilMethods.getPreferenceString(this, "unitid"));
    }

    /**
     * The screen of the item, which shows the new photo.
     */
    protected Class<?> backScreen() {
        // Only the exact value "box" leads to BoxCameraInput. Any other value, including "" for an
        // unset key, leads to Camera_Edit.
        return UtilMethods.getPreferenceString(this, "c_edit").equals("box") ? BoxCameraInput.class : Camera_Edit.class;
    }

    private void Upload() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "upload_image");
        // The server's sid field is filled from the stored "uid" setting.
        params.put("sid", UtilMethods.getPreferenceString(getApplicationContext(), "uid"));
        params.put("agenda", UtilMethods.getPreferenceString(getApplicationContext(), "agenda_id"));
        params.put("comment", comment.getText().toString());
        params.put("image", toBase64(bitmap));
        // This must run after the common fields so that subclass values can add to them or replace
        // them.
        itemParams(params);
        // This overload shows pDialog itself. A reply whose statuscode is not "1" only shows its
        // statusmessage, so the user stays here and can retry.
        WebService.post(this, "https://api.example/index.php?Api/webservice", params, pDialog, new WebService.Success() {
            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                startActivity(new Intent(getApplicationContext(), backScreen()));
                // Finishing keeps the back button from returning to this screen after the upload.
                finish();
            }
        });
    }
}
