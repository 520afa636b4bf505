package com.liulishuo.net.upload

import com.liulishuo.net.api.ApiClientFactory

/**
 * Upload services built on one API manager.
 */
class UploadProvider(val manager: ApiClientFactory.ApiManager) {
    val qiniu: QiniuUploader
        get() = QiniuUploader(manager)
}
