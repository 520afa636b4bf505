package com.liulishuo.ums.util;

/**
 * The collector's answer to one upload: status 0 means the batch was taken; any other value,
 * including a failed request, keeps the batch for a later try.
 */
public class UploadResponse {
    private final int status;
    private final String message;

    public UploadResponse(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
