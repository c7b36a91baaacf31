package com.torrotro.edm.utils;

import android.util.Base64;

import com.torrotro.rest.command.CommandManagerMy;
import com.torrotro.rest.core.ExecuteResult;
import com.torrotro.rest.entity.UrlEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Uploads a picture file. Runs the request on the calling thread, so call it off the UI thread.
 */
public class ImageUploader {

    /** Sends the base64 of the file's bytes; answers the stored picture's URL, "" on failure. */
    public static String uploadFile(File file, String type) {
        byte[] bytes;
        try {
            bytes = readAll(file);
        } catch (IOException e) {
            return "";
        }
        ExecuteResult<UrlEntity> result = CommandManagerMy.uploadFile(Base64.encodeToString(bytes, Base64.NO_WRAP), type);
        if (result.getCode() != 0 || result.getRes() == null) {
            return "";
        }
        return result.getRes().getUrl();
    }

    public static String uploadPath(String path, String type) {
        return uploadFile(new File(path), type);
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) throw new IOException("file shrank: " + file);
                read += n;
            }
            return bytes;
        } finally {
            in.close();
        }
    }
}
