/*
 * Holds only fileUrl, the one field this response maps to.
 */
package com.example.rczyclientapp.model;

/** The answer to an image upload: the file's path on the file server. */
public class UploadBean {
    public String fileUrl;
}
