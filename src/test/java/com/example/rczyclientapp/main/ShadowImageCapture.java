package com.example.rczyclientapp.main;

import android.net.Uri;

import androidx.camera.core.ImageCapture;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Executor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The camera a test holds up: takePicture saves {@link #photo} where it was asked to and reports it saved. */
@Implements(ImageCapture.class)
public class ShadowImageCapture {
    public static File photo;

    @Implementation
    protected void takePicture(ImageCapture.OutputFileOptions options, Executor executor, ImageCapture.OnImageSavedCallback callback) throws Exception {
        Files.copy(photo.toPath(), options.getFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
        callback.onImageSaved(new ImageCapture.OutputFileResults(Uri.fromFile(options.getFile())));
    }
}
