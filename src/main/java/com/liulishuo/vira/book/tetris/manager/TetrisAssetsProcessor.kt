/*
 * Runs an ordered chain of asset steps (downloading a file, AES-decrypting it and unzipping an
 * archive) as one RxJava Completable. Callers build the chain with Builder, pairing each Action
 * with an optional completion callback. execute() turns every pair into its own Completable and
 * runs them one after another, so a step starts only after the one before it has completed. A step
 * whose stage the caller's predicate says to skip completes at once. A failing step deletes its
 * own partial output and stops every step after it.
 */
package com.liulishuo.vira.book.tetris.manager

import com.liulishuo.center.download.DownloadUtils
import com.liulishuo.center.monitor.MonitorManager
import com.liulishuo.logging.Logger
import com.liulishuo.vira.book.utils.AesCipher
import com.liulishuo.vira.book.utils.BookErrors
import com.liulishuo.vira.book.utils.recordBookThrowable
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.rxkotlin.concatAll
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipFile

/**
 * Holds the ordered steps, the skip predicate, which is evaluated on each step's stage, and a
 * callback that runs after every completed step with that step's stage.
 */
class TetrisAssetsProcessor private constructor(
    private val actionList: List<Pair<Action, (() -> Unit)?>>,
    private val shouldSkipAction: ActionStage.() -> Boolean,
    private val commonOnCompleteAction: (actionStage: ActionStage) -> Unit
) {

    /**
     * Names the state that each kind of Action produces; DEFAULT is not produced by any Action
     * here.
     */
    enum class ActionStage {
        DEFAULT,
        DOWNLOADED,
        DECRYPTED,
        EXTRACTED
    }

    /**
     * Each subclass fixes the stage it reaches, and cleanup() removes the partial output it leaves
     * when it fails.
     */
    sealed class Action(val stage: ActionStage) {
        abstract fun cleanup()

        /**
         * Fetches url into targetFile; cleanup deletes the file only if it exists as a regular
         * file.
         */
        class Download(val url: String, val targetFile: File) : Action(ActionStage.DOWNLOADED) {
            override fun cleanup() {
                if (targetFile.exists() && targetFile.isFile) {
                    targetFile.delete()
                }
            }

            // Equality and hash use only url and targetFile, following the usual 31-multiplier
            // scheme.
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Download) return false
                return url == other.url && targetFile == other.targetFile
            }

            override fun hashCode(): Int {
                var result = url.hashCode()
                result = 31 * result + targetFile.hashCode()
                return result
            }

            override fun toString(): String {
                return "Download(url=$url, targetFile=$targetFile)"
            }
        }

        /**
         * Reads encryptedFile whole into memory, decrypts it with decryptKey and writes the result
         * to decryptedFile.
         */
        class Decrypt(
            val encryptedFile: File,
            val decryptedFile: File,
            val decryptKey: String
        ) : Action(ActionStage.DECRYPTED) {
            override fun cleanup() {
                if (decryptedFile.exists() && decryptedFile.isFile) {
                    decryptedFile.delete()
                }
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Decrypt) return false
                return encryptedFile == other.encryptedFile &&
                    decryptedFile == other.decryptedFile &&
                    decryptKey == other.decryptKey
            }

            override fun hashCode(): Int {
                var result = encryptedFile.hashCode()
                result = 31 * result + decryptedFile.hashCode()
                result = 31 * result + decryptKey.hashCode()
                return result
            }

            override fun toString(): String {
                return "Decrypt(encryptedFile=$encryptedFile, decryptedFile=$decryptedFile, decryptKey=$decryptKey)"
            }
        }

        /**
         * Unzips zipFile into targetFolder through a temporary subfolder, so targetFolder is only
         * written once the whole archive has been unpacked.
         */
        class Extract(
            val zipFile: File,
            val targetFolder: File
        ) : Action(ActionStage.EXTRACTED) {

            /**
             * Created and made on first access, with a time-stamped name so that two extractions
             * into the same folder get different temp folders.
             */
            val extractTempFolder by lazy {
                File(targetFolder, "_zipTempFiles${System.currentTimeMillis()}").also {
                    it.mkdir()
                }
            }

            /**
             * Removes only the temp folder; files already copied into targetFolder stay.
             */
            override fun cleanup() {
                if (extractTempFolder.exists() && extractTempFolder.isDirectory) {
                    extractTempFolder.deleteRecursively()
                }
            }

            /**
             * The lazy temp folder is left out, so two Extracts with the same zip and target are
             * equal.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Extract) return false
                return zipFile == other.zipFile && targetFolder == other.targetFolder
            }

            override fun hashCode(): Int {
                var result = zipFile.hashCode()
                result = 31 * result + targetFolder.hashCode()
                return result
            }

            override fun toString(): String {
                return "Extract(zipFile=$zipFile, targetFolder=$targetFolder)"
            }
        }
    }

    /**
     * Collects steps in the order they will run; the skip predicate and common callback are shared
     * by all of them.
     */
    class Builder(
        private val shouldSkipAction: ActionStage.() -> Boolean,
        private val commonOnCompleteAction: (actionStage: ActionStage) -> Unit
    ) {
        private val actions = arrayListOf<Pair<Action, (() -> Unit)?>>()

        /**
         * Returns the builder so calls can be chained; the same action may be added more than
         * once.
         */
        fun addAction(action: Action, onComplete: (() -> Unit)? = null) = apply {
            actions += action to onComplete
        }

        /**
         * Hands the builder's own list to the processor without making a copy.
         */
        fun build(): TetrisAssetsProcessor = TetrisAssetsProcessor(
            actionList = actions,
            shouldSkipAction = shouldSkipAction,
            commonOnCompleteAction = commonOnCompleteAction
        )

        fun execute(): Completable = this.build().execute()
    }

    /**
     * The skip predicate is checked for every step when execute() is called, not when each step
     * starts, so a stage change made by an earlier step's callback does not affect which later
     * steps are skipped.
     */
    fun execute(): Completable {
        return actionList.map { (action, onComplete) ->
            if (action.stage.shouldSkipAction()) {
                Logger.d(TAG, "skip ${action.stage}")
                // Skipped steps finish without running onComplete or commonOnCompleteAction.
                Completable.complete()
            } else {
                Logger.d(TAG, "take action ${action.stage}")
                when (action) {
                    is Action.Download -> createDownloadCompletable(action)
                    is Action.Decrypt -> createDecryptCompletable(action)
                    is Action.Extract -> createExtractCompletable(action)
                }.doOnError {
                    // Runs before the error reaches the subscriber; concatAll then drops every
                    // remaining step.
                    action.cleanup()
                }.doOnComplete {
                    Logger.d(TAG, "action ${action.stage} completed")
                    // The step's own callback always runs before the common one.
                    onComplete?.invoke()
                    commonOnCompleteAction(action.stage)
                }
            }
        }.concatAll()
    }

    /**
     * The emitter is completed or failed from DownloadUtils' callbacks, with five retries and a
     * forced re-download each time.
     */
    private fun createDownloadCompletable(action: Action.Download) = Completable.create { emitter ->
        Logger.d(TAG, "start download: ${action.url} to ${action.targetFile.name}")
        DownloadUtils.enqueueDownload(
            fileUrl = action.url,
            onComplete = {
                Logger.d(TAG, "download success: ${action.url} to ${action.targetFile.name}")
                emitter.onComplete()
            },
            onError = { e ->
                Logger.e(TAG, "download failed", e, "for url ${action.url} ")
                MonitorManager.recordBookThrowable(BookErrors.INSTANCE.downloadErrorMessage, e)
                emitter.onError(e)
            },
            path = action.targetFile.absolutePath,
            retryTimes = 5,
            forceReDownload = true,
            syncCallback = true
        )
    }

    private fun createDecryptCompletable(action: Action.Decrypt): Completable {
        return Completable.create { emitter ->
            try {
                Logger.d(TAG, "start decrypt file : ${action.encryptedFile.path}")
                // The IV is the first 16 characters of the key, so a key shorter than 16 throws
                // here and the step fails.
                val iv = action.decryptKey.substring(0, 16)
                val content = AesCipher.decryptAes(action.decryptKey, iv, action.encryptedFile.readBytes())
                // A null result becomes an IllegalStateException, which the catch block reports
                // like any other failure.
                checkNotNull(content) { "decrypt failed" }
                BufferedOutputStream(FileOutputStream(action.decryptedFile)).use { outputStream ->
                    outputStream.write(content)
                }
                emitter.onComplete()
                Logger.d(TAG, "decrypt file success: ${action.encryptedFile.path}")
            } catch (e: Exception) {
                // Any exception, including a failed read or write, fails the step, so the caller's
                // doOnError deletes decryptedFile.
                emitter.onError(e)
                MonitorManager.recordBookThrowable(BookErrors.INSTANCE.decryptErrorMessage, e)
            }
        }
    }

    private fun createExtractCompletable(action: Action.Extract) = Completable.create(fun(emitter: CompletableEmitter) {
        // A missing archive counts as success, so both completion callbacks still run for this
        // stage.
        if (!action.zipFile.exists()) {
            emitter.onComplete()
            return
        }
        try {
            Logger.d(TAG, "start unzip file ${action.zipFile}")
            val zip = ZipFile(action.zipFile.path)
            // Unpacks into the temp folder, merges it over targetFolder, replacing same-named
            // files, then removes it.
            unzipFile(zip, action.extractTempFolder)
            action.extractTempFolder.copyRecursively(action.targetFolder, overwrite = true)
            action.extractTempFolder.deleteRecursively()
            Logger.d(TAG, "unzip files successfully!")
            emitter.onComplete()
        } catch (e: Exception) {
            emitter.onError(e)
            MonitorManager.recordBookThrowable(BookErrors.INSTANCE.unzipErrorMessage, e)
        }
    })

    /**
     * Closes the archive when the loop ends, whether it finishes or throws.
     */
    private fun unzipFile(zip: ZipFile, targetFolder: File) {
        zip.use {
            it.entries().asSequence().forEach { entry ->
                val file = File(targetFolder, entry.name)
                // Rejects any entry whose resolved path leaves targetFolder; for example, "../x"
                // resolves to a sibling of targetFolder, so check throws and the extraction fails.
                check(file.canonicalPath.startsWith(targetFolder.canonicalPath + File.separator) ||
                    file.canonicalFile == targetFolder.canonicalFile) { "invalid zip entry: ${entry.name}" }
                if (entry.isDirectory) {
                    file.mkdirs()
                } else {
                    file.parentFile?.mkdirs()
                    it.getInputStream(entry).use { input ->
                        FileOutputStream(file).use { output -> input.copyTo(output) }
                    }
                }
            }
        }
    }

    private companion object {
        private const val TAG = "TetrisAssetsProcessor"
    }
}
