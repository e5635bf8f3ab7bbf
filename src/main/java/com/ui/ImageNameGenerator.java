package com.ui;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Names disk-cache files by the MD5 of the image URI, so one URI always maps to one file.
 */
public class ImageNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String imageUri) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md5 = digest.digest(imageUri.getBytes("UTF-8"));
            return new BigInteger(1, md5).toString(36);
        } catch (Exception e) {
            return String.valueOf(imageUri.hashCode());
        }
    }
}
