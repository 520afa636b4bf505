/*
 * Keeps match error messages per chapter id in memory and persists the whole map to a file named
 * matchError in the app cache directory. init loads the file on the IO pool and replaces errorMap
 * with its contents. saveMatchErrors writes the map back with Java serialization. Both run
 * asynchronously, so an error recorded before the load finishes is dropped when the loaded map
 * replaces the current one.
 */
package com.liulishuo.vira.book.utils

import android.content.Context
import com.liulishuo.logging.Logger
import com.liulishuo.sdk.runtime.ThreadPools
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

object MatchErrorCache {

    private var file:File?=null
    val errorBuffer=StringBuilder()

    var errorMap=mutableMapOf<String,String>()

    fun init(context: Context){
        ThreadPools.getIoPool().execute("initMatchError",
                                  LoadMatchErrorsTask(context))
    }

    fun recordError(chapterId:String,errorMsg:String){
        // The stored message is errorMsg followed by whatever errorBuffer holds at this moment;
        // the buffer is not cleared here.
        errorMap[chapterId]=errorMsg + errorBuffer.toString()
    }

    fun getErrorByChapter(chapterId: String)= errorMap[chapterId]

    fun saveMatchErrors(context: Context){
        ThreadPools.getIoPool().execute("saveMatchError",
                                  SaveMatchErrorsTask(context))
    }

    class SaveMatchErrorsTask(private val context: Context):Runnable{
        override fun run() {
            try {
                if(file==null)
                    file=File(context.cacheDir,"matchError")
                val outputStream = ObjectOutputStream(FileOutputStream(
                        file))
                outputStream.writeObject(errorMap)
                outputStream.close()
            } catch (e: Exception) {
                Logger.logError(MatchErrorCache, e.toString())
            }
        }

    }

    class LoadMatchErrorsTask(private val context: Context) :Runnable{
        override fun run() {

            try {
                file = File(context.cacheDir,"matchError")
                val inputStream = ObjectInputStream(FileInputStream(
                        file))

                // Any failure, including a missing file on first run, is caught and logged, and
                // errorMap keeps its current contents.
                errorMap=inputStream.readObject() as MutableMap<String, String>
                inputStream.close()

            } catch (e: Exception) {
                Logger.logError(MatchErrorCache, e.toString())
            }
        }

    }
}
