/*
 * Supplies a fixed list of forty cities for the city picker: each row pairs the Chinese name with
 * its pinyin in capitals, and getSampleContactList wraps every pair in a CityItem.
 */
package com.daldetix.jisudai.entity;

import com.daldetix.jisudai.views.citylist.ContactItemInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * China's province capitals and other big cities, in pinyin order.
 */
public class CityData {

    /**
     * Rows are in alphabetical order of the pinyin, so cities sharing an initial sit together,
     * e.g. CHANGCHUN through CHONGQING under C.
     */
    private static final String[][] CITIES = {
            {"北京", "BEIJING"}, {"长春", "CHANGCHUN"}, {"长沙", "CHANGSHA"}, {"成都", "CHENGDU"},
            {"重庆", "CHONGQING"}, {"大连", "DALIAN"}, {"东莞", "DONGGUAN"}, {"佛山", "FOSHAN"},
            {"福州", "FUZHOU"}, {"广州", "GUANGZHOU"}, {"贵阳", "GUIYANG"}, {"哈尔滨", "HAERBIN"},
            {"海口", "HAIKOU"}, {"杭州", "HANGZHOU"}, {"合肥", "HEFEI"}, {"呼和浩特", "HUHEHAOTE"},
            {"济南", "JINAN"}, {"昆明", "KUNMING"}, {"兰州", "LANZHOU"}, {"拉萨", "LASA"},
            {"南昌", "NANCHANG"}, {"南京", "NANJING"}, {"南宁", "NANNING"}, {"宁波", "NINGBO"},
            {"青岛", "QINGDAO"}, {"上海", "SHANGHAI"}, {"沈阳", "SHENYANG"}, {"深圳", "SHENZHEN"},
            {"石家庄", "SHIJIAZHUANG"}, {"苏州", "SUZHOU"}, {"太原", "TAIYUAN"}, {"天津", "TIANJIN"},
            {"武汉", "WUHAN"}, {"乌鲁木齐", "WULUMUQI"}, {"无锡", "WUXI"}, {"厦门", "XIAMEN"},
            {"西安", "XIAN"}, {"西宁", "XINING"}, {"银川", "YINCHUAN"}, {"郑州", "ZHENGZHOU"}};

    /**
     * Builds a new list on each call in array order, so callers may sort or filter it without
     * touching CITIES.
     */
    public static List<ContactItemInterface> getSampleContactList() {
        List<ContactItemInterface> list = new ArrayList<ContactItemInterface>();
        for (String[] city : CITIES) {
            list.add(new CityItem(city[0], city[1]));
        }
        return list;
    }
}
