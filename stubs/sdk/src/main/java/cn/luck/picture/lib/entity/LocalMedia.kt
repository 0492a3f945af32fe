// Stand-in for PictureSelector (cn.luck.picture.lib.entity.LocalMedia): one picked file; pictureType is its mime
// type (e.g. "image/jpeg", "video/mp4").
package cn.luck.picture.lib.entity

import java.io.Serializable

class LocalMedia(var path: String = "", var pictureType: String = "") : Serializable {
    var compressPath: String = ""
    var isCompressed = false
    var cutPath: String = ""
    var isCut = false
}
