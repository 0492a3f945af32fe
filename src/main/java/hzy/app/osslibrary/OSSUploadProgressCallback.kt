package hzy.app.osslibrary

/**
 * 上传回调，在主线程调用
 */
interface OSSUploadProgressCallback {
    /**
     * @param fileName 上传后的文件地址
     * @param filePath 本地文件路径
     */
    fun onSuccess(fileName: String, filePath: String)

    fun onFail()

    /**
     * @param current 百分比
     */
    fun onUploading(current: Int, currentSize: String, totalSize: String)
}
