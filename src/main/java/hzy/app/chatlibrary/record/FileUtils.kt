/*
 * True only for a non-empty path that names an existing file.
 */
package hzy.app.chatlibrary.record

import java.io.File

object FileUtils {

    fun isFileExists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()
}
