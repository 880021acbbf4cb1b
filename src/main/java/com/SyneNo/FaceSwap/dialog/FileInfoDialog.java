/*
 * Builds one text block describing a file and shows it with a single close button. Every value is
 * read when the dialog is created, so later changes to the file show only in a new dialog.
 */
package com.SyneNo.FaceSwap.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.SyneNo.FaceSwap.R;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

/**
 * Shows a picture file's name, path, size, date and pixel size.
 */
public class FileInfoDialog extends Dialog {
    private Activity activity;
    private File file;

    public FileInfoDialog(Activity activity, File file) {
        super(activity, R.style.PauseDialogTheme);
        this.activity = activity;
        this.file = file;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.face_swap_dialog_file_info);
        // Only the bounds are decoded, not the pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds the call returns no bitmap and only fills outWidth and
        // outHeight; these are -1 when the file cannot be decoded.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // Labels come from string resources; the platform Formatter turns the byte count into a
        // readable size, and the date uses the default locale's date-time format.
        String info = activity.getString(R.string.ui_file_name) + ": " + file.getName()
                + "\n" + activity.getString(R.string.ui_file_path) + ": " + file.getAbsolutePath()
                + "\n" + activity.getString(R.string.ui_file_size) + ": " + Formatter.formatFileSize(activity, file.length())
                + "\n" + activity.getString(R.string.ui_file_date) + ": " + DateFormat.getDateTimeInstance().format(new Date(file.lastModified()))
                + "\n" + activity.getString(R.string.ui_file_resolution) + ": " + options.outWidth + " x " + options.outHeight;
        ((TextView) findViewById(R.id.tv_file_info)).setText(info);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
