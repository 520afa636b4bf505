package com.liulishuo.lingoweb.cache;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

/**
 * The stream of one zip entry that also closes its zip file when it is closed.
 */
class ZipFileSingleEntryInputStream extends FilterInputStream {
    private final ZipFile zipFile;

    ZipFileSingleEntryInputStream(InputStream entryStream, ZipFile zipFile) {
        super(entryStream);
        this.zipFile = zipFile;
    }

    @Override
    public void close() throws IOException {
        try {
            super.close();
        } finally {
            zipFile.close();
        }
    }
}
