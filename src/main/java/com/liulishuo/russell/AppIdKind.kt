package com.liulishuo.russell

/**
 * Which app signs in; sent to the server with requests that name the app.
 */
enum class AppIdKind {
    VIRA
}
