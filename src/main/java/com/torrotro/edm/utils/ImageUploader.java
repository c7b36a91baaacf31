package com.torrotro.edm.utils;

import android.util.Base64;

import com.torrotro.rest.command.CommandManagerMy;
import com.torrotro.rest.core.ExecuteResult;
import com.torrotro.rest.entity.UrlEntity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Uploads a picture file. Runs the request on the calling thread, so call it off the UI thread.
 */
public class ImageUploader {

    /** Sends the base64 of the file's bytes; answers the stored picture's URL, "" on failure. */
    public static String uploadFile(File file, String type) {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(file.toPath());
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
}
