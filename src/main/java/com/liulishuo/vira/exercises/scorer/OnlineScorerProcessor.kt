/*
 * Streams recorded audio to a remote read-aloud scoring service over a WebSocket, optionally
 * Speex-encoding it on the way and feeding the same samples to a local real-time scorer. start()
 * prepares the encoder and native scorer, connects with retries and sends a JSON request built
 * from refText and quality. flow() then regroups PCM into whole encoder frames and sends each
 * encoded chunk, and end() sends an EOS marker and blocks until a reply or close frame arrives.
 * The socket listener runs on the library's threads and hands results back through fields and
 * latches: connectLatch gates each connect attempt, and latch is released by the first text or
 * close frame.
 */
package com.liulishuo.vira.exercises.scorer

import com.liulishuo.cert_pinner.LegacySdkFlag
import com.liulishuo.cert_pinner.createTrustManagerWithCertificateFixes
import com.liulishuo.cert_pinner.toSslSocketFactory
import com.liulishuo.engine.loader.NativeLoader
import com.liulishuo.engzo.lingorecorder.processor.AudioProcessor
import com.liulishuo.jni.SpeexEncoder
import com.liulishuo.lingoscorer.RealTimeScorer
import com.liulishuo.logging.Logger
import com.liulishuo.net.config.LMConfig
import com.liulishuo.net.sql.UserAgent
import com.liulishuo.net.user.UserHelper
import com.liulishuo.sdk.helper.DeviceUtils
import com.liulishuo.sdk.helper.JsonUtils
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.vira.exercises.model.OnlineScorerRequestModel
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketAdapter
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketFactory
import com.neovisionaries.ws.client.WebSocketFrame
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * A negative quality makes flow() send the incoming bytes unchanged and skip the local scorer; any
 * other value is passed to the encoder and to the request.
 */
