/*
 * Opens the region picker held by the fragment's kindData and, once it reports a choice, writes
 * the chosen province and city into this view's labels and into the shared TuijianShaixInfo
 * filter. The picker starts from option1Location and option2Location, and the callback reads those
 * same fields back rather than the name it is given.
 */
package tortatec.hzy.app.main

import android.view.View
import hzy.app.networklibrary.bean.TuijianShaixInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp
import tortatec.hzy.app.R
import tortatec.hzy.app.fabu.KindData

class LocationClickListener(
    private val thisWith: View,
    private val info: TuijianShaixInfo,
    private val fragment: TuijianShaixDialogFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        fragment.kindData.showLocationHasCurrent(
            fragment.mContext, null, "选择地区", "",
            fragment.kindData.option1Location, fragment.kindData.option2Location, null,
            R.color.black, null,
            object : KindData.LocationSelectListener {
                override fun showLocationStr(name: String) {
                    // Either of these two first-level names clears all three labels and both info
                    // fields to empty strings, so the filter carries no region.
                    if (fragment.kindData.option1Location.getName() == "全国" || fragment.kindData.option1Location.getName() == "不限") {
                        thisWith.findViewById<TextViewApp>(R.id.province_text).text = ""
                        thisWith.findViewById<TextViewApp>(R.id.city_text).text = ""
                        thisWith.findViewById<TextViewApp>(R.id.address_reset_text).text = ""
                        info.province = ""
                        info.city = ""
                    } else {
                        // Province and city are shown without their trailing administrative suffix
                        var province = fragment.kindData.option1Location.getName()
                        // Only one trailing character is removed, and a name that is null or empty
                        // is left as it is.
                        if (!province.isNullOrEmpty() && province.endsWith("省")) {
                            province = province.substring(0, province.length - 1)
                        }
                        thisWith.findViewById<TextViewApp>(R.id.province_text).text = province
                        var city = fragment.kindData.option2Location.getName()
                        if (!city.isNullOrEmpty() && city.endsWith("市")) {
                            city = city.substring(0, city.length - 1)
                        }
                        thisWith.findViewById<TextViewApp>(R.id.city_text).text = city
                        // The combined label keeps the full, unstripped names separated by one
                        // space.
                        thisWith.findViewById<TextViewApp>(R.id.address_reset_text).text =
                            fragment.kindData.option1Location.getName() + " " + fragment.kindData.option2Location.getName()
                        // The info fields take the stripped text read back from the labels, so
                        // they match what is shown rather than the raw picker names.
                        info.province = thisWith.findViewById<TextViewApp>(R.id.province_text).text.toString()
                        info.city = thisWith.findViewById<TextViewApp>(R.id.city_text).text.toString()

                    }
                }
            }, true
        )
    }
}
