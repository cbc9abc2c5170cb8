package com.ralrobex.upload.bean;

/**
 * The answer of articles/create; only its arrival is read.
 */
public class UploadInfoResult {
}