class OnlineScorerProcessor(private val refText: String,
                            private val quality: Int = 8,
                            private val isDebug: Boolean = false) : AudioProcessor {
    private var webSocket: WebSocket? = null
    private var totalSize: Int = 0
    private var socketException: WebSocketException? = null
    /**
     * Created once per instance and never replaced, so once counted down it stays open for later
     * start()/end() cycles on the same object.
     */
    private val latch = CountDownLatch(1)
    /**
     * Replaced before every connect attempt in createSocket(), which must happen before the
     * listener's connect callbacks dereference it.
     */
    private var connectLatch: CountDownLatch? = null
    private var message: String? = null
    private var scorer: RealTimeScorer? = null
    private var isSpeexNeed: Boolean = true
    private var spxEncoder: SpeexEncoder? = null
    /**
     * Native handle returned by the encoder's init(); every encode and the final release() go
     * through it.
     */
    private var spEncoderHandler: Long = 0
    /**
     * Samples per encoder frame; spFrameBytes doubles it because each 16-bit sample takes two
     * bytes, e.g. 160 samples give 320 bytes.
     */
    private var spFrameSize: Int = 0
    private var spFrameBytes: Int = 0
    /**
     * Holds the tail of a chunk that did not fill a whole frame, carried into the next flow()
     * call; tmpBytesIndex is its length.
     */
    private var tmpBytes: ByteArray? = null
    private var tmpBytesIndex: Int = 0
    private var tmpReusableBytes: ByteArray? = null

    /**
     * Volatile so another thread can clear it to end the reconnect loop in createSocket(); start()
     * sets it back to true.
     */
    @Volatile
    var isRetrying = true
    private val listener = object : WebSocketAdapter() {
        override fun onSendingFrame(websocket: WebSocket?, frame: WebSocketFrame?) {
            super.onSendingFrame(websocket, frame)
            log("onSendingFrame  ${frame?.hashCode()}")
        }

        override fun onFrameSent(websocket: WebSocket?, frame: WebSocketFrame?) {
            super.onFrameSent(websocket, frame)
            log("onFrameSent ${frame?.hashCode()}")
        }

        override fun onError(websocket: WebSocket?, cause: WebSocketException?) {
            super.onError(websocket, cause)
            socketException = cause
            logError(cause, "websocket error ")
        }

        override fun onCloseFrame(websocket: WebSocket?, frame: WebSocketFrame?) {
            super.onCloseFrame(websocket, frame)
            latch.countDown()
        }

        override fun onTextFrame(websocket: WebSocket?, frame: WebSocketFrame?) {
            super.onTextFrame(websocket, frame)
            // Each text frame overwrites message, decoded with the platform default charset, and
            // getMessage() returns the latest.
            frame?.payload?.let { message = String(it) }
            log("websocket receive $frame message = $message")
            latch.countDown()
        }

        override fun onConnected(websocket: WebSocket?, headers: Map<String, List<String>>?) {
            super.onConnected(websocket, headers)
            connectLatch!!.countDown()
        }

        // Records the failure and releases the connect wait so createSocket() can check isOpen()
        // and retry.
        override fun onConnectError(websocket: WebSocket?, exception: WebSocketException?) {
            socketException = exception
            connectLatch!!.countDown()
        }
    }

    fun getMessage(): String? {
        return message
    }

    override fun start() {
        socketException = null
        isRetrying = true

        isSpeexNeed = quality >= 0
        spxEncoder = SpeexEncoder()
        spEncoderHandler = spxEncoder!!.init(quality)
        spFrameSize = spxEncoder!!.getFrameSize(spEncoderHandler)
        spFrameBytes = spFrameSize * 2
        tmpBytes = ByteArray(spFrameBytes)
        tmpBytesIndex = 0

        // The scorer exists only when the native library loads; otherwise it stays null and
        // needExit() returns false.
        if (NativeLoader.init(ContextHolder.getContext())) {
            scorer = RealTimeScorer()
            scorer!!.start()
        }

        webSocket = createSocket()
        if (webSocket != null) {
            val request = OnlineScorerRequestModel(refText, quality = quality)
            val json = JsonUtils.getGson().toJson(request)
            log("send $json")
            webSocket!!.sendText(json)
        } else {
            socketException?.let { throw it }
        }
    }

    override fun flow(data: ByteArray, size: Int) {
        if (webSocket == null) return

        var newData = data
        var newSize = size
        if (isSpeexNeed) {
            // Prepends the carried tail. Example with 320-byte frames: 100 leftover bytes plus 500
            // new bytes give 600, of which 320 are sent and 280 carried again.
            if (tmpBytesIndex > 0) {
                val len = newSize + tmpBytesIndex
                // The returned buffer may be longer than len; only the first newSize bytes are
                // read below.
                val tmpBytes = getBytes(len)
                System.arraycopy(this.tmpBytes!!, 0, tmpBytes, 0, tmpBytesIndex)
                System.arraycopy(newData, 0, tmpBytes, tmpBytesIndex, newSize)
                newSize = tmpBytesIndex + newSize
                newData = tmpBytes
                tmpBytesIndex = 0
            }

            // Input of at most one frame is sent whole, even if shorter than a frame; an exact
            // multiple leaves left at 0.
            if (newSize > spFrameBytes) {
                val groupNumber = newSize / spFrameBytes
                val left = newSize - spFrameBytes * groupNumber
                newSize = spFrameBytes * groupNumber
                System.arraycopy(newData, newSize, tmpBytes!!, 0, left)
                tmpBytesIndex = left
            }

            val byteBuffer = ByteBuffer.wrap(newData, 0, newSize)
            // Odd trailing bytes are dropped by the integer division.
            val shortArray = ShortArray(newSize / 2) //short 2字节
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shortArray)
            // The server gets the encoded bytes while the local scorer below gets the raw PCM
            // samples.
            newData = spxEncoder!!.encode(spEncoderHandler, spFrameSize, shortArray.size, shortArray)

            scorer?.process(shortArray, shortArray.size)
        }

        webSocket!!.sendBinary(newData)
        // totalSize counts bytes actually sent after encoding and is used only in the log.
        totalSize += newData.size
    }

    override fun needExit(): Boolean {
        return scorer?.isReady ?: false
    }

    /**
     * A socket error seen at any earlier point is reported here as status 1 before anything is
     * sent.
     */
    override fun end() {
        if (socketException != null) {
            throw ScorerException(1, socketException)
        }

        if (webSocket != null) {
            val eos = byteArrayOf('E'.toByte(), 'O'.toByte(), 'S'.toByte())
            log("send eos")
            webSocket!!.sendBinary(eos)
            log("try to wait")
            // Waits up to 15 seconds for latch; a text frame or a close frame both end the wait,
            // so a close without text leaves message unchanged.
            if (latch.await(15, TimeUnit.SECONDS)) {
                log("total size is $totalSize")
            } else {
                log("response timeout")
                throw ScorerException(1, "response timeout")
            }
        } else {
            throw ScorerException(1, "socket willAppear and connect error")
        }
    }

    override fun release() {
        // Nulling webSocket makes any later flow() return at once and end() throw.
        webSocket?.disconnect()
        webSocket?.sendClose()
        webSocket = null
        scorer?.release()
        scorer = null

        if (spxEncoder != null) {
            spxEncoder?.release(spEncoderHandler)
            spxEncoder = null
        }
    }

    /**
     * Retries until the socket opens or isRetrying is cleared; in the latter case the last
     * unopened socket is returned.
     */
    private fun createSocket(): WebSocket {
        val time = System.currentTimeMillis() / 1000
        val userId = UserHelper.userId.orEmpty()
        val factory = WebSocketFactory()
        // When the flag is set, a custom SSL factory is installed; if building it throws, the
        // error is logged and the default factory is used.
        if (LegacySdkFlag.INSTANCE.get() == true) {
            try {
                val context = ContextHolder.getContext()
                val deviceId = DeviceUtils.getDeviceId(ContextHolder.getContext())
                factory.setSSLSocketFactory(createTrustManagerWithCertificateFixes(context, deviceId).toSslSocketFactory())
            } catch (e: Exception) {
                Logger.d("OnlineScorerProcessor", "sslFactory error: $e")
            }
        }
        // The timestamp is in seconds and also goes into the signature, so both headers must use
        // the same value.
        var websocket = factory.setConnectionTimeout(5000)
                .createSocket(LMConfig.ReadAloud.getReadAloudUrl())
                .addHeader("X-User-Id", userId)
                .addHeader("X-Timestamp", time.toString())
                .addHeader("X-Token", computeSignature(time, userId))
                .addHeader("User-Agent", UserAgent.getUserAgent())
                .addListener(listener)
        while (isRetrying) {
            connectLatch = CountDownLatch(1)
            try {
                websocket.connect()
            } catch (e: WebSocketException) {
                socketException = e
                // Counting down here keeps await() from blocking if no callback fires; an extra
                // countDown on an exhausted latch does nothing.
                connectLatch!!.countDown()
            }
            connectLatch!!.await()
            if (websocket.isOpen()) {
                socketException = null // 发现连接了 还有exception 需要重置一下
                break
            } else {
                // 重连
                websocket = websocket.recreate(2000)
                Thread.sleep(1000)
            }
        }
        return websocket
    }

    /**
     * Grows tmpReusableBytes only when it already exists and is too small; while it is null, a
     * fresh array of exactly size is returned.
     */
    private fun getBytes(size: Int): ByteArray {
        if (tmpReusableBytes != null && tmpReusableBytes!!.size < size) {
            tmpReusableBytes = ByteArray(size)
        }
        return tmpReusableBytes ?: ByteArray(size)
    }

    private fun log(msg: String) {
        if (isDebug) {
            Logger.d("OnlineScorerProcessor", msg)
        }
    }

    private fun logError(throwable: Throwable?, msg: String) {
        if (isDebug) {
            Logger.errorWithCause("OnlineScorerProcessor", throwable, msg)
        }
    }

    /**
     * status and msg are kept privately; callers see the cause or the formatted message passed to
     * Exception.
     */
    class ScorerException : Exception {
        private val status: Int
        private var msg: String? = null

        constructor(status: Int, cause: Throwable?) : super(cause) {
            this.status = status
            if (cause != null) {
                this.msg = cause.message
            } else {
                this.msg = null
            }
        }

        constructor(status: Int, msg: String) : super("response error status = $status msg = $msg") {
            this.status = status
            this.msg = msg
        }
    }

    companion object {

        ///////////////////////////////////////////////////////////////////////////
        // auth
        ///////////////////////////////////////////////////////////////////////////

        private fun computeSignature(time: Long, userId: String): String {
            // The token is the key, a colon, then the hex SHA-256 of "key:token:time:userId"
            // encoded as UTF-8.
            val key = LMConfig.ReadAloud.getKey()

            val textToDigest = key +
                    ":" + LMConfig.ReadAloud.getReadAloudToken() +
                    ":" + time +
                    ":" + userId

            val digest = MessageDigest.getInstance("SHA-256")
            val hash = digest.digest(textToDigest.toByteArray(Charset.forName("UTF-8")))
            return key + ":" + UiUtils.toHex(hash)
        }
    }
}
