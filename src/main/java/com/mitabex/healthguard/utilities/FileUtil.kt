/*
 * Keeps the app's working files in its private files directory, which every method here resolves
 * names against through mDirectory. writeStringToFile appends text to a named file, and
 * createZipFile or zipFiles later pack such files, found by name or passed in, into a zip archive
 * in the same directory. The get*Files methods list what is on disk by extension, and the
 * deleteFile overloads remove single files.
 */
package com.mitabex.healthguard.utilities

import android.content.Context
import android.util.Log

import com.mitabex.healthguard.repositories.room.entity.DataPipelineEntity

import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter

import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.AesKeyStrength
import net.lingala.zip4j.model.enums.EncryptionMethod

class FileUtil(context: Context) {

    private val tag = FileUtil::class.java.simpleName

    private val mDirectory: File? = context.filesDir


    /**
     * Opens the file in append mode, so repeated calls with the same name accumulate content
     * rather than replace it. Returns false and logs on any exception, including a failed create
     * or write.
     */
    fun writeStringToFile(fileName: String, fileContent: String): Boolean {
        return try {
            val file = File(mDirectory, fileName)
            if (!file.exists())
                file.createNewFile()
            val writer = BufferedWriter(FileWriter(file, true))
            writer.append(fileContent)
            writer.close()
            true
        } catch (e: Exception) {
            Log.e(tag, "writeStringToFile: $e")
            false
        }
    }

    /**
     * Builds an unencrypted archive from files named by the entity and reports the outcome through
     * callbacks instead of a return value; onFailed receives no error detail.
     */
    fun createZipFile(
        zipFileName: String,
        dataPipelineEntity: DataPipelineEntity,
        isForSync: Boolean,
        onSuccess: (File) -> Unit,
        onFailed: () -> Unit
    ) {
        try {
            var fileList = arrayListOf<File>()

            val rrFile = File(mDirectory, dataPipelineEntity.rrFileName)
            val dataFile = File(mDirectory, dataPipelineEntity.accFileName)
            val zippedFile = File(mDirectory, zipFileName)

            // With isForSync true the archive gets [rrFile, dataFile]; with false it gets only
            // [rrFile].
            fileList = if (isForSync)
                fileList.apply {
                    add(rrFile)
                    add(dataFile)
                }
            else fileList.apply {
                add(rrFile)
            }

            val zipFile = ZipFile(zippedFile)
            // An exception from building the archive, such as a listed input file that does not
            // exist, is routed to onFailed.
            zipFile.addFiles(fileList)
            // onSuccess runs inside the try, so an exception thrown by the callback itself also
            // ends in onFailed after success was already reported.
            onSuccess(zippedFile)
        } catch (e: Exception) {
            onFailed()
        }
    }

    /**
     * Builds an AES-256 archive of both inputs and returns it, or null on failure. The inputs are
     * deleted only once the archive holds them.
     */
    fun zipFiles(fileName: String, liveDataFile: File, acc100hzFile: File): File? {
        var zippedFile: File? = null
        try {
            val zipPar = ZipParameters()
            // Encryption is switched on per entry through these parameters, and the ZipFile below
            // is given the password the AES key is derived from.
            zipPar.isEncryptFiles = true
            zipPar.encryptionMethod = EncryptionMethod.AES
            zipPar.aesKeyStrength = AesKeyStrength.KEY_STRENGTH_256
            zippedFile = File(mDirectory, fileName)
            val zipFile = ZipFile(zippedFile, "ZIP_PASSWORD_PLACEHOLDER".toCharArray())
            zipFile.addFiles(arrayListOf<File>().apply {
                add(liveDataFile)
                add(acc100hzFile)
            }, zipPar)
            // The boolean results of delete are ignored, so the archive is still returned if an
            // input could not be removed.
            liveDataFile.delete()
            acc100hzFile.delete()
        } catch (e: Exception) {
            Log.e(tag, "writeDataToFile: $e")
            // zippedFile was assigned before addFiles ran, so it is cleared here to signal failure
            // to the caller.
            zippedFile = null
        }

        return zippedFile
    }

    /**
     * Matches one directory level only, and the comparison is case-sensitive because ignoreCase is
     * false: "a.zip" is listed, "a.ZIP" is not. Returns an empty list if the directory is null or
     * cannot be read.
     */
    fun getPendingZipFiles(): List<File> {
        val zipFiles = arrayListOf<File>()

        mDirectory?.listFiles { file -> file.extension.equals("zip", false) }?.let {
            for (file in it) {
                zipFiles.add(file)
            }

        }

        return zipFiles
    }

    /**
     * Same listing rule as the zip lookups, applied to the "txt" extension.
     */
    fun getTempFiles(): List<File> {
        val txtFiles = arrayListOf<File>()

        mDirectory?.listFiles { file -> file.extension.equals("txt", false) }?.let {
            for (file in it) {
                txtFiles.add(file)
            }

        }

        return txtFiles
    }

    fun getZipFiles(): List<File> {
        val zipFiles = arrayListOf<File>()

        mDirectory?.listFiles { file -> file.extension.equals("zip", false) }?.let {
            for (file in it) {
                zipFiles.add(file)
            }

        }

        return zipFiles
    }

    fun getTxtFiles(): List<File> {
        val txtFiles = arrayListOf<File>()

        mDirectory?.listFiles { file -> file.extension.equals("txt", false) }?.let {
            for (file in it) {
                txtFiles.add(file)
            }

        }

        return txtFiles
    }

    fun deleteFile(file: File) {
        file.delete()
    }

    /**
     * Resolves the name against mDirectory and does nothing if the file is absent.
     */
    fun deleteFile(fileName: String) {
        val file = File(mDirectory, fileName)
        if (file.exists())
            file.delete()
    }
}
