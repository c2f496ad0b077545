/*
 * Stand-in for the pen sample's constants (kr.neolab.samplecode, not served by any registry):
 * the folder the pen sample keeps its page and stroke cache in.
 */
package kr.neolab.samplecode;

import android.os.Environment;

import java.io.File;

public class PackageConstants {
    public static final String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "neolab" + File.separator + "cache";
}
