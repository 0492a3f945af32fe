/*
 * Loads the province, city and district tree from assets/area.json once and flattens it into three
 * parallel lists for a three-level picker. areaList2[p] holds the cities of province p, and
 * areaList3[p][c] holds the districts of city c in that province.
 */
package hyz.app.gaodemaplibrary

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import hzy.app.networklibrary.basbean.Area

/**
 * 省市区数据，来自 assets/area.json
 */
object OptionData {

    val areaList1 = ArrayList<Area>()//省
    val areaList2 = ArrayList<ArrayList<Area>>()//市
    val areaList3 = ArrayList<ArrayList<ArrayList<Area>>>()//区

    /**
     * 读取省市区，只读一次
     */
    @Synchronized
    fun getAreaList(context: Context) {
        if (areaList1.isNotEmpty()) {
            return
        }
        // If reading or parsing throws, the loop never runs and all three lists stay empty.
        val json = context.assets.open("area.json").bufferedReader().use { it.readText() }
        val list: ArrayList<Area> = Gson().fromJson(json, object : TypeToken<ArrayList<Area>>() {}.type)
        for (province in list) {
            val cityList = ArrayList<Area>()
            val districtList = ArrayList<ArrayList<Area>>()
            for (city in province.child) {
                cityList.add(city)
                // Index c here lines up with cityList, because both lists are appended in the same
                // pass.
                districtList.add(ArrayList(city.child))
            }
            areaList2.add(cityList)
            areaList3.add(districtList)
        }
        // 省列表最后填，不为空时市区已就绪
        areaList1.addAll(list)
    }
}
