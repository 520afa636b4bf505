/*
 * Runtime error whose message is built from a failed OkHttp response.
 */
package com.liulishuo.flutter.plugin

import okhttp3.Response

class HttpException(response: Response) : RuntimeException(ReviewProgressResult.errorMessage(response))
