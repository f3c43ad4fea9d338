package com.huawei.agconnect.crash.symbol.lib.https;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * A request that uploads a file as the multipart body's file part.
 */
public class FileRequest extends Request {
    private final File file;

    public FileRequest(List<String> urls, Map<String, String> headers, File file) {
        super(urls, headers);
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
