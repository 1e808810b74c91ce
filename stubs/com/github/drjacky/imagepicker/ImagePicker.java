// Stands in for com.github.drjacky:imagepicker (plain stand-in: opens the system's image picker;
// crop and compression options are accepted and not applied). Kotlin companion as Java sees it.
package com.github.drjacky.imagepicker;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

public class ImagePicker {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}

        public Builder with(Activity activity) {
            return new Builder(activity);
        }

        /** The picked image; the result Intent carries its file Uri. */
        public File getFile(Intent data) {
            return new File(data.getData().getPath());
        }

        public String getFilePath(Intent data) {
            return getFile(data).getPath();
        }
    }

    public static final class Builder {
        private final Activity activity;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder crop() { return this; }

        public Builder cropOval() { return this; }

        public Builder compress(int maxSizeKb) { return this; }

        public Builder maxResultSize(int width, int height) { return this; }

        public void start(int requestCode) {
            activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode);
        }
    }
}
