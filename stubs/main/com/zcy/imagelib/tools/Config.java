/* Stand-in for the com.zcy.imagelib picker (not served by any registry): what to pick and how. */
package com.zcy.imagelib.tools;

import android.app.Activity;

import java.io.Serializable;

public class Config implements Serializable {

    public enum PhotoType {
        TYPE_SINGLE, TYPE_MULTIPLE
    }

    public enum ClipType {
        CLIP_SQUARE
    }

    transient Activity activity;
    PhotoType type;
    int requestCode, limit = 1, width;
    ClipType clipType;
    boolean crop, compress;

    public static class ConfigBuilder {
        private final Config config = new Config();

        public ConfigBuilder(Activity activity, PhotoType type, int requestCode) {
            config.activity = activity;
            config.type = type;
            config.requestCode = requestCode;
        }

        public ConfigBuilder limit(int limit) {
            config.limit = limit;
            return this;
        }

        public ConfigBuilder clipType(ClipType clipType) {
            config.clipType = clipType;
            return this;
        }

        public ConfigBuilder isCrop(boolean crop) {
            config.crop = crop;
            return this;
        }

        public ConfigBuilder isCompress(boolean compress) {
            config.compress = compress;
            return this;
        }

        public ConfigBuilder width(int width) {
            config.width = width;
            return this;
        }

        public Config build() {
            return config;
        }
    }
}
