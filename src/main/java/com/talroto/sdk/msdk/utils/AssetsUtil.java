/*
 * Reads text as UTF-8 from an app asset or from any stream; Platform uses readText for the
 * server's reply body.
 */
package com.talroto.sdk.msdk.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetsUtil {

    /**
     * The asset's text as UTF-8, "" when it can't be read.
     */
    public static String readFile(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            // An IOException while reading, not only while opening, also ends in "".
            return readText(in);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Reads the stream to its end as UTF-8 text; the caller closes it.
     */
    public static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Reads in 4 KB chunks but decodes only once at the end, so a multi-byte character split
        // across two chunks still decodes whole.
        byte[] b = new byte[4096];
        int read;
        while ((read = in.read(b)) != -1) {
            bos.write(b, 0, read);
        }
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }
}
