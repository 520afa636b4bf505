package com.liulishuo.sox;

import java.io.File;

class SoxUtils {

    /**
     * Makes sure the output file can be written: its folder exists and no old file is in the way.
     */
    static void checkOutputPath(String outputPath) throws SoxEncoderInitException {
        if (outputPath == null || outputPath.isEmpty()) {
            throw new SoxEncoderInitException("sox encoder output path is empty");
        }
        File file = new File(outputPath);
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new SoxEncoderInitException("can not create dir " + dir);
        }
        if (file.exists() && !file.delete()) {
            throw new SoxEncoderInitException("can not delete old file " + outputPath);
        }
    }
}
