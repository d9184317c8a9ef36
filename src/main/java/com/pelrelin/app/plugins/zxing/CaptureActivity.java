// Stand-in for the camera barcode scanner (a device that can't be had here): see the class comment.
package com.pelrelin.app.plugins.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.pelrelin.app.R;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the camera scanner: the code is typed, or decoded (zxing) from a picture chosen
 * with the picture picker. Hands back RESULT_OK with the text in extra "result", or
 * RESULT_CANCELED.
 */
public class CaptureActivity extends Activity implements View.OnClickListener {

    /**
     * Request code for the picture picker; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int PICK_PICTURE = 1;

    private EditText codeInput;
    private Button okButton;
    private ImageButton pickButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        codeInput = new EditText(this);
        codeInput.setSingleLine(true);
        layout.addView(codeInput);
        pickButton = new ImageButton(this);
        pickButton.setImageResource(android.R.drawable.ic_menu_gallery);
        pickButton.setOnClickListener(this);
        layout.addView(pickButton);
        okButton = new Button(this);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(this);
        layout.addView(okButton);
        setContentView(layout);
        // The result is set to RESULT_CANCELED first, so leaving with Back, or pressing OK with
        // nothing typed, reports a cancel.
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onClick(View view) {
        if (view == pickButton) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PICTURE);
        } else if (view == okButton) {
            // Spaces around the typed code are dropped. Blank input keeps the earlier
            // RESULT_CANCELED, but the screen still closes.
            String text = codeInput.getText().toString().trim();
            if (text.length() > 0) {
                setResult(RESULT_OK, new Intent().putExtra("result", text));
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A dismissed picker, or a reply with no URI, returns quietly and leaves the screen open
        // for typing.
        if (requestCode != PICK_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String text = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 2 keeps every second pixel in each direction, so a 4000x3000 picture
            // loads as 2000x1500, a quarter of the memory.
            options.inSampleSize = 2;
            InputStream in = getContentResolver().openInputStream(data.getData());
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            text = decode(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (text == null) {
            Toast.makeText(this, R.string.alt_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("result", text));
        finish();
    }

    /**
     * The text of the barcode or QR code in the picture, through zxing.
     */
    static String decode(Bitmap bitmap) throws Exception {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, with width as the row stride. A 1000x800 bitmap gives 800000
        // entries, which is what RGBLuminanceSource expects.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // TRY_HARDER makes zxing search more thoroughly, at some cost in speed.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        // MultiFormatReader tries every format it supports and throws when it finds none, so a
        // picture with no readable code never returns text.
        return new MultiFormatReader().decode(binaryBitmap, hints).getText();
    }
}
